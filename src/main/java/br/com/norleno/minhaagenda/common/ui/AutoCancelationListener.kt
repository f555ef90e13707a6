/*
 * Sheet callbacks with empty default bodies, so an implementer overrides only the ones it needs.
 */
package br.com.norleno.minhaagenda.common.ui

import br.com.norleno.minhaagenda.domain.ScheduleWrapper

interface AutoCancelationListener {
    fun onTapContactUs(number: String, isError: Boolean? = false) {}
    fun onTapConfirm(schedule: ScheduleWrapper) {}
    fun onTapSeeAll(schedule: ScheduleWrapper) {}
}
