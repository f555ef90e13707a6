/*
 * Maps the gender response to the domain model, turning a null list into an empty one.
 */
package br.com.norleno.perfil.data.mappers

import br.com.norleno.perfil.data.models.GenderIdentityResponse
import br.com.norleno.perfil.domain.models.GenderIdentity

fun GenderIdentityResponse.toGender(): GenderIdentity = GenderIdentity(genders.orEmpty())
