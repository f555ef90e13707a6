package br.com.telvetra.resultados.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import br.com.norleno.core.R

import java.io.File

fun TextView.setFontBold(context: Context){
    this.typeface = ResourcesCompat.getFont(context, R.font.signika_bold)
}

fun TextView.setFontNormal(context: Context){
    this.typeface = ResourcesCompat.getFont(context, R.font.signika_regular)
}

/**
 * Every call writes a new file in cacheDir, and nothing here deletes it. The authority must match
 * a FileProvider declared as packageName + ".fileprovider". Malformed base64 throws
 * IllegalArgumentException.
 */
fun String.convertPdfToUri(context: Context): Uri {
    //Converte e Decodifica a base64 para Array de Bytes
    val pdfBytes = Base64.decode(this, Base64.DEFAULT)
    //Cria um arquivo temporario para por o array de Bytes ali
    val tempFile = File.createTempFile("resultado_temp", ".pdf", context.cacheDir)
    tempFile.writeBytes(pdfBytes)
    //Retorna a URI do arquivo
    return FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        tempFile
    )
}

fun String.getBytes():ByteArray{
    // java.util.Base64 exists from API 26 onward. Its basic decoder throws on line breaks, so one
    // string may decode on one branch and fail on the other.
    return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        java.util.Base64.getDecoder().decode(this)
    }else{
        Base64.decode(this, Base64.DEFAULT)
    }
}
