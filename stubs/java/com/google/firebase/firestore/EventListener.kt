// Stand-in for Cloud Firestore's EventListener (not served on Maven Central).
package com.google.firebase.firestore

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}
