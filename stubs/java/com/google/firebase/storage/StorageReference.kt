// Stand-in for Cloud Storage's StorageReference (not served on Maven Central): a path under <stubs.data>/storage/.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(private val path: String) {

    fun child(pathString: String): StorageReference =
        StorageReference(listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    /** A file: Uri of the object's file, or a failed task when there is no such file. */
    val downloadUrl: Task<Uri>
        get() {
            val file = File(System.getProperty("stubs.data", "stubs/data"), "storage/$path").absoluteFile
            return if (file.isFile) Tasks.forResult(Uri.fromFile(file))
            else Tasks.forException(FileNotFoundException("No object at $path"))
        }
}
