/*
 * Binds one exam unit row in a `RecyclerView`. The bound layout receives a bulleted name, the
 * address, a distance in km with a flag for whether one exists, and a "Ver Todas" label with the
 * list size. The three links are underlined and wired to optional callbacks, so null listeners
 * make taps do nothing.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemAvailableUnityBinding
import br.com.norleno.appdofuturo.domain.ExamUnit
import br.com.norleno.appdofuturo.utils.decimalFormat
import br.com.norleno.appdofuturo.utils.underline

class ExamUnitsItemHolder(val binding: ItemAvailableUnityBinding) :
    RecyclerView.ViewHolder(binding.root) {

    @SuppressLint("SetTextI18n")
    fun bind(
        unit: ExamUnit,
        itemPosition: Int,
        listSize: Int,
        isFromAll: Boolean? = false,
        seeAllListener: (() -> Unit)? = null,
        seeDetailListener: ((unitId: Int?) -> Unit)? = null,
        openMapListener: ((lat: Double?, long: Double?, addressDirection: String?) -> Unit)? = null
    ) {
        binding.run {
            unityName = "\u2022 ${unit.name}"
            unityAddress = unit.formatAddress
            // The distance text below is always built; this flag lets the layout decide whether it
            // is shown.
            hasUnityDistance = unit.distance != null
            unityDistance = "${unit.distance?.decimalFormat()}km"
            tvSeeDetail.underline()
            tvHowToArrive.underline()
            seeAll = "Ver Todas ($listSize)"
            tvSeeAll.underline()
            // Position 2 is the third row. With `listSize` 5, position 2 and `isFromAll` false,
            // the link shows; a null `isFromAll` hides it, as does a list of 3 or fewer.
            showSeeAll = listSize > 3  && itemPosition == 2 && isFromAll == false

            tvSeeAll.setOnClickListener {
                seeAllListener?.invoke()
            }

            tvSeeDetail.setOnClickListener {
                seeDetailListener?.invoke(unit.unitId)
            }

            tvSeeAll.setOnClickListener {
                seeAllListener?.invoke()
            }

            tvHowToArrive.setOnClickListener {
                // Missing coordinates are passed to the map callback as 0.0.
                openMapListener?.invoke(unit.lat ?: 0.0, unit.long ?: 0.0, unit.addressDirection)
            }
        }
    }
}
