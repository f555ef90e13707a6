/*
 * Shows the signed-in client's addresses. Once the view is created, it sets up the toolbar,
 * attaches the view-model observers, and then requests addresses for the client id held in shared
 * preferences. Each result is copied into a local list and shown through a new adapter, and a
 * successful delete triggers a fresh fetch. Row clicks open an options sheet whose callbacks send
 * tracking tags and start deletion, while the add button leads to the address graph.
 */
package br.com.norleno.appdofuturo.presentation.profile.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentAddressListBinding
import br.com.norleno.appdofuturo.domain.ClientAddress
import br.com.norleno.appdofuturo.domain.FeatureEnum
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.perfil.TelvetraPerfil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AddressListFragment : Hilt_AddressListFragment(),
    AddressListAdapter.AddressListListener,
    AddressOptionsFragment.AddressOptionsListener {

    private lateinit var binding: FragmentAddressListBinding
    lateinit var clientId: String

    @Inject
    lateinit var sharedPref: SharedPref

    private val viewModel: AddressListViewModel by viewModels()
    /**
     * Holds the latest fetched addresses; it is cleared and refilled on each result and is shared
     * by reference with the current adapter.
     */
    private val addresses: MutableList<ClientAddress> = mutableListOf()
    /**
     * Kept so onDestroyView can remove the exact listener added in initToolbar.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_address_list,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        setObservers()
        getClientAddresses()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewModel.addressListObservable.removeObservers(viewLifecycleOwner)
        viewModel.deleteSuccessObservable.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)

        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // Each destination change sets the navigation icon to the back arrow, replacing whatever
        // icon NavigationUI set, and the null-context check skips this once the fragment is
        // detached.
        val listener = NavController.OnDestinationChangedListener { _: NavController, _: NavDestination, _: Bundle? ->
            context?.let {

                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener

        setToolbarShadowWhileScrolling(binding.scrollParentView, binding.toolbar)
    }

    private fun setObservers() {
        viewModel.addressListObservable.observe(viewLifecycleOwner) {
            // A null list is treated as a failed fetch: it shows the profile error dialog and
            // leaves the current rows as they are.
            if (it != null) {
                addresses.clear()
                addresses.addAll(it)

                loadLayoutData()
            } else {
                DialogUtils.warningProfileError(requireContext())
            }
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) showLoading() else hideLoading()
        }

        // After a successful delete, the whole list is fetched again instead of the item being
        // removed locally, and false shows the error dialog.
        viewModel.deleteSuccessObservable.observe(viewLifecycleOwner) {
            if (it) {
                getClientAddresses()
            } else {
                DialogUtils.warningProfileError(requireContext())
            }
        }

        binding.tvAddAddress.setOnClickListener {
            viewModel.sendTagAddNewAddressClick()

            // The built TelvetraPerfil is not kept; it is set up just before navigating to the
            // address graph.
            val credentials = SensediaUtils.getCredentials(sharedPref)
            TelvetraPerfil.Builder(
                context = requireContext(),
                profileBaseUrl = EnvironmentUtils.getEnv(),
                sensediaClientId = credentials.clientId.toString(),
                sensediaClientSecret = credentials.authorization.toString(),
                clientId = LoginUtils.getClientId(sharedPref),
                firebaseCrashlytics = FirebaseCrashlytics.getInstance(),
                brandInitials = "WE",
                regional = LoginUtils.getRegional(sharedPref)?.state?.initials
            ).build()

            navigateSafe(R.id.action_to_address_nav_graph)
        }
    }

    private fun getClientAddresses() {
        // Re-reads the client id from shared preferences on every call, including the refetch
        // after a delete, and stores it in the public clientId field.
        clientId = LoginUtils.getClientId(sharedPref)
        viewModel.getClientAddresses(clientId)
    }

    private fun loadLayoutData() {
        // A new adapter is created for each result instead of the old one being notified, and it
        // receives the same mutable list.
        binding.rvAddressList.adapter = AddressListAdapter(
            requireContext(),
            addresses,
            this
        )
    }

    override fun onAddressItemClicked(address: ClientAddress) {
        viewModel.sendTagAddressItemClick()

        // The second argument is true only when more than one address exists: 2 addresses gives
        // true, and 1 gives false. This fragment is passed as the options listener.
        AddressOptionsFragment.newInstance(address, addresses.size > 1, this)
            .show(childFragmentManager, AddressOptionsFragment::class.simpleName)
    }

    /**
     * The outcome of the deletion comes back through deleteSuccessObservable and is handled in
     * setObservers.
     */
    override fun onDeleteConfirmedClicked(addressId: Int) {
        viewModel.sendTagConfirmedDeleteAddressClick()

        viewModel.deleteAddress(
            sharedPref,
            addressId,
            requireContext()
        )
    }

    override fun onDeleteClicked() {
        viewModel.sendTagDeleteAddressClick()
    }

    override fun onBackButtonClicked() {
        viewModel.sendTagCancelDeleteAddressClick()
    }

    /**
     * Records an address-update feature review in shared preferences and then sends the edit tag;
     * this callback does not navigate.
     */
    override fun onAdressEditClicked() {
        ReviewUtils.storeFeatureReview(sharedPref, FeatureEnum.UPDATE_ADDRESS)
        viewModel.sendTagEditAddressClick()
    }
}
