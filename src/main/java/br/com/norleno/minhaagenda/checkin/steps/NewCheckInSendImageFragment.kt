/*
 * Runs one check-in step in which the user attaches images or documents, either as a health card
 * (at most 2 files) or as a medical order (at most 10), depending on a boolean fragment argument.
 * Picking a file goes from the send button to ChooseImageBottomSheet, then requestPermissions,
 * then openChooser, which builds a FileChooserDelegate and starts resultLaunch. The result
 * callback checks the file size and feeds addImageList, and updateImageList pushes the shared
 * imageList to the binding and adapter. Continue either builds and posts a CheckInRequest through
 * the view model, whose onPostCheckInSuccess observer then navigates or offers a retry, or stores
 * the attachments and reopens this screen in medical-order mode. Almost every tap sends a tag
 * event, prefixed "checkinfree" in the free-demand flow and filled in with the flow value.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.countBytes
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.NewCheckInActivity
import br.com.norleno.minhaagenda.checkin.NewCheckInViewModel
import br.com.norleno.minhaagenda.checkin.adapters.ImagesAdapter
import br.com.norleno.minhaagenda.checkin.common.BaseNewCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum
import br.com.norleno.minhaagenda.checkin.components.ChooseImageBottomSheet
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInSendImageBinding
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.Attachment
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.Company
import br.com.norleno.minhaagenda.domain.model.request.Insurance
import br.com.norleno.minhaagenda.domain.model.request.Responsible
import br.com.norleno.minhaagenda.domain.model.request.Solicitation
import br.com.norleno.minhaagenda.extensions.getFirstEmail
import br.com.norleno.minhaagenda.extensions.getFirstPhone
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.extensions.toEventFlow
import br.com.norleno.minhaagenda.extensions.addWithLimit
import br.com.norleno.minhaagenda.extensions.isButtonEnabled
import br.com.norleno.minhaagenda.extensions.removeImage
import br.com.norleno.minhaagenda.util.DateFormatUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.util.FilesUtil
import br.com.norleno.minhaagenda.webview.FileChooserDelegate
import java.io.InputStream
import br.com.norleno.minhaagenda.domain.model.request.HealthCard
import br.com.norleno.minhaagenda.domain.model.request.Plan

/**
 * Implements ImagesAdapter.ImageListListener so the adapter's delete and view taps come back to
 * onDeleteImage and onViewImage here.
 */
class NewCheckInSendImageFragment : BaseNewCheckInFragment(), ImagesAdapter.ImageListListener {
    /**
     * Read lazily because arguments are only available once the fragment exists; when the
     * arguments or the key are missing, it falls back to false, which is medical-order mode.
     */
    private val isHealthCardFlow: Boolean by lazy { (arguments?.getBoolean(IS_HEALTH_CARD_ARGS) ?: false) }
    private var adapter: ImagesAdapter? = null
    private lateinit var binding: FragmentCheckInSendImageBinding
    /**
     * Holds the URIs that both the list UI and prepareImages read; it is a var because
     * addWithLimit and removeImage hand back a list that replaces it.
     */
    private var imageList = mutableListOf<Uri>()
    /**
     * Assigned only in openChooser, so the result callback checks isInitialized and ignores a
     * result that arrives before any chooser has been opened.
     */
    private lateinit var fileChooserDelegate: FileChooserDelegate
    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    private val resultLaunch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (::fileChooserDelegate.isInitialized) fileChooserDelegate.onFragmentResult(result.data) {
                // Only the first returned URI is used; a null or empty result adds nothing and
                // shows no dialog.
                it?.firstOrNull()?.let { uri ->
                    if (getFileSizeInMB(uri) <= 4.0) {
                        // Both branches post to the main thread before they touch the list, the
                        // binding or a dialog, so they work whichever thread the delegate calls
                        // back on.
                        requireActivity().runOnUiThread {
                            addImageList(uri)
                        }
                    } else {
                        requireActivity().runOnUiThread {
                            showErrorImage()
                        }
                    }
                }
            }
        }

    /**
     * Passed as the flow argument to toEventFlow with every event name that contains a {flow}
     * placeholder; it is "card" in the health-card flow and "order" otherwise.
     */
    private val flow: String
        get() = if (isHealthCardFlow) "card" else "order"

    /**
     * Builds the insurance block from the view model's customerHealthPlan and returns null when
     * there is no plan value. Each nested field goes through toString, so a missing field becomes
     * the text "null" rather than a null.
     */
    private fun getInsuranceValue(): Insurance? {
        var insurance: Insurance? = null

        // Slashes become hyphens, for example "31/12/2030" becomes "31-12-2030", so the text
        // matches the "dd-MM-yyyy" pattern handed to DateUtil.getFormattedDate below.
        val formattedExpirationDate =
            viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.expirationDate.toString()
                .replace("/", "-")

        if (viewModel?.customerHealthPlan?.value != null) {
            val healthPlan = viewModel?.customerHealthPlan?.value?.healthPlanName.toString()
            val companyName =
                viewModel?.customerHealthPlan?.value?.company?.companyName.toString()
            val planName = viewModel?.customerHealthPlan?.value?.company?.plan?.planName.toString()
            val healthCardNumber =
                viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber.toString()
            val date = DateUtil.getFormattedDate(
                formattedExpirationDate, "dd-MM-yyyy", "yyyy-MM-dd"
            )

            // The nesting follows the request model: Insurance wraps Company, Company wraps Plan,
            // and Plan wraps HealthCard.
            val healthCard = HealthCard(healthCardNumber, date)
            val plan = Plan(planName, healthCard)
            val company = Company(companyName, plan)

            insurance = Insurance(healthPlan, company)
        }

        return insurance
    }

    private fun navigateToConfirm() {
        findNavController().navigate(
            R.id.action_newFragmentSendImage_to_fragmentNewCheckInConfirmation
        )
    }

    /**
     * Turns each URI into an Attachment whose id carries the list index. For example, the third
     * file gives "CARD-2" in the card flow and "MEDICAL_ORDER-2" otherwise, with documentType
     * "CARD" or "MEDICAL_ORDER" to match.
     */
    private fun prepareImages(): List<Attachment> {
        val images: MutableList<Attachment> = arrayListOf()

        imageList.forEachIndexed { index, uri ->
            val extension =
                FilesUtil().checkFileType(requireContext(), uri)
            val fileType = FilesUtil().checkFileType(requireContext(), uri)
            // Chooses the encoder from the detected type: "JPG" uses imageToBase64 with the
            // extension, "PDF" uses pdfToBase64, and any other type uses imageToBase64 without the
            // extension.
            val base64 = when {
                fileType == "JPG" ->
                    FilesUtil().imageToBase64(requireContext(), uri, extension)
                fileType == "PDF" -> FilesUtil().pdfToBase64(requireContext(), uri)
                else ->
                    FilesUtil().imageToBase64(requireContext(), uri)
            }

            images.add(
                Attachment(
                    documentId = "${if (isHealthCardFlow) "CARD-" else "MEDICAL_ORDER-"}${index}",
                    documentType = if (isHealthCardFlow) "CARD" else "MEDICAL_ORDER",
                    extension = extension,
                    base64 = base64.toString()
                )
            )
        }

        return images
    }

    /**
     * Sends attachments in a fixed order: the health-plan attachments already stored on the view
     * model, then its medical-request attachments, then the files on this screen.
     */
    private fun doCheckIn(currentImages: List<Attachment>) {
        val images: MutableList<Attachment> = arrayListOf()

        images.addAll(viewModel?.customerHealthPlans ?: emptyList())
        images.addAll(viewModel?.customerMedicalRequests ?: emptyList())
        images.addAll(currentImages)

        (
                viewModel?.run {
                    // Built inside viewModel.run, so unqualified names such as customerData,
                    // scheduleDate and paymentType resolve on the view model. A null view model
                    // makes run return null, and the let then posts nothing. pregnancy is true
                    // only when pregnancyTimeData is non-null and non-empty, the address comes
                    // from the first address only, and sex keeps only its first character, so
                    // "FEMALE" gives "F".
                    CheckInRequest(
                        freeDemand = viewModel?.isFreeDemandFlow == true,
                        solicitation = Solicitation(
                            customerId = customerData?.customerId!!,
                            customerName = customerData?.fullName.toString(),
                            cpf = customerData?.cpf.toString(),
                            scheduleDate = scheduleDate.toString(),
                            scheduleId = scheduleId.toString(),
                            scheduleRequestId = scheduleRequestId.toString(),
                            birthDate = DateFormatUtil().format(
                                customerData?.birthDate.toString(), "yyyy-MM-dd", "dd/MM/yyyy"
                            ).toString(),
                            sex = customerData?.sex?.get(0).toString(),
                            weight = customerWeight,
                            height = customerHeight,
                            paymentType = paymentType.toString(),
                            pregnancyCondition = pregnancyTimeData?.toString(),
                            pregnancy = pregnancyTimeData != null && pregnancyTimeData!!.isNotEmpty(),
                            email = customerData?.getFirstEmail().toString(),
                            phone = customerData?.getFirstPhone().toString(),
                            address = Address(
                                zipCode = customerData?.addresses?.firstOrNull()?.zipCode.toString(),
                                addressNumber = customerData?.addresses?.firstOrNull()?.addressNumber.toString(),
                                neighborhood = customerData?.addresses?.firstOrNull()?.neighborhood.toString(),
                                city = customerData?.addresses?.firstOrNull()?.city.toString(),
                                address = customerData?.addresses?.firstOrNull()?.address.toString(),
                                state = customerData?.addresses?.firstOrNull()?.state.toString(),
                                addressComplement = customerData?.addresses?.firstOrNull()?.addressComplement.toString()
                            ),
                            responsible = if (viewModel?.responsibleData != null) {
                                // responsible is sent only when the view model has
                                // responsibleData; otherwise the field is null.
                                Responsible(
                                    id = responsibleData?.id.toString(),
                                    relationship = responsibleData?.relationship?.id.toString()
                                )
                            } else {
                                null
                            },
                            insurance = getInsuranceValue(),
                            unitId = scheduleUnitId
                        ),
                        attachments = images.toList(),
                        rescheduleDemand = viewModel?.isNewCheckinFlow
                    )
                }
            )?.let { viewModel?.postCheckIn(it) }
    }

    /**
     * Inflates the data-binding layout and keeps the binding, which later steps use to set
     * subtitle, flags and listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_check_in_send_image, container, false
        )

        return binding.root
    }

    /**
     * initViewModel has to run first because initView and every later step read viewModel.
     * configureImageList also has to run before onResume calls updateImageList, or the adapter
     * would still be null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        configureImageList()
        configureListeners()
        configureObservers()
        registerOnBackPressedCallback()
    }

    /**
     * The cast makes the fragment's viewModel field a NewCheckInViewModel, so any other type
     * passed in fails here.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as NewCheckInViewModel
    }

    /**
     * While files are attached, back asks before leaving. The dialog's simple action logs a close
     * and stays on the screen, and its button logs a confirm and goes back. With an empty list,
     * back goes straight to the previous step.
     */
    private fun registerOnBackPressedCallback() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (imageList.isNotEmpty()) {
                    DialogHelper.showLoseDataAlert(
                        requireContext(),
                        onSimpleClick = {
                            logAnalyticsEvent(true)
                        },
                        onButtonClick = {
                            logAnalyticsEvent(false)
                            backToPreviousStep()
                        }
                    )
                } else {
                    backToPreviousStep()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and a
        // recreated view does not stack duplicates.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun backToPreviousStep() {
        // Close activity if it's the last step in the backstack, otherwise navigate to the previous screen
        if (parentFragmentManager.backStackEntryCount <= 1) {
            requireActivity().finish()
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * true logs the dialog's close event and false logs its confirm event.
     */
    private fun logAnalyticsEvent(isCloseClick: Boolean) {
        val event = if (isCloseClick) "checkin_back_step_close_click"
        else "checkin_back_step_confirm_click"
        viewModel?.sendTagEvent(event)
    }

    /**
     * The send button logs the image tap and opens the bottom sheet, whose chosen source comes
     * back to requestPermissions.
     */
    private fun configureListeners() {
        binding.btSendImage.setOnClickListener {
            when (viewModel?.isFreeDemandFlow) {
                true -> {
                    viewModel?.sendTagEvent(
                        "checkinfree_{flow}_image_click".toEventFlow(flow = flow)
                    )
                }
                else -> {
                    viewModel?.sendTagEvent(
                        "checkin_{flow}_image_click".toEventFlow(flow = flow)
                    )
                }
            }

            ChooseImageBottomSheet.newInstance {
                requestPermissions(it)
            }.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }

        binding.btContinue.setOnClickListener {
            when (viewModel?.isFreeDemandFlow) {
                true -> {
                    viewModel?.sendTagEvent(
                        "checkinfree_{flow}_continue_click".toEventFlow(flow = flow)
                    )
                }
                else -> {
                    viewModel?.sendTagEvent(
                        "checkin_{flow}_continue_click".toEventFlow(flow = flow)
                    )
                }
            }
            // On the MEDICAL_REQUEST_IMAGE step, continue posts the whole check-in. On any other
            // step it stores the prepared attachments on the view model and navigates to this same
            // fragment with isHealthPlanCard false, which opens medical-order mode.
            if (viewModel?.currentStep == CheckInStepEnum.MEDICAL_REQUEST_IMAGE) {
                doCheckIn(prepareImages())
            } else {
                viewModel?.updateCheckInSettings(isHealthCardFlow = false)
                viewModel?.updateCustomerImages(
                    isHealthCardFlow = false, images = prepareImages()
                )
                findNavController().navigate(
                    R.id.action_newFragmentSendImage_to_newFragmentSendImage,
                    Companion.arguments(isHealthPlanCard = false)
                )
            }
        }
    }

    /**
     * A true result goes to confirmation. A false or null result shows the error dialog, whose
     * retry rebuilds the attachments from the current list and posts again.
     */
    private fun configureObservers() {
        viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner) {
            if (it == true) {
                navigateToConfirm()
            } else {
                showGenericErrorDialog {
                    doCheckIn(prepareImages())
                }
            }
        }
    }

    /**
     * Each source logs its own event. Gallery and document both go through requestGalleryAccess,
     * camera goes through requestCameraPermission, and each passes openChooser with the same type
     * as the callback.
     */
    private fun requestPermissions(type: ChooseImageBottomSheet.ChooseType) {
        when (type) {
            ChooseImageBottomSheet.ChooseType.GALLERY -> {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent(
                            "checkinfree_{flow}_gallery_click".toEventFlow(flow = flow)
                        )
                    }
                    else -> {
                        viewModel?.sendTagEvent(
                            "checkin_{flow}_gallery_click".toEventFlow(flow = flow)
                        )
                    }
                }

                requestGalleryAccess { openChooser(type) }
            }
            ChooseImageBottomSheet.ChooseType.CAMERA -> {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent(
                            "checkinfree_{flow}_camera_click".toEventFlow(flow = flow)
                        )
                    }
                    else -> {
                        viewModel?.sendTagEvent(
                            "checkin_{flow}_camera_click".toEventFlow(flow = flow)
                        )
                    }
                }

                requestCameraPermission { openChooser(type) }
            }
            ChooseImageBottomSheet.ChooseType.DOCUMENT -> {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent(
                            "checkinfree_{flow}_document_click".toEventFlow(flow = flow)
                        )
                    }
                    else -> {
                        viewModel?.sendTagEvent(
                            "checkin_{flow}_document_click".toEventFlow(flow = flow)
                        )
                    }
                }

                requestGalleryAccess { openChooser(type) }
            }
        }
    }

    /**
     * A new delegate replaces any earlier one on every call, so the result callback always reaches
     * the delegate that opened the latest chooser.
     */
    private fun openChooser(type: ChooseImageBottomSheet.ChooseType) {
        fileChooserDelegate = FileChooserDelegate(requireContext())

        fileChooserDelegate.openChooser(type) { resultLaunch.launch(it) }
    }

    /**
     * Returns 0.0 when the stream is null or opening it throws, so such a file passes the 4.0 MB
     * check in the picker callback. The byte count read from the stream is divided by 1024 * 1024, e.g. 5,242,880 bytes
     * gives 5.0 and is rejected.
     */
    private fun getFileSizeInMB(uri: Uri): Double {
        var sizeInMB = 0.0
        try {
            val inputStream: InputStream? = requireContext().contentResolver.openInputStream(uri)

            val sizeInBytes: Double = inputStream?.countBytes()?.toDouble() ?: 0.0

            sizeInMB = sizeInBytes / (1024 * 1024)

            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sizeInMB
    }

    /**
     * Limits are 2 files for the card and 10 for the order. Adding a third card image while two
     * are present shows the same dialog used for oversized files.
     */
    private fun addImageList(uri: Uri) {
        if (isHealthCardFlow) {
            if (imageList.count() < 2) {
                addImage(uri)
            } else showErrorImage()
        } else {
            if (imageList.count() < 10) addImage(uri)
            else showErrorImage()
        }
    }

    /**
     * addWithLimit also receives the flow flag and hands back the list that replaces imageList
     * before the UI is refreshed.
     */
    private fun addImage(uri: Uri) {
        imageList.addWithLimit(uri, isHealthCardFlow) {
            imageList = it
            updateImageList()
        }
    }

    /**
     * The first action logs send_new and reopens the source bottom sheet so the user can pick
     * another file. The second action only logs the close.
     */
    private fun showErrorImage() {
        DialogHelper.showImageTooBigDialog(
            requireContext(),
            {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent("checkinfree_{flow}_send_new_click".toEventFlow(flow = flow))
                    }
                    else -> {
                        viewModel?.sendTagEvent("checkin_{flow}_send_new_click".toEventFlow(flow = flow))
                    }
                }

                ChooseImageBottomSheet.newInstance {
                    requestPermissions(it)
                }.showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
            },
            {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent("checkinfree_{flow}_send_new_close_click".toEventFlow(flow = flow))
                    }
                    else -> {
                        viewModel?.sendTagEvent("checkin_{flow}_send_new_close_click".toEventFlow(flow = flow))
                    }
                }
            }
        )
    }

    /**
     * Called after every add and remove and in onResume, so the continue button, the empty-state
     * flag and the adapter always reflect imageList.
     */
    private fun updateImageList() {
        binding.isButtonEnabled = imageList.isButtonEnabled(isHealthCardFlow)
        binding.hasImage = imageList.isNotEmpty()
        adapter?.updateList(imageList)
    }

    /**
     * The adapter gets this fragment as its listener, and the list is laid out vertically.
     */
    private fun configureImageList() {
        adapter = ImagesAdapter(requireContext(), this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * The first listener handles retry: it logs the retry event and then runs the given action.
     * The second listener only logs the close.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        DialogHelper.showNewGenericError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    when (viewModel?.isFreeDemandFlow) {
                        true -> {
                            viewModel?.sendTagEvent("checkinfree_error_retry_click")
                        }
                        else -> {
                            viewModel?.sendTagEvent("checkin_error_retry_click")
                        }
                    }
                    listener.invoke()
                }
            },
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    when (viewModel?.isFreeDemandFlow) {
                        true -> {
                            viewModel?.sendTagEvent("checkinfree_error_close_click")
                        }
                        else -> {
                            viewModel?.sendTagEvent("checkin_error_close_click")
                        }
                    }
                }
            }
        )
    }

    /**
     * The image is removed only when the user confirms in the dialog. The delete_click event is
     * sent right after the dialog is shown, before the user answers.
     */
    override fun onDeleteImage(image: Uri) {
        super.onDeleteImage(image)
        DialogHelper.showDeleteImageDialog(
            requireContext(),
            {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent(
                            "checkinfree_{flow}_delete_confirm_click".toEventFlow(flow = flow)
                        )
                    }
                    else -> {
                        viewModel?.sendTagEvent(
                            "checkin_{flow}_delete_confirm_click".toEventFlow(flow = flow)
                        )
                    }
                }

                imageList.removeImage(image) {
                    imageList = it
                    updateImageList()
                }
            },
            {
                when (viewModel?.isFreeDemandFlow) {
                    true -> {
                        viewModel?.sendTagEvent(
                            "checkinfree_{flow}_delete_close_click".toEventFlow(flow = flow)
                        )
                    }
                    else -> {
                        viewModel?.sendTagEvent(
                            "checkin_{flow}_delete_close_click".toEventFlow(flow = flow)
                        )
                    }
                }
            }
        )

        when (viewModel?.isFreeDemandFlow) {
            true -> {
                viewModel?.sendTagEvent("checkinfree_{flow}_delete_click".toEventFlow(flow = flow))
            }
            else -> {
                viewModel?.sendTagEvent("checkin_{flow}_delete_click".toEventFlow(flow = flow))
            }
        }
    }

    /**
     * Logs the view tap and opens the expanded-image screen with the tapped URI as its argument.
     */
    override fun onViewImage(image: Uri) {
        when (viewModel?.isFreeDemandFlow) {
            true -> {
                viewModel?.sendTagEvent("checkinfree_{flow}_visualize_click".toEventFlow(flow = flow))
            }
            else -> {
                viewModel?.sendTagEvent("checkin_{flow}_visualize_click".toEventFlow(flow = flow))
            }
        }

        findNavController().navigate(
            R.id.action_newFragmentSendImage_to_expandedImageFragment,
            CheckInExpandedImageFragment.arguments(image)
        )
    }

    /**
     * Sets the subtitle and the card flag on the binding, passes the flow flag to the view model's
     * check-in settings, and logs the screen-shown event.
     */
    private fun initView() {
        binding.subTitle = if (isHealthCardFlow) {
            getString(R.string.check_in_health_plan_card_subtitle).getSpannableDescription()
        } else {
            getString(R.string.check_in_medical_request_subtitle).getSpannableDescription()
        }

        binding.isHealthPlanCard = isHealthCardFlow

        viewModel?.updateCheckInSettings(isHealthCardFlow = isHealthCardFlow)

        when (viewModel?.isFreeDemandFlow) {
            true -> {
                viewModel?.sendTagEvent("show_{flow}_send_checkinfree".toEventFlow(flow = flow))
            }
            else -> {
                viewModel?.sendTagEvent("show_{flow}_send_checkin".toEventFlow(flow = flow))
            }
        }
    }

    /**
     * Refreshes the list every time the screen resumes, for example after returning from the
     * expanded image, and shows the host activity's step container when the host is a
     * NewCheckInActivity.
     */
    override fun onResume() {
        super.onResume()
        updateImageList()
        (activity as? NewCheckInActivity)?.binding?.stepContainer?.visibility = View.VISIBLE
    }

    companion object {
        const val IS_HEALTH_CARD_ARGS = "isHealthCardArgs"
        const val CHECK_IN_NEW_FLOW_ARGS = "checkInNewFlowArgs"

        /**
         * Builds the navigation bundle. The card flag goes under IS_HEALTH_CARD_ARGS, which
         * isHealthCardFlow reads, and newCheckInFlow, false by default, goes under
         * CHECK_IN_NEW_FLOW_ARGS.
         */
        fun arguments(isHealthPlanCard: Boolean, newCheckInFlow: Boolean = false) = Bundle().apply {
            putBoolean(IS_HEALTH_CARD_ARGS, isHealthPlanCard)
            putSerializable(CHECK_IN_NEW_FLOW_ARGS, newCheckInFlow)
        }
    }
}
