package br.com.norleno.appdofuturo.presentation.totem

import br.com.norleno.appdofuturo.data.analytics.AppAnalytics

/** The totem screens' tag: the event name alone. */
internal fun AppAnalytics.tag(event: String) {
    addEvent(event).track()
}
