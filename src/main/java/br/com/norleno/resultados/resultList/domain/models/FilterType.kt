/*
 * Lists eight filter kinds, sorting among them, as plain enum constants.
 */
package br.com.norleno.resultados.resultList.domain.models

enum class FilterType {
    SORT,
    STATUS,
    DOCTOR,
    DATE,
    PROFILE,
    TYPE,
    LANGUAGE,
    EXAM_ITEM,
}
