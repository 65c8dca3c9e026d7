/*
 * Shows a Compose offer of the full version inside a NavScreen: a title, a text, a buy button and
 * a close button, stacked in a padded column. The buy button opens BuyExamActivity with the source
 * tag "leaderboard_paywall" and then calls the host's close callback, so the offer is dismissed as
 * the purchase screen starts. The second button only closes.
 */
package o

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import common.NavScreen
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import ray.prawo_jazdy.R

/** The leaderboard's offer of the full version; its button opens the purchase screen. */
class PaywallScreen : NavScreen() {
    @Composable
    override fun Content(close: () -> Unit) {
        // The cast requires the composition's context to be an Activity; any other context throws
        // ClassCastException here.
        val activity = LocalContext.current as Activity
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.leaderboard_paywall_title), style = MaterialTheme.typography.h5)
            Text(stringResource(R.string.leaderboard_paywall_text))
            Button(onClick = { BuyExamActivity.open(activity, "leaderboard_paywall"); close() }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.buy_exam_buy))
            }
            TextButton(onClick = close, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.buy_exam_close)) }
        }
    }
}
