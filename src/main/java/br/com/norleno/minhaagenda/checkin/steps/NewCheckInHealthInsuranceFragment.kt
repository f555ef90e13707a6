/*
 * Runs the health-plan step of check-in, where the user either confirms the current plan card or
 * chooses to send another one. Either way the fragment then navigates to the send-image step. The
 * plan comes from the argument bundle, which is read once and then cleared, or else from the view
 * model. Each plan emitted by customerHealthPlan is passed to setCustomerHealthPlan. Each resume
 * refetches the plan and sends a tag event whose name depends on isFreeDemandFlow. Back presses
 * finish the whole activity.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.NewCheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseNewCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentHealthInsuranceBinding
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan

class NewCheckInHealthInsuranceFragment : BaseNewCheckInFragment() {
    private lateinit var binding: FragmentHealthInsuranceBinding
    private var isNewCheckInFlow: Boolean? = false

    /**
     * The back callback is registered here with the fragment as owner, so one callback covers the
     * fragment's whole life rather than a single view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerOnBackPressedCallback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding =
            DataBindingUtil.inflate<FragmentHealthInsuranceBinding>(
                inflater,
                R.layout.fragment_health_insurance,
                container,
                false
            )
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        configureListeners()
    }

    /**
     * The plain as cast throws if the given model is null or is not a NewCheckInViewModel.
     * Otherwise the cast model is stored in viewModel.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        (viewModel as NewCheckInViewModel).apply {
        this@NewCheckInHealthInsuranceFragment.viewModel = this
        }
    }

    private fun registerOnBackPressedCallback() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                activity?.finish()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    private fun initView() {
        arguments?.takeIf { !it.isEmpty() }?.apply {
            isNewCheckInFlow = getBoolean(CHECK_IN_NEW_FLOW_ARGS, false)
            // API 33 and later use the typed getSerializable, while older versions use a safe
            // cast. A missing or mistyped value becomes null, and that null is still passed to
            // updateCustomerHealthPlan.
            val healthPlan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(HEALTH_PLAN_ARGS, CustomerHealthPlan::class.java)
            } else {
                getSerializable(HEALTH_PLAN_ARGS) as? CustomerHealthPlan
            }
            viewModel?.updateCustomerHealthPlan(healthPlan)
            // Clearing empties the bundle, so a later initView skips this branch and fetches the
            // plan below instead.
            this@NewCheckInHealthInsuranceFragment.arguments?.clear()
        } ?: run {
            // With no plan supplied, the view model fetches it, and the result reaches the screen
            // through the customerHealthPlan observer.
            viewModel?.getCustomerHealthPlan()
        }
    }

    /**
     * Refetches on every resume, including on return from a later step. On first start this runs
     * after initView has already set or fetched the plan.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.getCustomerHealthPlan()
        if (viewModel?.isFreeDemandFlow == true) {
            viewModel?.sendTagEvent("show_card_checkinfree")
        } else {
            viewModel?.sendTagEvent("show_card_checkin")
        }
    }

    private fun configureListeners() {
        with(binding) {
            // Confirm keeps the current card (false), while New card asks for another one (true).
            // Each button first sends its own tag event, named for the free-demand or the regular
            // flow.
            btContinue.setOnClickListener {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_card_confirm_click")
                } else {
                    viewModel?.sendTagEvent("checkin_card_confirm_click")
                }
                openSendImagesFlow(false)
            }
            btNewCard.setOnClickListener {
                if (viewModel?.isFreeDemandFlow == true) {
                    viewModel?.sendTagEvent("checkinfree_card_other_click")
                } else {
                    viewModel?.sendTagEvent("checkin_card_other_click")
                }
                openSendImagesFlow(true)
            }
            // Both observers use viewLifecycleOwner, so they are dropped with the view and added
            // again by the next onViewCreated. Any openSendImages emission opens the image step in
            // health-card mode.
            viewModel?.customerHealthPlan?.observe(viewLifecycleOwner) {
                setCustomerHealthPlan(it)
            }
            viewModel?.openSendImages?.observe(viewLifecycleOwner) {
                openSendImagesFlow(true)
            }
        }
    }

    private fun openSendImagesFlow(isHealthPlanCard: Boolean) {
        // The view model gets the mode before navigation happens, and the same flag also travels
        // in the next step's bundle.
        viewModel?.updateCheckInSettings(isHealthCardFlow = isHealthPlanCard)
        val bundle = CheckInSendImageFragment.arguments(isHealthPlanCard)
        findNavController().navigate(
            R.id.action_fragmentHealthInsurance_to_newFragmentSendImage,
            bundle
        )
    }

    companion object {
        const val CHECK_IN_NEW_FLOW_ARGS = "checkInNewFlowArgs"
        const val HEALTH_PLAN_ARGS = "customerHealthPlanArgs"

        /**
         * newCheckInFlow defaults to false, which matches the default initView uses when reading
         * it.
         */
        fun arguments(customerHealthPlan: CustomerHealthPlan, newCheckInFlow: Boolean = false) =
            Bundle().apply {
                putSerializable(HEALTH_PLAN_ARGS, customerHealthPlan)
                putSerializable(CHECK_IN_NEW_FLOW_ARGS, newCheckInFlow)
            }
    }
}
