/*
 * Same shape: a distinct SingleLiveEvent subtype passing PushData to its superclass.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.pushNotifications.PushData

class ResultsConfirmationNotificationEvent(data: PushData) : SingleLiveEvent<PushData>(data)
