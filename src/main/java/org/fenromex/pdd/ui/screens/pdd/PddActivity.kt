/*
 * Shows the PDD list screen in Compose with the elevation overlay cleared, and routes its two
 * callbacks through the view model's back stack. A click on an item either pushes it onto the
 * stack, opens an external link for the "fines" item, or opens the item's file in the browser
 * screen. Back pops the stack and finishes the activity only when one entry remains. Each resume
 * logs a shown event and notifies the exam tracker.
 */
package org.fenromex.pdd.ui.screens.pdd

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import common.Analytics
import common.AppTheme
import common.ExamTracker
import common.PddScreen
import common.PddViewModel
import common.SupportMailer
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.activities.BrowserActivity

class PddActivity : ActivityWithStyling() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme.Theme {
                CompositionLocalProvider(LocalElevationOverlay provides null){

                    val viewModel: PddViewModel = viewModel()
                    // Only the top of the back stack is rendered. last() would throw on an empty
                    // stack, and the back callback below never removes the sole remaining entry.
                    PddScreen.Content(viewModel.backStack().last(), viewModel.uiState(),
                        {
                        // Items without a file are opened inside the list itself
                        if (it.fileName.isNullOrBlank()){
                            viewModel.push(it)
                        }  else if (it.fileName == "fines") {
                            // "fines" is treated as a marker rather than a file, and it is checked
                            // before the browser branch so it never reaches BrowserActivity.
                            Analytics.AnalyticsEvents.logFinesClick()
                            SupportMailer.openLink(this, "https://play.google.com/store/apps/details?id=org.fenromex&referrer=utm_source%3Dexam_pdd%26utm_term%3Dpdd_list%26utm_content%3Darticle_fines%26utm_campaign%3Dcross_app_promotion_pdd", "ПДД и Знаки/", true)
                        } else {
                            BrowserActivity.start(this, it.name, it.fileName, "hwc_chapter")
                        }

                    }, {
                        // For example, with the stack [root, chapter] (size 2), back removes
                        // chapter and root is shown again; with only [root], back closes the
                        // activity.
                        if (viewModel.backStack().size == 1){
                            finish()
                        }  else {
                           viewModel.remove(viewModel.backStack().last())
                        }

                    })
                }
            }
        }
    }


   /**
    * This runs on every return to the screen, so both events fire again after coming back from the
    * browser.
    */
   public override fun onResume(){
        super.onResume()
        Analytics.AnalyticsEvents.logPddScreenShown()
        ExamTracker.onPddOpened()
    }
}
