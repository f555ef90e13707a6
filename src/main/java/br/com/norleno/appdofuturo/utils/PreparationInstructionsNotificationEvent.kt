/*
 * A SingleLiveEvent subtype that hands its PushData payload to the superclass.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.pushNotifications.PushData

class PreparationInstructionsNotificationEvent(data: PushData) : SingleLiveEvent<PushData>(data)
