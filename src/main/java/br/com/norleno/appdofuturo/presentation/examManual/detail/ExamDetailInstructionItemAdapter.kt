/*
 * Lays out one list in two parts: instruction lines first, then exam units, with positions past
 * the line count mapped onto the units. filterUnits keeps only units whose name or address
 * contains the query, comparing both sides without accents or case. It then rebinds everything and
 * reports whether none remain. Missing map data is turned into plain values here before reaching
 * listenerOnMap.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.ItemAvailableUnityBinding
import br.com.norleno.appdofuturo.databinding.RecyclerCollapseStringBinding
import br.com.norleno.appdofuturo.domain.ExamUnit
import br.com.norleno.appdofuturo.presentation.commons.collapseString.CollapseStringHolder
import java.text.Normalizer
import java.util.Locale

/**
 * The content of an exam instruction: its text lines, then the units where it is done (a unit
 * opens its detail or the map; "see all" lists every unit). [filterUnits] narrows the units.
 */
class ExamDetailInstructionItemAdapter(
    private val listInstructions: List<String>?,
    private val unitsList: List<ExamUnit>?,
    private val isComingFromHomepage: Boolean = false,
    private val onClickSeeAllUnits: () -> Unit = {},
    private val listenerOnAdd: (Int?) -> Unit,
    private val listenerOnMap: (Double, Double, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts as every unit. filterUnits always refilters from unitsList, never from the last
    // result, so widening a query brings units back.
    private var units: List<ExamUnit> = unitsList.orEmpty()
    private val lines: List<String> get() = listInstructions.orEmpty()

    fun filterUnits(text: String, isEmpty: (Boolean) -> Unit) {
        val query = normalize(text)
        units = unitsList.orEmpty().filter {
            // Example: typing "São" gives "sao", which matches a unit named "SAO PAULO"; a blank
            // query keeps every unit.
            query.isBlank() || normalize(it.name.orEmpty()).contains(query) ||
                normalize(it.formatAddress.orEmpty()).contains(query)
        }
        notifyDataSetChanged()
        isEmpty(units.isEmpty())
    }

    override fun getItemViewType(position: Int) = if (position < lines.size) TYPE_LINE else TYPE_UNIT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_LINE) {
            CollapseStringHolder(
                DataBindingUtil.inflate<RecyclerCollapseStringBinding>(inflater, R.layout.recycler_collapse_string, parent, false)
            )
        } else {
            ExamUnitsItemHolder(
                DataBindingUtil.inflate<ItemAvailableUnityBinding>(inflater, R.layout.item_available_unity, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CollapseStringHolder -> holder.bind(lines[position])
            is ExamUnitsItemHolder -> {
                // With 3 lines, position 5 is unit index 2; the holder gets this index and
                // units.size, not the adapter position.
                val index = position - lines.size
                // Missing coordinates become 0.0 and a missing name becomes empty before
                // listenerOnMap is called.
                holder.bind(
                    units[index],
                    index,
                    units.size,
                    isComingFromHomepage,
                    onClickSeeAllUnits,
                    listenerOnAdd
                ) { lat, long, name -> listenerOnMap(lat ?: 0.0, long ?: 0.0, name.orEmpty()) }
            }
        }
    }

    override fun getItemCount() = lines.size + units.size

    // Decomposes accented letters, strips the combining marks and lowercases with the root locale,
    // so matches do not depend on the device language.
    private fun normalize(value: String) =
        Normalizer.normalize(value, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase(Locale.ROOT)

    companion object {
        private const val TYPE_LINE = 0
        private const val TYPE_UNIT = 1
    }
}
