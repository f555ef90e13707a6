/*
 * Hosts a chat web page in a WebView and bridges it to native file picking and device location.
 * The page calls methods on the "Android" JavaScript object. A file request shows a chooser,
 * checks the matching permission and launches a picker through FileChooserDelegate. A picked file
 * of at most 4 MB that is JPEG, PNG or PDF is Base64-encoded and handed back to the page by
 * calling chatSendFile. A location request checks the fine-location permission, then uses the
 * cached fix or asks for one fresh fix, and answers with chatSendUserLocation or
 * chatCancelUserLocation.
 */
package br.com.norleno.appdofuturo.presentation.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings.LOAD_NO_CACHE
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ErrorChatImageBinding
import br.com.norleno.appdofuturo.databinding.FragmentOpenChatBinding
import br.com.norleno.appdofuturo.presentation.commons.chooseImage.ChooseImageChat
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.countBytes
import br.com.norleno.minhaagenda.checkin.components.ChooseImageBottomSheet
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.webview.FileChooserDelegate

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONObject

import timber.log.Timber

@AndroidEntryPoint
class OpenChatFragment : Hilt_OpenChatFragment() {
    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
    /**
     * Replaced on every openChooser call, and read by the result callback below, so a picker
     * result is only handled after openChooser has set it.
     */
    private lateinit var fileChooserDelegate: FileChooserDelegate
    private lateinit var binding: FragmentOpenChatBinding
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Kept so onDestroyView can unregister the listener; otherwise the NavController would keep
     * calling into a fragment whose view and binding are gone.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * while the fragment is being created, not later from a click or a JavaScript call.
     */
    private val resultLaunch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fileChooserDelegate.onFragmentResult(result.data) { uris ->
                uris?.firstOrNull()?.let { uri ->
                    if (getFileSizeInMB(uri) <= 4.0 && isFileFormatValid(requireContext(), uri)) {
                        // Encoding and the JavaScript call are posted to the main thread, where
                        // WebView methods must be called.
                        requireActivity().runOnUiThread {
                            val base64Data = uriToBase64(requireContext(), uri)
                            base64Data?.let { chatSendFile(it) }
                        }
                    } else {
                        requireActivity().runOnUiThread {
                            showErrorImage()
                        }
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The value returned by super is discarded; the data-binding root is used as the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_open_chat,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initView()
        // The location client is only read later, from page callbacks, so creating it after
        // initView has started the load is enough.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
    }

    override fun onDestroyView() {
        // The listener is removed before super.onDestroyView, while the fragment can still find
        // its NavController.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initView() {
        // When no URL argument is present, nothing is loaded, so onPageFinished never fires and
        // the loading state stays visible.
        showLoading()
        arguments?.getString(OPEN_CHAT_URL_ARG)?.let {
            // LOAD_NO_CACHE makes every load of the chat page come from the network rather than
            // the WebView cache.
            binding.webViewChatbot.settings.cacheMode = LOAD_NO_CACHE
            binding.webViewChatbot.settings.javaScriptEnabled = true
            binding.webViewChatbot.settings.domStorageEnabled = true
            // The page reaches WebAppInterface as window.Android, and only its
            // @JavascriptInterface methods are callable from script.
            binding.webViewChatbot.addJavascriptInterface(WebAppInterface(), "Android")
            binding.webViewChatbot.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    hideLoading()
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    if (request != null) {
                        // Links leaving the chat page are opened outside the app
                        val url = request.url
                        // The match is an exact string comparison with the start URL. For example,
                        // the same page with an added query string still counts as leaving and
                        // goes to an external app.
                        if (url != null && url.toString() != it) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, request.url))
                            } catch (e: ActivityNotFoundException) {
                                Timber.tag("OPEN_CHAT").d("No app to open link")
                            }
                            // Returning true stops the WebView from loading the URL even when no
                            // app could handle it.
                            return true
                        }
                    }
                    // The exact start URL falls through to the default behaviour, which lets the
                    // WebView load it.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            binding.webViewChatbot.loadUrl(it)
        }
        getTitleChat()
    }

    private fun getTitleChat() {
        // A title passed in the arguments wins; only without it is the remote config title loaded
        // and observed.
        arguments?.getString(TITLE_CHAT_ARG)?.let {
            binding.title.text = it
        } ?: run {
            // The load is triggered first, and the LiveData is then observed with
            // viewLifecycleOwner, so updates stop once the view is destroyed.
            remoteConfigViewModel.also { it.loadVirtualAssistantNavTitle() }.virtualAssistantNavTitle
                .observe(viewLifecycleOwner) { title ->
                    binding.title.text = title
                }
        }
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // NavigationUI resets the navigation icon on destination changes, so this listener sets
        // the back arrow again after each change. context?.let skips the update when the fragment
        // is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    /**
     * The WebView calls these methods on its own background thread, not on the main thread.
     */
    inner class WebAppInterface {
        @JavascriptInterface
        fun openBottomSheetSelectFile() {
            // Whatever source the user picks in the chooser is routed to requestPermissions.
            ChooseImageChat.newInstance { chooseType ->
                requestPermissions(chooseType)
            }.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }

        @JavascriptInterface
        fun chatRequestUserLocation() {
            requestLocationFromUser()
        }
    }

    private fun requestLocationFromUser() {
        // If the permission is already granted, the location is fetched at once; otherwise the
        // system dialog's answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            getLastLocation()
        } else {
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location request code is handled here. An empty grantResults, as from an
        // interrupted request, counts as a denial and cancels the location request in the page.
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastLocation()
                } else {
                    chatCancelUserLocation()
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        // lastLocation is null when no cached fix exists, so a fresh single fix is requested
        // instead. On failure the event is logged and the page is told to cancel.
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                chatSendUserLocation(location.latitude, location.longitude)
            } else {
                requestNewLocationData()
            }
        }.addOnFailureListener {
            Timber.tag("REQUEST_LOCATION").i("Failed to get location")
            chatCancelUserLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestNewLocationData() {
        // Intervals are in milliseconds, and numUpdates = 1 ends the updates after the first
        // delivered fix, so the callback runs at most once.
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000
            fastestInterval = 5000
            numUpdates = 1
        }

        // With a null looper, results arrive on the calling thread's looper, here the main thread,
        // where the lastLocation success listener runs.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    val lastLocation = locationResult.lastLocation
                    // A result without a last location sends nothing to the page.
                    lastLocation?.let {
                        chatSendUserLocation(it.latitude, it.longitude)
                    }
                }
            },
            null
        )
    }

    private fun chatSendFile(fileBase64: String) {
        // JSONObject.quote wraps the data in double quotes and escapes it. That includes the line
        // breaks Base64.DEFAULT inserts, so the argument stays a valid JavaScript string literal.
        val jsFunction = "javascript:chatSendFile(${JSONObject.quote(fileBase64)})"
        binding.webViewChatbot.evaluateJavascript(jsFunction, null)
    }

    private fun chatSendUserLocation(lat: Double, lon: Double) {
        // The doubles are inserted with Kotlin's toString, for example
        // chatSendUserLocation(-23.55, -46.63).
        val jsFunction = "javascript:chatSendUserLocation($lat, $lon)"
        binding.webViewChatbot.evaluateJavascript(jsFunction, null)
    }

    private fun chatCancelUserLocation() {
        val jsFunction = "javascript:chatCancelUserLocation()"
        binding.webViewChatbot.evaluateJavascript(jsFunction, null)
    }

    private fun requestPermissions(chooseType: ChooseImageChat.ChooseType) {
        // Maps each chat chooser type to the bottom sheet type; DOCUMENT reuses the gallery
        // permission path.
        when (chooseType) {
            ChooseImageChat.ChooseType.GALLERY -> {
                requestGalleryPermission {
                    openChooser(ChooseImageBottomSheet.ChooseType.GALLERY)
                }
            }

            ChooseImageChat.ChooseType.CAMERA -> {
                requestCameraPermission {
                    openChooser(ChooseImageBottomSheet.ChooseType.CAMERA)
                }
            }

            ChooseImageChat.ChooseType.DOCUMENT -> {
                requestGalleryPermission {
                    openChooser(ChooseImageBottomSheet.ChooseType.DOCUMENT)
                }
            }
        }
    }

    private fun requestGalleryPermission(openGallery: () -> Unit) {
        // On API 33 and above, no storage permission is requested and the picker opens directly.
        // Below that, a denial ends the flow silently because isDenied is empty.
        if (isAndroid13orHigher()) {
            openGallery()
        } else {
            checkSharedPermission(
                permission = Manifest.permission.READ_EXTERNAL_STORAGE,
                isGranted = { openGallery() },
                isDenied = { }
            )
        }
    }


    private fun requestCameraPermission(openCamera: () -> Unit) {
        checkCameraPermission(
            permission = Manifest.permission.CAMERA,
            isGranted = { openCamera() },
            isDenied = { }
        )
    }

    /**
     * When the permission is already held, isGranted runs at once. Otherwise a rationale dialog
     * appears first. Its right button starts the runtime request through checkPermissionDexter, a
     * permanent denial leads to a settings dialog whose cancel calls isDenied, and the left button
     * calls isDenied directly.
     */
    private fun checkSharedPermission(
        permission: String?,
        isGranted: () -> Unit,
        isDenied: () -> Unit
    ) {
        if (checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showGalleryPermission(
                requireContext(),
                listener = object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        requireContext().checkPermissionDexter(
                            permission,
                            isGranted = { isGranted() },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    R.string.gallery_settings_title_chat,
                                    R.string.gallery_settings_msg_chat,
                                    onCancel = { isDenied() },
                                )
                            },
                            isDenied = { isDenied() }
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                },
                isCheckIn = true
            )
        }
    }

    /**
     * Follows the same flow as checkSharedPermission, but with the camera rationale dialog and
     * without the isCheckIn flag; the settings dialog shows the gallery strings.
     */
    private fun checkCameraPermission(
        permission: String?,
        isGranted: () -> Unit,
        isDenied: () -> Unit
    ) {
        if (checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showCameraPermission(
                requireContext(),
                listener = object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        requireContext().checkPermissionDexter(
                            permission,
                            isGranted = { isGranted() },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    R.string.gallery_settings_title_chat,
                                    R.string.gallery_settings_msg_chat,
                                    onCancel = { isDenied() },
                                )
                            },
                            isDenied = { isDenied() })
                    }

                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                })
        }
    }

    private fun isAndroid13orHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    private fun openChooser(type: ChooseImageBottomSheet.ChooseType) {
        // A new delegate is built per chooser, and the intent it produces is launched through
        // resultLaunch, whose callback hands the result back to this delegate.
        fileChooserDelegate = FileChooserDelegate(requireContext())
        fileChooserDelegate.openChooser(type) {
            resultLaunch.launch(
                it
            )
        }
    }

    private fun isFileFormatValid(context: Context, uri: Uri): Boolean {
        // A URI whose type the resolver cannot report is rejected. Matching is exact on four MIME
        // types, so for example image/webp is rejected.
        val mimeType = context.contentResolver.getType(uri) ?: return false
        return when (mimeType) {
            "image/jpeg", "image/jpg", "application/pdf", "image/png" -> true
            else -> false
        }
    }

    private fun showErrorImage() {
        val binding = ErrorChatImageBinding.inflate(LayoutInflater.from(requireContext()))
        val dialog = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
        dialog.show()
        // The window background is made transparent so the inflated layout's own shape is what
        // shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        binding.btSendImage.setOnClickListener {
            // The retry button reopens the source chooser and closes this dialog.
            ChooseImageChat.newInstance { chooseType ->
                requestPermissions(chooseType)
            }.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
            dialog.dismiss()
        }
        binding.btnBack.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun getFileSizeInMB(uri: Uri): Double {
        var fileSize = 0.0
        try {
            // The descriptor length is preferred. A negative length, as for unknown size or a null
            // descriptor, falls back to counting the bytes of a stream.
            val length = requireContext().contentResolver
                .openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
            fileSize = if (length >= 0) length.toDouble() else {
                requireContext().contentResolver.openInputStream(uri)?.use { it.countBytes().toDouble() } ?: 0.0
            }
            // Converts bytes to megabytes, for example 5,242,880 bytes becomes 5.0. Any exception
            // leaves fileSize at 0.0.
            fileSize /= (1024 * 1024)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileSize
    }

    private fun uriToBase64(context: Context, uri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // The whole file is read into memory before encoding; a null stream yields null
            // without showing a dialog.
            val bytes = inputStream?.use { it.readBytes() }
            bytes?.let { Base64.encodeToString(it, Base64.DEFAULT) }
        } catch (e: Exception) {
            // On any read or encode failure, an error modal is shown and null is returned, so the
            // caller sends nothing to the page.
            br.com.norleno.appdofuturo.utils.DialogUtils.showCustomModalDialog(
                context = requireContext(),
                icon = R.drawable.ic_error_modal_notification,
                title = getString(R.string.something_went_wrong),
                button = getString(R.string.btn_close)
            )
            null
        }
    }

    companion object {
        /**
         * Null values are stored as null, which makes initView load nothing and getTitleChat fall
         * back to the remote config title.
         */
        fun createArguments(
            openChatUrl: String? = null,
            title: String? = null
        ) =
            bundleOf(
                OPEN_CHAT_URL_ARG to openChatUrl,
                TITLE_CHAT_ARG to title
            )

        private const val OPEN_CHAT_URL_ARG = "homePageTitleArg"
        private const val TITLE_CHAT_ARG = "titleCharArg"
        /**
         * Matched in onRequestPermissionsResult to recognise the answer to
         * requestLocationPermission.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000
    }
}
