/*
 * Lets the user search for an address and carry the chosen one into the prospect data before
 * moving to the address edit screen. Typing triggers a view-model search, and the `addressList`
 * results fill the list. Tapping a result asks the view model for that place's details. The
 * details arrive through `addressLiveData`, are merged into `prospectData`, and the fragment
 * navigates to the edit screen. The button skips the search and passes `prospectData` on
 * unchanged.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentAddressSearchV2Binding
import br.com.norleno.login.domain.AddressPrediction
import br.com.norleno.login.domain.request.ProspectAddressV2
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.firstAccess.adapter.AddressAdapterV2
import br.com.norleno.login.presentation.loginV2.firstAccess.viewModel.FirstAccessViewModelV2
import br.com.norleno.login.utils.getViewModel

class AddressSearchFragmentV2 : BaseFragment(), AddressAdapterV2.OnAddressItemClickListener {

    private var _binding : FragmentAddressSearchV2Binding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: FirstAccessViewModelV2
    private lateinit var rvAdapter: AddressAdapterV2
    private lateinit var prospectData: ProspectDataV2
    private val args: AddressSearchFragmentV2Args by navArgs()
    /**
     * Kept so onDestroyView can unregister the listener, whose lambda reads the binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddressSearchV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This same object is mutated in goToAddressEdit and handed forward, so the chosen address
        // travels with it.
        prospectData = args.prospectData
        // Must run first, because the listeners, observers and initPlacesAPI all use viewModel.
        injections()
        initToolbar()
        viewActions()
        setObservers()
        initPlacesAPI()
        initRecycler()
    }

    override fun onDestroyView() {
        // Removed before the binding is cleared, since the listener touches binding.toolbar.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
        _binding = null
    }

    private fun initRecycler() {
        binding.rvAddress.layoutManager = LinearLayoutManager(requireContext())

        // Starts empty and is filled through updateItemList by the addressList observer.
        rvAdapter = AddressAdapterV2(arrayListOf(), this)
        binding.rvAddress.adapter = rvAdapter
    }

    private fun injections() {
        viewModel = getViewModel(FirstAccessViewModelV2::class.java) as FirstAccessViewModelV2
    }

    private fun initToolbar() {
        binding.appBar.fitsSystemWindows = true

        val navController = findNavController()
        binding.toolbar.setupWithNavController(navController)
        // Runs after setupWithNavController's own handling on each destination change, setting the
        // white back arrow; context?.let skips this when the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let { binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back_white) }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun viewActions() {
        binding.etAddressSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, "ab" sends nothing and "abc" sends a search; every later edit of 3
                // or more characters sends another, deletions included.
                if (s.toString().length >= MINIMUM_CHARS)
                    viewModel.getAddressFromPlaces(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }
        })

        // Manual entry: the edit screen gets prospectData with its current address.
        binding.btEnterAddress.setOnClickListener {
            val direction = AddressSearchFragmentV2Directions.actionAddressSearchFragmentToAddressEditFragment(prospectData = prospectData)
            findNavController().navigate(direction)
        }
    }

    private fun setObservers() {
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress)
                showLoading()
            else
                hideLoading()
        }

        viewModel.addressList.observe(viewLifecycleOwner) {
            // The list is refreshed only while the view is resumed.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                rvAdapter.updateItemList(it)
        }

        viewModel.addressLiveData.observe(viewLifecycleOwner) {
            // When this view is recreated on return, LiveData redelivers its stored value on
            // start, before resume, so this check stops a repeated automatic navigation.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                hideLoading()
                goToAddressEdit(it)
            }
        }
    }

    private fun initPlacesAPI() {
        viewModel.initPlacesAPI(requireContext(), "YOUR_GOOGLE_PLACES_API_KEY")
    }

    private fun goToAddressEdit(address: ProspectAddressV2?) {
        // A null address keeps whatever address prospectData already had.
        address?.let { prospectData.address = it }
        val direction = AddressSearchFragmentV2Directions.actionAddressSearchFragmentToAddressEditFragment(prospectData = prospectData)
        findNavController().navigate(direction)
    }

    override fun onItemClicked(address: AddressPrediction) {
        // An empty placeId cannot be looked up, so the edit screen opens with the current data.
        if (address.placeId.isNotEmpty()) {
            // The addressLiveData observer hides this loading state once the details arrive.
            showLoading()
            viewModel.getAddressDetails(address.placeId)
        } else {
            goToAddressEdit(null)
        }
    }

    companion object {
        const val MINIMUM_CHARS = 3
    }
}
