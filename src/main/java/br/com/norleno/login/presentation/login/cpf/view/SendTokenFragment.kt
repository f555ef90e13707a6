/*
 * Lets the user pick one of the client's contacts and request a login token for it, either by SMS
 * directly or by email after fetching an email body template. onCreate reads the arguments that
 * newInstance packed. onViewCreated then gets a LoginCpfViewModel scoped to the host activity,
 * fills the contact list, wires the buttons and observes the token response. The adapter's item
 * callback sets selectedContact, which both the continue button and the success path read. On
 * success a ValidateTokenFragment is added with that contact, cpf and birth date.
 */
package br.com.norleno.login.presentation.login.cpf.view

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.core.api.Status
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentSendTokenBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.domain.enums.ContactTypeEnum
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.cpf.adapter.ContactTokenAdapter
import br.com.norleno.login.presentation.login.cpf.adapter.OnItemClickListener
import br.com.norleno.login.presentation.login.cpf.viewModel.LoginCpfViewModel
import br.com.norleno.login.presentation.login.firstAccess.view.FirstAccessActivity
import br.com.norleno.login.utils.DialogUtils

class SendTokenFragment : BaseFragment(), OnItemClickListener {

    companion object {
        private const val CONTACTS = "CONTACTS"
        private const val CPF = "CPF"
        private const val BIRTHDATE = "BIRTHDATE"

        fun newInstance(
            contacts: List<ClientContact>,
            cpf: String,
            birthDate: String,
        ): SendTokenFragment {
            return SendTokenFragment().apply {
                arguments = Bundle().apply {
                    // Contacts travel as a parcelable array, and onCreate casts each element back
                    // to ClientContact.
                    putParcelableArray(CONTACTS, contacts.toTypedArray())
                    putString(CPF, cpf)
                    putString(BIRTHDATE, birthDate)
                }
            }
        }
    }

    private var contacts: List<ClientContact>? = null
    private var cpf: String = ""
    private var birthDate: String = ""
    private var _binding: FragmentSendTokenBinding? = null
    /**
     * Throws if used after onDestroyView clears _binding and before the next onCreateView.
     */
    private val binding get() = _binding!!
    lateinit var viewModel: LoginCpfViewModel
    /**
     * Replaced on each onItemClicked. The token request and the ValidateTokenFragment both use
     * whichever contact was picked last.
     */
    private var selectedContact: ClientContact = ClientContact()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the key is missing, contacts stays null and populateLayout sets no adapter.
            // Missing strings fall back to "".
            contacts = it.getParcelableArray(CONTACTS)?.map { it as ClientContact }
            cpf = it.getString(CPF, "")
            birthDate = it.getString(BIRTHDATE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSendTokenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.text =
            getString(R.string.toolbar_title)
        populateLayout()
        viewActions()
        setObservers()
    }

    private fun injections() {
        val application: Application = requireActivity().application
        val viewModelFactory = Injector(application).providesViewModelFactory()
        // The ViewModel is keyed to the activity, so this fragment shares one instance, and its
        // LiveData values, with anything else that asks through the same activity.
        viewModel = ViewModelProvider(
            requireActivity(), viewModelFactory
        ).get(LoginCpfViewModel::class.java)
    }


    private fun setObservers() {
        // hideLoading runs for every emission, before the lifecycle check, so the spinner started
        // in getEmailBody is cleared even when the result is ignored.
        viewModel.sendTokenResponse.observe(viewLifecycleOwner) {
            hideLoading()
            // A new observer receives the LiveData's last value straight away. Acting only while
            // the view is RESUMED keeps a stale response from adding another fragment or showing a
            // dialog.
            if (viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    addFragment(
                        R.id.fragment_content,
                        ValidateTokenFragment.newInstance(selectedContact, cpf, birthDate)
                    )
                }
                Status.SERVER_ERROR -> {
                    showServerError()
                }
                else -> {
                    // Every status other than SUCCESS and SERVER_ERROR ends up in this generic
                    // verification dialog.
                    DialogUtils.verificationError(requireContext())
                }
            }
        }
    }

    private fun populateLayout() {
        binding.rvContactsToken.layoutManager = LinearLayoutManager(context)
        contacts?.let {
            binding.rvContactsToken.adapter = ContactTokenAdapter(it, requireContext(), this)
        }
    }

    private fun viewActions() {
        binding.btContinue.setOnClickListener {
            // Only EMAIL and SMS contacts trigger a request. Any other type makes the click do
            // nothing.
            when (selectedContact.type) {
                ContactTypeEnum.EMAIL -> {
                    getEmailBody()
                }
                ContactTypeEnum.SMS -> {
                    viewModel.sendTokenBySms(selectedContact, cpf, birthDate)
                }
                else -> {}
            }
        }
        binding.btForgotPassword.setOnClickListener {
            showDialogContactUs()
        }
    }

    private fun getEmailBody() {
        showLoading()
        // The template's loginHtml becomes the email body. If the emitted template is null, no
        // email request is sent.
        viewModel.getEmailBody(
            LoginSettings.brandInitials
        ).observe(viewLifecycleOwner) { emailTemplate ->
            emailTemplate?.let {
                viewModel.sendTokenByEmail(
                    selectedContact,
                    cpf,
                    birthDate,
                    emailTemplate.loginHtml
                )
            }
        }
    }


    override fun onItemClicked(contact: ClientContact) {
        // The continue button is enabled here, after a contact is chosen.
        binding.btContinue.isEnabled = true
        selectedContact = contact
    }

    private fun showDialogContactUs() {
        DialogUtils.contactUs(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                // Only these two host activity types get putInContact. The event below is logged
                // whatever the host is.
                when (activity) {
                    is LoginCpfActivity -> {
                        (activity as? LoginCpfActivity)?.putInContact()
                    }
                    is FirstAccessActivity -> {
                        (activity as? FirstAccessActivity)?.putInContact()
                    }
                }
                viewModel.logEvent(FirebaseEventEnum.WA_CAC_SUCCESS.eventTag, "")
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding view references beyond the view's
        // lifetime.
        _binding = null
    }

}
