package br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A unit's self-service setup: its attendance types and the special queues. */
data class TypeMedicalCareResponse(
    @SerializedName("queueAgileAttendance") val queueAgileAttendance: Int? = null,
    @SerializedName("priorityQueueAgileAttendance") val priorityQueueAgileAttendance: Int? = null,
    @SerializedName("obQueueCheckIn") val obQueueCheckIn: Int? = null,
    @SerializedName("attendanceTypes") val attendanceTypes: List<AttendanceType> = emptyList()
) : Serializable

/** A queue of a unit. */
data class TotemQueue(
    @SerializedName("id") val id: Int = 0
) : Serializable

/** An attendance type: a ticket straight away or a choice among its categories. */
data class AttendanceType(
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("directlyTicket") val directlyTicket: Boolean = false,
    @SerializedName("queue") val queue: TotemQueue = TotemQueue(),
    @SerializedName("categories") val categories: List<AttendanceCategory> = emptyList()
) : Serializable

/** A group of buttons of an attendance type. */
data class AttendanceCategory(
    @SerializedName("name") val name: String = "",
    @SerializedName("buttons") val buttons: List<CategoryButton> = emptyList()
) : Serializable

/** A button of a category; [type] is a [br.com.norleno.appdofuturo.presentation.totem.commons.CategoryType] id. */
data class CategoryButton(
    @SerializedName("name") val name: String = "",
    @SerializedName("directlyTicket") val directlyTicket: Boolean = false,
    @SerializedName("queue") val queue: TotemQueue = TotemQueue(),
    @SerializedName("type") val type: Int? = null
) : Serializable

/** Body of a ticket request. */
data class TotemRequest(
    @SerializedName("accessType") val accessType: Int
)

/** The ticket a unit gave. */
data class TotemPasswordResponse(
    @SerializedName("password") val password: String = ""
)
