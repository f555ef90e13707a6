// Stand-in for Cloud Firestore (not served on Maven Central): answers from <stubs.data>/firestore.json.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * The database is the file firestore.json in the folder named by the system property stubs.data
 * (default "stubs/data"): {"collection": {"docId": {"field": value, "__collections": {"sub": {...}}}}}.
 * The file is read again for every answer, so a listener gets the data as it is then. Whole
 * numbers come as Long and others as Double, as Firestore gives them.
 */
class FirebaseFirestore private constructor() {

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, listOf(collectionPath))

    /**
     * The documents of the collection at [path] (collection, document, collection, ...), in the
     * file's order. A missing collection has none.
     */
    internal fun documents(path: List<String>): List<DocumentSnapshot> {
        val file = File(System.getProperty("stubs.data", "stubs/data"), "firestore.json")
        val root: Map<String, Any?> = if (file.exists()) {
            gson.fromJson(file.readText(), object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
        } else emptyMap()
        var collection = root[path[0]] as? Map<*, *>
        for (i in 1 until path.size step 2) {
            val document = collection?.get(path[i]) as? Map<*, *>
            collection = (document?.get(SUBCOLLECTIONS) as? Map<*, *>)?.get(path[i + 1]) as? Map<*, *>
        }
        return collection.orEmpty().map { (id, fields) ->
            @Suppress("UNCHECKED_CAST")
            val data = (fields as? Map<String, Any>)?.filterKeys { it != SUBCOLLECTIONS }
            DocumentSnapshot(id.toString(), data)
        }
    }

    /**
     * Calls [listener] once, later on the main thread as Firestore does, with what [read] gives
     * then, or with an error when the data file can't be read; not at all once removed.
     */
    internal fun <T> deliver(listener: EventListener<T>, read: () -> T): ListenerRegistration {
        val delivery = Runnable {
            val result = runCatching(read)
            if (result.isSuccess) listener.onEvent(result.getOrNull(), null)
            else listener.onEvent(null, FirebaseFirestoreException(result.exceptionOrNull().toString()))
        }
        mainHandler.post(delivery)
        return object : ListenerRegistration {
            override fun remove() = mainHandler.removeCallbacks(delivery)
        }
    }

    companion object {
        private const val SUBCOLLECTIONS = "__collections"
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}
