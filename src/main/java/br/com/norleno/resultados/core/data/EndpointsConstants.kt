/*
 * Holds the string constants used to build request paths and name a content type. Callers join the
 * path pieces with slashes, as the health-professional data source does.
 */
package br.com.norleno.resultados.core.data

object EndpointsConstants {
    const val BFF_APPS_PACIENTES = "BFF Apps Pacientes v2"
    const val EVOLUTIONAL = "evolutional"
    const val MEDICAL_RECORDS_PATH_V2 = "apps-pacientes/v2/medical-records"
    const val GET_CONTACTS_FROM_USER = "apps-pacientes/v2/customers"
    /**
     * This differs from MEDICAL_RECORDS_PATH_V2 by a repeated v2 segment, and the customer
     * health-professionals request is built on it.
     */
    const val MEDICAL_RECORDS_PATH_V2V2 = "apps-pacientes/v2/v2/medical-records"
    const val CHECK_DELAY_RECOLLECTION = "check-delay-recollection"
    const val CUSTOMERS = "customers"
    const val RESULTS = "results"
    const val ITENS = "itens"
    const val ITEMS = "items"
    const val ATTACHMENTS = "attachments"
    const val IMAGE = "image"
    const val APPLICATION_PDF = "application/pdf"
    const val PDF_RESULTS = "pdf-results"
    const val AWS = "aws"
    const val HEALTH_PROFESSIONALS = "health-professionals"
}
