/*
 * Shows the logged-in customer's profile screen. It reads the client id from SharedPref, asks
 * ProfileViewModel for the client data, and renders name, document, birth date, height, weight,
 * BMI, address, contacts and medical care, each gated by feature toggles read from SharedPref. The
 * profile picture goes through a chain of activity-result launchers: camera permission, then
 * camera or gallery, then crop, then upload through the view model, with frontUri shared between
 * the steps. Other modules (login, LGPD, communication, perfil) are opened by building their
 * Builder and then navigating to their nav graph; this fragment implements their listener
 * interfaces to receive callbacks. One DialogListener pair serves both logout and social-name
 * deletion, and the isSocialNameDialog flag, which must be set before the dialog opens, tells them
 * apart.
 */
package br.com.norleno.appdofuturo.presentation.profile

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentProfileBinding
import br.com.norleno.appdofuturo.domain.ClientAddresses
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.appdofuturo.domain.ContactType
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomBottomSheet
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListFragment
import br.com.norleno.appdofuturo.presentation.profile.medicalCare.MedicalCareFragment
import br.com.norleno.appdofuturo.utils.AppSettings
import br.com.norleno.appdofuturo.utils.ContactUtils
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.DialogClickOrigin
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.Formatter
import br.com.norleno.appdofuturo.utils.ImageUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.appdofuturo.utils.censorChars
import br.com.norleno.appdofuturo.utils.createImageFile
import br.com.norleno.appdofuturo.utils.loadCircleImageFromPath
import br.com.norleno.appdofuturo.utils.loadCircleImageFromUri
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.appdofuturo.utils.toCentimeters
import br.com.norleno.appdofuturo.utils.toKg
import br.com.norleno.comunicacao.ComunicationListener
import br.com.norleno.comunicacao.TelvetraComunicacao
import br.com.norleno.core.analytics.TelvetraAnalytics
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.DateUtils
import br.com.norleno.core.utils.MaskUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.login.TelvetraLogin
import br.com.norleno.login.LoginListerner
import br.com.norleno.login.domain.response.CompleteRegisterFlow
import br.com.norleno.perfil.TelvetraPerfil
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt entry point, so sharedPref is injected when the fragment attaches and is ready by the time
 * onCreateView and onViewCreated use it. The fragment is also the listener for the dialogs and for
 * the external login, LGPD, communication and perfil modules.
 */
@AndroidEntryPoint
class ProfileFragment :
    Hilt_ProfileFragment(),
    DialogUtils.DialogListener,
    ComunicationListener,
    LoginListerner,
    OnTermAcceptanceListener,
    TelvetraPerfilListener {

    /**************************** Field *****************************/

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Assigned in onCreateView; any access before that throws, because it is lateinit.
     */
    private lateinit var binding: FragmentProfileBinding
    /**
     * Scoped to this fragment, so client data, picture results and tag calls live as long as the
     * fragment, not the activity.
     */
    private val viewModel: ProfileViewModel by viewModels()
    private val remoteConfigViewModel: RemoteConfigViewModel by viewModels()
    /**
     * Set only by the clientDataObservable observer. filePictureRemovedSuccess builds a SharedPref
     * key from its customerId, so before the first load that key holds the text "null".
     */
    private var clientData: ClientData? = null
    /**
     * SharedPref keys under which the name-eye and BMI-eye states persist between visits to the
     * screen.
     */
    private val showDocumentNameKey = "SHOW_DOCUMENT_NAME_KEY"
    private val showImcValueKey = "SHOW_IMC_VALUE_KEY"
    /**
     * Filled by getClientData from LoginUtils; removeProfilePicture, imageSelected and the
     * social-name cache keys read it, so getClientData must run before any of them.
     */
    lateinit var clientId: String
    private val clientAddresses = ClientAddresses()
    /**
     * Both start true and are overwritten from SharedPref in configureView before the first
     * render; the eye click handlers flip them.
     */
    private var showDocumentName: Boolean = true
    private var showImcValue: Boolean = true
    /**
     * Tells onBtnLeftClick and onBtnRightClick whether the open confirmation dialog is the
     * social-name deletion (true) or the logout (false).
     */
    private var isSocialNameDialog: Boolean = false
    /**
     * Kept so onDestroyView can detach exactly the listener that initToolbar added.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    /**
     * Empty means no picture is shown; openBottomSheet uses its length to choose the tag call and
     * to enable the delete button.
     */
    private var profilePictureUrl: String = ""
    /**
     * Target Uri of the camera capture, set in openCamera before launching so takePhotoFront can
     * crop it; a gallery pick also stores its Uri here.
     */
    private var frontUri: Uri? = null

    /**
     * Registered as a field because the Activity Result API requires registration before the
     * fragment is started. A denied permission does nothing; a granted one goes straight to the
     * camera.
     */
    private val cameraPermissionFront =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openCamera()
            }
        }

    /**
     * TakePicture writes the photo into the Uri passed at launch and reports only a success
     * boolean, so the image is read back from frontUri.
     */
    private val takePhotoFront =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                frontUri?.let {
                    cropImageWithUri(it)
                }
            }
        }

    /**
     * End of the picture chain. A successful crop with a content Uri is uploaded. A user cancel
     * returns silently. Any other failure shows the generic error dialog, whose try-again button
     * reopens the picture bottom sheet.
     */
    private val cropImage =
        registerForActivityResult(CropImageContract()) {
            if (it.isSuccessful) {
                it.uriContent?.let { uri ->
                    imageSelected(uri)
                }
            } else {
                // Se não for um cancelamento, então algo deu errado
                if (it is CropImage.CancelledResult) return@registerForActivityResult

                showGenericErrorDialog {
                    openBottomSheet()
                }
            }
        }

    /**
     * GetContent yields null when the user leaves the picker, and then nothing happens; otherwise
     * the picked image goes to the crop step.
     */
    private val openGalleryFront =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                frontUri = it
                cropImageWithUri(it)
            }
        }

    /***************************** Override **************************/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configureView must run before the first client-data render, because loadLayoutData reads
        // showDocumentName and showImcValue when choosing what to display.
        initToolbar()
        configureView()
        setObservers()
        setClickListeners()
        getClientData()
        // Asks for the remote flag that loadLayoutData reads as myBooleanFlag at render time.
        // Until it holds true, the BMI section stays hidden, and it is only re-checked on the next
        // client-data emission.
        remoteConfigViewModel.getImcProfileEnable()
        shouldOpenLogout()
        val regionalInfo = LoginUtils.getRegional(sharedPref)
        // Either value here may be null when no regional is stored, and it is passed on as is.
        val regionalKey = regionalInfo?.state?.initials
        val customId = LoginUtils.getClientId(sharedPref)

        viewModel.getCurrentTopic(customId, regionalKey)
    }

    private fun shouldOpenLogout() {
        // Missing arguments or a missing key both yield false, so the logout confirmation opens
        // only when the caller asked for it explicitly.
        val shouldLogout = arguments?.getBoolean("EXTRA_SHOULD_LOGOUT", false) ?: false

        if (shouldLogout) {
            // The dialog answers through onBtnLeftClick and onBtnRightClick; isSocialNameDialog
            // keeps its default false here, so a confirmation means logout.
            context?.let { context -> DialogUtils.logoutConfirmation(context, this) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clientDataObservable.removeObservers(viewLifecycleOwner)
        viewModel.saveFilePictureSuccess.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
        viewModel.filePictureRemovedSuccess.removeObservers(viewLifecycleOwner)
        viewModel.weightMapObservable.removeObservers(viewLifecycleOwner)
        viewModel.heightMapObservable.removeObservers(viewLifecycleOwner)
        // Detaches the destination listener, so the nav controller does not keep calling into a
        // view whose binding is gone.
        destinationListener?.let { NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it) }
        destinationListener = null
    }
    /***************************** Private ****************************/

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        // NavigationUI sets the navigation icon on each destination change; the listener below
        // runs after that and replaces it with the back arrow.
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Runs on every destination change, with or without the view attached, so it checks for a
        // context before loading the drawable.
        destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_arrow_back,
                )
            }
        }.also { navController.addOnDestinationChangedListener(it) }

        binding.toolbar.setNavigationOnClickListener {
            // Pops back to newHomeFragment without removing it (inclusive false), so home stays as
            // the visible screen.
            findNavController().popBackStack(R.id.newHomeFragment, false)
        }

        val scrollParentView = binding.scrollParentView
        // Ties the toolbar shadow to the scroll position of the profile's scroll view.
        setToolbarShadowWhileScrolling(scrollParentView, binding.toolbar)
    }

    private fun configureView() {
        // Restores the persisted eye states and then sets each eye icon to match, so icon and
        // displayed value agree from the start.
        showDocumentName = sharedPref.getBoolean(showDocumentNameKey)
        showImcValue = sharedPref.getBoolean(showImcValueKey)

        binding.tvAppVersion.text = "3.14.0"

        if (showDocumentName) {
            binding.ivNameEye.setImageResource(R.drawable.ic_eye_open)
        } else {
            binding.ivNameEye.setImageResource(R.drawable.ic_eye_closed)
        }

        if (showImcValue) {
            binding.ivImcEye.setImageResource(R.drawable.ic_eye_open)
        } else {
            binding.ivImcEye.setImageResource(R.drawable.ic_eye_closed)
        }
    }

    private fun logoutUser() {
        // Clears the login state kept in SharedPref, then clears the analytics user id so later
        // events are not tied to this customer.
        LoginUtils.logout(sharedPref)
        val analytics = TelvetraAnalytics(requireContext(), sharedPref)
        analytics.setUserId(null)
    }

    private fun setObservers() {
        viewModel.expiredToken.observe(viewLifecycleOwner) {
            // Sends the user to login only when the token expired and no access token is stored.
            // The login module is configured for a logged user and reports back through
            // LoginListerner.
            if (it && sharedPref.getString("ACCESS_TOKEN").orEmpty().isEmpty()) {
                val credentials = SensediaUtils.getCredentials(sharedPref)

                TelvetraLogin.Builder(
                    environment = EnvironmentUtils.getEnv(),
                    clientId = credentials.clientId.toString(),
                    authorization = credentials.authorization.toString(),
                    crashlytics = FirebaseCrashlytics.getInstance(),
                ).setCustomerId(LoginUtils.getClientId(sharedPref))
                    .setBrandInitials("WE")
                    .enableFirstAccess(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginFirstAccessEnabled"))
                    .enableFingerprint()
                    .enableRememberLogin()
                    .isLoginTokenEmailEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginTokenEmailEnabled"))
                    .loginProspectEnabled(FeatureToggleUtils.getFeatureToggle(sharedPref, "loginProspectEnabled"))
                    .enableGetCustomers()
                    .setLoggedUser()
                    .isUpdateDataFlowEnabled(true)
                    .setPrivacyData(AppSettings.getPrivacyData())
                    .setListener(this)
                    .setShowBackButton(false)
                    .build()
                // Resetting expiredToken to false after navigating keeps a recreated view, which
                // re-observes the current value, from starting the login flow again.
                findNavController().navigate(R.id.action_to_login_cpf_nav_graph)
                viewModel.expiredToken.value = false
            }
        }
        // A non-null value is cached and rendered, then checkReview runs; a null value only shows
        // the profile error warning.
        viewModel.clientDataObservable.observe(viewLifecycleOwner) {
            it?.let { value ->
                clientData = value
                loadLayoutData(value)
                checkReview(sharedPref)
            } ?: run {
                DialogUtils.warningProfileError(requireContext())
            }
        }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        viewModel.saveFilePictureSuccess.observe(viewLifecycleOwner) {
            // Stores the uploaded Uri as text, so the picture counts as present and the bottom
            // sheet offers delete.
            profilePictureUrl = it.toString()
            loadCircleImageFromUri(it!!, requireContext(), binding.ivProfilePicture)
        }
        viewModel.filePictureRemovedSuccess.observe(viewLifecycleOwner) {
            // Re-reads the stored picture path for this customer after removal and shows the
            // placeholder icon in the picture view.
            profilePictureUrl = sharedPref.getString("${clientData?.customerId}-USER_PROFILE_PICTURE").orEmpty()
            Glide.with(requireContext())
                .load(R.drawable.ic_user_thin)
                .into(binding.ivProfilePicture)
        }

        viewModel.customerDataUpdateSuccess.observe(viewLifecycleOwner) {
            // Acts only while the view is resumed, so an emission seen while the screen is merely
            // started does not trigger a review check.
            if (viewLifecycleOwner.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED) {
                checkReview(sharedPref)
            }
        }

        viewModel.privacyPortalUrlSuccess.observe(viewLifecycleOwner) { url ->
            if (viewLifecycleOwner.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED) {
                // Opens the privacy portal either in-app or in an external browser, as the
                // isInAppBrowserEnabled toggle says.
                openBrowser(
                    pageUrl = url,
                    hasInAppBrowser = FeatureToggleUtils.getFeatureToggle(sharedPref, "isInAppBrowserEnabled"),
                )
                // Clears the stored URL after use, so the browser is not opened again for the same
                // value when the observer re-attaches.
                viewModel.privacyPortalUrlSuccess.postValue(null)
            }
        }

        viewModel.deleteSocialNameSuccess.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == androidx.lifecycle.Lifecycle.State.RESUMED) {
                if (it) {
                    // Drops the cached social name and reloads the client, so the screen shows the
                    // document name again.
                    sharedPref.put("SOCIALNAME_$clientId", "")
                    getClientData()
                }
            }
        }

        viewModel.errorFilePictureError.observe(viewLifecycleOwner) {
            // Any picture error shows the generic error dialog; its try-again button calls the
            // view model's removeProfilePicture with the current clientId.
            showGenericErrorDialog { viewModel.removeProfilePicture(clientId) }
        }
    }

    private fun setClickListeners() {
        binding.llProfile.setOnClickListener {
            viewModel.sendTagPhotoProfileClick()
        }
        binding.llBirthDate.setOnClickListener {
            viewModel.sendTagDateBirthProfileClick()
        }
        binding.llDocument.setOnClickListener {
            viewModel.sendTagCpfProfileClick()
        }
        binding.tvCheckAddresses.setOnClickListener {
            viewModel.sendTagAddressProfileClick()
            navigateSafe(R.id.action_to_address_list)
        }

        // Credentials are read once when the listeners are set up, and each click lambda below
        // reuses them.
        val credentials = SensediaUtils.getCredentials(sharedPref)
        TelvetraLgpd.Builder(
            environment = EnvironmentUtils.getEnv(),
            clientId = credentials.clientId.toString(),
            authorization = credentials.authorization.toString(),
            crashlytics = FirebaseCrashlytics.getInstance(),
        ).build()
        binding.llDataManagement.setOnClickListener {
            viewModel.sendTagPrivacyPolicyProfileClick()
            // Configures the LGPD module with this fragment as its listener
            // (onDataManagementUpdated) before navigating to its graph, so the builder is set up
            // first.
            TelvetraLgpd.Builder(
                environment = EnvironmentUtils.getEnv(),
                clientId = credentials.clientId.toString(),
                authorization = credentials.authorization.toString(),
                crashlytics = FirebaseCrashlytics.getInstance(),
            ).setUserId(LoginUtils.getClientId(sharedPref))
                .setBrandInitials("WE")
                .setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                .setPrivacyPolicy(AppSettings.getPrivacyData())
                .setListener(this)
                .build()
            navigateSafe(R.id.action_to_lgpd_nav_graph)
        }
        binding.tvLogout.setOnClickListener {
            // Resets the flag so that the confirmation answer in onBtnRightClick is handled as a
            // logout, not a social-name deletion.
            isSocialNameDialog = false
            context?.let { context -> DialogUtils.logoutConfirmation(context, this) }
        }
        binding.llHeightAndWeight.setOnClickListener {
            // PROFILE flow, used from the empty height-and-weight prompt, so no current values are
            // passed.
            openEditHeightAndWeight(sharedPref, this, CompleteRegisterFlow.PROFILE)
        }
        binding.tvWeight.setOnClickListener {
            viewModel.sendTagWeightProfileClick()
            // Builds the current values from the texts bound to the binding, so the edit screen
            // opens pre-filled; the height click below does the same.
            val customerData = viewModel.getCustomerData(binding.height, binding.weight)
            openEditHeightAndWeight(
                sharedPref,
                this,
                CompleteRegisterFlow.EDIT_PROFILE,
                customerData,
            )
        }
        binding.tvHeight.setOnClickListener {
            viewModel.sendTagHeightProfileClick()
            val customerData = viewModel.getCustomerData(binding.height, binding.weight)
            openEditHeightAndWeight(
                sharedPref,
                this,
                CompleteRegisterFlow.EDIT_PROFILE,
                customerData,
            )
        }

        // Ombudsman
        binding.llOmbudsmanData.setOnClickListener {
            viewModel.sendTagOmbudsmanProfileClick()
            // Inside apply, this is the builder, so the listener must be named as
            // this@ProfileFragment.
            TelvetraComunicacao.Builder(
                environment = EnvironmentUtils.getEnv(),
                clientId = credentials.clientId.toString(),
                authorization = credentials.authorization.toString(),
                crashlytics = FirebaseCrashlytics.getInstance(),
            ).apply {
                setUserId(LoginUtils.getClientId(sharedPref))
                setBrandInitials("WE")
                setRegional(LoginUtils.getRegional(sharedPref)?.state?.initials)
                setListener(this@ProfileFragment)
            }.build()
            navigateSafe(R.id.action_to_comunication_nav_graph)
        }

        // Privacy Portal
        binding.llPrivacyPortal.setOnClickListener {
            viewModel.sendTagDSRProfileClick()
            // The URL comes back through privacyPortalUrlSuccess, which opens the browser.
            viewModel.getPrivacyPortalUrl()
        }
    }

    override fun onBackHomeClick() {
        // Removes the profile screen itself (inclusive true) when a module asks to go back home.
        findNavController().popBackStack(R.id.ProfileFragment, true)
    }

    override fun onBackProfileClick() {
        // Navigates to a new instance of the profile screen when a module asks to return to the
        // profile.
        findNavController().navigate(R.id.ProfileFragment)
    }

    private fun getClientData() {
        // Re-reads the client id on every load, so a changed login is picked up. The data arrives
        // asynchronously through clientDataObservable.
        clientId = LoginUtils.getClientId(sharedPref)
        viewModel.getClientData(clientId)
    }

    /**
     * Runs on every client-data emission and binds all sections. Feature toggles are read from
     * SharedPref on each call, and the click listeners set here capture this data object.
     */
    private fun loadLayoutData(data: ClientData) {
        with(binding) {
            val fullName = data.fullName.orEmpty()
            // Only an explicit true shows the BMI section; a null value counts as false.
            val isShowIMC = remoteConfigViewModel.myBooleanFlag.value == true
            profilePictureUrl = sharedPref.getString("${data.customerId}-USER_PROFILE_PICTURE").orEmpty()

            if (profilePictureUrl.isNotEmpty()) {
                loadCircleImageFromPath(profilePictureUrl, requireContext(), ivProfilePicture)
            }

            // Two-character initials from the raw name: "maria" gives "ma", and a one-letter name
            // gives that letter. An empty name gives an empty string.
            nameInitials = if (fullName.length > 2) fullName.substring(0, 2) else fullName
            this.fullName = fullName.capitalizeWords()
            birthDate = DateUtils.dateTimeToStringDate(data.birthDate)
            documentNumber = MaskUtils.cpfMask(data.cpf)

            // These toggles only switch rows to visible and never back to GONE here. Any one of
            // the three toggles is enough to show the shared llHelpSecurity header.
            if (FeatureToggleUtils.getFeatureToggle(sharedPref, "profilePrivacyVisible")) {
                llHelpSecurity.visibility = View.VISIBLE
                llPrivacyPortal.visibility = View.VISIBLE
            }
            if (FeatureToggleUtils.getFeatureToggle(sharedPref, "profileLGPDVisible")) {
                llHelpSecurity.visibility = View.VISIBLE
                llDataManagement.visibility = View.VISIBLE
            }
            if (FeatureToggleUtils.getFeatureToggle(sharedPref, "profileContactUsVisible")) {
                tvOmbudsman.text = getString(R.string.profile_ombudsman, getString(R.string.app_name))
                llHelpSecurity.visibility = View.VISIBLE
                llOmbudsmanData.visibility = View.VISIBLE
            }
            // The empty prompt appears only when both measures are missing and both toggles are
            // on. For example, height 0 with weight 70 gives GONE, and the weight row shows
            // instead.
            llHeightAndWeight.visibility =
                if (data.height <= 0 &&
                    data.weight <= 0 &&
                    FeatureToggleUtils.getFeatureToggle(sharedPref, "profileHeightVisible") &&
                    FeatureToggleUtils.getFeatureToggle(sharedPref, "profileWeightVisible")
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The height row needs a positive value and its toggle. For example, height 0 hides
            // the row even with the toggle on.
            if (data.height > 0 && FeatureToggleUtils.getFeatureToggle(sharedPref, "profileHeightVisible")) {
                height = getString(R.string.profile_height_label, data.height.toCentimeters())
                llHeight.visibility = View.VISIBLE
            } else {
                llHeight.visibility = View.GONE
            }
            if (data.weight > 0 && FeatureToggleUtils.getFeatureToggle(sharedPref, "profileWeightVisible")) {
                weight = getString(R.string.profile_weight_label, data.weight.toKg())
                llWeight.visibility = View.VISIBLE
            } else {
                llWeight.visibility = View.GONE
            }
            // BMI needs both measures positive plus the remote flag. When the value is hidden,
            // tvImcValue keeps whatever text it already had.
            if (data.height > 0 && data.weight > 0 && isShowIMC) {
                imcSection.visibility = View.VISIBLE
                viewModel.calculateImc(data.height, data.weight)
                if (showImcValue) tvImcValue.text = viewModel.imcResultValue.value
            } else {
                imcSection.visibility = View.GONE
            }
            // Shows only the first address, while clientAddresses receives all of them.
            if (data.addresses.isNotEmpty() && FeatureToggleUtils.getFeatureToggle(sharedPref, "profileAddressVisible")) {
                llAddress.visibility = View.VISIBLE
                clientAddresses.addAll(data.addresses)

                // Exibir parte principal do endereço (rua + número)
                val mainAddress = buildString {
                    data.addresses.firstOrNull()?.address?.capitalizeWords()?.let { append(it) }
                    data.addresses.firstOrNull()?.addressNumber?.let { append(", $it") }
                }
                addressPrimary = mainAddress

                // Exibir bairro separadamente
                data.addresses.firstOrNull()?.neighborhood?.capitalizeWords()?.let {
                    addressSecondary = it
                }
            }
            // The document name is censored only when a social name exists and the user chose to
            // hide it; with no social name it is always shown in full.
            documentName = if (data.socialName.isNullOrEmpty() || showDocumentName) {
                data.documentName.capitalizeWords()
            } else {
                data.documentName.capitalizeWords().censorChars()
            }
            socialName = data.socialName?.capitalizeWords()
            // With a social name present, both names are cached in SharedPref under the client id;
            // with none, the cached social name is cleared.
            if ((data.socialName?.length ?: 0) > 0) {
                tvSocialName.visibility = View.VISIBLE
                tvAddSocialName.visibility = View.GONE
                ivNameEye.visibility = View.VISIBLE

                data.socialName?.let { sharedPref.put("SOCIALNAME_$clientId", it) }
                sharedPref.put("DOCUMENTNAME_$clientId", data.documentName)
            } else {
                binding.ivNameEye.visibility = View.GONE
                binding.tvSocialName.visibility = View.GONE
                binding.tvAddSocialName.visibility = View.VISIBLE
                binding.ivNameEye.visibility = View.GONE

                sharedPref.put("SOCIALNAME_$clientId", "")
            }
            // Flips the persisted state and re-renders the document name from the captured data,
            // so the first tap after showing it in full censors it.
            binding.ivNameEye.setOnClickListener {
                showDocumentName = !showDocumentName
                sharedPref.put(showDocumentNameKey, showDocumentName)
                if (showDocumentName) {
                    viewModel.sendTagDocumentNameShow()
                    binding.ivNameEye.setImageResource(R.drawable.ic_eye_open)
                    binding.documentName = data.documentName.capitalizeWords()
                } else {
                    viewModel.sendTagDocumentNameHide()
                    binding.ivNameEye.setImageResource(R.drawable.ic_eye_closed)
                    binding.documentName = data.documentName.capitalizeWords().censorChars()
                }
            }

            // configuração do IMC
            binding.ivImcEye.setOnClickListener {
                // Hiding replaces the value with the profile_imc_value placeholder; showing reads
                // the view model's last computed result again.
                showImcValue = !showImcValue
                sharedPref.put(showImcValueKey, showImcValue)
                if (showImcValue) {
                    viewModel.sendTagImcProfileShowClick()
                    binding.ivImcEye.setImageResource(R.drawable.ic_eye_open)
                    binding.tvImcValue.text = viewModel.imcResultValue.value
                } else {
                    viewModel.sendTagImcProfileHideClick()
                    binding.ivImcEye.setImageResource(R.drawable.ic_eye_closed)
                    binding.tvImcValue.text = getString(R.string.profile_imc_value)
                }
            }

            binding.tvImcSeeMore.setOnClickListener {
                viewModel.sendTagImcProfileDetailsClick()
                // The BMI lives in the profile: "see more" shows its value here.
                binding.tvImcValue.text = viewModel.imcResultValue.value
            }

            binding.tvAddSocialName.setOnClickListener {
                val credentials = SensediaUtils.getCredentials(sharedPref)
                TelvetraPerfil.Builder(requireContext(), "https://api.health.example", credentials.clientId.toString(), credentials.authorization.toString(), LoginUtils.getClientId(sharedPref), null, null, null, "", sharedPref.getString("ACCESS_TOKEN").toString(), this@ProfileFragment, firebaseCrashlytics = FirebaseCrashlytics.getInstance(), brandInitials = "WE", regional = LoginUtils.getRegional(sharedPref)?.state?.initials).build()
                findNavController().navigate(R.id.action_to_social_name_nav_graph)
            }

            // Configures the perfil module for adding a social name, with an empty current name,
            // then navigates to the social-name graph; results come back through
            // onSocialNameUpdateSuccess.
            binding.tvAddSocialName.setOnClickListener {
                val credentials = SensediaUtils.getCredentials(sharedPref)
                TelvetraPerfil.Builder(requireContext(), "https://api.health.example", credentials.clientId.toString(), credentials.authorization.toString(), LoginUtils.getClientId(sharedPref), null, null, null, "", sharedPref.getString("ACCESS_TOKEN").toString(), this@ProfileFragment, firebaseCrashlytics = FirebaseCrashlytics.getInstance(), brandInitials = "WE", regional = LoginUtils.getRegional(sharedPref)?.state?.initials).build()
                viewModel.sendTagSocialNameAddClick()
                findNavController().navigate(R.id.action_to_social_name_nav_graph)
            }
            tvSocialName.setOnClickListener {
                // isSocialNameDialog is set before the sheet opens, so a later delete confirmation
                // is routed to social-name deletion.
                if ((data.socialName?.length ?: 0) > 0) {
                    isSocialNameDialog = true
                    showSocialNameDialog()
                    viewModel.sendTagSocialNameClick()
                }
            }
            binding.ivInfoSocialName.setOnClickListener {
                // Informational dialog only; its button action is empty.
                br.com.norleno.core.utils.DialogUtils.showCustomLocationDialog(
                    context = requireContext(),
                    icon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_info),
                    title = SpannableString("Nome social"),
                    message = SpannableString("Nome social é o nome pelo qual pessoas transexuais, travestis ou outras preferem ser chamadas, já que o nome registrado em cartório não reflete a sua identidade de gênero"),
                    buttonText = "Entendi",
                ) {
                }
            }
            // Phones are kept when the number is non-null, and emails only when non-empty. The
            // full filtered lists go to the contact-list screen, even entries not shown here.
            val contactPhones = data.contacts.filter { it.phone != null }
            val contactEmails = data.contacts.filter { !it.email.isNullOrEmpty() }
            if (FeatureToggleUtils.getFeatureToggle(sharedPref, "profilePhoneVisible")) {
                llContactPhone.visibility = View.VISIBLE
                if (contactPhones.isNotEmpty()) {
                    val phone =
                        contactPhones.firstOrNull {
                            // The first phone with a nonzero area code and a nonzero number is
                            // shown; if none qualifies, the container's visibility is left
                            // unchanged.
                            it.ddd != null && it.ddd != 0 && it.phone != null && it.phone != 0
                        }
                    phone?.let { contact ->
                        phoneSection.contactContainer.visibility = View.VISIBLE
                        phoneSection.tvTitle.text = getString(R.string.contact_phone)
                        phoneSection.tvTitle.hint = getString(R.string.contact_phone_hint)
                        phoneSection.tvContactPrimary.text =
                            try {
                                // If the formatter throws, the raw digits are shown instead: ddd
                                // 11 with phone 912345678 gives "11912345678".
                                Formatter.PHONE.format("${contact.ddd}${contact.phone}")
                            } catch (e: Exception) {
                                "${contact.ddd}${contact.phone}"
                            }
                        phoneSection.tvContactSecondary.text =
                            ContactUtils.getDescription(contact.communicationTypeId)
                        phoneSection.tvCheckContact.text = getString(R.string.check_other_phones)
                    }
                } else {
                    phoneSection.contactContainer.visibility = View.GONE
                }

                phoneSection.tvCheckContact.setOnClickListener {
                    viewModel.sendTagPhoneProfileClick()
                    val arguments = ContactListFragment.arguments(ContactType.PHONE, contactPhones)
                    navigateSafe(R.id.action_to_contact_list, arguments)
                }
            }

            if (FeatureToggleUtils.getFeatureToggle(sharedPref, "profileEmailVisible")) {
                llContactEmail.visibility = View.VISIBLE
                if (contactEmails.isNotEmpty()) {
                    // The first email is shown; the others are reachable through the
                    // check-other-emails link.
                    val contact = contactEmails.first()
                    emailSection.contactContainer.visibility = View.VISIBLE
                    emailSection.tvTitle.text = getString(R.string.contact_email)
                    emailSection.ivContact.setImageResource(R.drawable.ic_email)
                    emailSection.tvContactSecondary.visibility = View.GONE
                    emailSection.tvContactPrimary.text = contact.email
                    emailSection.tvContactPrimary.hint = getString(R.string.contact_email_hint)
                    emailSection.tvCheckContact.text = getString(R.string.check_other_emails)
                } else {
                    emailSection.tvTitle.text = getString(R.string.contact_email)
                    emailSection.tvCheckContact.text = getString(R.string.check_other_emails)
                    emailSection.contactContainer.visibility = View.GONE
                }

                emailSection.tvCheckContact.setOnClickListener {
                    viewModel.sendTagEmailProfileClick()
                    val arguments = ContactListFragment.arguments(ContactType.EMAIL, contactEmails)
                    navigateSafe(R.id.action_to_contact_list, arguments)
                }
            }
            // A null list and an empty list both leave the medical-care section untouched; the
            // first care is shown, and the link passes the whole list.
            data.medicalCares?.let { cares ->
                if (cares.isNotEmpty() && FeatureToggleUtils.getFeatureToggle(sharedPref, "profileMedicalCardVisible")) {
                    val medicalCare = cares.first()
                    llMedicalCare.visibility = View.VISIBLE
                    medicalCareSection.tvTitle.text = getString(R.string.medical_care_title)
                    medicalCareSection.ivContact.setImageResource(R.drawable.ic_medical_care)
                    medicalCareSection.tvContactSecondary.visibility = View.GONE
                    medicalCareSection.tvContactPrimary.text = medicalCare.name
                    medicalCareSection.tvCheckMedicalCares.text = getString(R.string.check_other_medical_cares)
                    medicalCareSection.tvCheckMedicalCares.setOnClickListener {
                        val arguments = MedicalCareFragment.arguments(cares)
                        navigateSafe(R.id.action_to_medical_care_list, arguments)
                    }
                }
            }

            // Opens the picture options sheet, the start of the camera, gallery and delete flows.
            binding.ivEditProfilePicture.setOnClickListener { openBottomSheet() }
        }
    }

    private fun openBottomSheet() {
        // Sends a different tag when a picture exists; the same test enables the delete button
        // below.
        if (profilePictureUrl.length > 0) {
            viewModel.sendTagProfileImageClick()
        } else {
            viewModel.sendTagProfileImageEmptyClick()
        }

        CustomBottomSheet.newInstance(
            title = getString(R.string.profile_picture_title),
            primaryButtonText = getString(R.string.profile_choose_gallery_picture),
            secondaryButtonText = getString(R.string.profile_new_picture),
            tertiaryButtonText = getString(R.string.profile_picture_delete),
            primaryButtonIcon = R.drawable.ic_image,
            secondaryButtonIcon = R.drawable.ic_camera,
            tertiaryButtonIcon = R.drawable.ic_trash,
            iconPos = CustomBottomSheet.Companion.IconPosition.START,
            onPrimaryButtonClick = {
                viewModel.sendTagProfileImageGalleryClick()
                chooseFromGallery()
            },
            onSecondaryButtonClick = {
                viewModel.sendTagProfileImageCameraClick()
                takePictureFlow()
            },
            onTertiaryButtonClick = {
                viewModel.sendTagProfileImageRemoveClick()
                removeProfilePicture()
            },
            isDeleteButtonAvailable = profilePictureUrl.length > 0,
        ).apply {
            // Shown with the activity's fragment manager, so the sheet is not a child of this
            // fragment.
            show(this@ProfileFragment.requireActivity().supportFragmentManager, null)
        }
    }

    private fun takePictureFlow() {
        // With permission, the camera opens directly. Otherwise an explanation dialog comes first,
        // and its right button requests the permission; cameraPermissionFront then opens the
        // camera if it is granted.
        if (checkCameraPermissions()) {
            openCamera()
        } else {
            DialogUtils.showCameraPermission(
                requireContext(),
                object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        cameraPermissionFront.launch(Manifest.permission.CAMERA)
                    }
                },
            )
        }
    }

    private fun openCamera() {
        context?.let {
            // Creates the target file first and exposes it through FileProvider. The authority
            // must match the provider declared for packageName + ".fileprovider", or getUriForFile
            // throws.
            val result = it.createImageFile()
            frontUri =
                FileProvider.getUriForFile(
                    it,
                    requireActivity().packageName + ".fileprovider",
                    result,
                )
            // frontUri is assigned just above, so it is non-null when launching; takePhotoFront
            // reads it back when the result arrives.
            takePhotoFront.launch(frontUri!!)
        }
    }

    /**
     * Oval crop with a fixed aspect ratio, JPEG output at quality 70, resized to fit. The result
     * goes to the cropImage launcher.
     */
    private fun cropImageWithUri(outputUri: Uri) {
        val cropOptions =
            CropImageOptions().apply {
                cropShape = CropImageView.CropShape.OVAL
                guidelines = CropImageView.Guidelines.ON_TOUCH
                outputCompressFormat = Bitmap.CompressFormat.JPEG
                outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_FIT
                scaleType = CropImageView.ScaleType.FIT_CENTER
                outputCompressQuality = 70
                fixAspectRatio = true

                cropMenuCropButtonTitle = "Cortar"
                showProgressBar = true
                allowRotation = true
                allowFlipping = true
                progressBarColor = requireContext().getColor(R.color.black)
                toolbarBackButtonColor = Color.WHITE
                toolbarTitleColor = Color.WHITE
            }
        cropImage.launch(CropImageContractOptions(outputUri, cropOptions))
    }

    private fun chooseFromGallery() {
        // Limits the picker to image MIME types.
        openGalleryFront.launch("image/*")
    }

    private fun showInvalidImageDialog() {
        DialogBuilder.showCustomVerticalDialog(
            context = requireContext(),
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_fail),
            iconTint = context?.getColor(R.color.weimannSupportProblemPure),
            title = getString(R.string.invalid_image),
            message = getString(R.string.invalid_image_size),
            firstButtonText = getString(R.string.manager_perfil_removed_account_remove),
            secondButtonText = getString(R.string.manager_perfil_removed_account_back),
            onDismissWithOrigin = { _ -> openBottomSheet() },
        )
    }

    private fun showGenericErrorDialog(tryAgainCallback: (() -> Unit)? = null) {
        // Only the first button (try again) runs the callback; any other dismissal only closes the
        // dialog, and a null callback makes both buttons just close it.
        DialogBuilder.showCustomVerticalDialog(
            context = requireContext(),
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_error_notification),
            title = getString(R.string.remove_profile_photo),
            message = getString(R.string.manager_perfil_removed_account_desc),
            firstButtonText = getString(R.string.try_again),
            secondButtonText = getString(R.string.btn_close),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> {
                        tryAgainCallback?.invoke()
                    }
                    else -> {}
                }
            },
        )
    }

    fun removeProfilePicture() {
        // Confirming calls the view model with the current clientId, and the outcome arrives
        // through filePictureRemovedSuccess or errorFilePictureError; any other dismissal only
        // sends the close tag.
        DialogBuilder.showCustomVerticalDialog(
            context = requireContext(),
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning),
            title = getString(R.string.remove_profile_photo),
            message = getString(R.string.manager_perfil_removed_account_desc),
            firstButtonText = getString(R.string.manager_perfil_removed_account_remove),
            secondButtonText = getString(R.string.manager_perfil_removed_account_back),
            onDismissWithOrigin = { origin ->
                when (origin) {
                    DialogClickOrigin.FIRST_BUTTON -> {
                        viewModel.sendTagProfileImageRemoveConfirmClick()
                        viewModel.removeProfilePicture(clientId)
                    }
                    else -> {
                        viewModel.sendTagProfileImageRemoveCloseClick()
                    }
                }
            },
        )
    }

    private fun imageSelected(uri: Uri) {
        // Passes a rotation-corrected image together with the original Uri to the upload; with no
        // context nothing is sent.
        context?.let {
            val imageRotated = ImageUtils.getImageRotated(it, uri)
            viewModel.sendProfilePicture(clientId, imageRotated, uri)
        }
    }

    private fun showSocialNameDialog() {
        CustomBottomSheet.newInstance(
            title = getString(R.string.profile_social_name_title),
            primaryButtonText = getString(R.string.edit),
            tertiaryButtonText = getString(R.string.delete),
            primaryButtonIcon = R.drawable.ic_edit,
            tertiaryButtonIcon = R.drawable.ic_delete,
            iconPos = CustomBottomSheet.Companion.IconPosition.START,
            onPrimaryButtonClick = { editSocialNameFlow() },
            onTertiaryButtonClick = {
                DialogUtils.deleteSocialNameConfirmation(requireContext(), this)
                viewModel.sendTagSocialNameDeleteClick()
            },
        ).apply {
            show(this@ProfileFragment.requireActivity().supportFragmentManager, null)
        }
    }

    fun editSocialNameFlow() {
        val credentials = SensediaUtils.getCredentials(sharedPref)
        // Passes the social name currently shown as the starting value for editing, unlike the add
        // flow.
        TelvetraPerfil.Builder(requireContext(), "https://api.health.example", credentials.clientId.toString(), credentials.authorization.toString(), LoginUtils.getClientId(sharedPref), null, null, null, binding.tvSocialName.text.toString(), sharedPref.getString("ACCESS_TOKEN").toString(), this@ProfileFragment, firebaseCrashlytics = FirebaseCrashlytics.getInstance(), brandInitials = "WE", regional = LoginUtils.getRegional(sharedPref)?.state?.initials).build()

        viewModel.sendTagSocialNameEditClick()
        findNavController().navigate(R.id.action_to_social_name_nav_graph)
    }
    /****************************** Dialog ****************************/

    override fun onBtnLeftClick() {
        // Cancel on the social-name dialog only clears the flag; cancel on logout sends the cancel
        // tag.
        if (isSocialNameDialog) {
            isSocialNameDialog = false
        } else {
            viewModel.sendTagCancelLogoutModalClick()
        }
    }

    override fun onBtnRightClick() {
        // Clears the flag before deleting, so a later dialog defaults to logout; the result
        // arrives through deleteSocialNameSuccess.
        if (isSocialNameDialog) {
            isSocialNameDialog = false
            viewModel.deleteSocialName()
            viewModel.sendTagSocialNameDeleteConfirm()
        } else {
            // Client id and regional are read from SharedPref before logoutUser runs
            // LoginUtils.logout on the same SharedPref, then navigation returns to home.
            viewModel.unsubscribeNotifications(LoginUtils.getClientId(sharedPref), LoginUtils.getRegional(sharedPref)?.state?.initials)
            viewModel.sendTagLogoutProfileClick()
            logoutUser()
            view?.findNavController()?.popBackStack(R.id.newHomeFragment, false)
        }
    }

    /********************************* Listener ***********************/

    override fun updateDataSuccess() {
        // ignore
    }

    override fun onDataManagementUpdated() {
        // Records a consents feature review after the LGPD module reports an update.
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.CONSENTS)
    }

    override fun onSocialNameUpdateSuccess() {
        super.onSocialNameUpdateSuccess()
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.SOCIAL_NAME)
        // Reloads the client so the new social name is rendered and cached.
        getClientData()
    }
}
