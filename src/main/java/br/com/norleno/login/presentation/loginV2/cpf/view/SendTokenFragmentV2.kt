/*
 * Lists the identified user's contacts, and tapping one asks the view model to send a token to
 * that contact. On success it opens token validation with the customer id and the chosen contact.
 * The user comes from the IDENTITY_USER argument, or from LoginSettings.loggedUser when that
 * argument is absent; onResume swaps it for LoginSettings.updateContactUser when that is set.
 * Observers on view-model live data handle progress, the send result, a question list that opens
 * the recovery-access quiz, lost connection and exhausted attempts. The fragment passes itself as
 * the quiz's NavigationListener, so the quiz can call back to restart or to open the data update
 * screen.
 */
package br.com.norleno.login.presentation.loginV2.cpf.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.api.Status
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentSendTokenV2Binding
import br.com.norleno.core.model.ContactV2
import br.com.norleno.login.domain.enums.LoginHomeOption
import br.com.norleno.login.domain.response.IdentityUserV2
import br.com.norleno.login.domain.response.QuestionResponse
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.cpf.adapter.ContactTokenAdapterV2
import br.com.norleno.login.presentation.loginV2.cpf.adapter.OnItemClickListener
import br.com.norleno.login.presentation.loginV2.cpf.viewModel.LoginCpfViewModelV2
import br.com.norleno.login.presentation.loginV2.recoveryAccess.listener.NavigationListener
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel

class SendTokenFragmentV2 : BaseFragment(), OnItemClickListener,
    NavigationListener {

    private var _binding: FragmentSendTokenV2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: LoginCpfViewModelV2

    private var identityUserV2 : IdentityUserV2? = null
    /**
     * Starts as an empty ContactV2 and is replaced in onItemClicked; the success navigation sends
     * whichever contact was tapped last.
     */
    private var selectedContact: ContactV2 = ContactV2()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentSendTokenV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injections()
        initToolbar()

        // A missing argument, or one that is not an IdentityUserV2, makes the when yield null, so
        // the elvis falls back to LoginSettings.loggedUser, which may itself be null.
        val identityUser = when (val user = arguments?.getSerializable(IDENTITY_USER)) {
            is IdentityUserV2 -> user
            else -> null
        } ?: LoginSettings.loggedUser

        identityUserV2 = identityUser

        // identityUserV2 must be assigned before populateLayout reads its contacts.
        configureView()
        populateLayout()
        viewActions()
        setObservers()
    }

    private fun injections() {
        viewModel = getViewModel(LoginCpfViewModelV2::class.java) as LoginCpfViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        binding.toolbar.navigationIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_white)
        binding.toolbar.setNavigationOnClickListener {
            // When token was the first home option and the current option is not LOGIN_CPF, back
            // pops each listed destination inclusively, removing it and everything above it if it
            // is on the stack.
            if (LoginSettings.firstLoginHomeOption == LoginHomeOption.TOKEN &&
                LoginSettings.loginHomeOption != LoginHomeOption.LOGIN_CPF){
                val fragmentsToRemove = listOf(
                    R.id.loginCpfFragment,
                    R.id.loginUserFragment,
                    R.id.sendTokenFragment
                )
                // Removendo da pilha de navegação os fragmentos intermediários e o destino final
                fragmentsToRemove.forEach { fragmentId ->
                    findNavController().popBackStack(fragmentId, true) // true = incluir o próprio fragmento
                }
            }else{
                // In token-first flows the home option is switched to LOGIN_USER before going up.
                if (LoginSettings.firstLoginHomeOption == LoginHomeOption.TOKEN) {
                    LoginSettings.loginHomeOption = LoginHomeOption.LOGIN_USER
                }
                // Navegar para o fragmento anterior
                findNavController().navigateUp()
            }

        }
    }

    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner) { visible ->
            if (visible) showLoading() else hideLoading()
        }
        viewModel.sendTokenResponse.observe(viewLifecycleOwner) { response ->
            if (viewLifecycleOwner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                // SUCCESS navigates, SERVER_ERROR shows the server error, and every other status
                // shows the generic verification dialog.
                when (response.status) {
                    Status.SUCCESS -> {
                        val bundle = bundleOf("CUSTOMER_ID" to identityUserV2?.customerId,
                            "CONTACT" to selectedContact)
                        findNavController().navigate(
                            R.id.action_sendTokenFragment_to_validateTokenFragment, bundle
                        )
                    }
                    Status.SERVER_ERROR -> {
                        showServerError()
                    }
                    else -> {
                        DialogUtils.verificationError(requireContext())
                    }
                }
            }
        }
        // A non-null list opens the quiz at index 0 with an empty answered list. The value is then
        // posted back as null so the quiz is not reopened on a later observation. That null also
        // reaches this observer and is skipped by let.
        viewModel.questionData.observe(viewLifecycleOwner) { questionList ->
            questionList?.let {
                val bundle = bundleOf(
                    "customerId" to identityUserV2?.customerId,
                    "indexArg" to 0,
                    "questionArg" to ArrayList(questionList),
                    "answeredListArg" to ArrayList(emptyList<QuestionResponse>()),
                    "navigationListenerArg" to this
                )

                findNavController().navigate(
                    R.id.action_sendTokenFragment_to_recoveryAccessFragment,
                    bundle
                )
            }
            viewModel.questionData.postValue(null)
        }
        viewModel.noInternet.observe(viewLifecycleOwner) {
            showNoConnection()
        }
        viewModel.remainingAttempsError.observe(viewLifecycleOwner) {
            showRemainingAttempsError()
        }
    }

    private fun configureView() {
        // Both texts are set only when a user name exists; otherwise the layout's own texts
        // remain.
        LoginSettings.userName?.let {
            binding.tvEnter.text = requireContext().getString(
                R.string.send_token_by_enter_app,
                it)
        binding.tvTopDisclaimer.text = requireContext().getString(
            R.string.send_token__disclaimer_by_enter_app
        )
        }
    }

    private fun populateLayout(){
        val contacList = identityUserV2?.contacts

        binding.rvContactsToken.layoutManager = LinearLayoutManager(context)
        // With no contacts no adapter is set, so any adapter set earlier stays in place.
        if (contacList != null) {
            // With email tokens disabled only contacts that have a phone are kept. For example, a
            // phone contact and an email-only contact become one row; with the flag on, both are
            // kept.
            val filteredList = contacList.filter {
                LoginSettings.isLoginTokenEmailEnabled || it.phone != null
            }

            binding.rvContactsToken.adapter = ContactTokenAdapterV2(filteredList, this)

        }
    }

    private fun viewActions(){
        binding.btUpdateData.setOnClickListener {
            findNavController().navigate(R.id.action_FragmentSendTokenV2_to_loginUserFragment)
        }
    }
    /**
     * Sends the token request for the tapped contact; the customer id is null when no user was
     * resolved.
     */
    override fun onItemClicked(contact: ContactV2) {
        selectedContact = contact
        viewModel.sendTokenByContact(identityUserV2?.customerId, selectedContact.contactId)
    }

    private fun showRemainingAttempsError() {
        // The left button only runs the default listener behaviour. The right one logs the
        // workaround event with an empty value and then calls putInContact.
        DialogUtils.answerBlockError(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnLeftClick() {
                super.onBtnLeftClick()
            }

            override fun onBtnRightClick() {
                viewModel.logEvent(FirebaseEventEnum.UC_WHATSAPP_WORKAROUND_BUTTON.eventTag, "")
                putInContact()
            }
        })
    }

    /**
     * Builds the same bundle as the questionData observer, but uses the customer id handed back by
     * the quiz instead of identityUserV2.
     */
    override fun onRestartQuiz(customerId: Long, initalQuestionList: List<QuestionResponse>) {
        val bundle = bundleOf(
            "customerId" to customerId,
            "indexArg" to 0,
            "questionArg" to ArrayList(initalQuestionList),
            "answeredListArg" to ArrayList(emptyList<QuestionResponse>()),
            "navigationListenerArg" to this
        )
        findNavController().navigate(
            R.id.action_sendTokenFragment_to_recoveryAccessFragment,
            bundle
        )
    }

    /**
     * Opens the data update screen with only the customer id.
     */
    override fun goToUpdateCustomerData(customerId: Long) {
        val bundle = bundleOf(
            "customerId" to customerId
            )
        findNavController().navigate(R.id.action_sendTokenFragment_to_updateDataFragment, bundle)
    }

    override fun onResume() {
        super.onResume()
        // When an updated contact user is stored, it replaces the current one before the list is
        // rebuilt. On first display populateLayout therefore runs twice, once in onViewCreated and
        // once here.
        LoginSettings.updateContactUser?.let {
            identityUserV2 = it
        }
        populateLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is cleared to stop it holding
        // destroyed views.
        _binding = null
    }


    companion object {
        /**
         * Argument key read in onViewCreated for the serialized IdentityUserV2.
         */
        const val IDENTITY_USER = "IDENTITY_USER"
    }
}
