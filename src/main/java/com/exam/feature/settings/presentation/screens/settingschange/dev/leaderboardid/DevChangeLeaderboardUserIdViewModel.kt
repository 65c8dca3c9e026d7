/*
 * Backs a developer screen for changing the leaderboard user id. The id is edited as a string in
 * Compose state, seeded from LeaderboardPrefs. On submit it is parsed, saved to prefs and then
 * looked up through the repository. Each edit clears the error text, and the lookup either emits
 * on saveStatus or shows its failure as error text.
 */
package com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DevChangeLeaderboardUserIdViewModel(
    private val repository: LeaderboardRepository2,
    private val sharedPrefsStorage: LeaderboardPrefs
):ViewModel() {


    /**
     * Read from prefs once at construction, so later changes to the stored id made elsewhere do
     * not show up here.
     */
    private val userId = mutableStateOf(sharedPrefsStorage.getLocalUserId().toString())

    fun getUserId(): String {
        return userId.value
    }

    private fun setUserId(newUserId: String) {
        userId.value = newUserId
    }

    private val errorText = mutableStateOf("")

    fun getErrorText(): String {
        return errorText.value
    }

    private val mutableSaveStatus = MutableLiveData<Unit>()

    /**
     * Emits Unit once per successful lookup; it carries no data, only the event.
     */
    val saveStatus: LiveData<Unit> = mutableSaveStatus

    private fun setErrorText(newErrorText:String) {
        errorText.value = newErrorText
    }

    fun updateUserId( newUserId:String) {
        setErrorText("")
        setUserId(newUserId)
    }

    fun submitUserId() {
        // Text that is not numeric or is outside the Int range, such as "12a", gives null and
        // stops here with an error, leaving prefs unchanged.
        val intUserId = getUserId().toIntOrNull()
        intUserId ?:run {
            setErrorText("Id должен быть числом")
            return
        }
        // The id is stored before the lookup, so it stays saved even when the lookup below fails.
        sharedPrefsStorage.setLocalUserId(intUserId)

        viewModelScope.launch(Dispatchers.IO) {
            val repsonseFlow = repository.getLeaderboardUserInfo(intUserId)
            repsonseFlow.fold(
                onSuccess = { mutableSaveStatus.postValue(Unit) },
                onFailure = {setErrorText(it.toString())}
            )
        }
    }
}
