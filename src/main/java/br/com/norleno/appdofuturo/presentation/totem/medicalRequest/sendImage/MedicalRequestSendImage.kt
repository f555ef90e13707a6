/*
 * A fragment screen where a totem user attaches images or PDFs of a medical request, sees them in
 * a list, and then either goes on to confirmation or, for PARTICULAR service with no files, asks
 * for a queue ticket. Picking a file runs from the bottom sheet choice through a permission check
 * to FileChooserDelegate, and ends in the resultLaunch callback, which checks size and MIME type
 * before addImage. The shared state is imageList: each add or remove pushes it to the adapter and
 * reruns setupVisibility, which sets the button, tips and checkbox. The ticket path is driven by
 * viewModel.statePassword, which setupObserver collects.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentMedicalRequestSendImageBinding
import br.com.norleno.appdofuturo.presentation.totem.commons.TotemPasswordState
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.MedicalRequestExpandedImage
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalServiceType
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.ui.chatBot.ChooseImageChatCore
import br.com.norleno.core.ui.chatBot.ChooseImageChatCore.ChooseType
import br.com.norleno.core.ui.chatBot.DialogHelper
import br.com.norleno.core.ui.chatBot.FileChooserDelegate
import br.com.norleno.core.utils.DialogUtils.DialogListener
import br.com.norleno.core.utils.countBytes
import br.com.norleno.minhaagenda.extensions.removeImage
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.extensions.toSpannableBold
import br.com.norleno.minhaagenda.util.FilesUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MedicalRequestSendImage :
    Hilt_MedicalRequestSendImage(),
    MedicalRequestSendImageAdapterListener {

    /**
     * Assigned only in onCreateView; any binding access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentMedicalRequestSendImageBinding
    private val binding get() = _binding
    private val args: MedicalRequestSendImageArgs by navArgs()
    private val viewModel: MedicalRequestSendImageViewModel by viewModels()

    @Inject
    lateinit var analytics: AppAnalytics
    /**
     * A var rather than val because onDeleteImage swaps in the list returned by removeImage.
     */
    private var imageList = mutableListOf<Uri>()
    private var adapter: MedicalRequestSendImageAdapter? = null

    /**
     * Lazy so that requireContext runs on first use, once the fragment is attached, not at
     * construction.
     */
    private val fileChooserDelegate: FileChooserDelegate by lazy {
        FileChooserDelegate(requireContext())
    }

    /**
     * Registered as a property initializer because AndroidX requires result launchers to exist
     * before the fragment is created. Only the first returned Uri is used; any others are ignored.
     */
    private val resultLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        fileChooserDelegate.onFragmentResult(result.data) { uris ->
            uris?.firstOrNull()?.let { selectedImageUri ->
                // Only files up to 4 MB in a supported format are accepted
                val fileSizeInMB = getFileSizeInMB(selectedImageUri)
                // The limit is inclusive: 4,194,304 bytes is exactly 4.0 and passes, while one
                // byte more fails. If the size can't be read, getFileSizeInMB returns 0.0, so only
                // the format check decides.
                val isSizeValid = fileSizeInMB <= 4.0
                val isFormatValid = isFileFormatValid(requireContext(), selectedImageUri)

                if (isSizeValid && isFormatValid) {
                    // Posted to the main thread so the list and view updates run there, whatever
                    // thread the delegate calls back on.
                    requireActivity().runOnUiThread {
                        addImage(selectedImageUri)
                    }
                } else {
                    requireActivity().runOnUiThread {
                        // The first button logs the event and reopens the source chooser so the
                        // user can pick another file.
                        DialogBuilder.showFormatImageErrorDialog(
                            context = requireContext(),
                            firstButtonCallback = {
                                analytics.addEvent("totem_order_invalid_send_click").track()
                                openBottomSheetImage()
                            },
                            secondButtonCallback = {
                                analytics.addEvent("totem_order_invalid_close_click").track()
                            }
                        )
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
        _binding = FragmentMedicalRequestSendImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * configureImageList runs before setupVisibility, so the adapter exists before the list is
     * first shown or hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupObserver()
        configureImageList()
        setupVisibility()
        bindTipsText()
        setupListenerCheckBox()

        analytics.addEvent("show_totem_order").track()
    }

    /**
     * Collection is tied to the view lifecycle scope and is cancelled when the view is destroyed.
     */
    private fun setupObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.statePassword.collect { state ->
                navigatePasswordScreen(state)
            }
        }
    }

    /**
     * The two checks are independent: a non-empty password navigates with it under the "ticket"
     * key, and a non-null error shows a dialog whose first button retries generatePasswordQueueId.
     * A state that has both does both.
     */
    private fun navigatePasswordScreen(state: TotemPasswordState) {
        showHideProgress(state.isLoading)
        if (state.password.isNotEmpty()) {
            val bundle = Bundle().apply {
                putString("ticket", state.password)
            }
            findNavController().navigate(
                R.id.action_medicalRequestSendImage_to_ScheduleTicketFragment,
                bundle
            )
        }
        if (state.errorTotemPasswordState != null) {
            DialogBuilder.showGenericErrorDialog(
                context = requireContext(),
                firstButtonCallback = { generatePasswordQueueId() },
                secondButtonCallback = { }
            )
        }
    }

    /**
     * The checkbox lets a PARTICULAR user with no files ask for a ticket: checking it shows and
     * enables the button with the generate-password label, and unchecking hides and disables it.
     * The event is tracked on every change, including when setupVisibility unchecks the box.
     */
    private fun setupListenerCheckBox() = with(binding) {
        cbMedicalRequestImage.setOnCheckedChangeListener { _, isChecked ->
            primaryButton.text = getString(R.string.totem_medical_request_send_image_confirm_generate_password)
            primaryButton.isInvisible = !isChecked
            primaryButton.isEnabled = isChecked
            analytics.addEvent("totem_order_dont_have_click").track()
        }
    }

    /**
     * Refreshes the list and controls when the user comes back from the expanded-image or
     * confirmation screens.
     */
    override fun onResume() {
        super.onResume()
        adapter?.updateList(imageList)
        setupVisibility()
    }

    /**
     * With files, the box is unchecked, which also fires its listener, and the button shows the
     * continue label. With none, the button is invisible but still takes space, and the recycler
     * is gone.
     */
    private fun setupVisibility() = with(binding) {
        if (imageList.isNotEmpty()) {
            cbMedicalRequestImage.isChecked = false
            llMedicalRequestTips.visibility = View.GONE
            primaryButton.isEnabled = true
            primaryButton.isVisible = true
            primaryButton.text = getString(R.string.totem_medical_request_send_image_continue)
            recyclerView.isVisible = true
        } else {
            llMedicalRequestTips.isVisible = true
            primaryButton.isEnabled = false
            primaryButton.isInvisible = true
            recyclerView.isGone = true
        }

        // For example, PARTICULAR with 0 files shows the checkbox, PARTICULAR with 1 file hides
        // it, and every other service type always hides it.
        cbMedicalRequestImage.isVisible = if (
            args.serviceType == MedicalServiceType.PARTICULAR && imageList.isEmpty()
        ) {
            true
        } else {
            false
        }
    }

    private fun bindTipsText() = with(binding) {
        medicalRequestTips.tvTipDoc.text = getString(R.string.totem_medical_request_send_image_tip_document).toSpannableBold()
        medicalRequestTips.tvTipFlash.text = getString(R.string.totem_medical_request_send_image_tip_light).toSpannableBold()
        medicalRequestTips.tvTipFinger.text = getString(R.string.totem_medical_request_send_image_tip_digital_doc).toSpannableBold()

        subtext.text = getString(R.string.totem_medical_request_send_image_msg).toSpannableBold()
    }

    /**
     * Going back with files attached first asks for confirmation, since leaving drops them.
     */
    private fun setupListeners() = with(binding) {
        backButton.setOnClickListener {
            if (imageList.isEmpty())
                findNavController().popBackStack()
            else
                showBackError()
        }

        btSendImage.setOnClickListener {
            openBottomSheetImage()
            analytics.addEvent("totem_order_image_click").track()
        }

        primaryButton.setOnClickListener {
            analytics.addEvent("totem_order_continue_click").track()

            // The checkbox can be checked only while imageList is empty, because adding a file
            // unchecks it. So the ticket path is only taken by PARTICULAR users with no files.
            if (args.serviceType == MedicalServiceType.PARTICULAR) {
                if (binding.cbMedicalRequestImage.isChecked) {
                    generatePasswordQueueId()
                } else {
                    navigateToConfirmation()
                }
            } else {
                navigateToConfirmation()
            }
        }
    }

    private fun generatePasswordQueueId() {
        // If the view model has no queue category or queue id, nothing happens: no request is made
        // and no progress is shown.
        val queueId = viewModel.queueCategoryButton?.queue?.id
        queueId?.let { queue ->
            viewModel.generatePassword(
                unitId = viewModel.unitId,
                queueId = queue,
                screen = "WE",
                deviceId = LoginUtils.getDeviceId(requireContext())
            )
        }
    }

    private fun navigateToConfirmation() {
        // Every selected file is encoded to base64 on the main thread and passed to the view model
        // before the navigation.
        viewModel.setImages(prepareImages())

        MedicalRequestSendImageDirections.actionMedicalRequestSendImageToMedicalRequestConfirmation(
            args.serviceType
        ).run { navigateSafe(this) }
    }

    private fun showBackError() {
        DialogBuilder.showBackImageErrorDialog(
            requireContext(),
            firstButtonCallback = {
                analytics.addEvent("totem_order_return_cancel_click").track()
            },
            secondButtonCallback = {
                analytics.addEvent("totem_order_return_confirm_click").track()
                findNavController().popBackStack()
            }
        )
    }

    private fun openBottomSheetImage() {
        // The sheet reports the chosen source, which goes through the matching permission flow
        // before the chooser opens.
        val fragment = ChooseImageChatCore.newInstance { type ->
            requestPermissions(type)
        }
        fragment.showWhenStarted(
            owner = viewLifecycleOwner,
            manager = childFragmentManager,
            tag = null
        )
    }

    /**
     * Output keeps the order of imageList. For each Uri, the detected type picks the encoder:
     * "JPG" passes the type on, "PDF" uses the PDF encoder, and anything else uses the default
     * image encoder. A null result becomes an empty base64 string, and the name is the display
     * name without its extension.
     */
    private fun prepareImages(): List<ImageDataInfo> {
        val imagesInfo = mutableListOf<ImageDataInfo>()

        imageList.forEach { uri ->
            val checkFileType = FilesUtil().checkFileType(requireContext(), uri)
            val base64Image = when (checkFileType) {
                "JPG" -> {
                    FilesUtil().imageToBase64(requireContext(), uri, checkFileType)
                }
                "PDF" -> {
                    FilesUtil().pdfToBase64(requireContext(), uri)
                }
                else -> {
                    FilesUtil().imageToBase64(requireContext(), uri)
                }
            }
            val fileName = removeFileExtension(getFileNameFromUri(requireContext(), uri))
            val imageDataInfo = ImageDataInfo(base64 = base64Image.orEmpty(), name = fileName)
            imagesInfo.add(imageDataInfo)
        }
        return imagesInfo
    }

    /**
     * GALLERY and DOCUMENT share the storage check. Each analytics event fires only once access is
     * granted, just before the chooser opens.
     */
    private fun requestPermissions(type: ChooseType) {
        return when (type) {
            ChooseType.GALLERY -> requestGalleryAccess {
                analytics.addEvent("totem_order_gallery_click").track()
                openChooser(type)
            }
            ChooseType.CAMERA -> requestCameraPermission {
                analytics.addEvent("totem_order_camera_click").track()
                openChooser(type)
            }
            ChooseType.DOCUMENT -> requestGalleryAccess {
                analytics.addEvent("totem_order_document_click").track()
                openChooser(type)
            }
        }
    }

    /**
     * On API 33 and above, no READ_EXTERNAL_STORAGE prompt is shown and the chooser opens at once.
     * Below that, the runtime permission is checked, and a denial does nothing.
     */
    private fun requestGalleryAccess(
        openGallery: () -> Unit
    ) = if (isAndroid13orHigher()) {
        openGallery()
    } else {
        checkSharedPermission(
            permission = Manifest.permission.READ_EXTERNAL_STORAGE,
            isGranted = openGallery,
            isDenied = {}
        )
    }

    /**
     * If the permission is already granted, the callback runs at once. Otherwise an explanation
     * dialog appears: its right button starts the runtime request, a permanent denial leads to the
     * settings dialog, and the left button calls isDenied.
     */
    private fun checkSharedPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit
    ) {
        if (this.checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showGalleryPermission(
                requireContext(),
                object : DialogListener {
                    override fun onSimpleBtnClick() {
                        super.onSimpleBtnClick()
                    }

                    override fun onBtnRightClick() {
                        requireContext().checkPermissionDexter(
                            permission = permission,
                            isGranted = {
                                isGranted()
                            },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    R.string.gallery_settings_title_chat,
                                    R.string.gallery_settings_msg_chat,
                                    isDenied
                                )
                            },
                            isDenied = isDenied
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                },
                true
            )
        }
    }

    /**
     * A denial is a no-op, so the screen stays as it was.
     */
    private fun requestCameraPermission(openCamera: () -> Unit) = checkCameraPermission(
        permission = Manifest.permission.CAMERA,
        isGranted = openCamera,
        isDenied = {}
    )

    /**
     * Same flow as checkSharedPermission, but with the camera explanation dialog.
     */
    private fun checkCameraPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit
    ) {
        if (this.checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showCameraPermission(
                requireContext(),
                object : DialogListener {
                    override fun onSimpleBtnClick() {
                        super.onSimpleBtnClick()
                    }

                    override fun onBtnRightClick() {
                        requireContext().checkPermissionDexter(
                            permission = permission,
                            isGranted = {
                                isGranted()
                            },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    R.string.gallery_settings_title_chat,
                                    R.string.gallery_settings_msg_chat,
                                    isDenied
                                )
                            },
                            isDenied = isDenied
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                }
            )
        }
    }

    /**
     * TIRAMISU is API level 33.
     */
    private fun isAndroid13orHigher() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    private fun openChooser(type: ChooseType) {
        // The delegate builds the chooser intent for the type and launches it through
        // resultLaunch, so the result comes back to the callback at the top.
        fileChooserDelegate.openChooser(type, onLaunchChooser = { resultLaunch.launch(it) })
    }

    /**
     * Nothing checks for duplicates, so picking the same Uri twice lists it twice.
     */
    private fun addImage(image: Uri) {
        imageList.add(image)
        adapter?.updateList(imageList)
        setupVisibility()
    }

    private fun configureImageList() = with(binding) {
        adapter = MedicalRequestSendImageAdapter(this@MedicalRequestSendImage)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * The file is removed only after the user confirms in the dialog. The list returned by
     * removeImage replaces imageList before the adapter and controls are refreshed.
     */
    override fun onDeleteImage(image: Uri) {
        super.onDeleteImage(image)
        analytics.addEvent("totem_order_remove_click").track()
        DialogBuilder.showImageRemoveDialog(
            requireContext(),
            firstButtonCallback = {
                analytics.addEvent("totem_order_remove_confirm_click").track()
                imageList.removeImage(image) {
                    imageList = it
                    adapter?.updateList(imageList)
                    setupVisibility()
                }
            },
            secondButtonCallback = {
                analytics.addEvent("totem_order_remove_close_click").track()
            }
        )
    }

    /**
     * The Uri is passed to the expanded-image screen through the arguments built by
     * MedicalRequestExpandedImage.
     */
    override fun onViewImage(image: Uri) {
        analytics.addEvent("totem_order_visualize_click").track()
        val bundle = MedicalRequestExpandedImage.buildArguments(image)
        findNavController().navigate(
            R.id.action_medicalRequestSendImage_to_medicalRequestExpandedImage,
            bundle
        )
    }

    /**
     * Relies on the MIME type reported by the content resolver. A null or unlisted type, such as
     * image/heic, is rejected, while the non-standard image/jpg is accepted.
     */
    private fun isFileFormatValid(context: Context, uri: Uri): Boolean {
        return when (context.contentResolver.getType(uri)) {
            "image/jpeg",
            "application/pdf",
            "image/jpg",
            "image/png" -> true
            else -> false
        }
    }

    /**
     * The size is found by reading the whole stream and counting its bytes. For example, 3,145,728
     * bytes divided by 1,048,576 gives 3.0. A null stream gives 0.0, and so does any exception,
     * since it is caught and only printed.
     */
    private fun getFileSizeInMB(uri: Uri): Double {
        var size: Double = 0.0
        try {
            val inputStream: InputStream? = requireContext().contentResolver.openInputStream(uri)
            val sizeInBytes = inputStream?.countBytes() ?: 0L
            inputStream?.close()
            size = sizeInBytes.toDouble() / (1024 * 1024)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Reads DISPLAY_NAME from the first row of the query. It returns an empty string if there is
     * no cursor, no row or no such column.
     */
    private fun getFileNameFromUri(context: Context, uri: Uri): String {
        var fileName = ""
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            val columName = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (it.moveToFirst() && columName != -1)
                fileName = it.getString(columName)
        }
        return fileName
    }

    /**
     * For example, "scan.final.pdf" becomes "scan.final", a name with no dot is returned
     * unchanged, and ".pdf" becomes an empty string.
     */
    private fun removeFileExtension(fileName: String): String {
        val dotIndex = fileName.lastIndexOf('.')
        return if (dotIndex != -1) fileName.substring(0, dotIndex) else fileName
    }

    /**
     * Progress and content are always shown the opposite way, so only one of them is visible at a
     * time.
     */
    private fun showHideProgress(isLoading: Boolean) = with(binding) {
        progressView.progress.isVisible = isLoading
        contentView.isVisible = !isLoading
    }
}
