/*
 * Renders each attendance category as one list row with its title and a container holding one
 * inflated button view per category button. Every button click is handed to the onButtonClick
 * callback with that button, so the adapter itself keeps no selection state. The category list is
 * fixed at construction, and getItemCount reports its size.
 */
package br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.databinding.ItemAttendanceCategoryBinding
import br.com.norleno.appdofuturo.databinding.ItemCategoryButtonBinding
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.AttendanceCategory
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model.CategoryButton

class AttendanceAdapter(
    private val categories: List<AttendanceCategory>,
    private val onButtonClick: (CategoryButton) -> Unit
) : RecyclerView.Adapter<AttendanceAdapter.CategoryViewHolder>() {

    inner class CategoryViewHolder(val binding: ItemAttendanceCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemAttendanceCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.binding.categoryTitle.text = category.name
        // Holders are recycled, so without clearing, buttons left over from a previously bound
        // category would stay and the new ones would be appended after them.
        holder.binding.buttonsContainer.removeAllViews()

        // Button views are inflated anew on every bind, with attachToRoot false, so the explicit
        // addView below is the only place they join the container.
        category.buttons.forEach { button ->
            val buttonBinding = ItemCategoryButtonBinding.inflate(
                LayoutInflater.from(holder.itemView.context),
                holder.binding.buttonsContainer,
                false
            )
            buttonBinding.textButton.text = button.name
            // The click target is llButton, not the button view's root.
            buttonBinding.llButton.setOnClickListener {
                onButtonClick(button)
            }
            holder.binding.buttonsContainer.addView(buttonBinding.root)
        }
    }

    override fun getItemCount(): Int =
        categories.size
}
