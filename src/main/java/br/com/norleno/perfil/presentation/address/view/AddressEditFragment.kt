/*
 * Shows a form for creating or editing a postal address and sends the result to AddressViewModel
 * or to the ProfileSettings listener. onViewCreated picks the mode: an Address in the fragment
 * arguments means a new address, otherwise ProfileSettings.address is edited. viewActions fills
 * the fields and attaches watchers that revalidate the CEP and re-check whether the continue
 * button may be enabled. configureObservables reacts to the view model's LiveData by showing
 * progress, notifying the listener and popping the back stack. onDestroyView unregisters the
 * toolbar destination listener and drops the binding.
 */
package br.com.norleno.perfil.presentation.address.view

import android.os.Bundle
import android.os.Parcelable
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
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentProfileAddressEditBinding
import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.AddressRequest
import br.com.norleno.perfil.presentation.address.viewModel.AddressViewModel
import br.com.norleno.perfil.presentation.base.BaseFragment

class AddressEditFragment : BaseFragment() {
    private var _binding: FragmentProfileAddressEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; after that _binding is null and the !!
     * throws, so late callbacks must not touch it.
     */
    private val binding get() = _binding!!

    var isNewAddress = false
    /**
     * Written only by validateCEP and read by both button checks; it starts false, so the button
     * stays disabled until a CEP passes validation.
     */
    var cepIsValid = false
    private lateinit var viewModel: AddressViewModel
    /**
     * Stays empty for new addresses; in edit mode it is copied from ProfileSettings.address so
     * getAddress can identify the record to update.
     */
    var addressId = ""
    /**
     * Kept together with destinationNavController so onDestroyView can remove the listener from
     * the same controller it was added to.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private var destinationNavController: NavController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentProfileAddressEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()

        initViewModel(getViewModel(AddressViewModel::class.java))

        // A non-Address parcelable fails the as? cast and falls through to edit mode; the return
        // keeps initToolbar and configureObservables from running a second time, which would
        // register the listener and observers twice.
        arguments?.let {
            (it.getParcelable<Parcelable>(ARG_ADDRESS) as? Address)?.let { address ->
                binding.tvTitle.text = getString(R.string.new_address_title)
                viewActions(address)
                isNewAddress = true
                initToolbar()

                configureObservables()

                return
            }
        }

        // When ProfileSettings.address is null, viewActions is skipped, so no fields, watchers or
        // click listener are set up; only the toolbar and observers are.
        val address = ProfileSettings.address
        address?.let {
            binding.tvTitle.text = getString(R.string.edit_address_title)
            addressId = it.addressId
            viewActions(address)
            isNewAddress = false
        }

        initToolbar()
        configureObservables()
    }

    private fun initToolbar() {
        with(binding) {
            // A null isCheckinFlow counts as not in check-in, so the toolbar is visible.
            isToolbarVisible = ProfileSettings.isCheckinFlow != true

            val navigationController = NavHostFragment.findNavController(this@AddressEditFragment)
            NavigationUI.setupWithNavController(toolbar, navigationController)

            // Resets the icon to ic_arrow_back on each destination change, including the immediate
            // call NavController makes when a listener is added while a destination is current.
            destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
                context?.let {
                    toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
                }
            }.also { navigationController.addOnDestinationChangedListener(it) }
            destinationNavController = navigationController
        }
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Throws ClassCastException if any other ViewModel type is passed in.
        this.viewModel = viewModel as AddressViewModel
    }

    private fun viewActions(address: Address) {
        binding.viewFieldsNumber.visibility = View.VISIBLE
        binding.btContinue.text = getString(R.string.bt_save)

        // The adapter must be set before getIndex and setSelection below, which search its items.
        binding.addressUF.adapter = ArrayAdapter(
            requireContext(),
            R.layout.custom_spinner_item,
            requireContext().resources.getStringArray(R.array.UF_list),
        )

        binding.etCEP.setText(address.zipCode)
        binding.etAddress.setText(address.address)
        binding.etNeighborhood.setText(address.neighborhood)
        binding.etCity.setText(address.city)

        // getIndex returns 0 when no entry matches, which equals EMPTY_UF_POS, so an unknown state
        // leaves the button disabled until the user picks one.
        if (address.state.isNotEmpty()) {
            val index = getIndex(binding.addressUF, address.state)
            binding.addressUF.setSelection(index)
        }

        binding.etNumber.setText(address.addressNumber)
        address.addressComplement?.let { complement -> binding.etComplement.setText(complement) }

        binding.etCEP.addTextChangedListener(EditTextUtils.setMaskWatcher(CEP_MASK, binding.etCEP))
        // validateCEP runs before enableSaveButton because the latter reads cepIsValid.
        binding.etCEP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                validateCEP()
                enableSaveButton()
            }
        })

        // The complement field has no watcher because neither button check reads it.
        binding.etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enableSaveButton()
            }
        })

        binding.etNeighborhood.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enableSaveButton()
            }
        })

        binding.etCity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enableSaveButton()
            }
        })

        binding.etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enableSaveButton()
            }
        })

        binding.addressUF.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                enableSaveButton()
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                enableSaveButton()
            }
        }

        // New address in check-in flow: hands the request to the listener without a server call.
        // New address otherwise: creates it. Edit: updates using getAddress, which carries
        // addressId. The tag is sent only for new addresses.
        binding.btContinue.setOnClickListener {
            if (isNewAddress) {
                viewModel.sendTagSaveAddressClick()

                if (ProfileSettings.isCheckinFlow == true) {
                    selectedAddress()
                } else {
                    viewModel.createAddress(getAddressRequest())
                }
            } else {
                viewModel.updateClientAddresses(getAddress())
            }
        }

        // The fields were filled before the watchers were attached, so a prefilled CEP is
        // validated here to set cepIsValid.
        if (!binding.etCEP.text.isNullOrBlank()) validateCEP()

        // The initial check uses enableButton, which does not require a number, so a prefilled
        // address without a number can start enabled until a watched field changes and
        // enableSaveButton applies.
        enableButton()
    }

    private fun validateCEP() {
        cepIsValid = ValidationUtils.validateCep(binding.etCEP.text.toString())

        if (!cepIsValid) {
            binding.etCEPError.visibility = View.VISIBLE
        } else {
            binding.etCEPError.visibility = View.GONE
        }
    }

    /**
     * Arguments are positional, with fixed country and type values and an empty string in the
     * tenth position.
     */
    private fun getAddress() = Address(
        addressId,
        ADDRESS_DEFAULT_COUNTRY,
        binding.addressUF.selectedItem.toString(),
        binding.etCity.text.toString(),
        binding.etAddress.text.toString(),
        binding.etNumber.text.toString(),
        binding.etNeighborhood.text.toString(),
        binding.etComplement.text.toString(),
        binding.etCEP.text.toString(),
        "",
        ADDRESS_DEFAULT_TYPE,
    )

    /**
     * Carries no addressId; it is used both for creation and for the check-in selection callback.
     */
    private fun getAddressRequest() = AddressRequest(
        addressType = ADDRESS_DEFAULT_TYPE,
        street = binding.etAddress.text.toString(),
        number = binding.etNumber.text.toString(),
        complement = binding.etComplement.text.toString(),
        postalCode = binding.etCEP.text.toString(),
        district = binding.etNeighborhood.text.toString(),
        city = binding.etCity.text.toString(),
        state = binding.addressUF.selectedItem.toString(),
        country = ADDRESS_DEFAULT_COUNTRY,
    )

    private fun configureObservables() {
        // All observers use viewLifecycleOwner, so they are removed with the view.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }
        viewModel.updateAddressSuccess.observe(viewLifecycleOwner) {
            ProfileSettings.listener?.onAddressUpdateSuccess()
            // Update success pops only this screen, while create success below pops back through
            // searchFragment inclusive.
            view?.findNavController()?.popBackStack()
        }
        viewModel.createAddressSuccess.observe(viewLifecycleOwner) { response ->
            ProfileSettings.listener?.onAddressAddSuccess(response.addressId)
            view?.findNavController()?.popBackStack(R.id.searchFragment, true)
        }
        viewModel.createAddressError.observe(viewLifecycleOwner) {
            if (it != null) {
                showServerError()
                // Resetting to null stops a re-attached observer from showing the same error
                // again; the null check above ignores that reset emission.
                viewModel.createAddressError.postValue(null)
            }
        }
        // Not reset after handling, unlike createAddressError, so a re-attached observer receives
        // the last error again.
        viewModel.updateAddressError.observe(viewLifecycleOwner) {
            when (it) {
                is NoInternetConnectionException -> showNoConnection()
                else -> showServerError()
            }
        }
    }

    /**
     * Used only for the initial state; it is the same as enableSaveButton except that the number
     * field is not required.
     */
    private fun enableButton() {
        if (!cepIsValid ||
            binding.etAddress.text.isNullOrBlank() ||
            binding.etNeighborhood.text.isNullOrBlank() ||
            binding.etCity.text.isNullOrBlank() ||
            binding.addressUF.selectedItemPosition == EMPTY_UF_POS
        ) {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.button_disabled)
            binding.btContinue.isEnabled = false
        } else {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.primaryPure)
            binding.btContinue.isEnabled = true
        }
    }

    /**
     * Every condition must pass to enable: valid CEP, non-blank street, neighborhood, number and
     * city, and a state other than the first spinner entry.
     */
    private fun enableSaveButton() {
        if (!cepIsValid ||
            binding.etAddress.text.isNullOrBlank() ||
            binding.etNeighborhood.text.isNullOrBlank() ||
            binding.etNumber.text.isNullOrBlank() ||
            binding.etCity.text.isNullOrBlank() ||
            binding.addressUF.selectedItemPosition == EMPTY_UF_POS
        ) {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.button_disabled)
            binding.btContinue.isEnabled = false
        } else {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.primaryPure)
            binding.btContinue.isEnabled = true
        }
    }

    /**
     * Linear, case-insensitive scan; for example "sp" matches an entry "SP". No match returns 0,
     * not -1.
     */
    private fun getIndex(spinner: Spinner, uf: String): Int {
        for (i in 0 until spinner.count) {
            if (spinner.getItemAtPosition(i).toString().equals(uf, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * In check-in flow the address is not saved here; the listener receives the request and the
     * back stack is popped through searchFragment inclusive.
     */
    private fun selectedAddress() {
        ProfileSettings.listener?.onAddressSelected(getAddressRequest())
        getView()?.findNavController()?.popBackStack(R.id.searchFragment, true)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so the listener cannot fire against a view being
        // destroyed; the binding is cleared last.
        destinationListener?.let { destinationNavController?.removeOnDestinationChangedListener(it) }
        destinationListener = null
        destinationNavController = null
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_ADDRESS = "ARG_ADDRESS"
        /**
         * The mask has five placeholders, a hyphen and three placeholders; its formatting is
         * applied by EditTextUtils.setMaskWatcher.
         */
        private const val CEP_MASK = "#####-###"
        private const val ADDRESS_DEFAULT_TYPE = 1
        private const val ADDRESS_DEFAULT_COUNTRY = "BR"
        /**
         * Spinner position treated as "no state selected" by both button checks.
         */
        private const val EMPTY_UF_POS = 0

        /**
         * Returns the argument Bundle, not a fragment; its presence is what makes onViewCreated
         * use new-address mode.
         */
        fun newInstance(address: Address): Bundle = Bundle().apply {
            putParcelable(
                ARG_ADDRESS,
                address,
            )
        }
    }
}
