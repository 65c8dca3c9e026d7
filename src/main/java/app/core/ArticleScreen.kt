/*
 * Shows a bundled HTML article in a WebView beneath a fixed top bar, and sends back presses into
 * the page history before leaving the screen. Two remembered states link the pieces: the WebView
 * instance, stored when the factory builds it, and canGoBack, refreshed by the WebViewClient each
 * time a page starts loading. The system back handler and the top bar's back button both read
 * these states to choose between WebView.goBack and onBackClick.
 */
package app.core

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * 在WebView中展示本地资源里的文章页面，并带有顶部返回栏。
 */
@Composable
fun ArticleScreen(
    title: String,
    url: String,
    onBackClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize()
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        var canGoBack by remember {
            mutableStateOf(false)
        }
        var webView : WebView? by remember {
            mutableStateOf(null)
        }
        val isDarkMode = isSystemInDarkTheme()
        // The Column leaves a 56 dp strip at the top so the WebView starts below TopBar. TopBar is
        // drawn after the Column in the same Box, so it sits over that strip.
        Column (modifier = Modifier.fillMaxSize(),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ) {
            // 占位元素
            Spacer(Modifier.height(56.dp).fillMaxWidth().background(MaterialTheme.colors.background))
            // weight(1f, false) gives the WebView the height left below the strip without forcing
            // it to fill that space. The factory is remembered with isDarkMode and url as keys, so
            // recomposition reuses the same lambda unless one of those changes.
            AndroidView(
                modifier = Modifier.padding(horizontal = 8.dp).weight(1f, false),
                factory = remember(isDarkMode, url) {
                    {
                        val wv = WebView(it).apply {
                            setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            webViewClient = object : WebViewClient() {
                                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                                    // Refreshed at every page start, so after the user follows a
                                    // link inside the article this becomes true.
                                    canGoBack = view.canGoBack()
                                }
                            }
                            // Scale 1 together with loadWithOverviewMode and useWideViewPort opens
                            // the page zoomed out to the view width. Pinch zoom stays available,
                            // while the on-screen zoom buttons are hidden.
                            setInitialScale(1)
                            settings.apply {
                                javaScriptEnabled = true
                                allowFileAccessFromFileURLs = true
                                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                                loadWithOverviewMode = true
                                useWideViewPort = true
                                builtInZoomControls = true
                                displayZoomControls = false
                                // Force dark is set only where the WebView supports the feature;
                                // elsewhere the page keeps its own colours.
                                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                                    val mode = if (isDarkMode) WebSettingsCompat.FORCE_DARK_ON else
                                        WebSettingsCompat.FORCE_DARK_OFF
                                    WebSettingsCompat.setForceDark(this, mode)
                                }
                            }
                            loadUrl("file:///android_asset/httppages/pddhttp/$url")
                        }
                        webView = wv
                        wv
                    }
                },
            )
        }
        // Enabled only while the WebView has history; otherwise the system back press goes to the
        // next handler.
        BackHandler(canGoBack) {
            webView?.goBack()
        }

        // The lambda is remembered on onBackClick alone, but it reads canGoBack and webView
        // through their State delegates at click time, so it acts on their current values.
        val topBarBackClick: () -> Unit = remember(onBackClick) {
            return@remember {
                if (canGoBack) {
                    webView?.goBack()
                }else {
                    onBackClick.invoke()
                }
            }
        }
        TopBar(title = title, onBackClick = topBarBackClick)
    }
}
