package br.com.norleno.minhaagenda.util

/** The ids of the degrees of relationship the backend knows, by their names. */
class RelationshipUtil {
    private val ids = mapOf(
        "pai" to 1,
        "mãe" to 2,
        "avô" to 3,
        "avó" to 4,
        "tio" to 5,
        "tia" to 6,
        "irmão" to 7,
        "irmã" to 8,
        "tutor legal" to 9,
        "outro" to 10
    )

    /** The id of the relationship named [name] (any case); 0 for an unknown name. */
    fun getRelationshipIdByName(name: String): Int = ids[name.trim().lowercase()] ?: 0
}
