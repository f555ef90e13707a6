// Stand-in for Cloud Firestore's CollectionReference (not served on Maven Central).
package com.google.firebase.firestore

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: List<String>) :
    Query(firestore, path) {

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)
}
