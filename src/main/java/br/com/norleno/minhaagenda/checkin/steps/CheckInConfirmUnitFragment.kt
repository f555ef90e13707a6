/*
 * Shows which unit the check-in will use and lets the user either confirm it or choose another.
 * The place name comes from the shared CheckInViewModel, and each button records an analytics tag
 * through that view model before or after moving on. Confirm goes to the date picker step, while
 * the other button goes to unit selection. The step title is set only when the host is a
 * CheckInActivity.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

import br.com.norleno.core.ui.SafeAreaLayout
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentCheckInConfirmUnitBinding
import br.com.norleno.minhaagenda.extensions.closeKeyboard

class CheckInConfirmUnitFragment : BaseCheckInFragment() {

    private lateinit var binding: FragmentCheckInConfirmUnitBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): SafeAreaLayout {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentCheckInConfirmUnitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        // setupViews and the click listeners read viewModel, so the view model is set up
        // before them.
        initViewModel()
        setupViews()
        setupListeners()
    }

    /**
     * Called without arguments in onViewCreated, so the base class's default value is what arrives
     * here; the cast throws unless that value is a CheckInViewModel, and null also throws.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as CheckInViewModel
    }

    private fun setupViews() {
        viewModel?.sendTagEvent(event = "show_unit_checkinfree")
        // With no view model or no name, the description is still formatted, using an empty string
        // for the place.
        val placeName = viewModel?.scheduleLocalName.orEmpty()
        (activity as? CheckInActivity)?.updateStepTitle(getString(R.string.check_in_confirm_unit_table))
        binding.tvDescription.text = getString(R.string.check_in_confirm_unit_description, placeName)
    }

    private fun setupListeners() {
        binding.btConfirm.setOnClickListener {
            // Here navigation is requested before the tag is sent; on the other button the tag
            // goes first.
            findNavController().navigate(R.id.action_fragmentCheckInConfirmUnit_to_fragmentCheckInDatePicker)
            viewModel?.sendTagEvent(event = "checkinfree_unit_continue_click")
        }
        binding.btSelectUnit.setOnClickListener {
            viewModel?.sendTagEvent(event = "checkinfree_unit_other_click")
            navigateToCheckInSelectUnit()
        }
    }

    private fun navigateToCheckInSelectUnit() {
        findNavController().navigate(R.id.action_fragmentCheckInConfirmUnit_to_fragmentCheckInSelectUnit)
    }
}
