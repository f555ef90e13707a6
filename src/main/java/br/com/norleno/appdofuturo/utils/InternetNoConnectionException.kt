package br.com.norleno.appdofuturo.utils

/**
 * The device is offline; its message is the one the repository checks for.
 */
class InternetNoConnectionException(message: String = "No internet connection") : Exception(message)
