// Stand-in for the Cloud Firestore Kotlin extension (not served on Maven Central): Firebase.firestore.
package com.google.firebase.firestore

import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
