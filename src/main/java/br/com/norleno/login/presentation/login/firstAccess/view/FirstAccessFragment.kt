/*
 * Collects a CPF and birth date for a first-access flow, checks both as the user types, and asks
 * the activity-scoped FirstAccessViewModel to log in by CPF. Two watchers per field apply a mask
 * and then validate. Continue is enabled only while both values pass. A click stores the
 * digits-only CPF and the date and calls doLoginByCpf. Observers on the view model's LiveData
 * route the outcome: a login response starts a contacts lookup, contacts open SendTokenFragment, a
 * conflict opens an update-data dialog, a server error shows a message, and other login errors go
 * on to YourNameFragment.
 */
package br.com.norleno.login.presentation.login.firstAccess.view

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
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentFirstAccessBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.ClientContact
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.cpf.view.LoginCpfActivity
import br.com.norleno.login.presentation.login.cpf.view.SendTokenFragment
import br.com.norleno.login.presentation.login.firstAccess.viewModel.FirstAccessViewModel
import br.com.norleno.login.utils.DialogUtils

class FirstAccessFragment : BaseFragment() {

    private var _binding: FragmentFirstAccessBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is nulled when the view
     * is destroyed and the !! would then throw.
     */
    private val binding get() = _binding!!

    var fromLoginCpf: Boolean = false
    var cpf: String = ""
    /**
     * Filled from the arguments in onCreate. On Continue, cpf is replaced by the digits-only value
     * and birthDate by the masked text.
     */
    var birthDate: String = ""

    lateinit var viewModel: FirstAccessViewModel

    companion object {
        fun newInstance(
            fromLoginCpf: Boolean = false,
            cpf: String,
            birthDate: String
        ): FirstAccessFragment {
            val args = Bundle()
            args.putBoolean("FROM_LOGIN_CPF", fromLoginCpf)
            args.putString("CPF", cpf)
            args.putString("BIRTHDATE", birthDate)
            val fragment = FirstAccessFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults above stay. A missing key yields false or an empty
        // string.
        arguments?.run {
            this@FirstAccessFragment.fromLoginCpf = getBoolean("FROM_LOGIN_CPF")
            this@FirstAccessFragment.cpf = getString("CPF", "")
            this@FirstAccessFragment.birthDate = getString("BIRTHDATE", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFirstAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injections()
        viewActions()
        setObservers()

        // This runs after viewActions on purpose: checkCpfFromLogin relies on the watchers already
        // being attached, so that setText updates btContinue.isEnabled.
        if (fromLoginCpf) {
            checkCpfFromLogin()
        }
    }

    private fun injections() {
        // The view model is scoped to the activity, so the next steps in the same activity get
        // this instance and the prospect data stored on it.
        viewModel = ViewModelProvider(requireActivity(), Injector(requireActivity().application).providesViewModelFactory())[FirstAccessViewModel::class.java]
    }

    private fun viewActions() = binding.run {
        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.run { setText(getString(R.string.first_access)) }

        val mTextWatcher = object : TextWatcher {

            // Both fields share this one watcher, and it re-reads both texts on every change, so
            // the result always reflects the pair and not only the field that was edited.
            var cpfIsValid: Boolean = false
            var dateIsValid: Boolean = false
            var cpfLength: Int = 0
            var dateLength: Int = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                cpfIsValid = ValidationUtils.validateCPF(etCpf.text.toString())
                dateIsValid = ValidationUtils.validateBirthDate(etBirthdate.text.toString())
                // replaceSpecialChars removes the mask characters before counting. For example,
                // "123.456.789-0" gives 10 digits and is flagged as invalid.
                cpfLength = etCpf.text.toString().replaceSpecialChars().length
                dateLength = etBirthdate.text.toString().length

                // && binds tighter than ||. Lengths 1 to 10 are always flagged, 11 is flagged only
                // if validation fails, and an empty field clears the error instead of showing one.
                if (cpfLength in 1..10 || cpfLength == 11 && !cpfIsValid) {
                    tlCpf.error = getString(R.string.invalid_cpf)
                    tlCpf.errorIconDrawable = ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_error_validation)
                } else {
                    tlCpf.isErrorEnabled = false
                }

                // The "##/##/####" mask makes a complete date 10 characters long. For example,
                // "12/05/19" (8 characters) gets the format error, while a full but rejected date
                // gets the invalid-date error.
                if (dateLength in 1..9) {
                    tlBirthdate.error = getString(R.string.invalid_birthdate_format)
                    tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_error_validation)
                } else if (dateLength == 10 && !dateIsValid) {
                    tlBirthdate.error = getString(R.string.invalid_birthdate)
                    tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_error_validation)
                } else {
                    tlBirthdate.isErrorEnabled = false
                }

                btContinue.isEnabled = cpfIsValid && dateIsValid
            }
        }

        // The mask watcher is registered before the validation watcher, so on each change the text
        // is formatted before it is validated.
        etCpf.addTextChangedListener(EditTextUtils.setMaskWatcher("###.###.###-##", etCpf))
        etCpf.addTextChangedListener(mTextWatcher)
        etBirthdate.addTextChangedListener(EditTextUtils.setMaskWatcher("##/##/####", etBirthdate))
        etBirthdate.addTextChangedListener(mTextWatcher)

        btContinue.setOnClickListener {
            birthDate = etBirthdate.text.toString()
            cpf = etCpf.text.toString().replaceSpecialChars()
            viewModel.doLoginByCpf(cpf, birthDate)
        }
    }

    private fun setObservers() {
        viewModel.loginResponse.observe(this.viewLifecycleOwner) {
            // Values that arrive while the view is started but not resumed are dropped rather than
            // acted on, so navigation only happens from the visible screen.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                it?.let {
                    // The clientId from the login response drives the contacts request, whose
                    // result arrives through contactsResponse or contactsError.
                    viewModel.getClientContacts(it.clientId)
                }
            }
        }

        viewModel.loginError.observe(this.viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                when (it) {
                    Status.CONFLICT -> updateClientData()
                    Status.SERVER_ERROR -> showServerError()
                    else -> goToYourName()
                }
            }
        }

        viewModel.contactsResponse.observe(this.viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The !! throws if the view model posts a null contacts list.
                goToToken(it!!)
            }
        }

        viewModel.contactsError.observe(this.viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Every contacts error other than SERVER_ERROR is treated as data that needs
                // updating.
                if (it == Status.SERVER_ERROR) showServerError()
                else {
                    updateClientData()
                }
            }
        }
    }

    private fun checkCpfFromLogin() = binding.run {
        etCpf.setText(cpf)
        etBirthdate.setText(birthDate)

        // setText above has just run the watchers, so isEnabled here means both prefilled values
        // are valid. Clearing fromLoginCpf keeps a recreated view from jumping forward again, and
        // doLoginByCpf is skipped on this path.
        if (btContinue.isEnabled) {
            fromLoginCpf = false
            goToYourName()
        }
    }

    private fun goToToken(contactsList: List<ClientContact>) {
        // Uses the stored cpf and birthDate, which come from the Continue click or from the
        // arguments.
        addFragment(R.id.fragment_content, SendTokenFragment.newInstance(contactsList, cpf, birthDate))
    }

    private fun goToYourName() {
        // Stored on the shared view model so that later steps in the flow can read the prospect's
        // data.
        viewModel.setProspectCpf(cpf)
        viewModel.setProspectBirthDate(birthDate)
        addFragment(R.id.fragment_content, YourNameFragment.newInstance())
    }

    private fun updateClientData() {
        // Only the right button has a handler. If the host is neither activity type, the click
        // does nothing.
        DialogUtils.updateYourData(requireContext(), object : DialogUtils.DialogListener {

            override fun onBtnRightClick() {
                when (activity) { // Fragment used in two different activities. Pick right listener
                    is LoginCpfActivity -> {
                        (activity as? LoginCpfActivity)?.putInContact()
                    }
                    is FirstAccessActivity -> {
                        (activity as? FirstAccessActivity)?.putInContact()
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
