package br.com.norleno.comunicacao.commons

import br.com.norleno.comunicacao.domain.Subject

object DefaultValue {

    /**
     * The subjects offered when the service cannot list them.
     */
    fun getDefaultSubjects(): List<Subject> = listOf(
        Subject(name = "Elogio"),
        Subject(name = "Reclamação"),
        Subject(name = "Sugestão"),
        Subject(name = "Crítica"),
    )
}
