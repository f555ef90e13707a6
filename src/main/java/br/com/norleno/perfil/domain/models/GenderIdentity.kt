/*
 * The selectable gender identities; the mapper turns a null list into an empty one.
 */
package br.com.norleno.perfil.domain.models

data class GenderIdentity(val genders: List<String>)
