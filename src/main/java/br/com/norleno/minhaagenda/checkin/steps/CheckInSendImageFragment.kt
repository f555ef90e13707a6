/*
 * Collects photos or PDFs for one check-in step, either the health plan card or the medical order
 * depending on a boolean argument, and lists them in a RecyclerView where each can be viewed or
 * deleted. A pick goes from the choose-type bottom sheet through requestPermissions and
 * openChooser to resultLaunch, is size-checked, added to imageList by addImageList, and shown by
 * updateImageList. imageList and isHealthCardFlow are shared by every step and decide both the
 * count limit and the attachment type. Continue either stores the images in the CheckInViewModel
 * and opens a second instance of this screen for the medical order, or builds the full
 * CheckInRequest and posts it. The result of that post comes back through onPostCheckInSuccess.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.countBytes
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.adapters.ImagesAdapter
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.CheckInStepEnum
import br.com.norleno.minhaagenda.checkin.components.ChooseImageBottomSheet
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInSendImageBinding
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.Attachment
import br.com.norleno.minhaagenda.domain.model.request.CheckInRequest
import br.com.norleno.minhaagenda.domain.model.request.Company
import br.com.norleno.minhaagenda.domain.model.request.HealthCard
import br.com.norleno.minhaagenda.domain.model.request.Insurance
import br.com.norleno.minhaagenda.domain.model.request.Plan
import br.com.norleno.minhaagenda.domain.model.request.Responsible
import br.com.norleno.minhaagenda.domain.model.request.Solicitation
import br.com.norleno.minhaagenda.extensions.addWithLimit
import br.com.norleno.minhaagenda.extensions.getFirstEmail
import br.com.norleno.minhaagenda.extensions.getFirstPhone
import br.com.norleno.minhaagenda.extensions.isButtonEnabled
import br.com.norleno.minhaagenda.extensions.removeImage
import br.com.norleno.minhaagenda.extensions.showWhenStarted
import br.com.norleno.minhaagenda.extensions.toEventFlow
import br.com.norleno.minhaagenda.util.DateFormatUtil
import br.com.norleno.minhaagenda.util.DateUtil
import br.com.norleno.minhaagenda.util.FilesUtil
import br.com.norleno.minhaagenda.webview.FileChooserDelegate

class CheckInSendImageFragment : BaseCheckInFragment(), ImagesAdapter.ImageListListener {

    /**
     * Read once, on first use; a missing argument bundle or key yields false, which selects the
     * medical order flow.
     */
    private val isHealthCardFlow: Boolean by lazy {
        arguments?.getBoolean(IS_HEALTH_CARD_ARGS) ?: false
    }
    /**
     * Assigned only in openChooser, so the result callback checks isInitialized and drops a result
     * that arrives before any chooser was opened by this instance.
     */
    private lateinit var fileChooserDelegate: FileChooserDelegate
    private lateinit var binding: FragmentCheckInSendImageBinding
    /**
     * A var because addWithLimit and removeImage hand back a list through their callbacks, and
     * that list replaces this one.
     */
    private var imageList: MutableList<Uri> = mutableListOf()

    /**
     * Passed to toEventFlow together with each tag template that contains {flow}, so one template
     * serves both the card and the order screens.
     */
    private fun getFlow(): String {
        return if (isHealthCardFlow) "card" else "order"
    }

    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created. Only the first returned URI is used. A file of at most 4 MB is added, while for
     * example a 4.2 MB file opens the error dialog. Both branches post to the UI thread because
     * they touch the list, the bindings or a dialog.
     */
    private val resultLaunch: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (::fileChooserDelegate.isInitialized) fileChooserDelegate.onFragmentResult(it.data) { result ->
                result?.firstOrNull()?.let { uri ->
                    if (getFileSizeInMB(uri) <= 4) {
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
     * Null until configureImageList runs. updateImageList uses a safe call, so before that point
     * it updates only the binding flags.
     */
    private var adapter: ImagesAdapter? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is lateinit and must be assigned here before onViewCreated, because initView and
        // updateImageList write to it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_check_in_send_image,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be set before initView reads it, and the adapter must exist before
        // the first updateImageList in onResume fills it.
        initViewModel()
        initView()
        configureImageList()
        configureListeners()
        configureObservers()
    }

    override fun initViewModel(viewModelPassed: ViewModel?) {
        super.initViewModel(viewModelPassed)
        // The base class keeps the cast reference in viewModel, and every step in this screen
        // reads it through safe calls.
        viewModel = viewModelPassed as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled from the start, so the system back action always comes here. With images already
        // picked, the lose-data dialog asks first: both buttons send a tag, but only the confirm
        // button pops the back stack. With no images, it pops straight away.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (imageList.isNotEmpty()) {
                        DialogHelper.showLoseDataAlert(requireContext(), onSimpleClick = {
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent("checkinfree_back_step_close_click")
                            } else {
                                viewModel?.sendTagEvent("checkin_back_step_close_click")
                            }
                        }, onButtonClick = {
                            if (viewModel?.isFreeDemandFlow == true) {
                                viewModel?.sendTagEvent("checkinfree_back_step_confirm_click")
                            } else {
                                viewModel?.sendTagEvent("checkin_back_step_confirm_click")
                            }
                            findNavController().popBackStack()
                        })
                    } else {
                        findNavController().popBackStack()
                    }
                }
            }
        // Tied to this fragment's lifecycle, so the callback is dispatched only while the fragment
        // is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun initView() {
        // The subtitle text and the isHealthPlanCard flag are both taken from the same argument,
        // so the layout and the text always match the flow.
        binding.subTitle = if (isHealthCardFlow) {
            getString(R.string.check_in_health_plan_card_subtitle).getSpannableDescription()
        } else {
            getString(R.string.check_in_medical_request_subtitle).getSpannableDescription()
        }
        binding.isHealthPlanCard = isHealthCardFlow
        // Only the card flow sets the step here. The order flow keeps whatever currentStep was set
        // earlier, and the Continue button branches on that value.
        if (isHealthCardFlow) {
            viewModel?.updateCheckInStep(CheckInStepEnum.HEALTH_PLAN_CARD_IMAGE)
        }
        viewModel?.updateCheckInSettings(isHealthCardFlow = isHealthCardFlow)
        if (viewModel?.isFreeDemandFlow == true) {
            viewModel?.sendTagEvent("show_{flow}_send_checkinfree".toEventFlow(getFlow()))
        } else {
            viewModel?.sendTagEvent("show_{flow}_send_checkin".toEventFlow(getFlow()))
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list and the button state each time the screen returns, for example after
        // the expanded image view, and makes the activity's step indicator visible again.
        updateImageList()
        (activity as? CheckInActivity)?.binding?.stepContainer?.visibility = View.VISIBLE
    }

    private fun configureListeners() {
        binding.btSendImage.setOnClickListener {
            if (viewModel?.isFreeDemandFlow == true) {
                viewModel?.sendTagEvent("checkinfree_{flow}_image_click".toEventFlow(getFlow()))
            } else {
                viewModel?.sendTagEvent("checkin_{flow}_image_click".toEventFlow(getFlow()))
            }
            // The sheet hands the chosen source back to requestPermissions, which logs the choice
            // and asks for access before opening the picker.
            ChooseImageBottomSheet.newInstance(
                listener = {
                    requestPermissions(it)
                }
            ).showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }

        binding.btContinue.setOnClickListener {
            if (viewModel?.isFreeDemandFlow == true) {
                viewModel?.sendTagEvent("checkinfree_{flow}_continue_click".toEventFlow(getFlow()))
            } else {
                viewModel?.sendTagEvent("checkin_{flow}_continue_click".toEventFlow(getFlow()))
            }
            // On the medical request step, Continue posts the check-in with this screen's images
            // added to those already stored. On any other step, it stores the prepared images in
            // the view model and moves on to the medical order screen.
            if (viewModel?.currentStep == CheckInStepEnum.MEDICAL_REQUEST_IMAGE) {
                doCheckIn(currentImages = prepareImages())
            } else {
                viewModel?.updateCheckInSettings(isHealthCardFlow = false)

                viewModel?.updateCustomerImages(
                    isHealthCardFlow = false,
                    images = prepareImages()
                )

                // Navigates to this same destination with isHealthPlanCard false. This instance
                // stays on the back stack, so going back returns to the card images.
                val bundle = Companion.arguments(isHealthPlanCard = false)
                findNavController().navigate(
                    R.id.action_fragmentSendImagem_to_fragmentSendImagem,
                    bundle
                )
            }
        }
    }

    private fun configureObservers() {
         // true leads to the confirmation screen. false or null shows the error dialog, and its
         // retry re-encodes imageList and posts again.
         viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner) { response ->
             if (response == true) {
                 navigateToConfirm()
             } else {
                 showGenericErrorDialog(
                     listener = {
                         doCheckIn(currentImages = prepareImages())
                     }
                 )
             }
         }
    }

    /**
     * Attachments are sent in a fixed order: stored health plan files, then stored medical
     * requests, then the images from this screen. For example, 1 stored card image and 2 new order
     * images give three attachments, card first.
     */
    private fun doCheckIn(currentImages: List<Attachment>) {
        val attachments = mutableListOf<Attachment>()
        attachments.addAll(viewModel?.customerHealthPlans ?: emptyList())
        attachments.addAll(viewModel?.customerMedicalRequests ?: emptyList())
        attachments.addAll(currentImages)

        // Nullable values go through toString(), so a missing value is sent as the text "null"
        // instead of being left out. customerId uses !!, so a request needs customerData with an
        // id, or a NullPointerException is thrown here.
        viewModel?.postCheckIn(
            request = CheckInRequest(
                freeDemand = viewModel?.isFreeDemandFlow ?: false,
                solicitation = Solicitation(
                    customerId = viewModel?.customerData?.customerId!!,
                    customerName = viewModel?.customerData?.fullName.toString(),
                    cpf = viewModel?.customerData?.cpf.toString(),
                    scheduleDate = viewModel?.scheduleDate.toString(),
                    scheduleId = viewModel?.scheduleId.toString(),
                    scheduleRequestId = viewModel?.scheduleRequestId.toString(),
                    birthDate = DateFormatUtil().format(
                        viewModel?.customerData?.birthDate.toString(),
                        "yyyy-MM-dd",
                        "dd/MM/yyyy"
                    ).toString(),
                    sex = viewModel?.customerData?.sex?.get(0).toString(),
                    weight = viewModel?.customerWeight,
                    height = viewModel?.customerHeight,
                    paymentType = viewModel?.paymentType.toString(),
                    pregnancyCondition = if (
                        viewModel?.pregnancyTimeData != null
                    ) {
                        // pregnancyCondition is null only when there is no pregnancy data, while
                        // pregnancy is true only when the data is also non-empty; an empty value
                        // sends "" with pregnancy false.
                        viewModel?.pregnancyTimeData.toString()
                    } else {
                        null
                    },
                    pregnancy = viewModel?.pregnancyTimeData.isNullOrEmpty().not(),
                    email = viewModel?.customerData?.getFirstEmail().toString(),
                    phone = viewModel?.customerData?.getFirstPhone().toString(),
                    address = Address(
                        zipCode = viewModel?.customerData?.addresses?.firstOrNull()?.zipCode.toString(),
                        addressNumber = viewModel?.customerData?.addresses?.firstOrNull()?.addressNumber.toString(),
                        neighborhood = viewModel?.customerData?.addresses?.firstOrNull()?.neighborhood.toString(),
                        city = viewModel?.customerData?.addresses?.firstOrNull()?.city.toString(),
                        address = viewModel?.customerData?.addresses?.firstOrNull()?.address.toString(),
                        state = viewModel?.customerData?.addresses?.firstOrNull()?.state.toString(),
                        addressComplement = viewModel?.customerData?.addresses?.firstOrNull()?.addressComplement.toString(),
                    ),
                    responsible = if (viewModel?.responsibleData != null) {
                        // Sent only when a responsible person is set; relationship is the id of
                        // the relationship, not its text.
                        Responsible(
                            id = viewModel?.responsibleData?.id.toString(),
                            relationship = viewModel?.responsibleData?.relationship?.id.toString()
                        )
                    } else null,
                    insurance = getInsuranceValue(),
                    unitId = viewModel?.scheduleUnitId
                ),
                attachments = attachments.toList(),
                rescheduleDemand = false
            )
        )
    }

    /**
     * Returns null when the view model holds no health plan value, which leaves insurance out of
     * the request. The expiration date is computed first, so a missing date becomes the text
     * "null" before the value check runs.
     */
    private fun getInsuranceValue(): Insurance? {
        val expirationDate =
            viewModel
                ?.customerHealthPlan
                ?.value
                ?.company
                ?.plan
                ?.healthCard
                ?.expirationDate
                .toString()
                .replace("/", "-")
        // The slash-to-dash replace turns a value like 10/12/2030 into 10-12-2030, matching the
        // dd-MM-yyyy pattern passed to getFormattedDate alongside yyyy-MM-dd.
        return if (
            viewModel?.customerHealthPlan?.value != null) {
            Insurance(
                healthPlanName = viewModel?.customerHealthPlan?.value?.healthPlanName.toString(),
                company = Company(
                    companyName = viewModel?.customerHealthPlan?.value?.company?.companyName.toString(),
                    plan = Plan(
                        planName = viewModel?.customerHealthPlan?.value?.company?.plan?.planName.toString(),
                        healthCard = HealthCard(
                            cardNumber = viewModel?.customerHealthPlan?.value?.company?.plan?.healthCard?.cardNumber.toString(),
                            expirationDate = DateUtil.getFormattedDate(
                                expirationDate,
                                "dd-MM-yyyy",
                                "yyyy-MM-dd"
                            )
                        )
                    )
                )
            )
        } else {
            null
        }
    }

    /**
     * Encodes every URI in imageList, in list order, as a Base64 attachment, reading each file
     * from the content resolver on the calling thread. documentId joins the type and the list
     * index, so the second card image becomes CARD-1 and the first order image becomes
     * MEDICAL_ORDER-0.
     */
    private fun prepareImages(): List<Attachment> {
        val currentImages = mutableListOf<Attachment>()
        for ((index, image) in imageList.withIndex()) {
            val extension = FilesUtil().checkFileType(requireContext(), image)
            val fileType = FilesUtil().checkFileType(requireContext(), image)
            // JPG files go to imageToBase64 with their extension, PDFs go to pdfToBase64, and any
            // other type goes to imageToBase64 without an extension.
            val encodedImage = when (fileType) {
                "JPG" -> {
                    FilesUtil().imageToBase64(requireContext(), image, extension)
                }

                "PDF" -> {
                    FilesUtil().pdfToBase64(requireContext(), image)
                }

                else -> {
                    FilesUtil().imageToBase64(requireContext(), image)
                }
            }
            currentImages.add(
                Attachment(
                    documentId = if (isHealthCardFlow) "CARD-$index" else "MEDICAL_ORDER-$index",
                    documentType = if (isHealthCardFlow) "CARD"
                    else "MEDICAL_ORDER",
                    extension = extension,
                    base64 = encodedImage.toString()
                )
            )
        }
        return currentImages
    }

    private fun navigateToConfirm() {
        findNavController().navigate(
            R.id.action_fragmentSendImagem_to_fragmentCheckInConfirmation
        )
    }

    /**
     * Each source sends its own tag and then asks for access, passing openChooser as the
     * continuation. Gallery and document both go through requestGalleryAccess, and camera goes
     * through requestCameraPermission.
     */
    private fun requestPermissions(chooseType: ChooseImageBottomSheet.ChooseType) {
        when (chooseType) {
            ChooseImageBottomSheet.ChooseType.GALLERY -> {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_{flow}_gallery_click".toEventFlow(getFlow()))
                } else {
                    viewModel?.sendTagEvent("checkin_{flow}_gallery_click".toEventFlow(getFlow()))
                }
                requestGalleryAccess {
                    openChooser(chooseType)
                }
            }

            ChooseImageBottomSheet.ChooseType.CAMERA -> {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_{flow}_camera_click".toEventFlow(getFlow()))
                } else {
                    viewModel?.sendTagEvent("checkin_{flow}_camera_click".toEventFlow(getFlow()))
                }
                requestCameraPermission {
                    openChooser(chooseType)
                }
            }

            ChooseImageBottomSheet.ChooseType.DOCUMENT -> {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_{flow}_document_click".toEventFlow(getFlow()))
                } else {
                    viewModel?.sendTagEvent("checkin_{flow}_document_click".toEventFlow(getFlow()))
                }
                requestGalleryAccess {
                    openChooser(chooseType)
                }
            }
        }
    }

    private fun openChooser(chooseType: ChooseImageBottomSheet.ChooseType) {
        // A new delegate replaces any previous one, so the delegate that opened the chooser is the
        // one whose onFragmentResult reads the result in resultLaunch.
        fileChooserDelegate = FileChooserDelegate(requireContext())
        fileChooserDelegate.openChooser(chooseType) {
            resultLaunch.launch(it)
        }
    }

    /**
     * Counts the whole stream and divides by 1024², so 5,242,880 bytes gives 5.0. A null stream or
     * a failure while opening it gives 0.0.
     */
    private fun getFileSizeInMB(imageUri: Uri): Double {
        var bytesAvailable = 0.0
        try {
            val inputStream =
                requireContext().contentResolver.openInputStream(imageUri)
            bytesAvailable = inputStream?.countBytes()?.toDouble() ?: 0.0
            bytesAvailable /= 1024.0 * 1024.0
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bytesAvailable
    }

    /**
     * The card flow accepts at most 2 files and the order flow at most 10. Once the list is at the
     * limit, the same dialog used for oversized files is shown instead of adding.
     */
    private fun addImageList(uri: Uri) {
        if (isHealthCardFlow) {
            if (imageList.size < 2) {
                addImage(uri)
            } else {
                showErrorImage()
            }
        } else {
            if (imageList.size < 10) {
                addImage(uri)
            } else {
                showErrorImage()
            }
        }
    }

    /**
     * addWithLimit also receives the flow flag. Its callback gives the list to keep, which
     * replaces imageList before the screen is refreshed.
     */
    private fun addImage(uri: Uri) {
        imageList.addWithLimit(uri, isHealthCardFlow) {
            imageList = it
            updateImageList()
        }
    }

    /**
     * The main button reopens the source chooser so another file can be picked. The secondary
     * button only sends its tag.
     */
    private fun showErrorImage() {
        DialogHelper.showImageTooBigDialog(requireContext(), onButtonClick = {
            if (viewModel?.isFreeDemandFlow == true) {
                viewModel?.sendTagEvent("checkinfree_{flow}_send_new_click".toEventFlow(getFlow()))
            } else {
                viewModel?.sendTagEvent("checkin_{flow}_send_new_click".toEventFlow(getFlow()))
            }
            ChooseImageBottomSheet.newInstance(
                listener = {
                    requestPermissions(it)
                }
            ).showWhenStarted(viewLifecycleOwner, childFragmentManager, null)
        }, onSimpleClick = {
            if (viewModel?.isFreeDemandFlow == true) {
                viewModel?.sendTagEvent("checkinfree_{flow}_send_new_close_click".toEventFlow(getFlow()))
            } else {
                viewModel?.sendTagEvent("checkin_{flow}_send_new_close_click".toEventFlow(getFlow()))
            }
        })

    }

    /**
     * isButtonEnabled decides from the list and the flow whether Continue can be pressed, and
     * hasImage switches the layout between its empty and filled states.
     */
    private fun updateImageList() {
        binding.isButtonEnabled = imageList.isButtonEnabled(isHealthCardFlow)
        binding.hasImage = imageList.isNotEmpty()
        adapter?.updateList(imageList)
    }

    /**
     * The fragment itself is the adapter's listener, so delete and view taps come back to
     * onDeleteImage and onViewImage.
     */
    private fun configureImageList() {
        adapter = ImagesAdapter(requireContext(), this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Removal happens only when the confirm button is pressed. The tag for the delete tap is sent
     * after the dialog is shown.
     */
    override fun onDeleteImage(image: Uri) {
        super.onDeleteImage(image)
        DialogHelper.showDeleteImageDialog(
            requireContext(),
            onButtonClick = {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_{flow}_delete_confirm_click".toEventFlow(getFlow()))
                } else {
                    viewModel?.sendTagEvent("checkin_{flow}_delete_confirm_click".toEventFlow(getFlow()))
                }
                imageList.removeImage(image) {
                    imageList = it
                    updateImageList()
                }
            },
            onSimpleClick = {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_{flow}_delete_close_click".toEventFlow(getFlow()))
                } else {
                    viewModel?.sendTagEvent("checkin_{flow}_delete_close_click".toEventFlow(getFlow()))
                }
            }
        )
        if (viewModel?.isFreeDemandFlow == true) {
            viewModel?.sendTagEvent("checkinfree_{flow}_delete_click".toEventFlow(getFlow()))
        } else {
            viewModel?.sendTagEvent("checkin_{flow}_delete_click".toEventFlow(getFlow()))
        }
    }

    /**
     * Passes the URI to the expanded image screen. Coming back triggers onResume, which refreshes
     * the list.
     */
    override fun onViewImage(image: Uri) {
        if (viewModel?.isFreeDemandFlow == true) {
            viewModel?.sendTagEvent("checkinfree_{flow}_visualize_click".toEventFlow(getFlow()))
        } else {
            viewModel?.sendTagEvent("checkin_{flow}_visualize_click".toEventFlow(getFlow()))
        }
        val bundle = CheckInExpandedImageFragment.arguments(image)
        findNavController().navigate(
            R.id.action_fragmentSendImagem_to_fexpandedImageFragment,
            bundle
        )
    }

    /**
     * The first button sends the retry tag and then runs listener, which re-posts the check-in.
     * The second button only sends the close tag.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        DialogHelper.showNewGenericError(
            requireContext(),
            firstListener = object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_error_retry_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_retry_click")
                    }
                    listener()
                }
            },
            secondListener = object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_error_close_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_close_click")
                    }
                }
            }
        )
    }

    companion object {

        /**
         * Key written by arguments and read by isHealthCardFlow.
         */
        const val IS_HEALTH_CARD_ARGS = "isHealthCardArgs"

        /**
         * Builds the bundle used to open this screen; true gives the card flow and false the
         * medical order flow.
         */
        fun arguments(isHealthPlanCard: Boolean) = Bundle().apply {
            putBoolean(IS_HEALTH_CARD_ARGS, isHealthPlanCard)
        }
    }
}
