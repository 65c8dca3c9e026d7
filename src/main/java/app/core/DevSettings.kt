/*
 * Holds pieces of the developer settings: the state classes its sections read, a Firebase
 * push-token fetcher, small StateFlow wrappers, and composables for a settings row, the variation
 * picker and the premium status sheet. The composables read their data from StateFlows in the info
 * objects and send clicks back through those objects' lambdas. DevPremiumStatusFragment hosts its
 * screen in a ComposeView inside a BottomSheet and closes itself through ActivityHelper when the
 * sheet finishes.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.settings.presentation.screens.settingschange.dev.premium.DevPremiumStatusViewModel
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/** What the developer settings open (SettingsActivity shows the matching popup). */
enum class DevSettingsAction { PremiumClick, ChangeVariationClick, LeaderboardIdClick }

/** The developer settings' sections. */
data class DevSettingsState(
    val general: GeneralSettingsInfo,
    val push: PushSettingsState,
    val leaderboard: LeaderboardSettingsInfo,
    val billing: BillingSettingsInfo,
)

/** Whether pushes are allowed, and the device's push token with its copy action. */
data class PushSettingsState(
    val isActive: StateFlow<Boolean>,
    val pushToken: StateFlow<String>,
    val copyPushToken: () -> Unit,
)

/** The device's push token from Firebase Cloud Messaging, null when it can't be had. */
class TokenFetcher {
    /**
     * Suspends until the token task completes, then resumes with the token on success or null on
     * failure. If the caller is cancelled first, the Firebase task keeps running, and the
     * listener's later resume is ignored.
     */
    suspend fun fetch(): String? = suspendCancellableCoroutine { cont ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener { cont.resume(if (it.isSuccessful) it.result else null) }
    }
}

/**
 * Wraps the value in a new MutableStateFlow exposed as read-only. Each call makes a fresh flow, so
 * two calls on the same value give unrelated flows.
 */
fun <T> T.toStateFlow(): StateFlow<T> = MutableStateFlow(this)

/**
 * Same as toStateFlow, but keeps the mutable type so the caller can change the value later.
 */
fun <T> T.toMutableStateFlow(): MutableStateFlow<T> = MutableStateFlow(this)

/** A settings row: icon and title on a card; the accent tints the icon. */
@Composable
fun SettingItem(info: SettingInfo, modifier: Modifier = Modifier) {
    // In dark theme the card background is brandAccent, otherwise mainBG. The click area sits
    // inside the 16 dp side padding, and the inner padding(16) only spaces the content.
    Row(
        modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(RoundedCornerShape(20.dp))
            .background(if (isSystemInDarkTheme()) brandAccent else MaterialTheme.colors.mainBG)
            .clickable(onClick = info.onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified keeps the painter's own colours. Only accentPrimaryIcon tints the icon
        // with accentPrimary.
        Icon(
            painter = painterResource(info.iconRes),
            contentDescription = null,
            tint = if (info.accentPrimaryIcon) MaterialTheme.colors.accentPrimary else Color.Unspecified,
            modifier = Modifier.size(24.dp),
        )
        Spacer(Modifier.width(12.dp))
        Text(info.title.text(), color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.subtitleStyle)
    }
}

/** The A/B variations the developer can switch between. */
data class VariationUiState(val variations: List<VariationInfo>)

@Composable
fun ChooseVariationScreen(uiState: VariationUiState) {
    Column(Modifier.fillMaxWidth().padding(vertical = 28.dp), verticalArrangement = Arrangement.Top) {
        uiState.variations.forEach { variation ->
            val selected: Boolean = variation.selected.collectAsStateWithLifecycle().value
            Row(
                Modifier.fillMaxWidth().clickable(onClick = variation.onClick).padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = selected, onClick = variation.onClick)
                Text(variation.name, color = MaterialTheme.colors.neutralPrimary)
            }
        }
    }
}

/** The developer settings' premium popup: the premium status, the purchases and the manual override. */
class DevPremiumStatusFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireActivity()).apply {
            // viewModels is lazy, so the view model is created when the content first reads
            // premiumState. It is scoped to this fragment.
            val viewModel by viewModels<DevPremiumStatusViewModel>()
            setContent {
                ExamTheme {
                    // The sheet is passed true from the start. When it finishes, ActivityHelper
                    // closes this fragment.
                    BottomSheet(true, onFinished = { ActivityHelper.closeFragment(this@DevPremiumStatusFragment) }) {
                        DevPremiumStatusScreen(viewModel.premiumState)
                    }
                }
            }
        }
}
