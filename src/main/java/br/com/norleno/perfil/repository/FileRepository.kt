/*
 * Creates and removes temporary files in the activity's internal files directory. Image names
 * start with a fixed prefix plus the current day, and PDF names with the current millisecond
 * count. File.createTempFile inserts generated characters before the suffix, so two files made on
 * the same day still get distinct names.
 */
package br.com.norleno.perfil.repository

import android.app.Activity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class FileRepository : IFileRepository {

    override fun createTempImageFile(activity: Activity): File? {
        val date = SimpleDateFormat(
            DATE_FORMAT_IMAGE_NAME,
            Locale.getDefault(),
        ).format(Date())
        val imageFileName = "$FILE_HEALTH_PLAN_PREFIX${date}_"
        return activity.filesDir?.let {
            File.createTempFile(
                imageFileName,
                FILE_SUFIX,
                it,
            )
        }
    }

    override fun createTempPdfFile(activity: Activity): File? {
        // The millisecond count is used as the prefix, and it easily meets createTempFile's
        // minimum of three prefix characters.
        val timeStamp = System.currentTimeMillis().toString()

        return activity.filesDir?.let {
            File.createTempFile(
                timeStamp,
                PDF_SUFIX,
                it,
            )
        }
    }

    override fun removeTempImageFile(file: File) {
        // The Boolean from delete is ignored, so a failed delete goes unnoticed.
        file.delete()
    }

    override fun removeAllImageFiles(parentDirectory: File?) {
        // A null directory or a null listing does nothing, and only direct children are deleted,
        // because File.delete fails on a non-empty subdirectory.
        parentDirectory?.listFiles()?.forEach { file ->
            file.delete()
        }
    }

    companion object {
        private const val DATE_FORMAT_IMAGE_NAME = "ddMMyyyy"
        private const val FILE_SUFIX = ".jpg"
        private const val PDF_SUFIX = ".pdf"
        private const val FILE_HEALTH_PLAN_PREFIX = "Convenio_"
    }
}
