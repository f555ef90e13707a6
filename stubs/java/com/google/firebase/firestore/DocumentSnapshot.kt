// Stand-in for Cloud Firestore's DocumentSnapshot (not served on Maven Central): a document's id and fields.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any>?)
