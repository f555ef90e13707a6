package br.com.norleno.appdofuturo.presentation.examManual.list

import br.com.norleno.appdofuturo.domain.ExamManual

/** A tap on an exam of the manual. */
interface ExamManualFragmentListener {
    fun selectExamManual(examManual: ExamManual)
}
