/*
 * Address search screen: typing three or more characters asks the Places client for address
 * predictions and lists them, and shorter text empties the list. Picking a row either opens the
 * address form blank, when the row has no place id, or fetches the place's address components and
 * opens the form with them filled in. The autocomplete and the fetch both answer asynchronously,
 * so each result first checks that the screen and its text are still current.
 */
package br.com.norleno.perfil.presentation.address.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.FragmentProfileAddressSearchBinding
import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.AddressPrediction
import br.com.norleno.perfil.presentation.address.adapter.AddressAdapter
import br.com.norleno.perfil.presentation.address.adapter.OnAddressItemClickListener
import br.com.norleno.perfil.presentation.base.BaseFragment
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

/**
 * First step of a new address: the search (Places predictions from three characters on); a picked
 * prediction opens the address form filled with its details, the manual-entry row opens it empty.
 */
class AddressSearchFragment : BaseFragment(), OnAddressItemClickListener {

    private var _binding: FragmentProfileAddressSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the asynchronous callbacks read _binding
     * or check the view instead.
     */
    private val binding get() = _binding!!
    private lateinit var placesClient: PlacesClient
    /**
     * One autocomplete session token for the whole life of this fragment, shared by every
     * prediction request it sends.
     */
    private val token = AutocompleteSessionToken.newInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentProfileAddressSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back)

        val adapter = AddressAdapter(mutableListOf(), requireContext(), this)
        binding.rvAddress.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAddress.adapter = adapter
        adapter.clearItemList()

        // Places is initialised once per process; later visits only create a client.
        if (!Places.isInitialized()) Places.initialize(requireContext(), "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(requireContext())
        // Below three characters the list is cleared and no request is sent: for "Av" the list
        // empties, while for "Av " a request goes out with that exact text.
        binding.etAddress.doAfterTextChanged { text ->
            if ((text?.length ?: 0) < MINIMUM_CHARS) return@doAfterTextChanged adapter.clearItemList()
            val query = text.toString()
            val request = FindAutocompletePredictionsRequest.builder().setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(token).setQuery(query).build()
            placesClient.findAutocompletePredictions(request).addOnSuccessListener { response ->
                if (_binding?.etAddress?.text?.toString() != query) return@addOnSuccessListener
                adapter.updateItemList(response.autocompletePredictions.map {
                    // A null style returns the primary and secondary text as plain strings; the
                    // row keeps the place id for the later fetch.
                    AddressPrediction(it.placeId, it.getPrimaryText(null).toString(), it.getSecondaryText(null).toString())
                })
            }
        }
    }

    override fun onItemClicked(address: AddressPrediction) {
        // Any row with an empty place id opens the form with a blank address and makes no Places
        // call.
        if (address.placeId.isEmpty()) return openForm(Address())
        val fields = listOf(Place.Field.ADDRESS_COMPONENTS)
        placesClient.fetchPlace(FetchPlaceRequest.newInstance(address.placeId, fields)).addOnSuccessListener { response ->
            if (!isAdded || view == null) return@addOnSuccessListener
            // Components the place lacks leave their fields empty rather than null.
            val parts = response.place.addressComponents?.asList().orEmpty()
            // Takes the first component whose types contain the key, as its full or short name, so
            // the state comes as its short code.
            fun part(type: String, short: Boolean = false) =
                parts.firstOrNull { type in it.types }?.let { if (short) it.shortName else it.name }.orEmpty()
            // Country, complement, reference and type keep their defaults; the postal code keeps
            // only digits, so "01310-100" becomes "01310100".
            openForm(Address(
                state = part("administrative_area_level_1", true),
                city = part("administrative_area_level_2"),
                address = part("route"),
                addressNumber = part("street_number"),
                neighborhood = part("sublocality_level_1"),
                zipCode = part("postal_code").filter { it.isDigit() },
            ))
        }
    }

    private fun openForm(address: Address) {
        findNavController().navigate(R.id.action_searchFragment_to_editAddressFragment, AddressEditFragment.newInstance(address))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val MINIMUM_CHARS = 3
    }
}
