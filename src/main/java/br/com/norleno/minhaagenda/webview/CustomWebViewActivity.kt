/*
 * Shows a WebView for a URL passed in the launching intent, wiping web storage, cache, history and
 * form data before each load. When the schedules flag is true, a chrome client grants page
 * permission requests only to the loaded URL's origin and sends file-chooser requests to a gallery
 * launcher. The picked result goes back to the page through the single pending callback kept in
 * mUploadMessage. Back and close show a confirmation dialog in that mode and finish directly
 * otherwise.
 */
package br.com.norleno.minhaagenda.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil

import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.analytics.AppAnalytics
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.ui.BaseWebViewActivity
import br.com.norleno.minhaagenda.databinding.ActivityCustomWebviewBinding

class CustomWebViewActivity : BaseWebViewActivity() {
    private lateinit var binding: ActivityCustomWebviewBinding
    /**
     * Pending file-chooser callback from the page; it is answered at most once and then cleared so
     * a later chooser never reuses it.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null
    private lateinit var fileChooserDelegate: FileChooserDelegate
    private var permissionRequest: PermissionRequest? = null

    private val webViewUrl: String? by lazy {
        intent.extras?.getString(URL_ARGS)
    }

    /**
     * Null when the intent has no extras; callers compare with == true, so null acts like false.
     */
    private val isFromSchedules: Boolean? by lazy {
        intent.extras?.getBoolean(IS_FROM_SCHEDULES_ARGS)
    }

    /**
     * On RESULT_OK, parseResult turns the result code and data into a Uri array (or null) for the
     * page; on RESULT_CANCELED the page gets null, which tells the WebView the chooser closed.
     */
    val resultLaunchGallery = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode, result.data
                    )
                )
                // Clearing here lets the next onShowFileChooser start without answering an already
                // used callback.
                mUploadMessage = null
            }
        }
        if(result.resultCode == RESULT_CANCELED){
            mUploadMessage?.onReceiveValue(null)
            mUploadMessage = null
        }
    }

    /**
     * Passes the returned data to fileChooserDelegate whatever the result code;
     * fileChooserDelegate must be set before this fires.
     */
    val resultLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        fileChooserDelegate.onActivityResult(result.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.right_in,
            R.anim.left_out
        )
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_webview)
        configureToolbar()
        // configureWebView runs only inside the callback given to requestGalleryPermission, which
        // receives the URL to load.
        requestGalleryPermission(webViewUrl) {
            configureWebView(it)
        }
    }

    private fun configureToolbar() {
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_close) {
                // The close item goes through onBackPressed so schedules mode still shows its
                // confirmation dialog.
                onBackPressed()
            }
            true
        }
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        when(featureId) {
            // Opening the support action bar menu is handled as a back press before normal menu
            // handling continues.
            AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR -> onBackPressed()
        }
        return super.onMenuOpened(featureId, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In schedules mode the screen closes only when the dialog's right button is tapped, after
        // tracking the close event.
        if (isFromSchedules == true) {
            DialogHelper.webViewAlert(
                this,
                object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        AppAnalytics.getInstance(this@CustomWebViewActivity)
                            .addEvent("digital_schedules_close_webview").track()
                        overridePendingTransition(
                            R.anim.empty,
                            R.anim.right_out
                        )
                        finish()
                    }
                }
            )
        } else {
            finish()
        }
    }

    private fun configureWebView(url: String) {
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true

            @Suppress("DEPRECATION")
            run { allowFileAccess = true }
            allowContentAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        // Created before any chrome client is installed, because resultLaunch uses this lateinit
        // field.
        fileChooserDelegate = FileChooserDelegate(this)

        if (isFromSchedules == true) {
            setupFileChooser()
        }
        // Storage, cache, history and form data are all cleared before loadUrl, so each launch
        // starts without data kept from earlier pages.
        WebStorage.getInstance().deleteAllData();
        binding.webView.webViewClient = configureWebViewClient()
        binding.webView.apply {
            clearCache(true)
            clearHistory()
            clearFormData()
            loadUrl(url)
        }
    }

    private fun configureWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                url.let {
                    // isReload is not checked, so reloading the conclusion page tracks the done
                    // event again.
                    if (it?.contains("/conclusao-agendamento") == true) {
                        AppAnalytics.getInstance(this@CustomWebViewActivity)
                            .addEvent("digital_schedules_done_webview").track()
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload)
            }
        }
    }

    // configurando o file chooser
    private fun setupFileChooser() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest (request: PermissionRequest?) {
                // A null request or one from another origin is refused; request?.deny() tolerates
                // the null case.
                if (request == null || !isLoadedOrigin(request.origin)) {
                    request?.deny()
                    return
                }
                permissionRequest = request
                requestGalleryPermission(webViewUrl) {
                    // Grants every resource the page asked for, but only once the
                    // requestGalleryPermission callback runs.
                    request.grant(request.resources)
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // A previous unanswered callback gets null before being replaced, so the WebView
                // is not left waiting on it.
                if (mUploadMessage != null) {
                    mUploadMessage?.onReceiveValue(null)
                    mUploadMessage = null
                }
                mUploadMessage = filePathCallback
                val intent = fileChooserParams?.createIntent()
                try {
                    if (intent != null) {
                        resultLaunchGallery.launch(intent)
                        // Returning true promises the callback will be answered from
                        // resultLaunchGallery; returning false after clearing mUploadMessage
                        // leaves the request unhandled.
                        return true
                    }
                    mUploadMessage = null
                    return false
                } catch (e: ActivityNotFoundException) {
                    mUploadMessage = null
                    return false
                }
            }
        }
    }

    private fun isLoadedOrigin(origin: Uri?): Boolean {
        val base = webViewUrl?.let { Uri.parse(it) } ?: return false
        if (origin == null || base.host.isNullOrEmpty()) return false
        return origin.scheme.equals(base.scheme, ignoreCase = true) &&
            origin.host.equals(base.host, ignoreCase = true) &&
            origin.port == base.port
    }

    // configurando o file chooser
    private fun setWebChromeClient(fileChooserDelegate: FileChooserDelegate): WebChromeClient {
        return object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // wraps the original params, forwarding every value
                val fileChooserParamsNew = object : FileChooserParams() {
                    override fun getMode(): Int = fileChooserParams.mode
                    override fun getAcceptTypes(): Array<String> = fileChooserParams.acceptTypes
                    override fun isCaptureEnabled(): Boolean = fileChooserParams.isCaptureEnabled
                    override fun getTitle(): CharSequence? = fileChooserParams.title
                    override fun getFilenameHint(): String? = fileChooserParams.filenameHint
                    override fun createIntent(): Intent = fileChooserParams.createIntent()
                }
                // The delegate supplies a nullable intent; only a non-null one is launched, and
                // its result reaches fileChooserDelegate through resultLaunch.
                fileChooserDelegate.onShowFileChooser(filePathCallback, fileChooserParamsNew) {
                    it?.let { intent ->
                        resultLaunch.launch(
                            intent
                        )
                    }
                }
                // Always claims the request, so answering filePathCallback is left to the
                // delegate.
                return true
            }
        }
    }



    companion object {
        const val URL_ARGS = "urlArgs"
        /**
         * Both newIntent and isFromSchedules read this key through the constant, so its text only
         * has to stay unique among the extras.
         */
        const val IS_FROM_SCHEDULES_ARGS = "permissionArgs"

        /**
         * Builds the intent and starts the activity at once, returning nothing; isFromSchedules
         * defaults to true.
         */
        fun newIntent(context: Context, url: String, isFromSchedules: Boolean = true) {
            Intent(context, CustomWebViewActivity::class.java).apply {
                putExtra(URL_ARGS, url)
                putExtra(IS_FROM_SCHEDULES_ARGS, isFromSchedules)
            }.also { context.startActivity(it) }
        }
    }
}
