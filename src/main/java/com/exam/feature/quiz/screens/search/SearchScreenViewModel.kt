/*
 * Loads one opponent as soon as the ViewModel is created and turns the outcome into either screen
 * state or a close signal. The repository call runs on the IO dispatcher in viewModelScope, and
 * both outcomes hop to the main dispatcher before touching state or callbacks. A found opponent is
 * mapped to its nickname and icon URL, stored in Compose state, and then onResultSelected fires; a
 * failure only fires onSearchClosed. Because the load starts in init, the callbacks must be
 * assigned right after construction, or a missing one is simply skipped.
 */
package com.exam.feature.quiz.screens.search

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.DispatcherProvider
import app.core.EnemyInfo
import app.core.LeaderboardRepository2
import app.core.SearchScreenInfo
import kotlinx.coroutines.launch

class SearchScreenViewModel(
    leaderboardRepository: LeaderboardRepository2
) : ViewModel() {
    /**
     * Compose snapshot state that starts with no opponent; reads through getUiState during
     * composition are tracked, so setUiState triggers recomposition.
     */
    private val uiState = mutableStateOf(
        value = SearchScreenInfo(null)
    )

    /**
     * Both callbacks are null until the screen assigns them, and a callback that is still null
     * when its branch runs is skipped silently.
     */
    var onSearchClosed: (() -> Unit)? = null
    var onResultSelected: (() -> Unit)? = null

    fun getUiState(): SearchScreenInfo {
        return uiState.value
    }

    fun setUiState(value: SearchScreenInfo) {
        uiState.value = value
    }

    init {
        viewModelScope.launch(
            context = DispatcherProvider.ioCallDispatcher()
        ) {
            // This runs on the IO dispatcher. Both branches below move their state updates
            // and callbacks to the main dispatcher.
            val response = leaderboardRepository.getFakeEnemy()

            // Left carries the found user, right the failure
            response.fold(
                ifLeft = {
                    launch(
                        context = DispatcherProvider.mainDispatcher()
                    ) {
                        // The state is written before onResultSelected, so the callback already
                        // sees the new opponent through getUiState.
                        setUiState(
                            value = SearchScreenInfo(
                                enemyInfo = EnemyInfo(
                                    name = it.nickname,
                                    icon = it.icon.url
                                )
                            )
                        )

                        onResultSelected?.invoke()
                    }
                },

                ifRight = {
                    launch(
                        context = DispatcherProvider.mainDispatcher()
                    ) {
                        // This callback is moved to the main dispatcher.
                        onSearchClosed?.invoke()
                    }
                }
            )
        }
    }
}
