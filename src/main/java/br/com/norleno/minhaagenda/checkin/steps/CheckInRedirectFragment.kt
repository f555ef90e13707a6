/*
 * Shows a check-in redirect step that loads customer data, watches request and check-in results
 * through the shared NewCheckInViewModel, and navigates to the confirmation, health insurance or
 * send-image screens. On view creation it takes customer data from its arguments or refreshes it
 * from the view model, asks for the payment type, and registers observers. The startFlow and
 * isNewCheckInFlow flags decide in onResume whether the host activity is finished.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.NewCheckInRequestError
import br.com.norleno.minhaagenda.checkin.NewCheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseNewCheckInFragment
import br.com.norleno.minhaagenda.checkin.common.NextStep
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.databinding.FragmentCheckInRedirectBinding
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener

class CheckInRedirectFragment : BaseNewCheckInFragment(),
    TelvetraPerfilListener,
    NextStep,
    ConnectionListener {


    private var _binding: FragmentCheckInRedirectBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    private var isNewCheckInFlow: Boolean? = false

    private var startFlow: Boolean? = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays true until the first onStop, so onResume can tell the first start apart from a
        // later return to this screen.
        startFlow = true
    }



    @Suppress("DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCheckInRedirectBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViewModel must run first: initView and configureObservables reach the view model
        // through safe calls, which would silently do nothing if it were unset.
        initViewModel()
        initView()
        configureObservables()
    }

    /**
     * The cast throws if the given view model is null or not a NewCheckInViewModel.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Get actual viewModel
        this.viewModel = (viewModel as NewCheckInViewModel)
    }

    @Suppress("DEPRECATION")
    private fun initView() {
        // Non-empty arguments carry customer data from the caller. They are cleared after use, so
        // a recreated view takes the refresh branch instead of reusing stale data.
        arguments?.takeIf { !it.isEmpty() }?.let {
            val customerDataArg =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // From API 33 the typed getSerializable is used. Older versions use a safe
                    // cast, which yields null for a value of another type.
                    it.getSerializable(CUSTOMER_DATA_ARGS, CustomerData::class.java)
                else it.getSerializable(CUSTOMER_DATA_ARGS) as? CustomerData

            viewModel?.updateCustomerData(customerDataArg)
            viewModel?.getCustomerPaymentType()
            arguments?.clear()
        }
            ?: run {
                // Get refreshed data from viewModel
                viewModel?.run {
                    refreshCustomerData()
                    getCustomerPaymentType()
                }

                // The analytics tag is sent only on the refresh branch, and its name depends on
                // whether the free demand flow is active.
                if (viewModel?.isFreeDemandFlow() == true) {
                    viewModel?.sendTagEvent("show_data_checkinfree")
                } else {
                    viewModel?.sendTagEvent("show_data_checkin")
                }
            }

    }

    private fun configureObservables() {
        setupNewCheckInFlow()
        // Handle Request error
        viewModel?.onRequestError?.observe(viewLifecycleOwner) {
            // Only a customer data refresh failure shows a dialog here, and its retry button
            // repeats the refresh.
            if (it == NewCheckInRequestError.refreshCustomerDataError) {
                showGenericErrorDialog { viewModel?.refreshCustomerData() }
            }
        }
        viewModel?.onPostCheckInSuccess?.observe(viewLifecycleOwner) {
            // Any value other than true, null included, shows the error dialog, whose retry calls
            // openCheckInConfirmation.
            if (it == true) navigateToCheckInConfirmation()
            else showGenericErrorDialog { openCheckInConfirmation() }
        }
    }

    /**
     * The first listener handles the retry button: it sends a tag and then runs the given action.
     * The second handles the close button and only sends a tag.
     */
    private fun showGenericErrorDialog(listener: () -> Unit) {
        DialogHelper.showNewGenericError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow() == true) {
                        viewModel?.sendTagEvent("checkinfree_error_retry_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_retry_click")
                    }
                    listener()
                }
            },
            object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    if (viewModel?.isFreeDemandFlow() == true) {
                        viewModel?.sendTagEvent("checkinfree_error_close_click")
                    } else {
                        viewModel?.sendTagEvent("checkin_error_close_click")
                    }
                }
            }
        )
    }

    private fun setupNewCheckInFlow() {
        // Passes this fragment as the NextStep, so the base class can call
        // openCheckInHealthInsurance or openCheckInSendImages.
        checkIfCustomerHasSentImages(this)
    }

    override fun onResume() {
        super.onResume()
        // Update user data
        viewModel?.refreshCustomerData()
        // For example, the sequence onCreate, onResume, onStop, onResume finishes the activity on
        // the second resume when isNewCheckInFlow is true.
        if (startFlow == false && isNewCheckInFlow == true) activity?.finish()
    }

    override fun onStop() {
        super.onStop()
        if (startFlow == true) startFlow = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAddressUpdateSuccess() {
        viewModel?.refreshCustomerData()
    }

    private fun navigateToCheckInConfirmation() {
        findNavController().navigate(R.id.action_fragmentCheckInRedirect_to_fragmentNewCheckInConfirmation)
    }

    override fun openCheckInHealthInsurance(bundle: Bundle) {
        findNavController().navigate(R.id.action_fragmentCheckInRedirect_to_newFragmentHealthInsurance,bundle)
    }

    override fun openCheckInSendImages() {
        // For the "PRIVATE" payment type, false is passed explicitly as the second argument.
        val isPrivateType = viewModel?.paymentType == "PRIVATE"
        if (isPrivateType) {
            openNewHealthPlanCardFlow(
                R.id.action_fragmentCheckInRedirect_to_newFragmentSendImage, false, isNewCheckInFlow ?: false
            )
        } else {
            // Second parameter left at its default value
            openNewHealthPlanCardFlow(
                R.id.action_fragmentCheckInRedirect_to_newFragmentSendImage, newCheckInFlow = isNewCheckInFlow ?: false
            )
        }
    }

    companion object {
        const val CUSTOMER_DATA_ARGS = "customerDataArgs"

        /**
         * A null customerData still puts the key, so the bundle is non-empty and initView takes
         * the argument branch with null data.
         */
        fun arguments(customerData: CustomerData?) =
            Bundle().apply {
                putSerializable(CUSTOMER_DATA_ARGS, customerData)
            }
    }
}
