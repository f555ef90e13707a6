/*
 * Lets the user look up an address by typing, shows the matching predictions in a list, and then
 * opens a detail or edit screen for the chosen one. onViewCreated sets things up in a fixed order:
 * view model, list adapter, listeners, then observers, because the later steps all use the view
 * model. Typing sends prediction requests, and the results arrive through addressList to refill
 * the adapter. Picking a prediction with a place id requests its details, which return through
 * addressLiveData and decide which fragment is added next.
 */
package br.com.norleno.login.presentation.login.firstAccess.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentAddressSearchBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.domain.AddressPrediction
import br.com.norleno.login.domain.request.ProspectAddress
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.firstAccess.adapter.AddressAdapter
import br.com.norleno.login.presentation.login.firstAccess.adapter.OnAddressItemClickListener
import br.com.norleno.login.presentation.login.firstAccess.viewModel.FirstAccessViewModel

class AddressSearchFragment : BaseFragment(), OnAddressItemClickListener {

    private var _binding: FragmentAddressSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only safe inside the
     * view's lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Taken from the activity's ViewModelProvider, so other fragments of the same activity that
     * request FirstAccessViewModel get this same instance.
     */
    lateinit var viewModel: FirstAccessViewModel

    private lateinit var rvAdapter: AddressAdapter

    companion object {

        /**
         * With a minimum of 3, typing "ab" sends nothing and "abc" sends the first request.
         */
        const val MINIMUM_CHARS = 3

        fun newInstance() = AddressSearchFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentAddressSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        viewModel.initPlacesAPI(requireContext(), "YOUR_PLACES_API_KEY")
        binding.rvAddress.layoutManager = LinearLayoutManager(requireContext())
        // The list starts empty and is filled only by the addressList observer.
        rvAdapter = AddressAdapter(ArrayList(), this)
        binding.rvAddress.adapter = rvAdapter
        viewActions()
        setObservers()
    }

    private fun injections() {

        viewModel = ViewModelProvider(requireActivity(), Injector(requireActivity().application).providesViewModelFactory()
        ).get(FirstAccessViewModel::class.java)
    }

    private fun viewActions() {
        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.let {
            it.text = getString(R.string.first_access)
        }

        // Every edit at or above the minimum length sends a new request, so "Rua" then "Rua A"
        // sends two. Deleting below three sends nothing, and the old results stay on screen.
        binding.etAddress.doAfterTextChanged {
            if (!it.isNullOrBlank()) {
                binding.etAddress.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_close, 0)
            } else {
                binding.etAddress.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_search, 0)
            }
            if ((it?.length ?: 0) >= MINIMUM_CHARS) {
               viewModel.getAddressFromPlaces(it.toString())
            }
        }

        // Tapping the trailing drawable clears the search and the results
        binding.etAddress.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 is the right drawable, in left, top, right, bottom order; this matches
                // where the listener above places the search and close icons.
                val compoundDrawable = binding.etAddress.compoundDrawables[2]
                // Only taps in the rightmost strip as wide as the icon count: on a 600 px field
                // with a 48 px icon, x must be at least 552. Returning true consumes the tap, and
                // false lets normal editing handle it.
                if (compoundDrawable != null && event.x >= (binding.etAddress.width - compoundDrawable.bounds.width())) {
                    // Clearing the text fires the text listener, which puts back the search icon
                    // and sends no request because the length is 0.
                    binding.etAddress.setText("")
                    rvAdapter.clearItemList()
                    true
                } else false
            } else false
        }
    }

    private fun setObservers() {
        viewModel.addressList.observe(viewLifecycleOwner) { list ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                rvAdapter.updateItemList(list)
            }
        }
        viewModel.addressLiveData.observe(viewLifecycleOwner) { address ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Ends the loading state begun in onItemClicked.
                hideLoading()
                // A blank postal code sends the user to the edit screen; otherwise the detail
                // screen is shown.
                if (address.postalCode.isNullOrBlank()) {
                    addFragment(R.id.fragment_content, AddressEditFragment.newInstance(address, true))
                } else {
                    addFragment(R.id.fragment_content, AddressDetailFragment.newInstance(address))
                }
            }
        }
    }

    override fun onItemClicked(address: AddressPrediction) {
        // A prediction with an empty place id skips the details request and opens the edit screen
        // with an empty ProspectAddress.
        if (address.placeId.isNotEmpty()) {
            showLoading()
            viewModel.getAddressDetails(address.placeId)
        } else {
            addFragment(R.id.fragment_content, AddressEditFragment.newInstance(
                ProspectAddress(), true))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
