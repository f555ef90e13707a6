/*
 * Callbacks for schedule list actions: removal, refresh, new booking, and phone, WhatsApp or
 * digital-schedule taps. Each has an empty default, so implementers override only what they need.
 */
package br.com.norleno.minhaagenda.confirmed

import br.com.norleno.minhaagenda.domain.ScheduleWrapper

interface ScheduleListener {
    fun removeSchedule(schedule: ScheduleWrapper) {}
    fun onNewScheduleClick() {}
    fun onRefresh() {}
    fun onPhoneClicked(phoneNumber: String) {}
    fun onWhatsAppClicked(phoneNumber: String) {}
    fun onDigitalScheduleClicked(
        hasToken: Boolean,
        url: String,
        isDigitalScheduleWebView: Boolean
    ) {
    }
}
