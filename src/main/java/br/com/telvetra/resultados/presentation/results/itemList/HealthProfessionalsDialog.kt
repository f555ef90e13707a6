package br.com.telvetra.resultados.presentation.results.itemList

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.DoctorListDialogBinding
import br.com.telvetra.resultados.domain.HealthCareProfessional
import br.com.telvetra.resultados.domain.ItemFicha

object HealthProfessionalsDialog {
    fun showDoctorList(context: Context, itemFicha: ItemFicha, doctorList: List<HealthCareProfessional>, listener: DialogListener) {
        val binding = DoctorListDialogBinding.inflate(LayoutInflater.from(context))
        // Stays null until a row is tapped, so confirming without a tap passes null even though
        // the adapter draws the first row as checked.
        var selectedDoctor: String? = null
        // Add the "select all" option at the top
        val allDoctorsOption = HealthCareProfessional(fullName = "Selecionar todos")
        // Copies the caller's list so inserting the extra row at index 0 leaves the original list
        // unchanged.
        val doctorListWithAll = ArrayList(doctorList)
        doctorListWithAll.add(0, allDoctorsOption)

        val adapter = ProfessionalAdapter(doctorListWithAll, context, object : ProfessionalListener {
            override fun onDoctorSelected(idHealthProfessional: String?) {
                selectedDoctor = idHealthProfessional
            }
        })
        binding.recyclerDoctors.adapter = adapter
        binding.recyclerDoctors.layoutManager = LinearLayoutManager(context)
        binding.btClose.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.neutralGray
            ),
            PorterDuff.Mode.SRC_IN
        )

        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        dialog.show()
        // Replaces the window's default background so no dialog frame is drawn behind the inflated
        // layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        binding.btnLeft.setOnClickListener {
            listener.onBackClick()
            dialog.dismiss()
        }

        binding.btnRight.setOnClickListener {
            listener.onFilterClick(itemFicha, idHealthProfessional = selectedDoctor)
            dialog.dismiss()
        }

        binding.btClose.setOnClickListener {
            listener.onBackClick()
            dialog.dismiss()
        }
    }

    /**
     * Both methods have empty default bodies, so an implementer may override only the one it
     * needs.
     */
    interface DialogListener{
        fun onFilterClick(itemFicha: ItemFicha, idHealthProfessional: String? = null) {}
        fun onBackClick() {}
    }
}
