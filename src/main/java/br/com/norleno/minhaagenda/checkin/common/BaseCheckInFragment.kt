/*
 * Shared base for the check-in step fragments. It borrows the view model owned by the hosting
 * CheckInActivity and picks the next step from LiveData results, reporting back through a NextStep
 * listener. initViewModel must run first: every view-model call goes through a nullable reference
 * and does nothing while it is null. checkIfIsPregnantElegible either opens the pregnant flow or
 * starts the image check, which subscribes to onCheckInSuccess, customerHealthPlan and
 * openSendImages. The class also holds navigation helpers for the profile, health card and address
 * screens, plus the gallery and camera permission flows.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.Manifest
import android.os.Build
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.steps.CheckInEditProfileFragment
import br.com.norleno.minhaagenda.checkin.steps.CheckInHealthInsuranceFragment
import br.com.norleno.minhaagenda.checkin.steps.CheckInSendImageFragment
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.domain.CustomerAddress
import br.com.norleno.minhaagenda.domain.toAddress
import br.com.norleno.perfil.TelvetraPerfil
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

open class BaseCheckInFragment : BaseFragment() {

    /**
     * Shared with the activity and the other step fragments. It stays null until initViewModel is
     * called.
     */
    var viewModel: CheckInViewModel? = null

    protected fun initViewModel() {
        // The fragment must be hosted by CheckInActivity, or this cast throws ClassCastException.
        viewModel = (activity as CheckInActivity).viewModel
    }

    protected fun checkIfCustomerHasSentImages(
        listener: NextStep,
        action: Int,
    ) {
        // The request is only sent when scheduleRequestId is set. The observers below are attached
        // either way.
        viewModel?.scheduleRequestId?.let {
            viewModel?.checkIfCustomerHasSentImages(it)
        }

        // The observers are attached after the request starts. LiveData hands a newly attached
        // observer the value it already holds, so a result that arrives early is still delivered.
        configureNextStepOservables(listener, action)
    }

    protected fun checkIfIsPregnantElegible(
        listener: NextStep,
        action: Int,
    ) {
        // Only an explicit true opens the pregnant flow. False or a null view model falls through
        // to the image check.
        if (viewModel?.isPregnantElegible == true) {
            listener.openPregnantFlow()
        } else {
            checkIfCustomerHasSentImages(listener, action)
        }
    }

    /**
     * Uses viewLifecycleOwner, so it must be called after the view exists. The observers are
     * removed when the view is destroyed.
     */
    private fun configureNextStepOservables(
        listener: NextStep,
        action: Int,
    ) {
        // True opens the confirmation. False fetches the health plan, whose result then reaches
        // the customerHealthPlan observer below.
        viewModel?.onCheckInSuccess?.observe(viewLifecycleOwner) {
            it?.let {
                if (it) listener.openCheckInConfirmation()
                else viewModel?.getCustomerHealthPlan()
            }
            // Reset to null once handled, so re-observing after the view is recreated doesn't
            // replay the last result; the null itself is not posted again.
            if (it != null) viewModel?.onCheckInSuccess?.postValue(null)
        }

        // With paymentType "HEALTH_PLAN", a non-null plan opens the insurance step with the plan
        // as arguments. With "PRIVATE", it opens the image flow with isHealthCardFlow false. Any
        // other paymentType does nothing.
        viewModel?.customerHealthPlan?.observe(viewLifecycleOwner) { healthPlan ->
            if (viewModel?.paymentType == "HEALTH_PLAN") {
                healthPlan?.let {
                    listener.openCheckInHealthInsurance(CheckInHealthInsuranceFragment.arguments(healthPlan))
                }
            } else if (viewModel?.paymentType == "PRIVATE") {
                // The action passed to checkIfCustomerHasSentImages is used here as the navigation
                // action id.
                openNewHealthPlanCardFlow(action, false)
            }
            // Cleared for the same replay reason as onCheckInSuccess.
            if (healthPlan != null) viewModel?.customerHealthPlan?.postValue(null)
        }

        // Each emission, whatever its value, opens the send-images step. Unlike the two observers
        // above, this value is not reset.
        viewModel?.openSendImages?.observe(viewLifecycleOwner) {
            listener.openCheckInSendImages()
        }
    }

    /**
     * The view model's weight and height are passed along, even when null, together with which
     * field the user chose. The fixed action only works from a destination that defines it.
     */
    open fun openEditHeightAndWeight(isFromWeight: Boolean) {
        val weight = viewModel?.customerWeight
        val height = viewModel?.customerHeight
        val arg = CheckInEditProfileFragment.arguments(weight, height, isFromWeight)
        // Navigation uses a fixed action, so the current destination must define
        // action_fragmentCheckInProfile_to_fragmentEditProfile.
        findNavController().navigate(R.id.action_fragmentCheckInProfile_to_fragmentEditProfile, arg)
    }

    protected fun openNewHealthPlanCardFlow(
        actionId: Int,
        isHealthCardFlow: Boolean = true,
    ) {
        // The flow type is stored in the view model before navigating, so the stored setting
        // matches the destination's arguments.
        viewModel?.let {
            it.updateCheckInSettings(isHealthCardFlow = isHealthCardFlow)
        }
        val arg = CheckInSendImageFragment.arguments(isHealthCardFlow)
        findNavController().navigate(actionId, arg)
    }

    protected fun goToAddress(
        isEditFlow: Boolean = true,
        customerAddress: CustomerAddress? = null,
        listener: TelvetraPerfilListener,
    ) {
        // Configures the profile module with the environment settings, the listener and the
        // current address before navigating into one of its graphs. toAddress is called on a
        // nullable receiver, so a null address is passed through it.
        TelvetraPerfil.Builder(
            requireContext(),
            MySchedulesSettings.environment,
            MySchedulesSettings.clientIdSensedia,
            MySchedulesSettings.credentials,
            MySchedulesSettings.clientId,
            customerAddress.toAddress(),
            regional = MySchedulesSettings.regional,
            firebaseCrashlytics = FirebaseCrashlytics.getInstance(),
            isInternalLoja = true,
            telvetraPerfilListener = listener,
        ).build()

        // isEditFlow chooses the edit-address graph; false chooses the register-address graph.
        if (isEditFlow) {
            findNavController().navigate(R.id.action_to_edit_address_nav_graph)
        } else {
            findNavController().navigate(R.id.action_to_register_address_nav_graph)
        }
    }

    protected fun TextInputEditText.isFormValid(
        textInput: TextInputLayout,
    ): Boolean {
        // Blank text such as "  " fails. Non-empty text also fails while the layout has error
        // display enabled.
        return text.toString().isNotBlank() && !textInput.isErrorEnabled
    }

    protected fun requestGalleryAccess(openGallery: () -> Unit) {
        // On API 33 and later the gallery opens without checking READ_EXTERNAL_STORAGE.
        if (isAndroid13orHigher()) {
            openGallery.invoke()
        } else {
            // The denial callback is empty, so a refusal simply leaves the gallery closed.
            checkSharedPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                { openGallery.invoke() },
                { },
            )
        }
    }

    protected fun requestCameraPermission(openCamera: () -> Unit) {
        // As with the gallery, a refusal runs an empty callback, so the camera does not open.
        checkCameraPermission(
            Manifest.permission.CAMERA,
            { openCamera.invoke() },
            { },
        )
    }

    private fun checkSharedPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit,
    ) {
        // If the permission is already granted, isGranted runs immediately and no dialog appears.
        if (checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showGalleryPermission(
                requireContext(),
                object : DialogUtils.DialogListener {
                    // The right button requests the permission at runtime. Of its two failure
                    // callbacks, the first shows a settings dialog that ends in isDenied and the
                    // second calls isDenied directly.
                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission,
                            { isGranted() },
                            {
                                showDialogSettings(
                                    br.com.norleno.core.R.string.gallery_settings_title,
                                    br.com.norleno.core.R.string.gallery_settings_msg,
                                    { isDenied() },
                                )
                            },
                            { isDenied() },
                        )
                    }

                    // The left button declines without ever requesting the permission.
                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                },
                true,
            )
        }
    }

    private fun checkCameraPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit,
    ) {
        // Follows the same order as checkSharedPermission, but uses the camera explanation dialog.
        if (checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showCameraPermission(
                requireContext(),
                object : DialogUtils.DialogListener {
                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission,
                            { isGranted() },
                            {
                                // This dialog reuses the gallery settings title and message
                                // strings.
                                showDialogSettings(
                                    br.com.norleno.core.R.string.gallery_settings_title,
                                    br.com.norleno.core.R.string.gallery_settings_msg,
                                    { isDenied() },
                                )
                            },
                            { isDenied() },
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied()
                    }
                },
            )
        }
    }

    private fun isAndroid13orHigher(): Boolean {
        // TIRAMISU is API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}
