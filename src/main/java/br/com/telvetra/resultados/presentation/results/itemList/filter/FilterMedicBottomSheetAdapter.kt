/*
 * Turns a list of health professionals into radio-button rows, with at most one row checked at a
 * time. The checked row is tracked only as selectedPosition, which init seeds from the preselected
 * professional. Each bind derives the radio state from that position, and a tap on a different row
 * moves it, redraws the old row and reports the professional to the listener.
 */
package br.com.telvetra.resultados.presentation.results.itemList.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.common.capitalizeFirstLetter
import br.com.telvetra.resultados.common.toFormatName
import br.com.telvetra.resultados.databinding.FilterMedicBottomSheetItemBinding
import br.com.telvetra.resultados.domain.HealthProfessionals
import java.util.Locale

class FilterMedicBottomSheetAdapter(
    private val medicList: ArrayList<HealthProfessionals>,
    private val listener: OnMedicSelectedListener,
    medicSelected: HealthProfessionals?
) :
    RecyclerView.Adapter<FilterMedicBottomSheetAdapter.MedicViewHolder>() {

    private var selectedPosition: Int = RecyclerView.NO_POSITION

    init {
        // indexOf matches by equals; a professional not in the list yields -1, the same value as
        // NO_POSITION, so no row starts checked.
        selectedPosition = medicSelected?.let {
            medicList.indexOf(it)
        } ?: RecyclerView.NO_POSITION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicViewHolder {
        val binding = FilterMedicBottomSheetItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MedicViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MedicViewHolder, position: Int) {
        holder.bind(medicList[position])
    }

    override fun getItemCount(): Int = medicList.size

    inner class MedicViewHolder(private val binding: FilterMedicBottomSheetItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(medic: HealthProfessionals) {

            // Both branches set the CRM view's visibility, because a recycled row may still carry
            // the other branch's state.
            when (medic.crm.isEmpty()) {
                true -> {
                    binding.tvMedicName.text =
                        medic.fullName.lowercase(Locale.getDefault()).capitalizeFirstLetter()
                    binding.tvMedicCrm.visibility = View.GONE
                }
                false -> {
                    binding.tvMedicName.text =
                        medic.fullName.toFormatName()
                    binding.tvMedicCrm.visibility = View.VISIBLE
                    binding.tvMedicCrm.text =
                        "CRM ${medic.crm}"
                }
            }

            // This is set on every bind so a recycled holder does not keep the check from the row
            // it showed before.
            binding.rbMedic.isChecked = adapterPosition == selectedPosition

            binding.rbMedic.setOnClickListener {
                // Example: with row 2 checked, tapping row 5 redraws row 2 unchecked, stores 5 and
                // reports row 5's professional; tapping the checked row again reports nothing.
                if (selectedPosition != adapterPosition) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                    listener.onMedicSelected(medic)
                }
            }
        }
    }
}
