/*
 * Creates or edits one phone contact for the profile. When the view is created,
 * ProfileSettings.contact decides the mode: if a contact is present, the screen edits it and
 * prefills the fields; if it is null, the screen creates a new contact. Each change to the phone
 * field recomputes isPhoneValid, and enableButton reads that flag to turn the continue button on
 * or off. Tapping continue builds a Contact from the field and the spinner and sends it to
 * ContactViewModel. The view model's LiveData results either notify ProfileSettings.listener and
 * pop the back stack, or show an error. The toolbar listener added in initToolbar is removed again
 * in onDestroyView.
 */
package br.com.norleno.perfil.presentation.contact.phone.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentProfilePhoneEditBinding
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.domain.ContactDescription
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.contact.viewModel.ContactViewModel

class PhoneEditFragment : BaseFragment() {

    private lateinit var viewModel: ContactViewModel

    private lateinit var binding: FragmentProfilePhoneEditBinding

    /**
     * Stays empty when creating a contact; getContact always copies it into the new Contact.
     */
    var contactId = ""
    private var isNewPhone = false
    /**
     * Changed only by the text watcher, so it starts false and the button stays disabled until the
     * field holds a phone that passes validation.
     */
    var isPhoneValid = false

    /**
     * Both the controller and the listener are kept so onDestroyView can remove this exact
     * listener from this exact controller.
     */
    private var toolbarNavController: NavController? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_profile_phone_edit,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        // Must run before setObservers, which reads viewModel.
        initViewModel(getViewModel(ContactViewModel::class.java))

        binding.let {
            // A non-null ProfileSettings.contact means edit mode, and its contactId is carried
            // into the update request.
            ProfileSettings.contact?.let {
                binding.tvTitle.text = getString(R.string.edit_phone_title)
                contactId = it.contactId
                initView(it)
                // Set after initView, which is fine because the click listener reads isNewPhone
                // only when the button is tapped.
                isNewPhone = false
            } ?: run {
                binding.tvTitle.text = getString(R.string.new_phone_title)
                initView()
                isNewPhone = true
            }
        }

        initToolbar()
        setObservers()
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // On every destination change the navigation icon is set back to ic_arrow_back, replacing
        // whatever icon setupWithNavController chose.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        toolbarNavController = navController
        destinationListener = listener
    }

    override fun onDestroyView() {
        // If the listener stayed registered, the controller could keep calling it after the
        // binding's view was destroyed.
        destinationListener?.let { toolbarNavController?.removeOnDestinationChangedListener(it) }
        destinationListener = null
        toolbarNavController = null
        super.onDestroyView()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Throws ClassCastException if the view model passed in is not a ContactViewModel.
        this.viewModel = viewModel as ContactViewModel
    }

    private fun initView(contact: Contact? = null) {
        binding.tlPhone.error = null
        // The mask watcher is added first, so it receives each text change before the validation
        // watcher below.
        binding.etPhone.addTextChangedListener(EditTextUtils.setAnyPhoneMaskWatcher(binding.etPhone))
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                isPhoneValid = ValidationUtils.validateAnyPhone(binding.etPhone.text.toString())
                // An empty field shows no error message, but the button still depends on
                // isPhoneValid.
                if (binding.etPhone.text.toString().isNotEmpty() && !isPhoneValid) {
                    binding.tlPhone.error = getString(R.string.invalid_phone_message)
                    binding.tlPhone.errorIconDrawable = AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_error_validation
                    )
                } else {
                    binding.tlPhone.errorIconDrawable = null
                    binding.tlPhone.error = null
                }
                enableButton()
            }
        })

        // The items are ContactDescription values, and the spinner shows each one's toString,
        // which getIndex also compares against.
        binding.phoneDesc.adapter =
            ArrayAdapter(
                requireContext(),
                R.layout.custom_spinner_item,
                getPhoneContactDescriptions()
            )

        // Changing the selection only re-evaluates the button; the selected type never affects
        // whether it is enabled.
        binding.phoneDesc.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                enableButton()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                enableButton()
            }
        }

        binding.btContinue.setOnClickListener {
            if (isNewPhone) {
                viewModel.createContact(getContact())
            } else {
                viewModel.updateContact(getContact())
            }
        }

        if (contact != null) {
            // The field is prefilled only when both the area code and the number are non-null. For
            // example, 11 and 987654321 become "11987654321", which the mask watcher then formats.
            contact.ddd?.let {
                contact.phone?.let { phone ->
                    binding.etPhone.setText(it.toInt().toString() + phone.toInt())
                }
            }

            // Matches on communicationTypeId; if nothing matches, the spinner keeps its default
            // selection.
            val desc = ContactDescription.values().firstOrNull { e ->
                e.id == contact.communicationTypeId
            }
            desc?.let {
                // getIndex compares text without regard to case and returns 0 when nothing
                // matches.
                binding.phoneDesc.setSelection(getIndex(binding.phoneDesc, desc.desc))
            }
        }

        enableButton()
    }

    private fun setObservers() {
        // Shows the progress indicator while a request is running and hides it otherwise.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }

        viewModel.createContactSuccess.observe(viewLifecycleOwner) { response ->
            ProfileSettings.listener?.onPhoneAddSuccess(response.contactId)
            // Closes the screen after the listener has received the new contact's id.
            view?.findNavController()?.popBackStack()
        }

        // A missing connection gets its own message; any other failure is shown as a server error.
        viewModel.createContactError.observe(viewLifecycleOwner) {
            if (it is NoInternetConnectionException) {
                showNoConnection()
            } else {
                showServerError()
            }
        }

        viewModel.updateContactSuccess.observe(viewLifecycleOwner) {
            // An update reports no id, only that it succeeded, and then the screen closes.
            ProfileSettings.listener?.onPhoneUpdateSuccess()
            view?.findNavController()?.popBackStack()
        }

        viewModel.updateContactError.observe(viewLifecycleOwner) {
            if (it is NoInternetConnectionException) {
                showNoConnection()
            } else {
                showServerError()
            }
        }
    }

    /**
     * isPhoneValid is the only condition; both the enabled state and the tint follow it.
     */
    private fun enableButton() {
        if (isPhoneValid) {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.primaryPure)
            binding.btContinue.isEnabled = true
        } else {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.button_disabled)
            binding.btContinue.isEnabled = false
        }
    }

    /**
     * The first match wins; 0 is returned both for a match at position 0 and for no match at all.
     */
    private fun getIndex(spinner: Spinner, desc: String): Int {
        var index = 0

        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString().equals(desc, true)) {
                index = i
                break
            }
        }

        return index
    }

    /**
     * Drops EMAIL by comparing ids, so every other ContactDescription value appears in its
     * declaration order.
     */
    private fun getPhoneContactDescriptions(): List<ContactDescription> {
        val list = mutableListOf<ContactDescription>()

        ContactDescription.values().forEach { e ->
            if (e.id != ContactDescription.EMAIL.id) {
                list.add(e)
            }
        }

        return list
    }

    private fun getContact(): Contact {
        // Relies on the button being enabled only for valid input. For example, cleaned text
        // "11987654321" gives ddd 11 and number 987654321.
        val phone = binding.etPhone.text.toString().replaceSpecialChars()
        // First two digits are the area code (DDD), the rest is the number
        val ddd = phone.substring(0, 2)
        val number = phone.substring(2)
        // The selected spinner item is cast to ContactDescription to get its id, and the last
        // field is always an empty string.
        return Contact(
            contactId,
            (binding.phoneDesc.selectedItem as ContactDescription).id,
            ddd.toInt(),
            number.toInt(),
            ""
        )
    }

    companion object {
        private const val EMPTY_DESC_POS = 0
    }
}
