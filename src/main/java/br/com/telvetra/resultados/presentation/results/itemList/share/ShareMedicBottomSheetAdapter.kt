/*
 * Turns health professionals into radio-button rows for the share sheet, reusing the filter item
 * layout binding. The checked row is recorded only in selectedPosition, which always starts at
 * NO_POSITION, so no row is checked at first. A tap on a different row moves the selection and
 * reports that professional to the listener.
 */
package br.com.telvetra.resultados.presentation.results.itemList.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.common.toFormatName
import br.com.telvetra.resultados.databinding.FilterMedicBottomSheetItemBinding
import br.com.telvetra.resultados.domain.HealthProfessionals

class ShareMedicBottomSheetAdapter(
    private val medicList: ArrayList<HealthProfessionals>,
    private val listener: OnShareMedicListener
) :
    RecyclerView.Adapter<ShareMedicBottomSheetAdapter.MedicViewHolder>() {

    private var selectedPosition: Int = RecyclerView.NO_POSITION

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

            // Every row gets the formatted name and a CRM line; this adapter never hides the CRM
            // view.
            binding.tvMedicName.text = medic.fullName.toFormatName()
            binding.tvMedicCrm.text = "CRM ${medic.crm}"

            // This is recomputed on each bind, because holders are recycled and would otherwise
            // keep an old check.
            binding.rbMedic.isChecked = adapterPosition == selectedPosition

            binding.rbMedic.setOnClickListener {
                if (selectedPosition != adapterPosition) {
                    // Redraws the previously checked row so it unchecks, while the tapped radio
                    // button checks itself on click; re-tapping the checked row reports nothing.
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                    listener.onShareMedicSelected(medic)
                }
            }
        }
    }
}
