/*
 * Body of the social-name update, holding only the new name.
 */
package br.com.norleno.perfil.domain

data class SocialNameRequest(val socialName: String)
