package br.com.norleno.perfil.domain

/**
 * Contact types of the customer API. [toString] gives [desc], which the phone type spinner shows
 * and matches.
 */
enum class ContactDescription(val id: Int, val desc: String) {
    CELLPHONE(5, "Celular"),
    RESIDENTIAL(1, "Residencial"),
    COMMERCIAL(2, "Comercial"),
    EMAIL(4, "E-mail");

    override fun toString(): String = desc
}
