/*
 * Holds the settings tab's state and its screen. LeaderboardGroupFactory runs the profile card's
 * load, going from Loading to Loaded or to Error with a retry. It exposes this through a
 * UserInfoState and starts loading in the supplied scope as soon as it is built. SettingsScreen
 * gets MainScreenViewModel, forwards each non-null event to onEvent and then clears it. It then
 * draws the profile card, each settings group, and either a spinner or the restore button.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.settings.presentation.screens.main.sections.MainScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch

/** The home screen's settings tab events (the menu hands them to SettingsEventHandler). */
typealias SettingsScreenEvent = SettingsEvent

/** The settings tab: the leaderboard profile, the setting groups and the restore of purchases. */
data class SectionsState(
    val leaderboardSection: UserInfoState,
    val bookmarksAndSettings: List<SettingsGroupSectionInfo>,
    val onRestoreClick: () -> Unit,
    val loadingStateFlow: StateFlow<Boolean>,
)

/**
 * The settings tab's leaderboard profile: the user's nickname from the leaderboard (registered
 * first when the app has no leaderboard id yet), its edit opening the profile editor; a failed load
 * offers a retry. Without a leaderboard id the card offers to complete the profile.
 */
class LeaderboardGroupFactory(
    private val leaderboardRepository: LeaderboardRepository2,
    private val leaderboardPrefs: LeaderboardPrefs,
    billingRepository: BillingRepository,
    private val scope: CoroutineScope,
    private val emitEvent: (SettingsEvent) -> Unit,
    private val userId: UserPreferences,
) {
    /**
     * Starts as Loading, so the card shows progress until the first load finishes.
     */
    private val state = MutableStateFlow<EditNicknameState>(EditNicknameState.Loading)
    /**
     * Started eagerly and seeded with the current prefs value, so the card always has a nickname
     * to show and later prefs changes, such as a profile edit, reach it.
     */
    private val nickname = leaderboardPrefs.stateFlow.map<UserBaseInfo, String?> { it.nickname }
        .stateIn(scope, SharingStarted.Eagerly, leaderboardPrefs.stateFlow.value.nickname)
    /**
     * True while no leaderboard account exists, which shows the complete-profile button; load sets
     * it again after each attempt.
     */
    private val complete = MutableStateFlow(!leaderboardRepository.isAvailable())

    /**
     * Built once, so every call returns the same flows and collectors keep seeing updates.
     */
    val section: UserInfoState = object : UserInfoState {
        override fun state(): StateFlow<EditNicknameState> = state
        override fun showCompleteButton(): StateFlow<Boolean> = complete
        override fun onCompleteClick(): () -> Unit = { emitEvent(SettingsEvent.EditProfileClick) }
    }

    /**
     * Init blocks and property initialisers run in the order they are declared, so this must stay
     * below the fields above, or load would use them before they are set.
     */
    init {
        load()
    }

    private fun load() {
        // Resetting to Loading lets a retry from Error show progress again.
        state.value = EditNicknameState.Loading
        scope.launch {
            // With an account, the user is fetched and its value dropped by map { }, so only
            // success or failure matters; without one, the account is registered under the user
            // id.
            val result = if (leaderboardRepository.isAvailable()) leaderboardRepository.getUser().map { }
            else leaderboardRepository.register(userId())
            // Read after the call because registering may have just created the account, which
            // hides the complete button.
            complete.value = !leaderboardRepository.isAvailable()
            state.value = if (result is AsyncResult.SuccessResult) {
                // Loaded gets the nickname flow rather than one value, so later nickname changes
                // show without another load.
                EditNicknameState.Loaded(nickname) { emitEvent(SettingsEvent.EditProfileClick) }
            } else {
                // Retry calls load again, which launches a new coroutine in the same scope.
                EditNicknameState.Error(::load)
            }
        }
    }
}

/** The home screen's settings tab over [MainScreenViewModel]; its events go to [onEvent]. */
@Composable
fun SettingsScreen(paddingValues: PaddingValues, onEvent: (SettingsScreenEvent) -> Unit) {
    val viewModel = hiltViewModel<MainScreenViewModel>()
    // Keyed on Unit, so one collector runs for as long as SettingsScreen stays in composition.
    LaunchedEffect(Unit) {
        viewModel.events.filterNotNull().collect {
            onEvent(it)
            // Clearing after forwarding sets the event back to null, which filterNotNull skips, so
            // the same event is not handed on again.
            viewModel.clearEventState()
        }
    }
    val state = viewModel.sectionsState
    // The padding comes after verticalScroll, so it sits inside the scrolling content rather than
    // around the viewport.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(paddingValues).padding(vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        UserInfoSection(state.leaderboardSection, Modifier.padding(horizontal = 16.dp))
        // The Spacer is a child of the Column, so spacedBy adds 12dp on each side of it; each
        // group's title ends up 36dp below the item before it.
        state.bookmarksAndSettings.forEach { group ->
            Spacer(Modifier.height(12.dp))
            Text(group.title.text(), Modifier.padding(horizontal = 16.dp), MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.sectionTitle)
            // collectAsState starts from an empty list, so a group shows only its title until its
            // settings flow emits; unlike the restore flag, it is not lifecycle-aware.
            group.settings.collectAsState(emptyList()).value.forEach { SettingItem(it) }
        }
        // While a restore is running, the button is replaced by a spinner, so it cannot be tapped
        // again until the flag turns false.
        if (state.loadingStateFlow.collectAsStateWithLifecycle().value) {
            CircularProgressIndicator(Modifier.padding(horizontal = 16.dp))
        } else {
            TextButton(onClick = state.onRestoreClick, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(AboutAppStrings.restorePurchases), color = MaterialTheme.colors.accentPrimary)
            }
        }
    }
}
