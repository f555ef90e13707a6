/*
 * Orders points of care by name with compareValues, which sorts a null name before any non-null
 * name.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import br.com.norleno.appdofuturo.domain.PointOfCare

class PointOfCareNameComparator : Comparator<PointOfCare> {
    override fun compare(pointOfCareOne: PointOfCare, pointOfCareTwo: PointOfCare) =
        compareValues(pointOfCareOne.name, pointOfCareTwo.name)
}
