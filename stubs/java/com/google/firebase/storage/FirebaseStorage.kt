// Stand-in for Cloud Storage for Firebase (not served on Maven Central): objects are the files under <stubs.data>/storage/.
package com.google.firebase.storage

class FirebaseStorage private constructor() {

    /** The bucket's root. */
    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        private val shared by lazy { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = shared
    }
}
