/*
 * Fills one list row's binding variables from an ExamManual, and the layout reads those variables
 * to show the name, badges and synonyms.
 */
package br.com.norleno.appdofuturo.presentation.examManual.list

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.ManualExamItemListBinding
import br.com.norleno.appdofuturo.domain.ExamManual
import br.com.norleno.appdofuturo.utils.formatSynonymy
import br.com.norleno.core.model.Brands

class ExamManualHolder(
    val binding: ManualExamItemListBinding,
    val firebaseRepository: FirebaseRepository
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(examManual: ExamManual, context: Context, examManualShowHomeCare: Boolean = false) {
        binding.examName = examManual.productName
        // A null hasHomeCare counts as false, and the badge also needs the adapter's flag. For
        // example, true with false gives no badge.
        binding.hasMobileService = examManual.hasHomeCare == true && examManualShowHomeCare
        // Both null and false mean no appointment is needed.
        binding.noAppointmentNeeded = examManual.hasScheduling != true
        // This becomes null rather than false when synonyms is null.
        binding.showSynonymies = examManual.synonyms?.isNotEmpty()
        binding.synonymies = examManual.synonyms?.let { formatSynonymy(it) }

        // The house text is replaced only when the brand initials equal "WE", the same code the
        // view model sends with its exam manual request.
        if (Brands.AMAIS.initials == "WE") {
            binding.tvHouseText.text = context.getString(R.string.exam_manual_house_am)
        }
    }

}
