/*
 * Shows one client address, or one phone or email contact, in a dismissible fragment with edit and
 * delete options, and reports each user choice to an AddressOptionsListener. All data arrives
 * through constructor parameters, and whichever of address or contact is non-null decides which
 * texts are filled in and which click handlers are attached. onCreateView inflates the binding,
 * and onViewCreated then runs initView followed by setObservers, since both read that binding.
 * Deleting shows a confirmation dialog only when isDeleteEnabled is true; the confirm button
 * passes the item id to the listener and closes the fragment.
 */
package br.com.norleno.appdofuturo.presentation.profile.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentAddressOptionsBinding
import br.com.norleno.appdofuturo.domain.ClientAddress
import br.com.norleno.appdofuturo.domain.ClientContact
import br.com.norleno.appdofuturo.utils.ContactUtils
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.Formatter
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.perfil.TelvetraPerfil
import br.com.norleno.perfil.domain.Address
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The companion factories set only one of address or contact, but the primary constructor accepts
 * both; if both are set, both branches run and the contact handlers replace the address click
 * listeners.
 */
@AndroidEntryPoint
class AddressOptionsFragment(
    val address: ClientAddress? = null,
    private val contact: ClientContact? = null,
    private val image: Int? = null,
    private val isDeleteEnabled: Boolean,
    val contactPosition: Int? = null,
    val listener: AddressOptionsListener
) :
    Hilt_AddressOptionsFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Android rebuilds fragments through a no-argument constructor, so this one supplies delete
     * disabled and a listener whose methods all do nothing.
     */
    constructor() : this(isDeleteEnabled = false, listener = object : AddressOptionsListener {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the constructor data is gone, so a restored instance closes itself at
        // once instead of showing empty options.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: FragmentAddressOptionsBinding

    /**
     * Every method has an empty default body, so callers override only what they use. The address
     * flow calls the parameterless back and delete methods and onDeleteConfirmedClicked, while the
     * contact flow calls the overloads that take isPhone.
     */
    interface AddressOptionsListener {
        fun onBackButtonClicked() {}
        fun onBackButtonClicked(isPhone: Boolean) {}
        fun onDeleteConfirmedClicked(addressId: Int) {}
        fun onDeleteClicked() {}
        fun onAdressEditClicked() {}
        fun onEditEmailClicked(contact: ClientContact) {}
        fun onEditPhoneClicked(contact: ClientContact) {}
        fun onDeleteClicked(isPhone : Boolean) {}
        fun onDeleteConfimedClicked(itemId: Int, position : Int?, isPhone: Boolean) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container, and keeps the binding in the lateinit field
        // that initView and setObservers read.
        val inflate: FragmentAddressOptionsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_address_options, container, false)
        binding = inflate
        return inflate.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setObservers()
    }

    private fun initView() {
        if (address != null) {
            binding.apply {
                addressPrimary = "${address.address?.capitalizeWords()}, ${address.addressNumber}"
                addressSecondary = address.neighborhood?.capitalizeWords()
                addressTertiary =
                    "${address.city?.capitalizeWords()} - ${address.state}, CEP ${address.zipCode}"
            }
        }
        // A non-null phone selects the phone layout; otherwise the contact is shown as an email on
        // a single line.
        if (contact != null) {
            binding.apply {
                image?.let { ivCityAddress.setImageResource(it) }
                contact.phone.let {
                    if (it != null) {
                        // If the formatter throws, the raw digits are shown instead, e.g. ddd "11"
                        // and phone "912345678" give "11912345678".
                        val phone = try {
                            Formatter.PHONE.format("${contact.ddd}${contact.phone}")
                        } catch (e: Exception) {
                            "${contact.ddd}${contact.phone}"
                        }
                        addressPrimary = phone
                        addressSecondary =
                            ContactUtils.getDescription(contact.communicationTypeId)
                        // A phone uses only the number and its description, so the third text line
                        // is hidden.
                        tvAddressTertiary.visibility = View.GONE
                    } else {
                        addressPrimary = contact.email
                        tvAddressSecondary.visibility = View.GONE
                        tvAddressTertiary.visibility = View.GONE
                    }
                }
            }
        }
        // This only greys out the delete option. A click still reaches listener.onDeleteClicked,
        // but setObservers and bindDelete then skip the confirmation dialog.
        if (!isDeleteEnabled) {
            binding.apply {
                tvDelete.setTextColor(ContextCompat.getColor(requireContext(), R.color.option_disabled))
                ivDelete.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_delete_disabled
                    )
                )
            }
        }
    }

    private fun setObservers() {
        if (address != null) {
            // Notifies the listener first, then builds the profile module with the stored
            // credentials, client id and a copy of the address whose null fields become empty
            // strings, and only after that navigates to the edit graph.
            binding.clEditAddress.setOnClickListener {
                listener.onAdressEditClicked()

                val credentials = SensediaUtils.getCredentials(sharedPref)
                TelvetraPerfil.Builder(
                    context = requireContext(),
                    profileBaseUrl = EnvironmentUtils.getEnv(),
                    sensediaClientId = "${credentials.clientId}",
                    sensediaClientSecret = "${credentials.authorization}",
                    clientId = LoginUtils.getClientId(sharedPref),
                    address = Address(
                        addressId = "${address.addressId}",
                        country = address.country ?: "",
                        state = address.state ?: "",
                        city = address.city ?: "",
                        address = address.address ?: "",
                        addressNumber = address.addressNumber ?: "",
                        neighborhood = address.neighborhood ?: "",
                        addressComplement = address.addressComplement ?: "",
                        zipCode = address.zipCode ?: "",
                        "",
                        addressTypeId = address.addressTypeId
                    ),
                    firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                ).build()
                navigateSafe(R.id.action_to_edit_address_nav_graph)
                // Closes the options once navigation to the editor has been requested.
                this@AddressOptionsFragment.dismiss()
            }
            binding.clDeleteAddress.setOnClickListener {
                listener.onDeleteClicked()
                // The right button confirms the delete with the address id and closes the
                // fragment; the left button only reports going back and leaves the options open.
                if (isDeleteEnabled) {
                    DialogUtils.deleteAddressConfirmation(requireContext(),
                        object : DialogUtils.DialogListener {
                            override fun onBtnRightClick() {
                                listener.onDeleteConfirmedClicked(address.addressId)
                                this@AddressOptionsFragment.dismiss()
                            }

                            override fun onBtnLeftClick() {
                                listener.onBackButtonClicked()
                            }
                        })
                }
            }
        }
        if (contact != null) {
            binding.apply {
                // Uses the same phone-or-email rule as initView to pick which editor the listener
                // is asked to open.
                clEditAddress.setOnClickListener {
                    contact.phone.let {
                        if (it != null) {
                            openEditPhone(contact)
                        } else {
                            openEditEmail(contact)
                        }
                    }
                }
                // isPhone follows the same null check on phone, so the delete dialog and callbacks
                // match what is on screen.
                bindDelete(contact, contact.phone != null)
            }
        }
    }

    private fun openEditPhone(contact: ClientContact) {
        listener.onEditPhoneClicked(contact)
    }

    private fun openEditEmail(contact: ClientContact) {
        listener.onEditEmailClicked(contact)
    }

    private fun bindDelete(contact : ClientContact, isPhone : Boolean) {
        // Replaces any address delete handler on the same view; the confirm callback also passes
        // contactPosition, which is null when the address factory or the no-argument constructor
        // was used.
        binding.clDeleteAddress.setOnClickListener {
            listener.onDeleteClicked(isPhone)
            if (isDeleteEnabled) {
                DialogUtils.deleteContactConfirmation(requireContext(),
                    isPhone,
                    object : DialogUtils.DialogListener {
                        override fun onBtnRightClick() {
                            listener.onDeleteConfimedClicked(contact.contactId, contactPosition, isPhone)
                            this@AddressOptionsFragment.dismiss()
                        }

                        override fun onBtnLeftClick() {
                            listener.onBackButtonClicked(isPhone)
                        }
                    })
            }
        }
    }

    companion object {

        /**
         * Builds the contact variant; address stays null, so only the contact branches of initView
         * and setObservers run.
         */
        fun newInstance(
            contact: ClientContact?,
            image : Int,
            isDeleteEnabled : Boolean,
            contactPosition : Int,
            listener: AddressOptionsListener,
        ) =
            AddressOptionsFragment(
                contact = contact,
                image = image,
                isDeleteEnabled = isDeleteEnabled,
                contactPosition = contactPosition,
                listener = listener
            )

        /**
         * Builds the address variant; image and contactPosition stay null, and the city image is
         * not changed.
         */
        fun newInstance(
            address: ClientAddress?,
            isDeleteEnabled : Boolean,
            listener: AddressOptionsListener
        ) =
            AddressOptionsFragment(
                address = address,
                isDeleteEnabled = isDeleteEnabled,
                listener = listener
            )
    }
}
