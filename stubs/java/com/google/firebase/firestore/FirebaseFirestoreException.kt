// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served on Maven Central): a listener's error.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

class FirebaseFirestoreException(detailMessage: String) : FirebaseException(detailMessage)
