/*
 * Drives the full check-in on top of CheckInStepsViewModel. It adds the patient's measures, the
 * search or registration of a responsible for a minor, the units for a free-demand visit and the
 * step titles. Results go to one LiveData per request, and failures worth retrying post a
 * CheckInRequestError to onRequestError. Whenever the patient or responsible changes, sharedData
 * is published again with both, so every step sees the same pair. Ages are worked out on the
 * device from birth dates in yyyy-MM-dd form.
 */
package br.com.norleno.minhaagenda.checkin

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import android.content.SharedPreferences
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.CustomerProfileData
import br.com.norleno.minhaagenda.domain.CustomerAddress
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.PointOfCareUnits
import br.com.norleno.minhaagenda.domain.Relationship
import br.com.norleno.minhaagenda.domain.Responsible
import br.com.norleno.minhaagenda.domain.model.request.Address
import br.com.norleno.minhaagenda.domain.model.request.NewCustomerDataRequest
import br.com.norleno.minhaagenda.exceptions.NotFoundException
import br.com.norleno.minhaagenda.util.DateUtil
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The full check-in: personal data and measures, responsible for minors, unit and date for free
 * demand, health-plan card and images, confirmation.
 */
class CheckInViewModel(application: Application) : CheckInStepsViewModel(application) {

    private var sharedPreferences: SharedPreferences? = null

    val sharedData = MutableLiveData<CheckInSharedData?>()
    val onRequestError = MutableLiveData<CheckInRequestError?>()
    val customerDataUpdateSuccess = MutableLiveData<Unit>()
    val customerResponsibleSuccess = MutableLiveData<List<Responsible>?>()
    val relationshipListSuccess = MutableLiveData<List<Relationship>>()
    val responsibleDataSuccess = MutableLiveData<CustomerData?>()
    val responsibleDataNotFound = MutableLiveData<Unit>()
    val onPostNewCustomerSuccess = MutableLiveData<Boolean>()
    val careUnitsSuccess = MutableLiveData<PointOfCareUnits>()
    val genderList = MutableLiveData<List<String>>()
    val isGenderIdentityListEnabled = MutableLiveData<Boolean>()
    var customerPaymentType: String? = null

    /** True for a woman of child-bearing age (10 to 60), who is asked about pregnancy. */
    @get:JvmName("isPregnantElegibleValue")
    val isPregnantElegible: Boolean
        get() = customerData?.sex?.startsWith("F", true) == true && ageOf(customerData?.birthDate) in 10..60
    /**
     * Sex must start with F in either case, and the age comes from ageOf. A missing or unreadable
     * birth date gives -1, so the patient is not eligible; ages 10 and 60 both count.
     */
    fun isPregnantElegible() = isPregnantElegible

    /** True once the new responsible has name, e-mail, phone, address and sex. */
    val isResponsibleRegisterCompleted: Boolean
        get() = responsibleData?.let {
            // Blank strings count as missing, while the address is checked only for null.
            !it.fullName.isNullOrBlank() && !it.email.isNullOrBlank() && !it.phone.isNullOrBlank() &&
                it.address != null && !it.gender.isNullOrBlank()
        } == true

    fun setSharedPreferences(shared: SharedPreferences?) {
        sharedPreferences = shared
        // Each call reloads the gender identity list from resources and turns the list on. It uses
        // setValue, so it must run on the main thread.
        genderList.value = getApplication<Application>().resources.getStringArray(R.array.gender_identity_list).toList()
        isGenderIdentityListEnabled.value = true
    }

    fun setSelectedGender(gender: String) {
        // Keeps the other responsible fields, starting from an empty ResponsibleData if none
        // exists yet.
        responsibleData = (responsibleData ?: ResponsibleData()).copy(genderIdentity = gender)
    }

    override fun updateCustomerData(customerData: CustomerData?) {
        super.updateCustomerData(customerData)
        // Republishes the pair with setValue. This works from refreshCustomerData because
        // viewModelScope runs on the main dispatcher.
        sharedData.value = CheckInSharedData(customerData, responsibleData)
    }

    /** Saves the patient's [height] (m) and [weight] (kg). */
    fun updateCustomerData(height: Float, weight: Float) {
        // Falls back to the settings' customer id when no customer data is loaded yet.
        val customerId = customerData?.customerId ?: MySchedulesSettings.clientId
        viewModelScope.launch {
            isLoading().postValue(true)
            repository.patchProfileData(customerId, CustomerProfileData(weight, height), token).collect { result ->
                result.onSuccess {
                    // The local copy changes only after the server accepts the update. With no
                    // customer data it stays null, yet sharedData and the success signal are still
                    // posted.
                    customerData = customerData?.copy(height = height, weight = weight)
                    sharedData.postValue(CheckInSharedData(customerData, responsibleData))
                    customerDataUpdateSuccess.postValue(Unit)
                }.onFailure { onRequestError.postValue(CheckInRequestError.updateCustomerDataError) }
            }
            isLoading().postValue(false)
        }
    }

    /**
     * Success passes through the overriding updateCustomerData, so sharedData is refreshed too.
     * This request posts no loading state.
     */
    fun refreshCustomerData() {
        viewModelScope.launch {
            repository.getCustomerData(MySchedulesSettings.clientId, token).collect { result ->
                result.onSuccess { updateCustomerData(it) }
                    .onFailure { onRequestError.postValue(CheckInRequestError.refreshCustomerDataError) }
            }
        }
    }

    fun updateCustomerPregnancy(lastMenstrualPeriod: String?) {
        pregnancyTimeData = lastMenstrualPeriod
    }

    fun updateScheduleDate(date: String) {
        scheduleDate = date
    }

    fun updateUnitId(unitId: Int) {
        scheduleUnitId = unitId
    }

    fun updateLocalName(name: String) {
        scheduleLocalName = name
    }

    /** True when the patient is under 18. */
    fun isMinorAge(): Boolean = ageOf(customerData?.birthDate) in 0 until ADULT_AGE

    /** True when the responsible born at [birthDate] ("dd/MM/yyyy") is under 18. */
    fun isResponsibleMinorAge(birthDate: String): Boolean =
        ageOf(DateUtil.getFormattedDate(birthDate, "dd/MM/yyyy", "yyyy-MM-dd")) in 0 until ADULT_AGE

    /** The people already registered as responsible for [customerId]. */
    fun getCustomerResponsibleList(customerId: String) {
        viewModelScope.launch {
            isLoading().postValue(true)
            repository.getCustomerResponsible(customerId, token).collect { result ->
                result.onSuccess { customerResponsibleSuccess.postValue(it) }
                    .onFailure {
                        // Not found means the patient has no responsible yet, so it posts null
                        // instead of an error. Any other failure asks for a retry.
                        if (it is NotFoundException) customerResponsibleSuccess.postValue(null)
                        else onRequestError.postValue(CheckInRequestError.getCustomerResponsibleListError)
                    }
            }
            isLoading().postValue(false)
        }
    }

    fun getRelationshipList() {
        viewModelScope.launch {
            isLoading().postValue(true)
            // A failed request posts nothing, so observers only see loading end.
            repository.getRelationships(token).collect { result ->
                result.onSuccess { relationshipListSuccess.postValue(it) }
            }
            isLoading().postValue(false)
        }
    }

    /**
     * Looks up the responsible by [cpf] and [birthDate] ("dd/MM/yyyy"); found, it becomes the
     * responsible with [relationship], else the registration of a new one starts.
     */
    fun getResponsibleByCpf(cpf: String, birthDate: String, relationship: Relationship) {
        viewModelScope.launch {
            isLoading().postValue(true)
            // Converted from the screen's dd/MM/yyyy to yyyy-MM-dd. This form is sent here and
            // kept for a new registration.
            val birth = DateUtil.getFormattedDate(birthDate, "dd/MM/yyyy", "yyyy-MM-dd")
            // Only the digits of the CPF are sent, so 123.456.789-09 goes out as 12345678909.
            repository.getResponsibleByCpf(cpf.filter { it.isDigit() }, birth, token).collect { result ->
                result.onSuccess {
                    // Replaces any earlier responsible, so an address or CPF collected before is
                    // dropped.
                    responsibleData = ResponsibleData(
                        id = it.customerId,
                        relationship = relationship,
                        fullName = it.fullName,
                        email = it.email,
                        phone = it.phone
                    )
                    // Observers get only the found id and name, not the full record.
                    responsibleDataSuccess.postValue(CustomerData(customerId = it.customerId, fullName = it.fullName))
                }.onFailure {
                    // Every failure, not only a missing person, starts a new registration. It
                    // keeps the digits-only CPF and converted birth date for
                    // postNewCustomerResponsible.
                    responsibleData = ResponsibleData(relationship = relationship, cpf = cpf.filter { it.isDigit() }, birthDate = birth)
                    sharedData.postValue(CheckInSharedData(customerData, responsibleData))
                    responsibleDataNotFound.postValue(Unit)
                }
            }
            isLoading().postValue(false)
        }
    }

    /** Keeps the new responsible's [address]. */
    fun updateResponsibleData(address: CustomerAddress) {
        // Setting the address can complete isResponsibleRegisterCompleted, and republishing
        // sharedData lets the steps see it.
        responsibleData = (responsibleData ?: ResponsibleData()).copy(address = address)
        sharedData.value = CheckInSharedData(customerData, responsibleData)
    }

    /** Registers the new responsible with [gender] and makes them the patient's responsible. */
    fun postNewCustomerResponsible(gender: String?) {
        // The gender is stored before the request, so it stays in responsibleData even if
        // registration fails and is retried.
        val responsible = (responsibleData ?: ResponsibleData()).copy(gender = gender)
        responsibleData = responsible
        val address = responsible.address
        // Arguments are positional, so their order must match NewCustomerDataRequest's
        // constructor. A null address sends no Address.
        val request = NewCustomerDataRequest(
            responsible.fullName,
            responsible.socialName,
            responsible.cpf,
            responsible.birthDate,
            gender,
            responsible.genderIdentity,
            responsible.email,
            responsible.phone,
            address?.let {
                Address(it.zipCode, it.addressNumber, it.neighborhood, it.city, it.address, it.state, it.addressComplement)
            }
        )
        viewModelScope.launch {
            isLoading().postValue(true)
            repository.postNewCustomer(request, token).collect { result ->
                result.onSuccess { responsibleData = responsibleData?.copy(id = it.customerId) }
                onPostNewCustomerSuccess.postValue(result.isSuccess)
            }
            isLoading().postValue(false)
        }
    }

    /** The units near [lat], [lon] (or all, without a location) for a free-demand check-in. */
    fun getCareUnits(lat: String = "", lon: String = "") {
        // Needs the request id from updateScheduleId; without it, no request is made.
        val requestId = scheduleRequestId ?: return
        viewModelScope.launch {
            isLoading().postValue(true)
            repository.getCareUnits(requestId, token, lat, lon).collect { result ->
                result.onSuccess { careUnitsSuccess.postValue(it) }
            }
            isLoading().postValue(false)
        }
    }

    /** The title of the step bar at [progress]. */
    fun getStepTitle(progress: Int): String = getApplication<Application>().getString(
        when (progress) {
            // Some progress values share a title: 3 and 4 are both the unit step, and 5 and 6 the
            // pregnancy step. Zero, 9 and any other value show confirmation.
            1 -> R.string.check_in_step_personal_data
            2 -> R.string.check_in_step_responsible
            3, 4 -> R.string.check_in_step_unit
            5, 6 -> R.string.check_in_step_pregnancy
            7 -> R.string.check_in_step_health_plan
            8 -> R.string.check_in_step_images
            else -> R.string.check_in_step_confirmation
        }
    )

    private fun ageOf(birthDate: String?): Int {
        // Expects yyyy-MM-dd, and parts that are not numbers are dropped. Null or malformed input
        // therefore fails the size check below and yields -1, which no age range in this class
        // accepts.
        val parts = birthDate?.split("-")?.mapNotNull { it.toIntOrNull() } ?: return -1
        if (parts.size != 3) return -1
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - parts[0]
        // Calendar months start at 0, hence the +1 to compare with the parsed month.
        val month = today.get(Calendar.MONTH) + 1
        // Subtracts one year when this year's birthday has not come yet. For example, on day 5 of
        // month 3, someone born on day 10 of month 3 is counted one year younger than the year
        // difference.
        if (month < parts[1] || (month == parts[1] && today.get(Calendar.DAY_OF_MONTH) < parts[2])) age--
        return age
    }

    private companion object {
        /**
         * Under 18 counts as a minor, both for the patient and for a responsible.
         */
        const val ADULT_AGE = 18
    }
}
