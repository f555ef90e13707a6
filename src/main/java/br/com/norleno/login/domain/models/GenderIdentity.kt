package br.com.norleno.login.domain.models

/**
 * The gender-identity options offered on the personal-data screen.
 */
typealias GenderIdentity = List<String>
