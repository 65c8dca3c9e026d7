/*
 * Hosts a Compose instructors list backed by InstructorsViewModel. The view model's items and
 * state feed the list, address edits flow back through onAddressChanged, and the trailing close
 * callback finishes the activity.
 */
package org.fenromex.pdd.ui.screens.instructors

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.CompositionLocalProvider
import common.AppTheme
import org.fenromex.pdd.ui.screens.instructors.InstructorsList
import o.InstructorsViewModel
import org.fenromex.pdd.ui.activities.ActivityWithStyling

class InstructorsActivity : ActivityWithStyling() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModels scopes the view model to this activity, resolving it lazily on first access
        // and keeping it across configuration changes.
        val vm by viewModels<InstructorsViewModel>()
        setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalElevationOverlay provides null
                ) {
                    InstructorsList(
                        vm.items, vm.state, vm::onAddressChanged
                    ) {
                        finish()
                    }
                }
            }
        }
    }
}
