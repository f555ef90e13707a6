/*
 * Turns the response into its gender list, which is empty when genders is null.
 */
package br.com.norleno.login.data.mappers

import br.com.norleno.login.data.models.GenderIdentityResponse
import br.com.norleno.login.domain.models.GenderIdentity

fun GenderIdentityResponse.toGender(): GenderIdentity = genders.orEmpty()
