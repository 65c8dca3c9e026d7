/*
 * Shows a congratulations screen and lets the user share the app or close it. onCreate puts
 * ExamPassedScreen inside ExamTheme and hands it two callbacks. share builds a plain-text send
 * intent from the remote share config and opens the system chooser, and finish closes the screen.
 * The screen holds no state of its own; it only lays out the medal, the texts and the two buttons.
 */
package org.fenromex.pdd.ui.screens.exampassed

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.core.AccentPrimaryButton
import app.core.AlternativeBgButton
import app.core.DrawableRes
import app.core.ExamTheme
import app.core.Strings
import app.core.bodyStyle
import app.core.neutralPrimary
import app.core.neutralSecondary
import app.core.screenTitle
import app.core.setContentWithCompatibleInsets
import com.exam.data.remote_config.RemoteConfig
import javax.inject.Inject

/**
 * After the user answered that the exam was passed (pro flavour): congratulations, and sharing the
 * app with the share text and link of the remote config.
 */
class ExamPassedActivity : Hilt_ExamPassedActivity() {
    /**
     * Filled in by injection; share reads it only when the share button is tapped, by which time
     * the activity has been created.
     */
    @Inject
    lateinit var remoteConfig: RemoteConfig

    override val screenName: String
        get() = "exam_passed"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen's own safeDrawingPadding keeps its column clear of the system bars and
        // cutouts.
        setContentWithCompatibleInsets {
            ExamTheme {
                // Function references: the share button runs share on this activity, and the close
                // button finishes it, going back to the previous screen.
                ExamPassedScreen(onShareClick = ::share, onCloseClick = ::finish)
            }
        }
    }

    private fun share() {
        // The config is read on every tap, so each share uses whatever the remote config returns
        // at that moment.
        val config = remoteConfig.shareConfig()
        // The text is one entry picked at random from config.texts(), then a space, then the url.
        // For example, texts ["Passed!", "Try it"] with url u give either "Passed! u" or "Try it
        // u". texts() must not be empty, because random() throws on an empty collection.
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, config.subject())
            .putExtra(Intent.EXTRA_TEXT, config.texts().random() + " " + config.url())
        // A null title leaves the chooser with the system's default title, and the chooser is
        // shown even when only one app can handle the intent.
        startActivity(Intent.createChooser(send, null))
    }
}

/**
 * Stateless layout: everything it shows comes from resources, and both actions go back through the
 * two callbacks.
 */
@Composable
private fun ExamPassedScreen(onShareClick: () -> Unit, onCloseClick: () -> Unit) {
    Column(
        Modifier.fillMaxSize().safeDrawingPadding().padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Fixed top gap; the medal, title and text are stacked at the top with 24 dp and 12 dp
        // gaps between them.
        Spacer(Modifier.height(64.dp))
        Image(painter = painterResource(DrawableRes.medalImage), contentDescription = null)
        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(Strings.exam_passed_title),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.screenTitle,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(Strings.exam_passed_text),
            color = MaterialTheme.colors.neutralSecondary,
            style = MaterialTheme.typography.bodyStyle,
            textAlign = TextAlign.Center,
        )
        // Takes all the height left after the fixed items, pushing the two buttons to the bottom.
        // On a short screen it shrinks to zero and the buttons follow the text directly.
        Spacer(Modifier.weight(1f))
        AccentPrimaryButton(text = stringResource(Strings.exam_passed_share), onClick = onShareClick, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(8.dp))
        AlternativeBgButton(text = stringResource(Strings.exam_passed_close), onClick = onCloseClick, modifier = Modifier.fillMaxWidth())
        Spacer(Modifier.height(20.dp))
    }
}
