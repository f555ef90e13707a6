package br.com.norleno.perfil.domain

/**
 * The profile call to run again after a connection failure.
 */
enum class Action {
    CREATE,
    UPDATE,
    DELETE,
}
