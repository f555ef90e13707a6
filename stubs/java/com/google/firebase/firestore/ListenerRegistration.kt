// Stand-in for Cloud Firestore's ListenerRegistration (not served on Maven Central): what addSnapshotListener returns.
package com.google.firebase.firestore

interface ListenerRegistration {
    fun remove()
}
