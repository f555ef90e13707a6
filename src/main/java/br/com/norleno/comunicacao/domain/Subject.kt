package br.com.norleno.comunicacao.domain

/**
 * A subject of the ombudsman form; [name] is shown and also names its kind (see [SubjectEnum]).
 */
data class Subject(
    val subjectId: String = "",
    val name: String = "",
    val subreason: List<SubSubject>? = null,
)

/**
 * A reason within a subject.
 */
data class SubSubject(
    val reasonId: String = "",
    val name: String = "",
)
