package br.com.norleno.minhaagenda.common

/** Body of the update of the customer's [weight] (kg) and [height] (m). */
data class CustomerProfileData(val weight: Float?, val height: Float?)
