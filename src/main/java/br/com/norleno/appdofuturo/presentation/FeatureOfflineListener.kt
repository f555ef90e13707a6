package br.com.norleno.appdofuturo.presentation

import androidx.lifecycle.ViewModelProvider
import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.utils.DialogUtils

/**
 * The offline dialog of a bottom-bar feature (results or schedules): its contact and close taps
 * are tagged with the feature that is off.
 */
class FeatureOfflineListener(
    private val activity: MainActivity
) : DialogUtils.DialogFeatureOfflineListener {

    private val viewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]

    private val feature: String
        get() = if (viewModel.deadFeatureResultsObservable.value != null) DeadFeatureOption.RESULTS.title
        else DeadFeatureOption.SCHEDULES.title

    override fun onWhatsAppClick() {
        viewModel.sendTagCriticalServiceSidewayClick(feature)
    }

    override fun onSiteClick() {
        viewModel.sendTagCriticalServiceSidewayClick(feature)
    }

    override fun onCloseClick() {
        viewModel.sendTagCriticalServiceCloseClick(feature)
    }
}
