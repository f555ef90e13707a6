/*
 * Sends the analytics events of the unavailable-system screen, each with the notice title as the
 * "feature" parameter.
 */
package br.com.norleno.appdofuturo.presentation.unavailable

import android.os.Bundle
import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import javax.inject.Inject

/** The tags of the "system unavailable" screen. */
class UnavailableSystemViewModel @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val retrofitRepository: RetrofitRepository,
    private val analytics: AppAnalytics
) : ViewModel() {

    /**
     * UnavailableSystemActivity calls this from every onCreate.
     */
    fun sendTagShow(title: String) = tag("show_criticalservice", title)
    /**
     * The event name includes the action string: an action "x" gives "criticalservice_x_click".
     */
    fun sendTagActionClick(title: String, action: String) = tag("criticalservice_${action}_click", title)

    private fun tag(event: String, title: String) {
        analytics.addEvent(event).track(Bundle().apply { putString("feature", title) })
    }
}
