/*
 * Runs the ombudsman form's remote calls in viewModelScope and publishes their results through
 * LiveData that the fragments observe. Each loader posts true to showProgress, collects the
 * repository flow, posts once per emitted result and posts false when the flow completes. The
 * customer id, brand and regional are read from ComunicationSettings, so the module must have been
 * built first.
 */
package br.com.norleno.comunicacao.presentation.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.comunicacao.domain.ClientData
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.comunicacao.domain.OmbudsmanRequest
import br.com.norleno.comunicacao.domain.SubSubject
import br.com.norleno.comunicacao.domain.Subject
import br.com.norleno.comunicacao.repository.IRepository
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.utils.SharedPref
import kotlinx.coroutines.launch

/**
 * The ombudsman form: subjects, the customer's data and medical records, and the message sent.
 * A null value on a data observable means the call failed. The choices made on the form are kept
 * here while the user adds a contact in the profile module.
 */
class ComunicationViewModel(
    private val repository: IRepository,
    private val analytics: Analytics,
    private val sharedPref: SharedPref,
) : ViewModel() {

    val showProgress = MutableLiveData<Boolean>()
    val subjectsDataObservable = MutableLiveData<List<Subject>?>()
    val subSubjectDataObservable = MutableLiveData<List<SubSubject>?>()
    val clientDataObservable = MutableLiveData<ClientData?>()
    val fileDataObservable = MutableLiveData<List<File>?>()
    val fileDataErrorObservable = MutableLiveData<Throwable>()

    /** The subject's name and the protocol number, or null when sending failed. */
    val sendEmailSuccess = MutableLiveData<Pair<String, String>?>()

    private val subjectCached = MutableLiveData<Int>()
    private val subSubjectCached = MutableLiveData<Int>()
    private val emailCached = MutableLiveData<String>()
    private val phoneCached = MutableLiveData<String>()

    /**
     * Read from preferences on every access, so a token saved after this model was created is
     * still used; a missing token is sent as an empty string.
     */
    private val token: String
        get() = sharedPref.getString(ACCESS_TOKEN).orEmpty()

    fun getSubjects() {
        viewModelScope.launch {
            showProgress.postValue(true)
            // Failure and an empty list both post null, so observers cannot tell an empty list
            // from a failed call.
            repository.getSubjects().collect { result ->
                subjectsDataObservable.postValue(result.getOrNull()?.takeIf { it.isNotEmpty() })
            }
            // Runs only after collect returns, that is once the flow completes; a flow that never
            // completes leaves the progress shown.
            showProgress.postValue(false)
        }
    }

    fun getClientData() {
        viewModelScope.launch {
            showProgress.postValue(true)
            repository.getClientData(token, ComunicationSettings.userId).collect { result ->
                clientDataObservable.postValue(result.getOrNull())
            }
            showProgress.postValue(false)
        }
    }

    fun getFileRecords() {
        viewModelScope.launch {
            showProgress.postValue(true)
            // Unlike the other loaders, a failure does not post null: records and errors go to
            // separate observables, so the last successful list stays in place after a failure.
            repository.getFileRecords(ComunicationSettings.userId, FILES_FROM, token).collect { result ->
                result.onSuccess { fileDataObservable.postValue(it) }
                result.onFailure { fileDataErrorObservable.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    fun sendEmail(
        subject: Subject,
        message: String,
        fileNumber: String,
        name: String,
        birthDate: String,
        cpf: String,
        phone: String,
        email: String,
        reasonId: String?,
    ) {
        // Built on the calling thread before the coroutine starts. CPF and phone keep only digits,
        // e.g. "(11) 98765-4321" becomes "11987654321", and a blank file number is sent as null.
        val request = OmbudsmanRequest(
            customerId = ComunicationSettings.userId,
            subjectId = subject.subjectId,
            reasonId = reasonId,
            message = message,
            medicalRecordId = fileNumber.ifBlank { null },
            name = name,
            birthDate = birthDate,
            cpf = cpf.filter { it.isDigit() },
            phone = phone.filter { it.isDigit() },
            email = email,
        )
        viewModelScope.launch {
            showProgress.postValue(true)
            // A missing regional is passed as an empty string. On success the subject's name is
            // posted with the protocol, empty when the response has none; a failure posts null.
            repository.sendOmbudsmanEmail(
                ComunicationSettings.brandInitials,
                ComunicationSettings.regional.orEmpty(),
                request,
            ).collect { result ->
                sendEmailSuccess.postValue(
                    result.getOrNull()?.let { subject.name to it.manifestNumber.orEmpty() }
                )
            }
            showProgress.postValue(false)
        }
    }

    fun getSubjectCached(): LiveData<Int> = subjectCached

    /**
     * setValue must be called on the main thread; each call replaces the earlier position.
     */
    fun setSubjectDataMemoryCache(position: Int) {
        subjectCached.value = position
    }

    fun getSubSubjectCached(): LiveData<Int> = subSubjectCached

    fun setSubSubjectDataMemoryCache(position: Int) {
        subSubjectCached.value = position
    }

    fun getEmailCached(): LiveData<String> = emailCached

    fun setEmailDataMemoryCache(email: String) {
        emailCached.value = email
    }

    fun getPhoneCached(): LiveData<String> = phoneCached

    fun setPhoneDataMemoryCache(phone: String) {
        phoneCached.value = phone
    }

    fun sendTagSubjectUpdate() = sendCustomTag("ombudsman_subject_update")

    fun sendTagSubSubjectUpdate() = sendCustomTag("ombudsman_sub_subject_update")

    fun sendTagBirthDateUpdate() = sendCustomTag("ombudsman_birth_date_update")

    fun sendTagCpfUpdate() = sendCustomTag("ombudsman_cpf_update")

    fun sendTagEmailUpdate() = sendCustomTag("ombudsman_email_update")

    fun sendTagPhoneUpdate() = sendCustomTag("ombudsman_phone_update")

    fun sendTagFileNumberUpdate() = sendCustomTag("ombudsman_file_number_update")

    fun sendTagSendButtonClick() = sendCustomTag("ombudsman_send_click")

    fun sendTagBackHomeButtonClick(event: String) = sendCustomTag(event)

    /**
     * Every tag method ends here; the event is tracked at once, with nothing else added to it.
     */
    fun sendCustomTag(event: String) {
        analytics.addEvent(event).track()
    }

    companion object {
        /**
         * Preference key under which the access token is read.
         */
        private const val ACCESS_TOKEN = "ACCESS_TOKEN"

        /** Medical records are listed from this date on, i.e. all of them. */
        private const val FILES_FROM = "1900-01-01"
    }
}
