/*
 * Keeps only the facilities whose state equals the fragment's regional value and stores them in
 * its facilitiesList, replacing the previous list.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import br.com.norleno.appdofuturo.domain.PointOfCareFacility

internal fun PointsOfCareFragment.setRegionalFacilities(facilities: List<PointOfCareFacility>) {
    facilitiesList =
        facilities.filter { facility: PointOfCareFacility ->
            facility.state == regional
        }
}
