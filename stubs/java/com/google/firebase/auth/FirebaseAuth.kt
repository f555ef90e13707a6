// Stand-in for Firebase Auth (not served on Maven Central): the code only injects it, calling no member.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
