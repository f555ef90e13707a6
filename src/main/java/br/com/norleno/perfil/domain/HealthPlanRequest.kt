package br.com.norleno.perfil.domain

import br.com.norleno.core.model.FileRequest

/**
 * The health-plan card sent to the customer's files: the plan's name and the front (and back)
 * images or the PDF.
 */
data class HealthPlanRequest(
    val healthPlanName: String,
    val files: List<FileRequest>,
)
