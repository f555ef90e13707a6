package br.com.norleno.perfil.domain

/**
 * Contact types of the customer API. [toString] gives [desc], which the phone type spinner shows
 * and matches.
 */
enum class ContactDescription(val id: Int, val desc: String) {
    RESIDENTIAL(1, "Residencial"),
    COMMERCIAL(2, "Comercial"),
    EMAIL(4, "E-mail"),
    CELLPHONE(5, "Celular");

    override fun toString(): String = desc
}
