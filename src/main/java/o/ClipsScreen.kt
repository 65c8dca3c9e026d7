package o

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/** The current clip list (HazardPerceptionActivity, named: it waits in the hazard area for its launcher). */
const val CLIP_LIST_SCREEN = "org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity"

/**
 * The older hazard clip list, pointed at the current one: it opens the current clip list for
 * [pathStarted] (the analytics path the user came by) and closes ([closeAction]).
 */
@Composable
fun ClipsScreen(pathStarted: String, closeAction: () -> Unit) {
    val activity = LocalContext.current as Activity
    LaunchedEffect(pathStarted) {
        activity.startActivity(Intent().setClassName(activity, CLIP_LIST_SCREEN).putExtra("from", pathStarted))
        closeAction()
    }
}
