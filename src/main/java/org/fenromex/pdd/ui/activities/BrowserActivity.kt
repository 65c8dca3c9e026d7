package org.fenromex.pdd.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.core.ExamTheme
import app.core.TopBar
import com.exam.data.remote_config.RemoteConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The in-app browser: a title bar over a WebView showing a web page, or a page shipped in the
 * assets (a bare file name is read from the Highway Code pages, httppages/pddhttp). Back steps
 * through the page history first, then closes.
 */
@AndroidEntryPoint
class BrowserActivity : Hilt_BrowserActivity() {
    @Inject
    lateinit var remoteConfig: RemoteConfig

    /** The page's analytics name, or "browser" when the caller gives none. */
    override val screenName: String
        get() = intent.getStringExtra(EXTRA_PAGE_NAME).orEmpty().ifBlank { "browser" }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val url = pageUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
        setContent {
            ExamTheme {
                var webView: WebView? by remember { mutableStateOf(null) }
                var canGoBack by remember { mutableStateOf(false) }
                val back: () -> Unit = { if (canGoBack) webView?.goBack() else finish() }
                BackHandler(onBack = back)
                Column(Modifier.fillMaxSize().safeDrawingPadding()) {
                    TopBar(title = title, onBackClick = back)
                    AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = true
                            webViewClient = object : WebViewClient() {
                                override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                                    canGoBack = view.canGoBack()
                                }
                            }
                            loadUrl(url)
                            webView = this
                        }
                    })
                }
            }
        }
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_PAGE_NAME = "page_analytics_name"

        /** A link with a scheme is loaded as it is; a bare file name is a page in the assets. */
        fun pageUrl(url: String): String =
            if (url.contains("://")) url else "file:///android_asset/httppages/pddhttp/$url"

        fun start(context: Context, title: String, url: String, pageAnalyticsName: String) {
            context.startActivity(
                Intent(context, BrowserActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PAGE_NAME, pageAnalyticsName)
            )
        }

        // The other names the screens call it by.
        fun startActivity(context: Context, title: String, url: String, pageAnalyticsName: String) =
            start(context, title, url, pageAnalyticsName)

        fun open(context: Context, title: String, url: String, pageAnalyticsName: String) =
            start(context, title, url, pageAnalyticsName)

        fun show(context: Context, title: String, url: String, pageAnalyticsName: String) =
            start(context, title, url, pageAnalyticsName)

        fun openAsset(context: Context, title: String, fileName: String, pageAnalyticsName: String) =
            start(context, title, fileName, pageAnalyticsName)
    }
}
