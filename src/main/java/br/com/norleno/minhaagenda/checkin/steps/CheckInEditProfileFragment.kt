/*
 * Shows an edit form for a customer's weight and height during check-in and sends the typed values
 * to the shared CheckInViewModel. Callers build its arguments with arguments(), which the fragment
 * reads to prefill the fields and pick which one gets focus. onViewCreated binds the view model
 * before setting listeners and observers, since both go through it. A successful update pops this
 * screen off the back stack. An update error opens a retry dialog that resends whatever the fields
 * hold at that moment.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInRequestError
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.common.watchers.HeightMaskWatcher
import br.com.norleno.minhaagenda.common.watchers.WeightMaskWatcher
import br.com.norleno.minhaagenda.databinding.FragmentCheckInEditProfileBinding
import br.com.norleno.minhaagenda.extensions.toCentimeters
import br.com.norleno.minhaagenda.extensions.toKg
import br.com.norleno.minhaagenda.extensions.toMeter

class CheckInEditProfileFragment : BaseCheckInFragment() {

    companion object {
        const val WEIGHT_ARGS = "weightArgs"
        const val HEIGHT_ARGS = "heightArgs"
        const val IS_FROM_WEIGHT = "isFromWeightArgs"

        /**
         * A null weight or height is stored as 0f, which configureInputs reads as "no value" and
         * leaves that field empty; so arguments(null, 1.8f, true) prefills only height and puts
         * focus on weight.
         */
        fun arguments(weight: Float?, height: Float?, isFromWeight: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putFloat(WEIGHT_ARGS, weight ?: 0f)
            bundle.putFloat(HEIGHT_ARGS, height ?: 0f)
            bundle.putBoolean(IS_FROM_WEIGHT, isFromWeight)
            return bundle
        }
    }

    private lateinit var binding: FragmentCheckInEditProfileBinding

    /**
     * Read once from the arguments; with no arguments it is false, so the height field gets focus.
     */
    private val isFromWeightFlow by lazy {
        arguments?.getBoolean(IS_FROM_WEIGHT) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_check_in_edit_profile, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is bound first because configureListeners and configureObservables both
        // call through viewModel.
        initViewModel()
        initView()
        configureListeners()
        configureObservables()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)

        // Expects the passed model to be a CheckInViewModel; a null or any other type makes this
        // cast throw.
        this.viewModel = viewModel as CheckInViewModel
    }

    private fun initView() {

        arguments?.let {
            configureInputs(
                weight = it.getFloat(WEIGHT_ARGS),
                height = it.getFloat(HEIGHT_ARGS)
            )
        }
    }

    private fun configureInputs(weight: Float, height: Float) {

        // Focus follows the screen the user came from: weight when isFromWeightFlow is true,
        // otherwise height.
        if (isFromWeightFlow) binding.etWeight.requestFocus()
        else binding.etHeight.requestFocus()

        binding.etWeight.addTextChangedListener(
            WeightMaskWatcher(
                binding.etWeight,
                binding.tilWeight
            )
        )
        binding.etHeight.addTextChangedListener(HeightMaskWatcher(binding.tilHeight))

        // 0f means no stored value, so a weight of exactly zero is also left blank.
        if (weight != 0f)
            binding.customerWeightValue = weight.toKg()

        if (height != 0f)
            binding.customerHeightValue = height.toCentimeters()
    }

    private fun configureObservables() {

        // Any emitted success returns to the previous screen in the navigation stack.
        viewModel?.customerDataUpdateSuccess?.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        viewModel?.onRequestError?.observe(viewLifecycleOwner) {
            when (it) {
                // Only a failed customer-data update offers a retry; other check-in errors are
                // ignored on this screen.
                CheckInRequestError.updateCustomerDataError -> {
                    showGenericErrorDialog {
                        // The retry reads the fields again when clicked, so edits made after the
                        // failure are the ones resent.
                        viewModel?.updateCustomerData(
                            binding.etHeight.text.toString().toMeter(),
                            binding.etWeight.text.toString().toFloat()
                        )
                    }
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * The first listener is the retry button and runs listener after tagging; the second only tags
     * the close. Tags use the checkinfree_ prefix when isFreeDemandFlow is true and the checkin_
     * prefix otherwise.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {

        DialogHelper.showNewGenericError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow == true) {
                        viewModel?.sendTagEvent("checkinfree_error_retry_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_retry_click")
                    }
                    listener()
                }
            },

            object : DialogUtils.DialogListener {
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

    private fun configureListeners() {
        binding.btnSave.setOnClickListener {
            // Height is converted to meters and weight is sent as typed; an empty or non-numeric
            // weight sends nothing.
            viewModel?.updateCustomerData(
                binding.etHeight.text.toString().toMeter(),
                binding.etWeight.text.toString().toFloatOrNull() ?: return@setOnClickListener
            )
        }
    }

}
