/*
 * Shows a bottom sheet in which the user picks one health professional to share with. The sheet is
 * sized to 90% of the screen height and opens expanded. It lists the professionals through
 * ShareMedicBottomSheetAdapter, with itself as the listener. A pick enables the confirm button,
 * which then dismisses the sheet and passes that professional to the caller's listener. Unlike the
 * filter sheet, it takes no preselected professional and has no clear button.
 */
package br.com.telvetra.resultados.presentation.results.itemList.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.telvetra.resultados.databinding.ShareMedicBinding
import br.com.telvetra.resultados.domain.HealthProfessionals
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareMedicBottomSheet(
    private val onShareMedicListener: OnShareMedicListener,
    private val healthProfessionalsList: ArrayList<HealthProfessionals>
) : BottomSheetDialogFragment(), OnShareMedicListener {

    /**
     * The fragment framework uses this constructor when it re-creates the fragment; its listener
     * ignores picks and its list is empty.
     */
    constructor() : this(object : OnShareMedicListener {
        override fun onShareMedicSelected(medic: HealthProfessionals) {}
    }, arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance would hold only those empty values, so it closes itself at once.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: ShareMedicBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShareMedicBinding.inflate(inflater, container, false)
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
        // The height is 90% of the screen, truncated by toInt; for example, 2400 px gives 2160.
        layoutParams.height =
            (resources.displayMetrics.heightPixels * 0.90).toInt()
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())

        val adapter = ShareMedicBottomSheetAdapter(healthProfessionalsList, this)

        binding.recyclerview.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onShareMedicSelected(medic: HealthProfessionals) {
        // Each pick replaces the click listener, so the button confirms the most recent
        // professional. Binding is touched only from row taps, which happen while the view exists.
        binding.btnFilter.isEnabled = true
        binding.btnFilter.setOnClickListener {
            dismiss()
            onShareMedicListener.onShareMedicSelected(medic)
        }
    }
}
