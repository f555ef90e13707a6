/*
 * Shows a remote page in an Android WebView inside a Compose screen with a back-only top bar, and
 * shows a spinner until the page finishes loading. PacsWebViewScreen creates a single WebView that
 * is kept across recompositions and destroyed when the screen leaves composition, then passes it
 * to PacsWebviewContent. PacsWebviewContent configures that WebView once in the AndroidView
 * factory, loads the url, and reloads it only when the WebView's current URL differs from the url.
 * Any navigation to a URL other than the url is passed to an external app through ACTION_VIEW.
 */
package br.com.norleno.resultados.examsResultsDetails.ui.screen

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import br.com.norleno.resultados.R
import br.com.norleno.resultados.examsResults.ui.components.TopBarItemList

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PacsWebViewScreen(
    url: String,
    modifier: Modifier = Modifier,
    navController: NavController,
) {
    // In the IDE preview, the function returns early with a placeholder spinner, so no WebView is
    // created there.
    val inPreview = LocalInspectionMode.current

    if (inPreview) {
        // preview placeholder
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            androidx.compose.material3.CircularProgressIndicator()
        }
        return
    }

    val context = LocalContext.current
    // remember keeps the same WebView instance across recompositions, so the loaded page is not
    // lost when the screen recomposes.
    val view = remember { WebView(context) }

    // With the Unit key, the effect is set up once; onDispose stops any load in progress and
    // destroys the WebView when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            view.stopLoading()
            view.destroy()
        }
    }

    Scaffold(
        topBar = {
            TopBarItemList(
                onBackClick = {
                    navController.popBackStack()
                },
                showDownload = false,
                showShare = false,
                enabled = true
            )
        },
        containerColor = colorResource(id = R.color.appBackground),
        contentWindowInsets = WindowInsets.navigationBars,
    ) { innerPadding ->
        PacsWebviewContent(
            modifier = modifier.padding(innerPadding),
            view = view,
            url,
        )
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun PacsWebviewContent(
    modifier: Modifier = Modifier,
    view: WebView,
    url: String,
) {
    // Starts as true so the spinner shows on the first load; onPageFinished clears it, and update
    // sets it back to true on each reload.
    var isLoading by remember { mutableStateOf(true) }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            factory = {
                view.settings.apply {
                    // The page is always fetched from the network rather than served from the
                    // WebView cache.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    // Lets media in the page start playing without a user tap.
                    mediaPlaybackRequiresUserGesture = false
                }
                view.webViewClient = object : WebViewClient() {
                    // This is the only place that clears isLoading; the view parameter here
                    // shadows the composable's WebView.
                    override fun onPageFinished(view: WebView?, finishedUrl: String?) {
                        isLoading = false
                        Log.d("PacsWebViewScreen", "url=$url, finishedUrl=$finishedUrl")
                    }

                    override fun shouldOverrideUrlLoading(
                        webView: WebView?,
                        request: WebResourceRequest?,
                    ): Boolean {
                        // With no request URL, the method returns false, so the WebView handles
                        // the navigation itself.
                        val uri = request?.url ?: return false
                        if (uri.toString() != url) {
                            // abre links externos
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // view here is the composable's WebView, whose context is used to
                            // start the activity.
                            try {
                                view.context.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                // If no app can open the link, the error is only logged; the
                                // method still returns true, so the current page stays.
                                Log.e("PacsWebViewScreen", "no app for uri=$uri", e)
                            }
                            return true
                        }
                        return false
                    }

                    // Load errors are only logged; this callback does not change the loading
                    // state.
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?,
                    ) {
                        Log.e(
                            "PacsWebViewScreen",
                            "error=${error?.description} url=${request?.url}",
                        )
                    }
                }
                view.loadUrl(url)
                view
            },
            modifier = Modifier.fillMaxSize(),
            update = {
                // Só recarrega se o URL REALMENTE mudou
                if (it.url != url) {
                    // The spinner is shown again before the new URL starts loading.
                    isLoading = true
                    it.loadUrl(url)
                }
            },
        )
        // Loader centralizado
        if (isLoading) {
            // The spinner is drawn over the WebView and is centred in the Box.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center),
                color = colorResource(id = R.color.primaryPure),
            )
        }
    }
}

/**
 * The preview calls PacsWebviewContent directly, so it skips the inspection-mode placeholder and
 * builds a real WebView.
 */
@Preview(showBackground = true)
@Composable
private fun WebViewScreenPreview() {

    val context = LocalContext.current
    val view = remember { WebView(context) }

    MaterialTheme {
        PacsWebviewContent(
            Modifier.fillMaxSize(),
            view = view,
            "https://exemplo.com",
        )
    }
}
