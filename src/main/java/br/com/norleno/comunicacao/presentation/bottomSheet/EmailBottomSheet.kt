/*
 * Shows a client's e-mail contacts in a bottom sheet and reports either the chosen address or a
 * request to add one to a listener. newInstance stores the contacts in the arguments as a
 * serialized ArrayList and keeps the listener in a field. onViewCreated then reads the contacts
 * back, builds the ContactAdapter and wires up the add button. Each click on a row or on the add
 * button calls the listener first and then dismisses the sheet.
 */
package br.com.norleno.comunicacao.presentation.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.databinding.ViewContactBottomSheetBinding
import br.com.norleno.comunicacao.domain.ClientContact
import br.com.norleno.comunicacao.presentation.adapters.ContactAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * BottomSheet para seleção de um e-mail do cliente ou adição de um novo.
 * Contatos são recebidos via argumentos do fragment; o listener é mantido em memória.
 */
class EmailBottomSheet : BottomSheetDialogFragment(), ContactAdapter.ContactListListener {

    private var _binding: ViewContactBottomSheetBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView, so use it only while
     * the view exists.
     */
    private val binding: ViewContactBottomSheetBinding
        get() = _binding!!

    private var listener: EmailBottomSheetListener? = null

    companion object {
        const val EMAILS_ARG = "EMAILS_ARG"
        const val EMAILS_LISTENER = "EMAILS_LISTENER"

        fun newInstance(
            contacts: List<ClientContact>,
            listener: EmailBottomSheetListener
        ): EmailBottomSheet {
            return EmailBottomSheet().apply {
                // The listener is held in memory and never written into the arguments.
                this.listener = listener
                arguments = Bundle().apply {
                    putSerializable(EMAILS_ARG, ArrayList(contacts))
                }
            }
        }
    }

    /**
     * Both methods have empty default bodies, so a caller overrides only the events it needs.
     */
    interface EmailBottomSheetListener : java.io.Serializable {
        fun onEmailAddClick() {}

        fun onEmailSelected(email: String) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ViewContactBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFields()
    }

    private fun initFields() {

        // If the framework recreates the fragment through its no-argument constructor, the field
        // starts out null, so the parent fragment is tried and then the hosting activity. If
        // neither implements the interface, clicks only dismiss the sheet.
        arguments?.let { bundle ->
            listener = listener
                ?: (parentFragment as? EmailBottomSheetListener)
                ?: (activity as? EmailBottomSheetListener)

            // A missing key or a value of another type gives null, and the list gets no adapter.
            // The icon, texts and add button are still set up below.
            val contacts =
                (bundle.getSerializable(EMAILS_ARG) as? java.util.ArrayList<ClientContact>)
            contacts?.let {
                configureRecyclerView(it)
            }
        }

        binding.ivContact.setImageResource(R.drawable.ic_email_contacts)
        binding.tvSelection.text = getString(R.string.bs_email_title_selection)
        binding.tvAddContact.text = getString(R.string.bs_email_button_add)

        binding.tvAddContact.setOnClickListener {
            listener?.onEmailAddClick()
            dismiss()
        }
    }

    private fun configureRecyclerView(contacts: java.util.ArrayList<ClientContact>) {
        binding.rvContactList.adapter = ContactAdapter(
            contacts,
            this
        )
    }

    override fun onContactItemClicked(contact: ClientContact) {
        // A contact with a null e-mail is reported as an empty string rather than skipped.
        listener?.onEmailSelected(contact.email.orEmpty())
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the binding so the destroyed view hierarchy is not kept alive while the
        // fragment object survives.
        _binding = null
    }
}
