/*
 * Hosts the edit-profile screen in a Hilt-enabled activity. It gets the view model from Hilt
 * inside the composition and passes its screenInfo to EditProfileScreen, whose back action closes
 * the activity.
 */
package org.fenromex.pdd.ui.screens.editprofile

import android.os.Bundle
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.ExamTheme
import app.core.setContentWithCompatibleInsets
import com.exam.feature.settings.presentation.screens.editprofile.EditProfileScreen
import com.exam.feature.settings.presentation.screens.editprofile.EditProfileScreenViewModel

class EditProfileActivity : Hilt_EditProfileActivity() {

    override val screenName: String
        get() = "edit_profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithCompatibleInsets {
            ExamTheme {
                // With no navigation graph, hiltViewModel scopes the instance to this activity, so
                // recompositions reuse one view model.
                val viewModel: EditProfileScreenViewModel = hiltViewModel()
                EditProfileScreen(
                    viewModel.screenInfo,
                    onBackClick = { finish() },
                )
            }
        }
    }
}
