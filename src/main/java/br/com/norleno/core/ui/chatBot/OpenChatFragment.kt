/*
 * Hosts a chat page in a WebView and links it to native features. The page calls the "Android"
 * JavaScript object to ask for the user's location or to open a file chooser. The fragment answers
 * by running the page's global functions chatSendUserLocation, chatCancelUserLocation and
 * chatSendFile. Location goes from a permission check to the fused provider's cached fix, and
 * falls back to one fresh update. A picked file goes through permission dialogs,
 * FileChooserDelegate and the activity result launcher, is checked for size and type, then
 * Base64-encoded into the page; otherwise an error dialog offers another pick.
 */
package br.com.norleno.core.ui.chatBot

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.R
import br.com.norleno.core.databinding.ChatWebviewCoreBinding
import br.com.norleno.core.databinding.ErrorChatImageCoreBinding
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.countBytes

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import org.json.JSONObject

class OpenChatFragment : Fragment() {

    /**
     * Set in onCreateView. The WebView callbacks and bridge methods all read it, so they depend on
     * the view still existing.
     */
    private lateinit var binding: ChatWebviewCoreBinding

    /**
     * A new delegate replaces this one on every openChooser call. The result callback uses
     * whichever delegate was set last and does nothing while this is null.
     */
    private var fileChooserDelegate: FileChooserDelegate? = null

    /**
     * Set at the end of onViewCreated. The location methods that use it are reached only from
     * bridge and permission callbacks.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Kept so onDestroyView can remove the same listener instance that initToolbar added.
     */
    private var destinationChangedListener: NavController.OnDestinationChangedListener? = null

    companion object {

        /**
         * Bundle key under which createArguments stores the URL and initView reads it back. Both
         * sides must use this constant.
         */
        private const val OPEN_CHAT_URL_ARG = "homePageTitleArg"

        /**
         * Lets onRequestPermissionsResult tell the location request's answer apart from other
         * permission results.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1000

        /**
         * A null URL is stored as is. initView then loads nothing and the loading indicator stays
         * visible.
         */
        fun createArguments(
            openChatUrl: String?,
        ): Bundle = bundleOf(OPEN_CHAT_URL_ARG to openChatUrl)
    }

    /**
     * Registered as a field at construction, because result launchers must be registered before
     * the fragment is started. The delegate turns the returned intent into a URI list, and only
     * the first URI is used.
     */
    @Suppress("DEPRECATION")
    private val resultLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        fileChooserDelegate?.onFragmentResult(result.data) { uris ->

            val uri = uris?.firstOrNull()

            if (uri != null) {
                // Both checks must pass: at most 4.0 MB as measured by getFileSizeInMB, and a MIME
                // type accepted by isFileFormatValid. A stream that cannot be opened measures 0.0,
                // so the type check alone decides.
                if (getFileSizeInMB(uri) <= 4.0 &&
                    isFileFormatValid(requireContext(), uri)
                ) {
                    // Posted to the UI thread, where WebView calls belong. If encoding returns
                    // null, nothing is sent to the page.
                    requireActivity().runOnUiThread {
                        uriToBase64(requireContext(), uri)?.let {
                            chatSendFile(it)
                        }
                    }
                } else {
                    // An oversized or unsupported file opens the error dialog, which lets the user
                    // choose again.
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
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Passes false so the root is not attached to the container; the fragment manager adds the
        // returned view itself.
        binding = ChatWebviewCoreBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        initView()

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
    }

    override fun onDestroyView() {
        // The NavController outlives this view, and the listener touches the old binding, so it
        // must be removed here before the view goes away.
        destinationChangedListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationChangedListener = null
        super.onDestroyView()
    }


    /**
     * The WebView is configured and loaded only when an argument bundle with a non-null URL
     * exists. Otherwise the loading indicator is never hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        showLoading()

        arguments?.let {
            val homeUrl = it.getString(OPEN_CHAT_URL_ARG)

            homeUrl?.let { urlAuthenticationHome ->
                binding.webViewChatbot.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                binding.webViewChatbot.settings.javaScriptEnabled = true
                binding.webViewChatbot.settings.domStorageEnabled = true
                // Exposes WebAppInterface's @JavascriptInterface methods to the page as
                // window.Android. Those methods run on the WebView's bridge thread, not the UI
                // thread.
                binding.webViewChatbot.addJavascriptInterface(WebAppInterface(), "Android")
                binding.webViewChatbot.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Runs after every page finished inside the WebView, including redirects,
                        // so the indicator hides once the first page is done.
                        hideLoading()
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        // Any URL that is not exactly equal to the home URL string goes to an
                        // external app through ACTION_VIEW, and returning true stops the WebView
                        // from loading it. The comparison is by exact string, so the home URL with
                        // an added query or fragment also counts as external.
                        if (request?.url?.toString()?.equals(homeUrl) == false) {
                            val intent = Intent(Intent.ACTION_VIEW, request.url)
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                Log.d("OPEN_CHAT", "No app to open link")
                            }
                            return true
                        }
                        // A null request, or a request for the home URL itself, gets the default
                        // handling and loads in the WebView.
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                }
                binding.webViewChatbot.loadUrl(urlAuthenticationHome)
            }
        }
    }

    private fun showLoading() {
        binding.chatProgressLoading.progress.isVisible = true
    }

    private fun hideLoading() {
        binding.chatProgressLoading.progress.isVisible = false
    }

    private fun initToolbar() {
        val navController = findNavController()
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // NavigationUI sets the toolbar's own navigation icon on each destination change, so this
        // listener sets the back arrow again afterwards. The null context check skips the change
        // when the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let { context ->
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
            }
        }
        destinationChangedListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun requestLocationFromUser() {
        // Only fine location is checked. If it is already granted the fix is read at once;
        // otherwise the answer arrives later in onRequestPermissionsResult.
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
        // This calls Fragment's requestPermissions(Array, Int), not the private overload taking a
        // ChooseType below. Kotlin picks the overload by argument types.
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial, so the page still receives the cancel call.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation()
            } else {
                chatCancelUserLocation()
            }
        }
    }

    /**
     * lastLocation is null when no cached fix exists, and a single fresh update is requested
     * instead. A failure is logged and the page is told to cancel.
     */
    private fun getLastLocation() {
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    val latitude = location.latitude
                    val longitude = location.longitude
                    chatSendUserLocation(latitude, longitude)
                } else {
                    requestNewLocationData()
                }
            }
            .addOnFailureListener { exception ->
                Log.d("REQUEST_LOCATION", "Failed to get location")
                chatCancelUserLocation()
            }
    }

    private fun requestNewLocationData() {
        // High accuracy with 10 s and 5 s intervals. numUpdates = 1 makes the request stop after
        // the first delivered result.
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000
            fastestInterval = 5000
            numUpdates = 1
        }

        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // If the result has no location, the page gets neither a location nor a cancel
                    // call.
                    val lastLocation = locationResult.lastLocation
                    if (lastLocation != null) {
                        val latitude = lastLocation.latitude
                        val longitude = lastLocation.longitude
                        chatSendUserLocation(latitude, longitude)
                    }
                }
            },
            null
        )
    }

    private fun chatSendFile(fileBase64: String) {
        // JSONObject.quote wraps and escapes the text as a JavaScript string literal. The line
        // breaks that Base64.DEFAULT inserts become \n escapes, so the script stays valid.
        val script = "javascript:chatSendFile(${JSONObject.quote(fileBase64)})"
        binding.webViewChatbot.evaluateJavascript(script, null)
    }

    private fun chatSendUserLocation(lat: Double, lon: Double) {
        // Doubles are written with Kotlin's toString, which always uses a dot. For example, lat
        // -23.5 and lon -46.6 give chatSendUserLocation(-23.5, -46.6).
        val script = "javascript:chatSendUserLocation($lat, $lon)"
        binding.webViewChatbot.evaluateJavascript(script, null)
    }

    private fun chatCancelUserLocation() {
        val script = "javascript:chatCancelUserLocation()"
        binding.webViewChatbot.evaluateJavascript(script, null)
    }

    /**
     * Document and gallery share the storage-permission path, and camera uses its own. Once
     * permission is granted, the chooser opens with the same type.
     */
    private fun requestPermissions(type: ChooseImageChatCore.ChooseType) {
        when (type) {
            ChooseImageChatCore.ChooseType.DOCUMENT -> requestGalleryAccess { openChooser(ChooseImageChatCore.ChooseType.DOCUMENT) }

            ChooseImageChatCore.ChooseType.GALLERY -> requestGalleryAccess { openChooser(ChooseImageChatCore.ChooseType.GALLERY) }

            ChooseImageChatCore.ChooseType.CAMERA -> requestCameraPermission { openChooser(ChooseImageChatCore.ChooseType.CAMERA) }
        }
    }

    private fun requestGalleryAccess(openGallery: () -> Unit) {
        // A partir do SDK 33, foi implementado o Photo Picker, que dispensa a necessidade do uso da permission
        if (isAndroid13orHigher()) {
            openGallery.invoke()
        } else {
            // Below API 33 the storage read permission is needed first. A denial here does
            // nothing, because isDenied is empty.
            checkSharedPermission(
                permission = Manifest.permission.READ_EXTERNAL_STORAGE,
                isGranted = { openGallery.invoke() },
                isDenied = {}
            )
        }
    }

    /**
     * If the permission is already held, isGranted runs at once. Otherwise a rationale dialog
     * appears: its right button starts the runtime request, a permanent denial leads to the
     * settings dialog, and the left button or a cancel there runs isDenied.
     */
    private fun checkSharedPermission(permission: String, isGranted: () -> Unit, isDenied: () -> Unit) {
        if (checkPermissions(permission)) {
            isGranted.invoke()
        } else {
            DialogHelper.showGalleryPermission(
                context = requireContext(),
                listener = object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission = permission,
                            isGranted = { isGranted.invoke() },
                            onPermanentlyDenied = {
                                this@OpenChatFragment.showDialogSettings(
                                    titleRes = R.string.gallery_settings_title_chat,
                                    messageRes = R.string.gallery_settings_msg_chat,
                                    onCancel = { isDenied.invoke() }
                                )
                            },
                            isDenied = { isDenied.invoke() }
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied.invoke()
                    }
                },
            )
        }
    }

    private fun requestCameraPermission(openCamera: () -> Unit) {
        checkCameraPermission(
            permission = Manifest.permission.CAMERA,
            isGranted = { openCamera.invoke() },
            isDenied = {}
        )
    }

    /**
     * Follows the same flow as checkSharedPermission but with the camera rationale dialog. The
     * settings dialog reuses the gallery strings.
     */
    private fun checkCameraPermission(permission: String, isGranted: () -> Unit, isDenied: () -> Unit) {
        if (checkPermissions(permission)) {
            isGranted.invoke()
        } else {
            DialogHelper.showCameraPermission(
                context = requireContext(),
                listener = object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission = permission,
                            isGranted = { isGranted.invoke() },
                            onPermanentlyDenied = {
                                this@OpenChatFragment.showDialogSettings(
                                    titleRes = R.string.gallery_settings_title_chat,
                                    messageRes = R.string.gallery_settings_msg_chat,
                                    onCancel = { isDenied.invoke() }
                                )
                            },
                            isDenied = { isDenied.invoke() }
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied.invoke()
                    }
                },
            )
        }
    }

    private fun isAndroid13orHigher(): Boolean {
        // TIRAMISU is API 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    private fun openChooser(type: ChooseImageChatCore.ChooseType) {
        // The delegate builds the chooser intent, passes it to resultLaunch, and later parses the
        // result in the launcher callback.
        fileChooserDelegate = FileChooserDelegate(requireContext())
        fileChooserDelegate?.openChooser(type) { intent ->
            resultLaunch.launch(intent)
        }
    }

    private fun isFileFormatValid(context: Context, uri: Uri): Boolean {
        // The resolver's type is matched against these exact strings. A null type is rejected, and
        // so is any other type, for example image/webp.
        val validFormats = setOf("image/jpeg", "image/jpg", "image/png", "application/pdf")

        val mimeType = context.contentResolver.getType(uri)

        return when {
            mimeType != null && mimeType in validFormats -> true
            else -> false
        }
    }

    private fun showErrorImage() {
        // This local binding shadows the fragment's binding and covers only the dialog layout.
        val binding = ErrorChatImageCoreBinding.inflate(LayoutInflater.from(requireContext()))

        val dialog = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()

        dialog.show()

        // Set after show(), once the window exists, so the default dialog background is replaced
        // by a transparent one.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        binding.btSendImage.setOnClickListener {
            ChooseImageChatCore
                .newInstance(
                    listener = {
                        requestPermissions(it)
                    }
                ).apply {
                    // Opens the chooser sheet again, and the new choice runs through the same
                    // permission and picker path. This dialog is then dismissed.
                    showWhenStarted(this, this@OpenChatFragment.viewLifecycleOwner, this@OpenChatFragment.childFragmentManager, null)
                }

            dialog.dismiss()
        }

        binding.btnBack.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun getFileSizeInMB(uri: Uri): Double {
        // The byte count is divided by 1,048,576. For example, 5,242,880 bytes gives 5.0 MB, which
        // is rejected. A null stream or an exception leaves the result at 0.0.
        var fileSize = 0.0
        try {
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            fileSize = inputStream?.countBytes()?.toDouble() ?: 0.0
            fileSize /= (1024 * 1024) // Converter para MB
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileSize
    }

    private fun uriToBase64(context: Context, uri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // use closes the stream after the whole file is read into memory. The 4 MB check
            // before this call bounds its size, and the Base64 text is about a third larger.
            val bytes = inputStream?.use { it.readBytes() }
            bytes?.let { Base64.encodeToString(it, Base64.DEFAULT) }
        } catch (e: Exception) {
            // Any read failure gives null, and the caller then sends nothing to the page.
            null
        }
    }

    /**
     * Its methods are called from the page through the "Android" object on the WebView's bridge
     * thread.
     */
    inner class WebAppInterface {
        @JavascriptInterface
        fun chatRequestUserLocation() {
            this@OpenChatFragment.requestLocationFromUser()
        }

        @JavascriptInterface
        fun openBottomSheetSelectFile() {
            // Opens the same chooser sheet as the error dialog. The chosen type goes to the
            // fragment's permission and picker path.
            ChooseImageChatCore
                .newInstance(
                    listener = {
                        this@OpenChatFragment.requestPermissions(it)
                    }
                ).apply {
                    showWhenStarted(this, this@OpenChatFragment.viewLifecycleOwner, this@OpenChatFragment.childFragmentManager, null)
                }
        }
    }
}
