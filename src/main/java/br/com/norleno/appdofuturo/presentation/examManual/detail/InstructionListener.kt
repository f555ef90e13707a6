/*
 * Callbacks from the exam detail lists; only `onInstructionClicked` must be implemented, while the
 * unit callbacks default to doing nothing.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import br.com.norleno.appdofuturo.domain.ExamInstructions
import br.com.norleno.appdofuturo.domain.ExamUnit

interface InstructionListener {
    fun onInstructionClicked(examInstructions: ExamInstructions, position: Int)
    fun onSeeAllUnitsClicked(units: List<ExamUnit>) {}
    fun onSeeUnitDetailClicked(unitId: Int?) {}
    fun onUnitMapClicked(lat: Double, lng: Double, unitName: String) {}
}
