/*
 * Builds a two-destination navigation graph: a highway code item screen keyed by a JSON-encoded
 * item, and an article screen keyed by title and URL. One view model serializes and parses the
 * items for both directions. Tapping an item without a file name pushes another item screen for
 * that item. Tapping an item with a file name reports its name and opens the article. Back from
 * the first screen falls through to onBackClick.
 */
package app.core

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import org.fenromex.pdd.ui.screens.pdd.data.HighwayCodeItemInfo

@Composable
fun Navigation(
  onBackClick: () -> Unit,
  onItemClick: ((String) -> Unit)? = null,
) {
  val navController = rememberNavController()
  val viewModel: HighwayCodeViewModel = viewModel()
  NavHost(
    navController,
    startDestination = RouteRegistry.Highway.route.prefix() + "/{item_json}",
    Modifier.fillMaxSize(),
    enterTransition = NavEnterTransition,
    exitTransition = NavExitTransition,
    popEnterTransition = NavPopEnterTransition,
    popExitTransition = NavPopExitTransition
  ) {
    composable(
      RouteRegistry.Highway.route.prefix() + "/{item_json}",
      arguments = listOf(navArgument("item_json") {
        type = NavType.StringType
        // The start route is opened without an argument, so the view model's current itemInfo is
        // encoded as the fallback.
        defaultValue = viewModel.json.encodeToString(viewModel.itemInfo)
      })
    )
    {
      // This is remembered so the JSON is not parsed again on recomposition. The assertions rely
      // on the argument or its default being present.
      val item = remember {
        viewModel.parseItemInfo(it.arguments!!.getString("item_json")!!)
      }
      val scope = rememberCoroutineScope()
      Screen(
        item,
        {
          val fileName = it.fileName
          if (fileName.isNullOrBlank()) {
            // Without a file name, reopen this destination with the item encoded as JSON
            scope.launch {
              val itemJson = withContext(Dispatchers.Default) {
                viewModel.json.encodeToString(it)
              }
              // Encoding runs on Dispatchers.Default. Uri.encode keeps slashes and other reserved
              // characters in the JSON from splitting the route path.
              navController.navigate(RouteRegistry.Highway.route.prefix() + "/" + Uri.encode(itemJson))
            }
          } else {
            onItemClick?.invoke(it.name)
            navController.navigate(
              RouteRegistry.Article.route.prefix() + "/" + Uri.encode(it.name) + "/" + Uri.encode(it.fileName)
            )
          }
        },
        {
          // navigateUp returns false when there is nothing to pop, as on the start screen, so the
          // caller handles leaving.
          if (!navController.navigateUp()) {
            onBackClick()
          }
        }
      )
    }
    composable(
      RouteRegistry.Article.route.prefix() + "/{title}/{url}",
      arguments = listOf(
        navArgument("title", TitleArgument),
        navArgument("url", UrlArgument)
      )
    )
    {
      val title = it.arguments!!.getString("title")!!
      val url = it.arguments!!.getString("url")!!
      ArticleScreen(title, url) {
        navController.navigateUp()
      }
    }
  }

}
