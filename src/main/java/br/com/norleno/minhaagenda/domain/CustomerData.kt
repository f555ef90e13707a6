package br.com.norleno.minhaagenda.domain

import java.io.Serializable

/** The customer's registration as the check-in shows and sends it. */
data class CustomerData(
    val customerId: String? = null,
    val fullName: String? = null,
    val cpf: String? = null,
    val birthDate: String? = null,
    val sex: String? = null,
    val weight: Float? = null,
    val height: Float? = null,
    val addresses: List<CustomerAddress>? = null,
    val emails: List<CustomerEmail>? = null,
    val phones: List<CustomerPhone>? = null
) : Serializable

data class CustomerEmail(val email: String? = null, val mainEmail: Boolean = false) : Serializable

data class CustomerPhone(
    val ddd: String? = null,
    val number: String? = null,
    val mainPhone: Boolean = false
) : Serializable

data class CustomerAddress(
    val zipCode: String? = null,
    val addressNumber: String? = null,
    val neighborhood: String? = null,
    val city: String? = null,
    val address: String? = null,
    val state: String? = null,
    val addressComplement: String? = null,
    /** The address on one line, and its complement, as the backend formats them. */
    val mainAddress: String? = null,
    val complementAddress: String? = null,
    val addressId: String? = null
) : Serializable

/** The one-line label of an address, e.g. "Rua A, 10 - Centro, São Paulo - SP". */
fun CustomerAddress.toLabelUi(): String =
    listOfNotNull(
        listOfNotNull(address, addressNumber).joinToString(", "),
        neighborhood,
        listOfNotNull(city, state).joinToString(" - ")
    ).filter { it.isNotBlank() }.joinToString(" - ")

/** The customer's health plan with the card data. */
data class CustomerHealthPlan(
    val healthPlanName: String? = null,
    val company: HealthPlanCompany? = null
) : Serializable

data class HealthPlanCompany(val companyName: String? = null, val plan: HealthPlan? = null) :
    Serializable

data class HealthPlan(val planName: String? = null, val healthCard: HealthPlanCard? = null) :
    Serializable

/** [expirationDate] as "dd/MM/yyyy". */
data class HealthPlanCard(val cardNumber: String? = null, val expirationDate: String? = null) :
    Serializable

/** A person already registered as responsible for the customer. */
data class Responsible(
    val responsibleId: Int = 0,
    val name: String = "",
    val degreeOfRelationship: Int? = null
) : Serializable

/** A degree of relationship between a responsible and the customer. */
data class Relationship(val id: Int? = null, val relationship: String? = null) : Serializable

/** A customer found by CPF and birth date, to become the responsible. */
data class CustomerResponsible(
    val customerId: String? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null
) : Serializable

/** The id the backend gives a newly registered customer. */
data class CustomerIdData(val customerId: String? = null)

/** A unit where a free-demand check-in can be done, with its distance from the user. */
data class PointOfCareIdItem(
    val pointOfCareId: Int = 0,
    val name: String? = null,
    val address: String? = null,
    val distance: String? = null
) : Serializable

/** The units of a free-demand check-in, nearest first. */
class PointOfCareUnits : ArrayList<PointOfCareIdItem>()

/** A step of the check-in confirmation list; [isDone] ticks it. */
data class CheckInStep(val text: String, val isDone: Boolean = true)
