/*
 * Configures a navigation argument as a plain string; used for the article route's title.
 */
package app.core

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object TitleArgument : (NavArgumentBuilder) -> Unit {
  override fun invoke(builder: NavArgumentBuilder) {
    builder.type = NavType.StringType
  }
}
