/*
 * Shows attendance types as rows in a RecyclerView and reports a tapped row through the callback
 * passed to the constructor. Each row gets the type's name as title, its description, and a left
 * icon picked by keywords in the name. submitList swaps the whole backing list and redraws every
 * row, with no diffing.
 */
package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemTypeMedicalCareBinding
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceType

import java.util.Locale

class TypeMedicalCareAdapter(
    private val onItemSelected: (AttendanceType) -> Unit
) : RecyclerView.Adapter<TypeMedicalCareAdapter.TypeMedicalCareViewHolder>() {

    /**
     * Backing list owned by the adapter; its contents change only through submitList.
     */
    private val items = mutableListOf<AttendanceType>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TypeMedicalCareViewHolder {
        val binding = ItemTypeMedicalCareBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return TypeMedicalCareViewHolder(binding, onItemSelected)
    }

    override fun onBindViewHolder(holder: TypeMedicalCareViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the given elements into the adapter's own list, so later changes to newItems are not
     * seen. notifyDataSetChanged then rebinds every visible row, so an empty list simply clears
     * the screen.
     */
    fun submitList(newItems: List<AttendanceType>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    class TypeMedicalCareViewHolder(
        private val binding: ItemTypeMedicalCareBinding,
        private val onItemSelected: (AttendanceType) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AttendanceType) {
            binding.generalMedicalCare.apply {
                setTitleText(item.name)
                setDescriptionText(item.description)
                setLeftIcon(getDrawableByType(item.name))
            }

            // Set again on every bind, replacing the earlier listener, so a recycled holder
            // reports the item it shows now.
            binding.root.setOnClickListener {
                onItemSelected(item)
            }
        }

        /**
         * Lowercases with Locale.ROOT so matching does not depend on the device language, then
         * tests substrings in order and the first match wins. For example, "Prioridade Infantil"
         * contains "infantil", which is checked before "prioridade", so it gets the kids icon.
         * Names with no keyword fall back to the person icon.
         */
        private fun getDrawableByType(name: String): Int {
            val typeName = name.lowercase(Locale.ROOT)

            return when {
                typeName.contains("geral") -> R.drawable.ic_totem_person
                typeName.contains("infantil") || typeName.contains("menor") -> R.drawable.ic_totem_kids
                typeName.contains("prioridade") -> R.drawable.ic_totem_person_priority
                typeName.contains("preferencial") -> R.drawable.ic_totem_preferencial
                typeName.contains("autista") || typeName.contains("tea") -> R.drawable.ic_totem_autist
                else -> R.drawable.ic_totem_person
            }
        }
    }
}
