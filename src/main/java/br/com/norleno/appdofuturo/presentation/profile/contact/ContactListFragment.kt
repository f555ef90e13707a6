/*
 * Shows a client's phone or email contacts, taken from fragment arguments, and sends add, edit and
 * delete actions onward. The companion's arguments() builds the Bundle that getClientContacts
 * reads in onViewCreated to set the title, icon and list adapter. A row tap opens an options
 * sheet, and a confirmed delete goes to the view model, whose deleteSuccessObservable result
 * removes the row or shows an error. Add and edit build the profile module with stored credentials
 * and this fragment as its listener, then navigate to the phone or email graph. Each success
 * callback from that module records a feature review and pops back to the previous screen.
 */
package br.com.norleno.appdofuturo.presentation.profile.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentContactListBinding
import br.com.norleno.appdofuturo.domain.ClientContact
import br.com.norleno.appdofuturo.domain.ContactType
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.presentation.base.BaseFragment
import br.com.norleno.appdofuturo.presentation.profile.address.AddressOptionsFragment
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.perfil.TelvetraPerfil
import br.com.norleno.perfil.domain.Contact
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as listener for three sources: adapter row taps, profile module results and options sheet
 * actions.
 */
@AndroidEntryPoint
class ContactListFragment : Hilt_ContactListFragment(), ContactListAdapter.ContactListListener, TelvetraPerfilListener,
    AddressOptionsFragment.AddressOptionsListener {
    /**
     * Stays null when arguments are missing. Then setupView sets no title or icon, and
     * openAddContact goes to the email graph, because only PHONE is checked.
     */
    private var contactType: ContactType? = null
    private var adapter: ContactListAdapter? = null
    /**
     * The safe cast leaves this null if the stored value is not an ArrayList, and then no adapter
     * is attached.
     */
    private var contacts: ArrayList<ClientContact>? = null
    private lateinit var binding: FragmentContactListBinding
    /**
     * Kept so onDestroyView can remove the exact instance it registered. Otherwise the
     * NavController would keep calling a lambda that touches the destroyed view's binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    private val viewModel: ContactListViewModel by viewModels()

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contact_list, container, false)

        return binding.root
    }

    /**
     * The toolbar is set up before the arguments fill the binding. Observers are registered last,
     * against the view's lifecycle owner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        getClientContacts()
        setupListerners()
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        // Clears the two observers registered in setupObservers.
        viewModel.deleteSuccessObservable.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun initToolbar() {
        val navController = findNavController()
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Replaces the toolbar's navigation icon with the tinted back arrow on each destination
        // change. If the fragment has no context, the change is skipped.
        val listener = NavController.OnDestinationChangedListener {_, _, _ ->
            context?.let {context ->
                val backIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
                backIcon?.setTint(ContextCompat.getColor(context, R.color.primaryPure))
                binding.toolbar.navigationIcon = backIcon
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
        setToolbarShadowWhileScrolling(binding.scrollParentView, binding.toolbar)
    }

    private fun setupObservers(){
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }
        // A non-null id removes that row from the adapter. A null id means the delete failed and
        // shows a profile error dialog.
        viewModel.deleteSuccessObservable.observe(viewLifecycleOwner) { itemId ->
            if (itemId != null) {
                adapter?.removeItemById(itemId)
            } else {
                DialogUtils.warningProfileError(requireContext())
            }
        }
    }

    private fun setupListerners(){
        binding.tvAddContact.setOnClickListener {
            openAddContact()
        }
    }

    private fun openAddContact(){
        // Unlike the edit handlers, no contact is given to the builder. The module is built before
        // navigating into its graph.
        val sensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        val builder = TelvetraPerfil.Builder(
            context = requireContext(),
            profileBaseUrl = "https://api.health.example",
            sensediaClientId = sensediaCredentials.clientId.toString(),
            sensediaClientSecret = sensediaCredentials.authorization.toString(),
            clientId = LoginUtils.getClientId(sharedPref),
            telvetraPerfilListener = this@ContactListFragment,
            firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        )
        builder.build()

        // The tag's flag is true only for PHONE, so a null type is tagged and routed as email.
        viewModel.sendTagAddNewContactClick(contactType == ContactType.PHONE)
        if(contactType == ContactType.PHONE){
            // The safe calls make this a no-op when the view is already gone.
            view?.findNavController()?.navigate(R.id.action_to_phone_nav_graph)
        } else {
            view?.findNavController()?.navigate(R.id.action_to_email_nav_graph)
        }
    }

    private fun getClientContacts() {
        arguments?.let {
            // This is a hard cast: a missing key gives null, but a value of another type throws.
            contactType = it.getSerializable(CONTACTS_TYPE) as ContactType?
            contacts = it.getSerializable(CONTACTS_ARG) as? ArrayList<ClientContact>
            // Runs only when arguments exist, so the binding keeps its layout defaults otherwise.
            setupView()
        }
    }

    private fun setupView() {
        when (contactType) {
            ContactType.PHONE -> {
                binding.contactTitle = getString(R.string.phones)
                // The type's label, lowercased, is inserted into the shared add-button format
                // string.
                binding.addContact =
                    getString(R.string.add_contact_button, getString(R.string.contact_phone)
                        .lowercase(Locale.getDefault()))
                binding.ivContact.setImageResource(R.drawable.ic_phone_contacts)
            }

            ContactType.EMAIL -> {
                binding.contactTitle = getString(R.string.emails)
                binding.addContact =
                    getString(R.string.add_contact_button, getString(R.string.contact_email)
                        .lowercase(Locale.ROOT))
                binding.ivContact.setImageResource(R.drawable.ic_email_contacts)
            }

            null -> {}
        }
        // An empty list still gets an adapter. Only a null list skips it.
        contacts?.let { loadLayoutData(it) }
    }

    private fun loadLayoutData(contacts: ArrayList<ClientContact>) {
        // The adapter gets the argument list and reports row events back to this fragment.
        adapter = ContactListAdapter(requireContext(), contacts, this)
        binding.rvContactList.adapter = adapter
    }

    override fun onContactItemClicked(contact: ClientContact, isPhone: Boolean, position:Int) {
        viewModel.sendTagContactItemClick(isPhone)
        adapter?.list?.let {
            // Example: with one contact this is false, and with two or more it is true. The row
            // position is passed to the sheet and returns later in onDeleteConfimedClicked.
            val showBottomIcon = it.size > 1
            val icon = if (isPhone) R.drawable.ic_phone_contacts else  R.drawable.ic_email_contacts
            AddressOptionsFragment.newInstance(contact, icon, showBottomIcon, position, this)
                .show(childFragmentManager, AddressOptionsFragment::class.simpleName)
        }

    }

    override fun onDeleteClicked(isPhone: Boolean) {
        viewModel.sendTagDeleteContactItemClick(isPhone)
    }

    override fun onDeleteConfimedClicked(itemId: Int, position: Int?, isPhone: Boolean) {
        // A null position does nothing: no tag is sent and no delete happens. Otherwise the
        // outcome arrives through deleteSuccessObservable.
        position?.let {
            viewModel.sendTagConfirmDeleteContactItemClick(isPhone)
            viewModel.deleteContact(sharedPref, itemId, position, requireContext())
        }
    }

    override fun onBackButtonClicked(isPhone: Boolean) {
        viewModel.sendTagBackDeleteContactItemClick(isPhone)
    }

    override fun onEditEmailClicked(contact: ClientContact) {
        viewModel.sendTagEditContactItemClick(false)
        val sensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        val builder = TelvetraPerfil.Builder(
            context = requireContext(),
            profileBaseUrl = "https://api.health.example",
            sensediaClientId = sensediaCredentials.clientId.toString(),
            sensediaClientSecret = sensediaCredentials.authorization.toString(),
            clientId = LoginUtils.getClientId(sharedPref),
            contact = Contact(contactId = contact.contactId.toString(), communicationTypeId = contact.communicationTypeId, email =  contact.email),
            telvetraPerfilListener = this@ContactListFragment,
            firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        )
        builder.build()
        // Uses the core navigateSafe extension, while openAddContact navigates through the view's
        // controller.
        navigateSafe(R.id.action_to_email_nav_graph)
    }

    override fun onEditPhoneClicked(contact: ClientContact) {
        viewModel.sendTagEditContactItemClick(true)
        val sensediaCredentials = SensediaUtils.getCredentials(sharedPref)
        val builder = TelvetraPerfil.Builder(
            context = requireContext(),
            profileBaseUrl = "https://api.health.example",
            sensediaClientId = sensediaCredentials.clientId.toString(),
            sensediaClientSecret = sensediaCredentials.authorization.toString(),
            clientId = LoginUtils.getClientId(sharedPref),
            contact = Contact(contactId = contact.contactId.toString(),
                communicationTypeId = contact.communicationTypeId,
                ddd = contact.ddd, phone = contact.phone),
            telvetraPerfilListener = this@ContactListFragment,
            firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        )
        builder.build()
        navigateSafe(R.id.action_to_phone_nav_graph)
    }

    /**
     * Add and update of the same kind store the same feature key. After that, the list is left by
     * popping the back stack.
     */
    override fun onPhoneAddSuccess(contactId: Int) {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.UPDATE_PHONE)
        findNavController().popBackStack()
    }

    override fun onEmailAddSuccess(contactId: Int) {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.UPDATE_EMAIL)
        findNavController().popBackStack()
    }

    override fun onPhoneUpdateSuccess() {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.UPDATE_PHONE)
        findNavController().popBackStack()
    }

    override fun onEmailUpdateSuccess() {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.UPDATE_EMAIL)
        findNavController().popBackStack()
    }

    companion object {
        const val CONTACTS_ARG = "CONTACTS_ARG"
        const val CONTACTS_TYPE = "CONTACTS_TYPE"
        /**
         * The contacts are copied into an ArrayList because getClientContacts reads them back with
         * a safe cast to ArrayList. Any other List type would read back as null.
         */
        fun arguments(contactType: ContactType, contacts: List<ClientContact>): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(CONTACTS_TYPE, contactType)
            bundle.putSerializable(CONTACTS_ARG, ArrayList(contacts))
            return bundle
        }
    }
}
