/*
 * Shows a list of care units for the check-in step and lets the user pick one before moving on to
 * the date picker. On view creation it asks LocationUtil for the user's location and then requests
 * units from CheckInViewModel, with or without coordinates. Observed LiveData toggles the progress
 * indicator and builds the list adapter. Tapping a row stores that item in careItem and enables
 * the confirm button. A confirm click navigates and writes the item's id and name into the view
 * model.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.core.ui.SafeAreaLayout
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.CheckInViewModel
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentCheckInSelectUnitBinding
import br.com.norleno.minhaagenda.domain.PointOfCareIdItem
import br.com.norleno.minhaagenda.domain.PointOfCareUnits
import br.com.norleno.minhaagenda.extensions.closeKeyboard
import br.com.norleno.minhaagenda.tabs.SelectedUnitAdapter
import br.com.norleno.minhaagenda.util.LocationUtil

internal class CheckInSelectUnitFragment : BaseCheckInFragment() {

    private lateinit var binding: FragmentCheckInSelectUnitBinding
    private lateinit var adapter: SelectedUnitAdapter
    private var careItem: PointOfCareIdItem? = null

    /**
     * The cast fails with ClassCastException if the given view model is not a CheckInViewModel.
     */
    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        this.viewModel = viewModel as CheckInViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): SafeAreaLayout {
        binding = FragmentCheckInSelectUnitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        // The view model must be set before the observers and setupViews use viewModel.
        // Observers are attached before the fetch starts, so they are in place for its results.
        initViewModel()
        configureObservables()
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        viewModel?.sendTagEvent("show_unit_list_checkinfree")
        (activity as? CheckInActivity)?.updateStepTitle(getString(R.string.check_in_confirm_unit_table))
        setupFetchCareUnits()
    }

    private fun setupListeners() {
        binding.btConfirm.setOnClickListener {
            findNavController().navigate(R.id.action_fragmentCheckInSelectUnit_to_fragmentCheckInDatePicker)
            viewModel?.sendTagEvent("checkinfree_unit_list_continue_click")
            // careItem is only set by setupConfirm, which also enables this button; if it is still
            // null, unit id 0 and an empty name are stored.
            viewModel?.updateUnitId(careItem?.pointOfCareId ?: 0)
            viewModel?.updateLocalName(careItem?.name ?: "")
        }
    }

    private fun configureObservables() {
        viewModel?.isLoading?.observe(viewLifecycleOwner) {
            binding.progressContainer.progress.isVisible = it
        }
        viewModel?.careUnitsSuccess?.observe(viewLifecycleOwner) {
            // Because of !!, a null emission throws here.
            setupAdapter(it!!)
            binding.progressContainer.progress.isVisible = false
        }
    }

    private fun setupAdapter(careUnits: PointOfCareUnits) {
        // A new adapter replaces the old one on every emission, and each row tap hands its item to
        // setupConfirm, so the last tap decides which unit is confirmed. A careItem picked before
        // a refresh is kept.
        adapter = SelectedUnitAdapter(careUnits) { setupConfirm(it) }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    private fun setupConfirm(itemClick: PointOfCareIdItem) {
        careItem = itemClick
        binding.btConfirm.isEnabled = true
    }

    private fun setupFetchCareUnits() {
        // When no location is available, the units are requested without coordinates; otherwise
        // latitude and longitude are passed as decimal strings, so -23.5 becomes "-23.5".
        LocationUtil(requireContext()).getUserLocation({ location ->
            if (location == null) {
                viewModel?.getCareUnits()
            } else {
                val lat = location.latitude
                val lon = location.longitude
                viewModel?.getCareUnits(lat.toString(), lon.toString())
            }
        })
    }
}
