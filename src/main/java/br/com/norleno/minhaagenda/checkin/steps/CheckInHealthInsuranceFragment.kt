/*
 * Shows the customer's health plan card in a check-in step and lets the user confirm it or pick
 * another card; both choices lead to the image-sending step. On first display the plan comes from
 * a serialized argument. It is pushed into the shared CheckInViewModel and the argument is
 * cleared; otherwise the plan is requested from the view model. The view model's LiveData feeds
 * the binding. Each click sends a tag event whose name depends on whether the free-demand flow is
 * active, then navigates.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.content.Context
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
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentHealthInsuranceBinding
import br.com.norleno.minhaagenda.domain.CustomerHealthPlan

class CheckInHealthInsuranceFragment : BaseCheckInFragment() {

    companion object {
        const val HEALTH_PLAN_ARGS = "customerHealthPlanArgs"

        /**
         * Builds the bundle that initView reads back under HEALTH_PLAN_ARGS.
         */
        fun arguments(customerHealthPlan: CustomerHealthPlan) = Bundle().apply {
            putSerializable(HEALTH_PLAN_ARGS, customerHealthPlan)
        }
    }

    private lateinit var binding: FragmentHealthInsuranceBinding
    private var isNewCheckInFlow: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_health_insurance,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        configureListeners()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Throws unless the given view model is a CheckInViewModel.
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner, so it intercepts back presses only
        // while the fragment is at least started.
        val backHandler = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Only an exact true finishes the activity; false or null pop the back stack.
                if (isNewCheckInFlow == true) activity?.finish()
                else findNavController().popBackStack()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, backHandler)
    }

    // Uses the plan passed in the arguments once; otherwise loads it from the view model.
    private fun initView() {
        // An empty bundle falls through to getCustomerHealthPlan. Clearing the arguments
        // afterwards means a recreated view reloads the plan from the view model instead of
        // reapplying the original argument.
        arguments?.takeIf { !it.isEmpty() }?.let {
            // From API 33 the typed getSerializable is used; older versions use the untyped call
            // with a safe cast, which yields null for a wrong type.
            val customerHealthPlan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(
                    HEALTH_PLAN_ARGS,
                    CustomerHealthPlan::class.java
                )
            } else {
                it.getSerializable(HEALTH_PLAN_ARGS) as? CustomerHealthPlan
            }

            viewModel?.updateCustomerHealthPlan(customerHealthPlan)
            arguments?.clear()
        } ?: viewModel?.getCustomerHealthPlan()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the plan is requested again even right after initView.
        viewModel?.getCustomerHealthPlan()
        if (viewModel?.isFreeDemandFlow() == true) {
            viewModel?.sendTagEvent("show_card_checkinfree")
        } else viewModel?.sendTagEvent("show_card_checkin")
    }

    private fun configureListeners() {
        with(binding) {
            btContinue.setOnClickListener {
                if (viewModel?.isFreeDemandFlow() == true) {
                    viewModel?.sendTagEvent("checkinfree_card_confirm_click")
                } else viewModel?.sendTagEvent("checkin_card_confirm_click")

                // Confirming the shown card passes false. Choosing another card and any
                // openSendImages emission use the default true.
                openSendImagesFlow(isHealthPlanCard = false)
            }

            btNewCard.setOnClickListener {
                if (viewModel?.isFreeDemandFlow() == true) {
                    viewModel?.sendTagEvent("checkinfree_card_other_click")
                } else viewModel?.sendTagEvent("checkin_card_other_click")

                openSendImagesFlow()
            }

            // Observers bound to viewLifecycleOwner are dropped with the view and registered again
            // on each onViewCreated.
            viewModel?.customerHealthPlan?.observe(viewLifecycleOwner) {
                binding.customerHealthPlan = it
            }

            viewModel?.openSendImages?.observe(viewLifecycleOwner) {
                openSendImagesFlow()
            }
        }
    }

    private fun openSendImagesFlow(isHealthPlanCard: Boolean = true) {
        // The same flag goes to the view model's settings and to the destination's arguments.
        viewModel?.updateCheckInSettings(isHealthCardFlow = isHealthPlanCard)
        val bundle = CheckInSendImageFragment.arguments(isHealthPlanCard)

        findNavController().navigate(
            R.id.action_fragmentHealthInsurance_to_fragmentSendImagem, bundle
        )
    }
}
