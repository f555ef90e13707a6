// Stand-in for Cloud Firestore's QuerySnapshot (not served on Maven Central): the documents a query found.
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
