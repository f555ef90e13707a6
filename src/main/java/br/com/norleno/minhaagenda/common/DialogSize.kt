package br.com.norleno.minhaagenda.common

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog

/** Makes the dialog 80% of the screen wide, as tall as its content. */
fun AlertDialog.setSize(context: Context) {
    val width = (context.resources.displayMetrics.widthPixels * 0.80).toInt()
    window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
}
