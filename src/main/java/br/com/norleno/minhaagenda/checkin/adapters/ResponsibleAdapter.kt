/*
 * Shows a fixed list of Responsible entries as single-choice radio buttons. The adapter tracks the
 * checked row in selectedItemPosition, which starts at 0, so the first row is checked before any
 * tap. A tap moves the selection, rebinds every row so only one stays checked, and then reports
 * the chosen Responsible.
 */
package br.com.norleno.minhaagenda.checkin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.databinding.ViewResponsibleItemBinding
import br.com.norleno.minhaagenda.domain.Responsible
import br.com.norleno.minhaagenda.extensions.capitalizeEachWord
import br.com.norleno.minhaagenda.extensions.toCapitalize

class ResponsibleAdapter(
    val context: Context,
    val responsibles: List<Responsible>,
    val onItemSelected: (Responsible) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into responsibles of the checked row; with an empty list it still reads 0 but no row
     * exists.
     */
    var selectedItemPosition = 0

    inner class ResponsibleViewHolder(val binding: ViewResponsibleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(responsible: Responsible, position: Int) {
            with(binding) {
                // A name with responsibleId above 0 goes through capitalizeEachWord, while other
                // entries use toCapitalize.
                responsibleName = if (responsible.responsibleId > 0) responsible.name.capitalizeEachWord() else responsible.name.toCapitalize()
                // Rebinding after a tap runs this for every row, so the old row unchecks: with 0
                // selected, tapping row 2 sets 2 and only row 2 stays checked.
                rbResponsibleName.isChecked = (adapterPosition == selectedItemPosition)

                rbResponsibleName.setOnClickListener {
                    if (position != RecyclerView.NO_POSITION) {

                        selectedItemPosition = position
                        // The callback comes last, after the selection and the redraw.
                        notifyDataSetChanged()
                        onItemSelected(responsible)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewResponsibleItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_responsible_item,
            parent,
            false)

        return ResponsibleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ResponsibleViewHolder).bind(responsibles[position], position)
    }

    override fun getItemCount() = responsibles.size
}
