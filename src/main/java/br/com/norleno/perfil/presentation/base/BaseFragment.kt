/*
 * Common base of the profile screens. A screen registers its view model through initViewModel; the
 * add-image sheet then drives a health-plan model's camera, gallery or document picker after the
 * screen's own listener hears the tap. The error dialogs use core's generic dialog with its info
 * icon and texts.
 */
package br.com.norleno.perfil.presentation.base

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.CustomBottomSheet
import br.com.norleno.perfil.common.CustomBottomSheetListener
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel

/**
 * Base of the profile screens: keeps the screen's model, shows the error dialogs and the
 * add-image sheet.
 */
open class BaseFragment : Fragment() {

    /**
     * Read only by showAddImageDialog; a model that is not a health-plan one leaves the sheet's
     * taps to the screen's listener.
     */
    private var baseViewModel: ViewModel? = null

    /**
     * The last sheet shown, kept so the screen can reach it after showing it.
     */
    var customBottomDialog: CustomBottomSheet? = null

    /**
     * The current destination's label from the navigation graph.
     */
    val toolbarTitle: String
        get() = findNavController().currentDestination?.label?.toString().orEmpty()

    open fun initViewModel(viewModel: ViewModel?) {
        baseViewModel = viewModel
    }

    fun showNoConnection() {
        DialogUtils.showCustomGenericErrorDialog(
            requireContext(),
            AppCompatResources.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_info),
            getString(br.com.norleno.core.R.string.title_no_connection),
            getString(br.com.norleno.core.R.string.msg_no_internet_connection),
            getString(br.com.norleno.core.R.string.close),
        )
    }

    fun showServerError() {
        DialogUtils.showCustomGenericErrorDialog(
            requireContext(),
            AppCompatResources.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_info),
            getString(br.com.norleno.core.R.string.title_server_error),
            getString(br.com.norleno.core.R.string.msg_server_error),
            getString(br.com.norleno.core.R.string.close),
        )
    }

    /**
     * Camera, gallery or PDF. The screen's [listener] hears the tap; a health-plan model then
     * opens the chosen picker through its openFileEvent.
     */
    fun showAddImageDialog(listener: CustomBottomSheetListener) {
        // Taken when the sheet opens; a null model means each button only calls the screen's
        // listener.
        val model = baseViewModel as? HealthPlanViewModel
        // Captured now so the camera tap does not need the fragment to still be attached when it
        // fires.
        val activity = requireActivity()
        // Shown on the child fragment manager, so the sheet belongs to this fragment.
        customBottomDialog = CustomBottomSheet.newInstance(
            title = getString(R.string.perfil_add_image_title),
            buttonOne = getString(R.string.perfil_add_image_camera),
            buttonTwo = getString(R.string.perfil_add_image_gallery),
            buttonThree = getString(R.string.perfil_add_image_pdf),
            iconButtonOne = R.drawable.perfil_ic_camera,
            iconButtonTwo = R.drawable.perfil_ic_gallery,
            iconButtonThree = R.drawable.perfil_ic_pdf,
            listener = object : CustomBottomSheetListener {
                // In each of the three buttons, the screen's listener runs before the model opens
                // the picker.
                override fun onDialogButtonOneClick() {
                    listener.onDialogButtonOneClick()
                    model?.openCamera(activity)
                }

                override fun onDialogButtonTwoClick() {
                    listener.onDialogButtonTwoClick()
                    model?.openGallery()
                }

                override fun onDialogButtonThreeClick() {
                    listener.onDialogButtonThreeClick()
                    model?.openDocument()
                }
            },
        ).also { it.show(childFragmentManager, CustomBottomSheet::class.java.simpleName) }
    }
}
