/*
 * Collects a CPF and a birth date, checks both as the user types, and runs a login through the
 * view model, then reacts to what it reports. onViewCreated reads the two argument flags before
 * viewActions and setObservers, because the toolbar title and the error dialogs depend on them.
 * Clicking Continue stores the normalized cpf and birthDate fields and calls doLoginByCpf. A login
 * response leads to getClientContacts, and the contacts open SendTokenFragment with those same
 * stored fields. Errors open different dialogs depending on their status and on the two flags.
 */
package br.com.norleno.login.presentation.login.cpf.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.api.Status
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentLoginCpfBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.cpf.viewModel.LoginCpfViewModel
import br.com.norleno.login.presentation.login.firstAccess.view.FirstAccessActivity
import br.com.norleno.login.utils.DialogUtils

class LoginCpfFragment : BaseFragment() {

    private var _binding: FragmentLoginCpfBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var isFirstAccessEnabled: Boolean = false
    private var isFromFirstAccess: Boolean = false
    /**
     * Scoped to the host activity, so fragments of that activity share it and it outlives this
     * fragment's view.
     */
    lateinit var viewModel: LoginCpfViewModel

    /**
     * Hold the values sent by the last Continue click, so goToNextStep passes exactly what was
     * used for login.
     */
    var cpf: String = ""
    var birthDate: String = ""

    companion object {
        const val FROM_FIRST_ACCESS_ARG = "isFromFirstAccess"

        fun newInstance(
            firstAccess: Boolean,
            isFromFirstAccess: Boolean
        ): LoginCpfFragment {
            return LoginCpfFragment().apply {
                arguments = Bundle().apply {
                    // This literal key must match the one read back in onViewCreated.
                    putBoolean("FIRST_ACCESS", firstAccess)
                    putBoolean(FROM_FIRST_ACCESS_ARG, isFromFirstAccess)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginCpfBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        injections()
        // requireArguments throws if the fragment was built without arguments rather than through
        // newInstance.
        isFirstAccessEnabled = requireArguments().getBoolean("FIRST_ACCESS")
        isFromFirstAccess = requireArguments().getBoolean(FROM_FIRST_ACCESS_ARG)
        viewActions()
        setObservers()
    }

    private fun injections() {
        viewModel = ViewModelProvider(
            requireActivity(),
            Injector(requireActivity().application).providesViewModelFactory()
        ).get(LoginCpfViewModel::class.java)
    }

    private fun viewActions() = with(binding) {
        // The safe call skips setting the title when the activity layout has no toolbar_title
        // view.
        requireActivity().findViewById<TextView>(R.id.toolbar_title)
            ?.text = getString(if (isFromFirstAccess) R.string.first_access else R.string.toolbar_title)

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both fields are read on every change, so this single watcher can serve both
                // inputs and always judges them together.
                val cpf = etCpf.text.toString()
                val birthDate = etBirthdate.text.toString()

                val cpfValidated = ValidationUtils.validateCPF(cpf)
                val birthDateValidated =
                    ValidationUtils.validateBirthDate(birthDate)

                // This length is compared with 11 CPF digits, so the count is taken after
                // replaceSpecialChars rather than on the masked text.
                val cpfLenght =
                    cpf
                        .replaceSpecialChars()
                        .length
                val birthDateLenght = birthDate.length

                // An empty field shows no error. Only a partial entry (length 1 to 10, for example
                // 6) or a complete 11-character value that fails validation is flagged.
                if (
                    (cpfLenght in 1 until 11) ||
                    (cpfLenght == 11 && !cpfValidated)
                ) {
                    tlCpf.error = getString(R.string.invalid_cpf)
                    tlCpf.errorIconDrawable = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_error_validation
                    )
                } else {
                    tlCpf.isErrorEnabled = false
                }

                // 10 is the length of a full dd/MM/yyyy entry. Lengths 1 to 9 get the format
                // message, a full but invalid date gets the invalid-date message, and an empty
                // field clears the error.
                if (birthDateLenght in 1 until 10) {
                    tlBirthdate.error =
                        getString(R.string.invalid_birthdate_format)
                    tlBirthdate.errorIconDrawable =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                } else if (birthDateLenght == 10 && !birthDateValidated) {
                    tlBirthdate.error = getString(R.string.invalid_birthdate)
                    tlBirthdate.errorIconDrawable =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_error_validation
                        )
                } else {
                    tlBirthdate.isErrorEnabled = false
                }

                // Enabling depends only on the two validation results, not on the length checks
                // above.
                btContinue.isEnabled = cpfValidated && birthDateValidated
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        // The mask watcher is added before the validation watcher, so it comes first in each
        // field's listener order.
        etCpf.addTextChangedListener(
            EditTextUtils.setMaskWatcher(
                "###.###.###-##",
                etCpf
            )
        )
        etCpf.addTextChangedListener(textWatcher)

        etBirthdate.addTextChangedListener(
            EditTextUtils.setMaskWatcher(
                "##/##/####",
                etBirthdate
            )
        )
        etBirthdate.addTextChangedListener(textWatcher)

        binding.btContinue.setOnClickListener {
            // Reformats the masked date between the two patterns given before it is sent.
            birthDate = binding.etBirthdate.text.toString().formatStringDate(
                "yyyy-MM-dd",
                "dd/MM/yyyy"
            )
            cpf = binding.etCpf.text.toString().replaceSpecialChars()
            viewModel.doLoginByCpf(
                cpf,
                birthDate
            )
        }

        binding.btFirstAccess.apply {
            visibility = View.GONE
            setOnClickListener {
                showDialogFirstAccess()
            }
        }
    }

    private fun setObservers() {
        // Each observer acts only when the view is RESUMED, so values delivered earlier, such as
        // one replayed on subscription, are dropped. A null login response is ignored.
        viewModel.loginResponse.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                it?.run {
                    viewModel.getClientContacts(clientId)
                }
            }
        }
        viewModel.loginError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // NO_CONTENT means no client was found, CLIENT_ERROR asks the user to update their
                // data, and any other status shows the generic server error.
                when (it.status) {
                    Status.NO_CONTENT -> clientNotFound()
                    Status.CLIENT_ERROR -> updateClientData()
                    else -> showServerError()
                }
            }
        }
        viewModel.contactsResponse.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // A null contact list would throw here.
                goToNextStep(it!!)
            }
        }
        viewModel.contactsError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Only SERVER_ERROR gets the generic message; every other contacts failure leads
                // to the update-data dialog.
                when (it.status) {
                    Status.SERVER_ERROR -> showServerError()
                    else -> updateClientData()
                }
            }
        }
    }

    private fun goToNextStep(contacts: List<ClientContact>) {
        addFragment(
            R.id.fragment_content,
            SendTokenFragment.newInstance(
                contacts,
                cpf,
                birthDate
            )
        )
    }

    /**
     * When first access is disabled, the contact-us dialog is shown. When it is enabled, checkFlow
     * goes straight to first access if the user came from there, and otherwise offers sign-up
     * first.
     */
    private fun clientNotFound() {
        if (isFirstAccessEnabled) {
            checkFlow()
        } else {
            DialogUtils.firstAccessContactUs(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    (activity as LoginCpfActivity).putInContact()
                }
            })
        }
    }

    private fun checkFlow() {
        if (isFromFirstAccess) {
            goToFirstAccess()
        } else {
            DialogUtils.firstAccessSignUp(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    goToFirstAccess()
                    // Logged only after the user confirms in the sign-up dialog.
                    viewModel.logEvent(FirebaseEventEnum.DIRECT_REGISTER.eventTag, "")
                }
            })
        }
    }

    /**
     * Passes the raw masked text of both fields, not the normalized cpf and birthDate fields.
     */
    private fun goToFirstAccess() = with(binding) {
        FirstAccessActivity.start(
            requireActivity(),
            true,
            etCpf.text.toString(),
            etBirthdate.text.toString()
        )
    }

    /**
     * The confirm action starts LoginCpfActivity again with the first-access flag set to true and
     * logs the same event as the sign-up dialog.
     */
    private fun showDialogFirstAccess() {
        DialogUtils.signUp(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                LoginCpfActivity.start(
                    requireActivity(),
                    true
                )
                viewModel.logEvent(FirebaseEventEnum.DIRECT_REGISTER.eventTag, "")
            }
        })
    }

    private fun updateClientData() {
        // Casts the host to LoginCpfActivity, which throws if the fragment is attached to any
        // other activity.
        DialogUtils.updateYourData(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                (activity as LoginCpfActivity).putInContact()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped after the view is destroyed so the fragment does not keep its old views alive.
        _binding = null
    }

}
