/*
 * Wraps attendance-confirmation PushData in its own SingleLiveEvent type.
 */
package br.com.norleno.appdofuturo.utils

import br.com.norleno.appdofuturo.pushNotifications.PushData

class AttendanceConfirmationNotificationEvent(data: PushData) : SingleLiveEvent<PushData>(data)
