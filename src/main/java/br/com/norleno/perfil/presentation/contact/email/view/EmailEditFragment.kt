/*
 * Lets the user add or edit one email contact. When the view is created it reads
 * ProfileSettings.contact: if a contact is present it fills the field and saves as an update,
 * otherwise it starts empty and saves as a create. A text watcher checks each edit and enables the
 * continue button only while the address is valid. The button sends a Contact built from the field
 * to ContactViewModel. Observers on the view model show progress, report success to
 * ProfileSettings.listener and go back, or show a connection or server error.
 */
package br.com.norleno.perfil.presentation.contact.email.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentProfileEmailEditBinding
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.domain.ContactDescription
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.contact.viewModel.ContactViewModel

internal class EmailEditFragment : BaseFragment() {

    private lateinit var binding: FragmentProfileEmailEditBinding
    private lateinit var viewModel: ContactViewModel
    /**
     * Read only when the button is clicked, so it can be set after initView has attached the click
     * handler.
     */
    private var isNewEmail: Boolean = false
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    /**
     * Stays empty for a new email and is set only in edit mode; getContact sends it as is.
     */
    var contactId: String = ""
    /**
     * Set by the text watcher on every edit; enableButton reads it to turn the continue button on
     * or off.
     */
    var isEmailValid: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_profile_email_edit,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        initViewModel(getViewModel(this, ContactViewModel::class.java))

        // The shared contact chooses the mode: non-null means edit, and null means a new email
        // with no preset text.
        ProfileSettings.contact?.let {
            binding.tvTitle.text = getString(R.string.edit_email_title)
            contactId = it.contactId
            initView(it)
            isNewEmail = false

        } ?: run {
            binding.tvTitle.text = getString(R.string.new_email_title)
            initView()
            isNewEmail = true
        }

        initToolbar()
        setObservers()
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Runs on every destination change and puts the back arrow back on the toolbar. It is
        // registered after setupWithNavController so that this icon is the one left showing.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    override fun onDestroyView() {
        // The NavController lives longer than this view, so the listener must be removed here.
        // Otherwise it would keep touching a binding whose view is already gone.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast throws if the model passed in is null or is not a ContactViewModel.
        this.viewModel = viewModel as ContactViewModel
    }

    private fun initView(contact: Contact? = null) {
        binding.tlEmail.error = null

        // The watcher is attached before the existing email is set below, so that setText runs
        // validation and turns the button on for a valid stored address.
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                isEmailValid = ValidationUtils.validateEmail(binding.etEmail.text.toString())
                // An empty field shows no error message, but the button still follows
                // isEmailValid.
                if (binding.etEmail.text.toString().isNotEmpty() && !isEmailValid) {
                    binding.tlEmail.error = getString(R.string.invalid_email)
                    binding.tlEmail.errorIconDrawable = AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_error_validation
                    )
                } else {
                    binding.tlEmail.error = null
                    binding.tlEmail.errorIconDrawable = null
                }
                enableButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })


        binding.btContinue.setOnClickListener {
            if (isNewEmail) viewModel.createContact(getContact())
            else viewModel.updateContact(getContact())
        }

        contact?.email?.let {
            binding.etEmail.setText(it)
        }

        // Covers the case where setText never runs: with no stored email, isEmailValid is still
        // false and the button starts disabled.
        enableButton()

    }

    private fun setObservers() {
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.showProgress.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }

        viewModel.createContactSuccess.observe(viewLifecycleOwner) {
            ProfileSettings.listener?.onEmailAddSuccess(it.contactId)
            // The host is notified first, and the screen then goes back only if the view still
            // exists.
            view?.let { rootView -> rootView.findNavController().popBackStack() }
        }

        viewModel.createContactError.observe(viewLifecycleOwner) {
            // A missing connection gets its own dialog; every other failure shows the generic
            // server error.
            when (it) {
                is NoInternetConnectionException -> showNoConnection()
                else -> showServerError()
            }
        }

        //updateContact
        viewModel.updateContactSuccess.observe(viewLifecycleOwner) {
            ProfileSettings.listener?.onEmailUpdateSuccess()
            view?.let { rootView -> rootView.findNavController().popBackStack() }
        }

        viewModel.updateContactError.observe(viewLifecycleOwner) {
            when (it) {
                is NoInternetConnectionException -> showNoConnection()
                else -> showServerError()
            }
        }
    }

    private fun enableButton() {
        if (isEmailValid) {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.primaryPure)
            binding.btContinue.isEnabled = true
        } else {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.button_disabled)
            binding.btContinue.isEnabled = false
        }
    }

    private fun getContact(): Contact =
        Contact(
            contactId = contactId,
            communicationTypeId = ContactDescription.EMAIL.id,
            email = binding.etEmail.text.toString()
        )
}
