package br.com.norleno.core.network.exceptions

import java.io.IOException

/**
 * Thrown by NetworkInterceptor before a request when the device has no connection. An
 * IOException, so OkHttp hands it to the caller of the call.
 */
class NoInternetConnectionException : IOException()
