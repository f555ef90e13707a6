package br.com.norleno.resultados.examsResultsDetails.data.models

/**
 * Reference statuses of an analyte that need the user's attention (besides low and high).
 */
enum class ResultReferenceStateEnum {
    ATTENTION,
    TOO_BAD;

    companion object {
        /** Case-insensitive; null for any other status. */
        fun fromString(value: String?): ResultReferenceStateEnum? =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
