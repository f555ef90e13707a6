/*
 * Result of getting a chat URL: error, offline, or success carrying urlChat.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.states

sealed class OpenChatUrlState {
    object OpenChatUrlError : OpenChatUrlState()
    object OpenChatUrlNoInternet : OpenChatUrlState()
    data class OpenChatUrlSuccess(val urlChat: String) : OpenChatUrlState()
}
