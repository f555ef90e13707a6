/*
 * Keeps one shared PrivacyData value and builds Support and ScheduleData values from what
 * LoginUtils and FeatureToggleUtils read out of a SharedPref. Both builders look up the user's
 * regional state initials first and use them to pick contacts. The privacy setter returns the
 * object so calls can be chained.
 */
package br.com.norleno.appdofuturo.utils

import br.com.telvetra.resultados.domain.Support
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.lgpd.domain.PrivacyData
import br.com.norleno.minhaagenda.domain.ScheduleData

object AppSettings {

    internal var privacyData = PrivacyData()

    fun getPrivacyData(): PrivacyData = privacyData

    fun setPrivacyData(privacyData: PrivacyData): AppSettings {
        this.privacyData = privacyData
        return this
    }

    fun getSupport(sharedPref: SharedPref): Support? {
        val state = LoginUtils.getRegional(sharedPref)?.state?.initials
        val support = filterContatcts(LoginUtils.getContactsList(sharedPref), state)
        val url = LoginUtils.getFirebaseUrls(sharedPref).whatsAppSupportUrl
        // Support is built only when filterContatcts returns a contact, and "+55" is put before
        // its number: "11999990000" becomes "+5511999990000".
        return support?.let {
            Support(
                "+55${support.number}",
                url,
                support.hasSupportWhatsapp,
                FeatureToggleUtils.getFeatureToggle(sharedPref, "whatsAppSupportEnabled")
            )
        }
    }

    /**
     * Gives null when sharedPref is null. A non-null url takes the place of the digital schedule
     * URL read from the Firebase URLs.
     */
    fun getScheduleData(sharedPref: SharedPref?, hasToken: Boolean, url: String?): ScheduleData? =
        sharedPref?.run {
            val state = LoginUtils.getRegional(this)?.state?.initials
            val isDigitalScheduleEnabled = state.getIsDigitalScheduleEnabled()
            val whatsAppSchedule = LoginUtils.getFirebaseUrls(this).whatsAppSchedule
            val digitalScheduleUrl = LoginUtils.getFirebaseUrls(this).digitalSchedule
            val list = LoginUtils.getContactsList(this)?.getPhonesList(state).toScheduleContacts()
            val brand = "WE"
            ScheduleData(
                list,
                isDigitalScheduleEnabled,
                url ?: digitalScheduleUrl,
                whatsAppSchedule,
                hasToken,
                brand
            )
        }

    private fun String?.getIsDigitalScheduleEnabled(): Boolean =
        if ("br.com.norleno.weinmann".contains("br.com.norleno.amais")) {
            FeatureToggleUtils.getToggleFromRemoteConfig("hasDigitalSchedule") && this == "SP"
        } else {
            FeatureToggleUtils.getToggleFromRemoteConfig("hasDigitalSchedule")
        }
}
