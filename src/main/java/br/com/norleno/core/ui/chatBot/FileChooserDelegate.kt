package br.com.norleno.core.ui.chatBot

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Builds the intent that picks a file for one [ChooseImageChatCore.ChooseType] and reads the
 * picked URIs back from the result. Keep the same instance from openChooser to
 * onFragmentResult: a camera photo is only known to the instance that asked for it.
 */
class FileChooserDelegate(private val context: Context) {

    private var cameraFile: File? = null
    private var cameraUri: Uri? = null

    /**
     * Hands [onLaunchChooser] the intent to start for a result: the photo picker for GALLERY
     * (the storage picker before Android 13), the document picker for DOCUMENT (PDF, JPEG or
     * PNG), and the camera for CAMERA, which writes its photo to a new file in cacheDir shared
     * through packageName + ".fileprovider".
     */
    fun openChooser(type: ChooseImageChatCore.ChooseType, onLaunchChooser: (Intent) -> Unit) {
        cameraFile = null
        cameraUri = null
        val intent = when (type) {
            ChooseImageChatCore.ChooseType.GALLERY -> galleryIntent()
            ChooseImageChatCore.ChooseType.DOCUMENT -> documentIntent()
            ChooseImageChatCore.ChooseType.CAMERA -> cameraIntent()
        }
        onLaunchChooser(intent)
    }

    /**
     * Gives [onResult] the picked URIs from the result [data], or the camera photo when the camera
     * was opened and saved one; null when nothing was picked.
     */
    fun onFragmentResult(data: Intent?, onResult: (List<Uri>?) -> Unit) {
        val clipData = data?.clipData
        val uris = when {
            clipData != null -> (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
            data?.data != null -> listOfNotNull(data.data)
            cameraFile?.let { it.length() > 0 } == true -> listOfNotNull(cameraUri)
            else -> null
        }
        onResult(uris)
    }

    private fun galleryIntent(): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent(MediaStore.ACTION_PICK_IMAGES)
        } else {
            Intent(Intent.ACTION_GET_CONTENT)
                .setType(IMAGE_TYPES)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, IMAGE_MIME_TYPES)
        }

    private fun documentIntent(): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT)
            .setType(ANY_TYPE)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, IMAGE_MIME_TYPES + PDF_MIME_TYPE)

    private fun cameraIntent(): Intent {
        val file = File.createTempFile("foto_", ".jpg", context.cacheDir)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        cameraFile = file
        cameraUri = uri
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private companion object {
        const val ANY_TYPE = "*/*"
        const val IMAGE_TYPES = "image/*"
        const val PDF_MIME_TYPE = "application/pdf"
        val IMAGE_MIME_TYPES = arrayOf("image/jpeg", "image/png")
    }
}
