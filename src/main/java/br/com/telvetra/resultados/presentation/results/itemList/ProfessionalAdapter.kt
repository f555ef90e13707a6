/*
 * Renders the professionals as a single-choice radio list and reports each chosen row's
 * idHealthProfessional to ProfessionalListener. The checked row is tracked only by selectedPos,
 * which starts at 0, so the first row appears checked before any tap.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.databinding.DoctorListItemBinding
import br.com.telvetra.resultados.domain.HealthCareProfessional

class ProfessionalAdapter( private val items: ArrayList<HealthCareProfessional>, private val context: Context, private val listener: ProfessionalListener ) :
    RecyclerView.Adapter<ProfessionalAdapter.ViewHolder>() {

    private var selectedPos = 0

    class ViewHolder(val binding: DoctorListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            DoctorListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val curr = items[position]
        val binding = holder.binding
        // Only the first row shows its divider.
        binding.divider.visibility = if (position == 0) View.VISIBLE else View.GONE
        binding.radioButton.text = curr.fullName
        binding.radioButton.isChecked = position == selectedPos
        // Reads the holder's current position at click time rather than the bound one, and ignores
        // clicks while it has none. Redrawing every row then unchecks the previous choice.
        binding.clItem.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onDoctorSelected(items[pos].idHealthProfessional)
                selectedPos = pos
                notifyDataSetChanged()
            }
        }
        // Tapping the radio button itself does the same as tapping the row.
        binding.radioButton.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onDoctorSelected(items[pos].idHealthProfessional)
                selectedPos = pos
                notifyDataSetChanged()
            }
        }
    }
    override fun getItemCount(): Int = items.size
}
