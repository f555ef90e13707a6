package br.com.norleno.login.domain

import java.io.Serializable

/**
 * The height (m) and weight (kg) shown for editing.
 */
data class CustomerEdit(
    val height: Float,
    val weight: Float
) : Serializable
