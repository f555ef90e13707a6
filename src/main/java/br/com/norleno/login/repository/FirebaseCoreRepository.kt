/*
 * Bridges core's listener-based Firestore reads to per-request lambdas. Each getter queues its
 * lambda first and then starts the read, registering this object as the listener. A matching
 * success empties only its own queue, while an error empties both. One instance, holding the
 * application context, serves the whole process.
 */
package br.com.norleno.login.repository

import android.content.Context
import br.com.norleno.core.network.models.firebase.CosmicContact
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.repository.FirebaseRepository

/**
 * The brand's contact-centre phone and the regional contacts, read from Firestore through core's
 * [FirebaseRepository] (one listener for both). Each request is answered once; a Firestore error
 * answers every pending request with null.
 */
class FirebaseCoreRepository private constructor(context: Context) : FirebaseRepository.OnFirebaseListener {

    private val pendingPhones = mutableListOf<(FirebasePhone?) -> Unit>()
    private val pendingContacts = mutableListOf<(List<CosmicContact>?) -> Unit>()

    fun getBrandPhone(brand: String, onResult: (FirebasePhone?) -> Unit) {
        pendingPhones.add(onResult)
        FirebaseRepository.getInstance(appContext, this).getPhones(brand)
    }

    fun getContacts(brand: String, onResult: (List<CosmicContact>?) -> Unit) {
        pendingContacts.add(onResult)
        FirebaseRepository.getInstance(appContext, this).getPhonesByRegional(brand)
    }

    private val appContext = context

    override fun onSuccess(phone: FirebasePhone) = answer(pendingPhones, phone)

    override fun onCosmicContactsSuccess(contacts: List<CosmicContact>) = answer(pendingContacts, contacts)

    override fun onError(error: Exception?) {
        answer(pendingPhones, null)
        answer(pendingContacts, null)
    }

    /**
     * Schedule menus are never requested through this class, so this result is ignored.
     */
    override fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>) {}

    /**
     * Copies and clears the queue before calling back. A callback that starts a new request
     * therefore waits for the next answer instead of receiving this one.
     */
    private fun <T> answer(pending: MutableList<(T) -> Unit>, value: T) {
        val callbacks = pending.toList()
        pending.clear()
        callbacks.forEach { it(value) }
    }

    companion object {
        private var instance: FirebaseCoreRepository? = null

        /**
         * The first caller's application context is kept, and later calls ignore their context.
         */
        fun getInstance(context: Context): FirebaseCoreRepository =
            instance ?: FirebaseCoreRepository(context.applicationContext).also { instance = it }
    }
}
