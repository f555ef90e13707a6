/*
 * Adds one CheckBox per facility at runtime and keeps the current unit count in total, which the
 * apply button shows. Checking or unchecking a box passes the facility name and a count callback
 * to addToFilter or removeFromFilter. The owner reports the new count through that callback, which
 * updates total and the label. Selections are written into the PointOfCareFacility objects
 * themselves, so they stay in the caller's list after the sheet closes. When the view is
 * destroyed, dismissBottomSheet receives the last count.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.BottomSheetFacilitiesBinding
import br.com.norleno.appdofuturo.domain.PointOfCareFacility
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The facilities filter of the points-of-care list: one check per facility; each change filters
 * the units and the button shows how many remain.
 */
class FacilitiesBottomSheet(
    private val totalUnits: Int,
    private val facilitiesList: List<PointOfCareFacility>,
    private val clearFacilitiesSelected: () -> Unit,
    private val addToFilter: (String, (Int) -> Unit) -> Unit,
    private val removeFromFilter: (String, (Int) -> Unit) -> Unit,
    private val viewModel: PointsOfCareViewModel?,
    private val isByDistance: Boolean,
    private val dismissBottomSheet: (Int) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Used when the system recreates the sheet. It has no facilities and no-op callbacks, and
     * onCreate then dismisses it.
     */
    constructor() : this(0, emptyList(), {}, { _, _ -> }, { _, _ -> }, null, false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: BottomSheetFacilitiesBinding? = null
    private val binding get() = _binding!!
    /**
     * Starts at the count passed in, and each count reported back replaces it.
     */
    private var total = totalUnits

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetFacilitiesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTotal()
        facilitiesList.forEach { facility ->
            binding.llFacilities.addView(CheckBox(requireContext()).apply {
                text = facility.name
                // A null isSelected shows as unchecked. The state is set before the listener is
                // attached, so the initial value triggers no filter call.
                isChecked = facility.isSelected == true
                setOnCheckedChangeListener { _, checked ->
                    facility.isSelected = checked
                    viewModel?.sengTagUnitFilterFacilityClick()
                    val name = facility.name.orEmpty()
                    // Example: checking a facility that leaves 4 of 12 units makes the owner call
                    // update(4). total becomes 4 and the button label is rebuilt with 4.
                    val update: (Int) -> Unit = { total = it; showTotal() }
                    if (checked) addToFilter(name, update) else removeFromFilter(name, update)
                }
            })
        }
        binding.btClear.setOnClickListener {
            viewModel?.sengTagUnitFilterCleanFilterClick()
            // Only the model is reset. The CheckBoxes keep their checks, but the sheet closes
            // right after.
            facilitiesList.forEach { it.isSelected = false }
            clearFacilitiesSelected()
            // Asks for a count with an empty name through the same callback, so the count the
            // owner reports becomes total before dismissal.
            addToFilter("") { total = it; showTotal() }
            // Dismissing destroys the view, and onDestroyView hands total to dismissBottomSheet.
            dismiss()
        }
        binding.btApply.setOnClickListener {
            viewModel?.sengTagUnitFilterFilterClick()
            dismiss()
        }
    }

    private fun showTotal() {
        // The string resource must take one integer argument, which is filled with total.
        binding.btApply.text = getString(R.string.facilities_filter_show_units, total)
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared, on every way the sheet closes: apply, clear, close
        // by swipe or back, or recreation.
        dismissBottomSheet(total)
        super.onDestroyView()
        _binding = null
    }
}
