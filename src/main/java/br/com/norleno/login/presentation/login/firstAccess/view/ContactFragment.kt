/*
 * Collects the prospect's email and phone, sends them, records acceptance of the LGPD terms, and
 * then closes the activity with the result. The continue button stores the contacts in the view
 * model shared with the activity and starts the send. The prospectResponse observer keeps the
 * response and starts storing the terms for its clientId. The storeUserAcceptTermsResponse
 * observer then finishes the flow, and prospectError logs the failure and shows a server error
 * instead. prospectData carries the response from the first observer into the result intent.
 */
package br.com.norleno.login.presentation.login.firstAccess.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentContactBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.response.ProspectResponse
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.firstAccess.viewModel.FirstAccessViewModel

class ContactFragment : BaseFragment() {

    private var _binding: FragmentContactBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null until prospectResponse delivers a value; it is then sent back to the caller in
     * the result intent.
     */
    var prospectData: ProspectResponse? = null

    lateinit var viewModel: FirstAccessViewModel

    var name = ""

    companion object {

        fun newInstance() = ContactFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        viewActions()
        setObservers()
    }

    private fun injections() {

        viewModel = ViewModelProvider(requireActivity(),
            Injector(requireActivity().application).providesViewModelFactory()
        ).get(FirstAccessViewModel::class.java)
    }

    private fun viewActions() {

        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.let {
            it.text = getString(R.string.first_access)
        }

        // Enables the continue button once both contact fields are filled
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Both watchers check both fields, so editing either one re-evaluates the button;
                // a field holding only spaces counts as empty.
                binding.btContinue.isEnabled =
                    !binding.etEmail.text.isNullOrBlank() && !binding.etPhone.text.isNullOrBlank()
            }
        }

        // Added before the shared watcher, so it runs first on each phone edit; the phone value
        // sent is the field's displayed text, with any formatting it contains.
        binding.etPhone.addTextChangedListener(
            EditTextUtils.setMaskWatcher("(##) #####-####", binding.etPhone))
        binding.etEmail.addTextChangedListener(watcher)
        binding.etPhone.addTextChangedListener(watcher)
        binding.btContinue.setOnClickListener {
            // The contacts are stored first and the send starts after; its result comes back
            // through prospectResponse or prospectError.
            viewModel.setProspectContacts(binding.etEmail.text.toString(), binding.etPhone.text.toString())
            viewModel.sendProspectData()
        }
    }

    private fun getLgpd() =
        TelvetraLgpd.Builder(LoginSettings.environment, LoginSettings.clientId, LoginSettings.credentials)
            .setUserId(prospectData?.clientId ?: "")
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .build()
            .apply { startRepository(requireContext()) }

    private fun setObservers() {

        viewModel.prospectResponse.observe(viewLifecycleOwner) {
            prospectData = it
            // Starts the terms step with the clientId the server just returned.
            storeUserTermsAccepted(it.clientId)
        }

        viewModel.prospectError.observe(viewLifecycleOwner) {
            viewModel.logError(FirebaseEventEnum.REGISTER_ERROR.eventTag, it.message)
            showServerError()
        }

        viewModel.storeUserAcceptTermsResponse.observe(viewLifecycleOwner) {
            finishFirstAccessFlow()
        }
    }

    private fun storeUserTermsAccepted(userId: String) {

        // A new instance is built for each response, tied to that response's user id.
        val lgpd = TelvetraLgpd.Builder(LoginSettings.environment, LoginSettings.clientId, LoginSettings.credentials)
            .setUserId(userId)
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .build()
        // The repository is started before the instance is passed to the view model for sending.
        lgpd.startRepository(requireContext())
        viewModel.sendLgpdTerms(lgpd, userId)
    }

    private fun finishFirstAccessFlow() {

        // Logs the success event with an empty second argument.
        viewModel.logEvent(FirebaseEventEnum.REGISTER_SUCCESS.eventTag, "")

        val resultIntent = Intent()
        // Holds the response stored by the prospectResponse observer earlier in this flow.
        resultIntent.putExtra("PROSPECT_DATA", prospectData)
        // The calling activity receives this intent with result code 103.
        requireActivity().setResult(103, resultIntent)
        requireActivity().finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept in memory.
        _binding = null
    }
}
