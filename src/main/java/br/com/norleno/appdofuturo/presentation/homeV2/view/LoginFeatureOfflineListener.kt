/*
 * Sends analytics tags for the offline-feature dialog on login, each carrying
 * DeadFeatureOption.LOGIN.title. The WhatsApp and site choices send the same sideway-click tag,
 * while closing sends the close tag.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import br.com.norleno.appdofuturo.domain.DeadFeatureOption
import br.com.norleno.appdofuturo.utils.DialogUtils

internal class LoginFeatureOfflineListener(
    private val fragment: NewHomeFragment,
) : DialogUtils.DialogFeatureOfflineListener {

    override fun onWhatsAppClick() {
        fragment.viewModel.sendTagCriticalServiceSidewayClick(DeadFeatureOption.LOGIN.title)
    }

    override fun onSiteClick() {
        fragment.viewModel.sendTagCriticalServiceSidewayClick(DeadFeatureOption.LOGIN.title)
    }

    override fun onCloseClick() {
        fragment.viewModel.sendTagCriticalServiceCloseClick(DeadFeatureOption.LOGIN.title)
    }
}
