package br.com.norleno.appdofuturo.presentation.totem.commons

/** Kinds of category button; TYPE_1 asks for the medical request when there is no check-in. */
enum class CategoryType(val id: Int) {
    TYPE_1(1),
    TYPE_2(2),
    TYPE_3(3);

    companion object {
        fun fromId(id: Int?): CategoryType? = entries.firstOrNull { it.id == id }
    }
}

/** State of a ticket request. */
data class TotemPasswordState(
    val isLoading: Boolean = false,
    val password: String = "",
    val errorTotemPasswordState: Throwable? = null
)
