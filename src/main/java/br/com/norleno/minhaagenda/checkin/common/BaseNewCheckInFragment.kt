/*
 * Base class for the check-in step fragments. It takes the hosting activity's view model, asks it
 * whether the customer has already sent images, and turns the LiveData results into navigation
 * through a NextStep listener. A true check-in result opens the confirmation. A false one starts a
 * health-plan lookup, whose result is routed by the view model's payment type. The class also puts
 * gallery and camera access behind an explanatory dialog followed by a runtime permission request.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.Manifest
import android.os.Build
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.NewCheckInActivity
import br.com.norleno.minhaagenda.checkin.NewCheckInViewModel
import br.com.norleno.minhaagenda.checkin.steps.NewCheckInHealthInsuranceFragment
import br.com.norleno.minhaagenda.checkin.steps.NewCheckInSendImageFragment
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.ui.BaseFragment

open class BaseNewCheckInFragment : BaseFragment() {
    /**
     * Belongs to the hosting activity and is shared with it. It stays null until initViewModel
     * runs, and every view-model call below is null-safe, so each one does nothing until then.
     */
    var viewModel: NewCheckInViewModel? = null

    protected fun initViewModel() {
        // Only works when the fragment is hosted by NewCheckInActivity; any other host makes this
        // cast throw ClassCastException.
        viewModel = (activity as NewCheckInActivity).viewModel
    }

    /**
     * With no scheduleRequestId the request is skipped, but the observers are still registered, so
     * results from elsewhere are still handled.
     */
    protected fun checkIfCustomerHasSentImages(listener: NextStep) {
        viewModel?.apply {
            scheduleRequestId?.let {
                checkIfCustomerHasSentImages(it)
            }
        }
        // Observers are tied to viewLifecycleOwner, so this must run after the fragment's view
        // exists; they are removed when the view is destroyed.
        configureNextStepOservables(listener)
    }

    private fun configureNextStepOservables(listener: NextStep) {
        viewModel?.apply {
            onCheckInSuccess?.observe(viewLifecycleOwner) {
                it?.let {
                    if (it) {
                        listener.openCheckInConfirmation()
                    } else {
                        // Does not navigate here; the fetched plan comes back through the
                        // customerHealthPlan observer below, which picks the next screen.
                        viewModel?.getCustomerHealthPlan()
                    }
                }
                // Reset after handling so a re-attached observer does not get the last result
                // again and navigate twice; the null itself is not posted again.
                if (it != null) viewModel?.onCheckInSuccess?.postValue(null)
            }
        }
        viewModel?.apply {
            customerHealthPlan?.observe(viewLifecycleOwner) {
                // Any payment type other than these two leaves the screen where it is; only the
                // reset below runs.
                if (viewModel?.paymentType == "HEALTH_PLAN") {
                    it?.let {
                        listener.openCheckInHealthInsurance(NewCheckInHealthInsuranceFragment.arguments(it))
                    }
                } else if (viewModel?.paymentType == "PRIVATE") {
                    openNewHealthPlanCardFlow(R.id.action_fragmentCheckInRedirect_to_newFragmentSendImage, false)
                }
                if (it != null) viewModel?.customerHealthPlan?.postValue(null)
            }
            // Each emission opens the send-images step, whatever the emitted value is.
            openSendImages?.observe(viewLifecycleOwner) {
                listener.openCheckInSendImages()
            }
        }
    }

    /**
     * The default arguments send the image step into the health-card flow outside the new check-in
     * flow; the PRIVATE branch above overrides only the first flag.
     */
    protected fun openNewHealthPlanCardFlow(
        actionId: Int,
        isHealthCardFlow: Boolean = true,
        newCheckInFlow: Boolean = false,
    ) {
        // The view model is updated before navigating, so the destination can read the same flag
        // that is also passed in its arguments bundle.
        viewModel?.updateCheckInSettings(
            isHealthCardFlow = isHealthCardFlow
        )
        val bundle =
            NewCheckInSendImageFragment.arguments(
                isHealthPlanCard = isHealthCardFlow,
                newCheckInFlow = newCheckInFlow
            )
        findNavController().navigate(actionId, bundle)
    }

    protected fun requestGalleryAccess(openGallery: () -> Unit) {
        // From Android 13 (TIRAMISU) on, READ_EXTERNAL_STORAGE is not requested and the gallery
        // callback runs straight away.
        if (isAndroid13orHigher()) {
            openGallery.invoke()
        } else {
            checkSharedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, {
                openGallery.invoke()
            }, {
            })
        }
    }

    protected fun requestCameraPermission(openCamera: () -> Unit) {
        checkCameraPermission(Manifest.permission.CAMERA, {
            openCamera.invoke()
        }, {
        })
    }

    /**
     * If the permission is already granted, the callback runs at once. Otherwise the explanatory
     * dialog's right button starts the real request, and the left button counts as a denial. A
     * permanent denial shows a settings dialog whose cancel also counts as a denial.
     */
    private fun checkSharedPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit,
    ) {
        if (checkPermissions(permission)) {
            isGranted.invoke()
        } else {
            DialogHelper.showGalleryPermission(
                requireContext(),
                object : DialogUtils.DialogListener {
                    override fun onSimpleBtnClick() {
                        super.onSimpleBtnClick()
                    }

                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission = permission,
                            isGranted = {
                                isGranted.invoke()
                            },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    titleRes = br.com.norleno.core.R.string.gallery_settings_title,
                                    messageRes = br.com.norleno.core.R.string.gallery_settings_msg,
                                    onCancel = {
                                        isDenied.invoke()
                                    }
                                )
                            },
                            isDenied = {
                                isDenied.invoke()
                            }
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied.invoke()
                    }
                }, true
            )
        }
    }

    /**
     * Same flow as checkSharedPermission, but it uses the camera dialog and passes no trailing
     * flag. Its settings dialog reuses the gallery title and message strings.
     */
    private fun checkCameraPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit,
    ) {
        if (checkPermissions(permission)) {
            isGranted.invoke()
        } else {
            DialogHelper.showCameraPermission(
                requireContext(),
                object : DialogUtils.DialogListener {
                    override fun onSimpleBtnClick() {
                        super.onSimpleBtnClick()
                    }

                    override fun onBtnRightClick() {
                        checkPermissionDexter(
                            permission = permission,
                            isGranted = {
                                isGranted.invoke()
                            },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    titleRes = br.com.norleno.core.R.string.gallery_settings_title,
                                    messageRes = br.com.norleno.core.R.string.gallery_settings_msg,
                                    onCancel = {
                                        isDenied.invoke()
                                    }
                                )
                            },
                            isDenied = {
                                isDenied.invoke()
                            }
                        )
                    }

                    override fun onBtnLeftClick() {
                        isDenied.invoke()
                    }
                }
            )
        }
    }

    private fun isAndroid13orHigher() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
