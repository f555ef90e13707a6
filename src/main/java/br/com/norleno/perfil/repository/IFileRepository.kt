/*
 * Every method has a default that returns null or does nothing, so implementers override only what
 * they need and callers must handle null files.
 */
package br.com.norleno.perfil.repository

import android.app.Activity
import java.io.File

@Suppress("UncheckedCast", "EmptyFunctionBlock")
interface IFileRepository {
    fun createTempImageFile(activity: Activity): File? = null
    fun createTempPdfFile(activity: Activity): File? = null
    fun removeTempImageFile(file: File) {}
    fun removeAllImageFiles(parentDirectory: File?) {}
}
