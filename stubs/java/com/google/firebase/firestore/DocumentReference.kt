// Stand-in for Cloud Firestore's DocumentReference (not served on Maven Central).
package com.google.firebase.firestore

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val parent: List<String>,
    private val documentId: String
) {
    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, parent + documentId + collectionPath)

    /** A document that is not in the data gives a snapshot with null data, as in Firestore. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.deliver(listener) {
            firestore.documents(parent).firstOrNull { it.id == documentId } ?: DocumentSnapshot(documentId, null)
        }
}
