package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService

/** How the exams of a medical request are paid: health plan or private. */
enum class MedicalServiceType {
    CONVENIO,
    PARTICULAR
}
