package br.com.norleno.core.repository

import android.content.Context
import android.util.Log

import br.com.norleno.core.network.models.firebase.CosmicContact
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam

import com.google.firebase.Firebase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.firestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Classe responsável por realizar as comunicações com o Firebase Firestore. Disponibiliza uma
 * interface responsável por delegar a resposta das execuções realizadas.
 *
 * Trabalhamos com singleton, porém fazemos o vínculo do listener ao acessar o objeto através
 * da função [getInstance], que possui um listener com valor nulo por padrão. A classe é
 * instanciada apenas uma vez e a cada acesso o listener informado substitui o anterior.
 *
 * @constructor Cria uma nova [FirebaseRepository].
 * @param db Referência da FirebaseFirestore inicializada.
 * @param listener Componente responsável por delegar o resultado da consulta para a camada de interface.
 */
class FirebaseRepository(
    val db: FirebaseFirestore?,
    var listener: OnFirebaseListener?,
    val gson: Gson
) {
    private var scheduleRegistration: ListenerRegistration? = null
    private var phonesRegistration: ListenerRegistration? = null
    private var regionalRegistration: ListenerRegistration? = null

    /**
     * Interface responsável por fazer a interface com a View delegando as informações retornadas pela
     * consulta.
     */
    interface OnFirebaseListener {
        /**
         * Dispara o sucesso da solicitação de obter o telefone. Delega o telefone para a View.
         *
         * @param phone Telefone da Filial.
         */
        fun onSuccess(phone: FirebasePhone)

        /**
         * Dispara um erro da requisição.
         *
         * @param error Exceção ocorrida, ou nulo quando não há exceção.
         */
        fun onError(error: Exception?)

        /**
         * Dispara o sucesso na consulta de todos os contatos da unidade.
         *
         * @param contacts Lista de contatos retornada da consulta.
         */
        fun onCosmicContactsSuccess(contacts: List<CosmicContact>)

        /**
         * Dispara o sucesso na consulta de todos os menus do agendamento.
         *
         * @param menus Lista de menus retornada da consulta.
         */
        fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>)
    }

    companion object {
        private var instance: FirebaseRepository? = null
        const val COLLECTION_COSMIC = "cosmic"
        const val COLLECTION_CONTACTS = "contacts"

        private var PHONES = "phones"

        /**
         * Cria um [FirebaseRepository] singleton.
         *
         * @param listener Referência ao Listener de atualização do cosmic.
         * @param context Referência ao contexto da aplicação.
         *
         * @see FirebaseRepository
         *
         * @return Retorna o singleton do [FirebaseRepository].
         */
        fun getInstance(context: Context, listener: OnFirebaseListener? = null): FirebaseRepository {
            val db = Firebase.firestore
            // Only the first call creates the repository. Later calls only swap the listener, so
            // passing null also stops the callbacks for earlier callers, and the db read above
            // goes unused.
            when (instance == null) {
                true -> instance = FirebaseRepository(db, listener, Gson())
                false -> instance?.listener = listener
            }
            return instance!!
        }
    }

    /**
     * Busca os menus de agendamento de exames na configuração da unidade informada.
     *
     * @param unitCollection Unidade de referência.
     */
    fun getScheduleExamMenus(unitCollection: String?) {
        if (unitCollection != null) {
            val subCollection = db?.collection("configurations")?.document(unitCollection)?.collection("scheduleExams")
            // A Firestore snapshot listener fires again on every change to the collection, so
            // these callbacks may run many times per call. A null db ends the chain in null and
            // reports onError(null).
            scheduleRegistration?.remove()
            subCollection?.addSnapshotListener { scheduledExams, e ->
                if (e == null) {
                    val type = object : TypeToken<FirebaseScheduleExam>() {}.type
                    scheduledExams?.let {
                        it.documents?.let {
                            // An empty result reports onError(null) and then still delivers an
                            // empty list through onMenusScheduleSuccess.
                            if (it.isEmpty()) listener?.onError(null)
                            val schedule = it.map { data ->
                                val jsonModel = gson.toJson(data.data)
                                gson.fromJson<FirebaseScheduleExam>(jsonModel, type)
                            }
                            listener?.onMenusScheduleSuccess(schedule)
                        }
                    }
                } else listener?.onError(e)
            }?.also { scheduleRegistration = it } ?: listener?.onError(null)
        } else listener?.onError(null)
    }

    /**
     * Busca o número dos contatos utilizando a filial como referência.
     *
     * @param unitCollection Filial de referência.
     */
    fun getPhones(unitCollection: String?) {
        if (unitCollection != null) {
            // Here unitCollection is a top-level collection name with PHONES as the document id.
            // In getScheduleExamMenus it is a document id under configurations.
            val documentPhones = db?.collection(unitCollection)?.document(PHONES)
            phonesRegistration?.remove()
            documentPhones?.addSnapshotListener { snapshotPhones, e ->
                if (e == null) {
                    val modelType = object : TypeToken<FirebasePhone>() {}.type
                    snapshotPhones?.let {
                        val jsonString = Gson().toJson(it.data)
                        val modelFirebase = Gson().fromJson<FirebasePhone>(jsonString, modelType)
                        // A null snapshot or a document without data deserializes to null, so
                        // neither callback fires.
                        modelFirebase?.let { phone -> listener?.onSuccess(phone) }
                    }
                } else {
                    Log.e("LOG", unitCollection)
                    listener?.onError(e)
                }
            }?.also { phonesRegistration = it } ?: listener?.onError(null)
        } else listener?.onError(null)
    }

    /**
     * Retorna os contatos da coleção Cosmic da regional informada. A consulta é limitada a
     * 99 documentos.
     */
    fun getPhonesByRegional(cosmicCollection: String?) {
        if (cosmicCollection != null) {
            val subCollection = db?.collection(COLLECTION_COSMIC)?.document(cosmicCollection)?.collection(COLLECTION_CONTACTS)?.limit(99)
            // On failure this passes the Firestore exception to onError,
            // like the other queries.
            regionalRegistration?.remove()
            subCollection?.addSnapshotListener { snapshotSubCollection, e ->
                if (e == null) {
                    val cosmicType = object : TypeToken<CosmicContact>() {}.type
                    snapshotSubCollection?.let {
                        it.documents?.apply {
                            // As with the schedule menus, an empty result reports onError(null)
                            // and then an empty contact list.
                            if (this.isEmpty()) listener?.onError(null)
                            val contacts = this.map { document ->
                                val documentGson = Gson()
                                documentGson.fromJson<CosmicContact>(documentGson.toJson(document.data), cosmicType)!!
                            }
                            listener?.onCosmicContactsSuccess(contacts)
                        }
                    }
                } else listener?.onError(e)
            }?.also { regionalRegistration = it } ?: listener?.onError(null)
        } else listener?.onError(null)

    }
}
