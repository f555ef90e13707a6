/*
 * Shows a bottom sheet for filtering by health professional. The sheet is stretched to 90% of the
 * screen height and opens expanded. It passes its list and any current selection to
 * FilterMedicBottomSheetAdapter, with itself as the adapter's listener. Picking a row enables the
 * filter button; pressing that button dismisses the sheet and forwards the professional to the
 * caller's listener. The clear button instead dismisses the sheet and forwards a blank
 * professional, and view access goes through _binding, which is valid only between onCreateView
 * and onDestroyView.
 */
package br.com.telvetra.resultados.presentation.results.itemList.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.telvetra.resultados.databinding.FilterMedicBottomSheetBinding
import br.com.telvetra.resultados.domain.HealthProfessionals
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FilterMedicBottomSheet(
    private val onMedicSelectedListener: OnMedicSelectedListener,
    private val medicSelected: HealthProfessionals?,
    private val healthProfessionalsList: ArrayList<HealthProfessionals>
) : BottomSheetDialogFragment(),
    OnMedicSelectedListener {

    /**
     * No-argument constructor for the fragment framework's re-creation; its listener ignores picks
     * and its list is empty.
     */
    constructor() : this(object : OnMedicSelectedListener {
        override fun onMedicSelected(medic: HealthProfessionals) {}
    }, null, arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet re-created from saved state would hold only the no-argument constructor's empty
        // values, so it closes itself at once.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: FilterMedicBottomSheetBinding? = null
    private val binding get() = _binding!!
    private var filteredMedic: HealthProfessionals? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FilterMedicBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bottomSheet =
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        val layoutParams = bottomSheet.layoutParams
        // The height is 90% of the screen, truncated by toInt: 2000 px gives 1800, and 1999 px
        // gives 1799.
        layoutParams.height =
            (resources.displayMetrics.heightPixels * 0.90).toInt()
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())

        val adapter = FilterMedicBottomSheetAdapter(
            healthProfessionalsList,
            this,
            medicSelected
        )

        // With no named current selection there is nothing to apply or clear, so filtering waits
        // for a row pick and the clear button is hidden.
        if (medicSelected?.fullName.isNullOrEmpty()) {
            binding.btnFilter.isEnabled = false
            binding.btnClear.visibility = View.GONE
        }

        binding.recyclerview.adapter = adapter
        binding.btnClear.setOnClickListener {
            dismiss()
            onMedicSelectedListener.onMedicSelected(
                HealthProfessionals(null, "", "")
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The adapter calls this on each new pick, and each call replaces the button's click listener,
     * so the button always applies the latest pick.
     */
    override fun onMedicSelected(medic: HealthProfessionals) {
        binding.btnFilter.isEnabled = true
        binding.btnFilter.setOnClickListener {
            filteredMedic = medic
            dismiss()
            onMedicSelectedListener.onMedicSelected(medic)
        }
    }
}
