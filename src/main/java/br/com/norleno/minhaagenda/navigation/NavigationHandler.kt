package br.com.norleno.minhaagenda.navigation

/** Implemented by the host activity: opens screens that live outside this module. */
interface NavigationHandler {
    /** Opens the details of the point of care [unitId]. */
    fun navigateToUnitScreen(unitId: Int)
}
