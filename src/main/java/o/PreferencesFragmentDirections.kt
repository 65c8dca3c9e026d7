/*
 * Builds navigation actions without arguments from the settings list to its appearance, tickets
 * and notifications sub-screens. Each call returns a new ActionOnlyNavDirections that holds only
 * the action id, for NavController.navigate.
 */
package o

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ray.prawo_jazdy.R

/** The settings list's ways to its sub-screens (xml/preferences_graph). */
object PreferencesFragmentDirections {
    fun actionPreferencesFragmentToPreferencesAppearanceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preferencesFragment_to_preferencesAppearanceFragment)

    fun actionPreferencesFragmentToPreferencesTicketsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preferencesFragment_to_preferencesTicketsFragment)

    fun actionPreferencesFragmentToPreferencesNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preferencesFragment_to_preferencesNotificationsFragment)
}
