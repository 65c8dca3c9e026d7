/*
 * Renders the Navigation composable in a plain ComponentActivity and drives it by walking
 * Compose's semantics tree directly, without a Compose test rule. Nodes are found by their text or
 * test tag and clicked through their OnClick action, and the main looper is idled after each step.
 * Opening a chapter needs awaitUntil because its screen arrives after work off the main thread. An
 * article ends in a WebView that loads a page from the assets. Each press of the back button
 * climbs one level, and at the root it calls onBackClick.
 */
package app.core

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Highway Code as HighwayCodeActivity shows it: the article tree from the assets, chapters
 * opening their lists, articles opening their pages, back stepping up the tree.
 */
@RunWith(RobolectricTestRunner::class)
class HighwayCodeNavigationTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun chaptersOpenTheirListsAndArticlesOpenTheirPages() {
        val opened = mutableListOf<String>()
        show { Navigation(onBackClick = {}, onItemClick = { opened += it }) }

        assertTrue(has("Kodeks drogowy"))
        click("Zasady ogólne")
        awaitUntil { has("Pierwszeństwo przejazdu") }
        click("Ostrożność")
        awaitUntil { webView() != null }

        // Chapter clicks are not reported through onItemClick: after one chapter and one article
        // are opened, the list holds only the article's title.
        assertEquals(listOf("Ostrożność"), opened)
        assertEquals(
            "file:///android_asset/httppages/pddhttp/ostroznosc.html",
            shadowOf(webView()).lastLoadedUrl
        )
    }

    @Test
    fun backStepsUpTheTreeAndLeavesItFromTheRoot() {
        var closed = false
        show { Navigation(onBackClick = { closed = true }) }

        click("Zasady ogólne")
        awaitUntil { has("Ostrożność") }
        // The first back press returns from the chapter's list to the root list, which shows
        // another chapter title, and does not call onBackClick. Only the second press, made at the
        // root, sets closed.
        clickTag("backButton")
        awaitUntil { has("Prędkość") }
        assertFalse(closed)
        clickTag("backButton")
        assertTrue(closed)
    }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        activity.setContent { ExamTheme { content() } }
        idle()
    }

    private fun root(): SemanticsNode {
        // The view two levels below the content frame is cast to ViewRootForTest to reach its
        // semantics owner; if the layout nesting changes, this cast fails.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return (content.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
    }

    /**
     * Depth-first, pre-order search: it returns the first node that matches, or null when no node
     * in the subtree does.
     */
    private fun find(node: SemanticsNode = root(), match: (SemanticsNode) -> Boolean): SemanticsNode? =
        if (match(node)) node else node.children.firstNotNullOfOrNull { find(it, match) }

    /**
     * A node matches when any entry of its Text property equals the text exactly; nodes without
     * Text never match.
     */
    private fun withText(text: String) = { n: SemanticsNode ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    private fun has(text: String) = find(match = withText(text)) != null

    private fun click(text: String) = perform(find(match = withText(text))!!)

    private fun clickTag(tag: String) =
        perform(find { it.config.getOrNull(SemanticsProperties.TestTag) == tag }!!)

    private fun perform(node: SemanticsNode) {
        // The click lambda is invoked directly, so the node found must itself carry OnClick; a
        // matching node that is not clickable fails here.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Navigation encodes a chapter off the main thread, so its screen comes a moment later. */
    private fun awaitUntil(condition: () -> Boolean) {
        // Polls up to 200 times, sleeping 10 ms between tries, which comes to about two seconds
        // plus the idling. The main looper is idled before each check so that posted results are
        // delivered.
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Searches the view hierarchy recursively from the decor view for the first WebView, and
     * returns null if none is attached.
     */
    private fun webView(view: View = activity.window.decorView): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }
}
