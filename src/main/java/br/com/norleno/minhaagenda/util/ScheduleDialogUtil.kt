/*
 * Shows a dialog that lists exam menu entries in a two-column grid, titled with the current
 * client's name. Selecting an entry forwards it to the caller's listener and then dismisses the
 * dialog. The caller's listener is wrapped because it has no reference to the dialog. The close
 * button dismisses the dialog without reporting any selection.
 */
package br.com.norleno.minhaagenda.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager

import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.MenuScheduleAdapter
import br.com.norleno.minhaagenda.databinding.DialogScheduleOptionsBinding

object ScheduleDialogUtil {
    fun showMenus(
        context: Context,
        menus: List<FirebaseScheduleExam>,
        listener: MenuScheduleAdapter.MenuListListener
    ) {
        val binding = DataBindingUtil.inflate<DialogScheduleOptionsBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_schedule_options,
            null,
            false
        )

        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .create()

        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // MySchedulesSettings.dataClient may be null, in which case getString receives null as the
        // name argument.
        binding.menuTitle =
            context.getString(R.string.schedule_exams_title, MySchedulesSettings.dataClient?.name)
        binding.recyclerView.adapter =
            MenuScheduleAdapter(menus, context, object : MenuScheduleAdapter.MenuListListener {
                override fun onMenuSelected(menu: FirebaseScheduleExam) {
                    listener.onMenuSelected(menu)
                    dialog.dismiss()
                }
            })
        // The span count of 2 lays the menu items out in two columns.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        binding.btClose.setOnClickListener {
            dialog.dismiss()
        }
    }
}
