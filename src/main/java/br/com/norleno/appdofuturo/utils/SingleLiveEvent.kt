package br.com.norleno.appdofuturo.utils

/**
 * A value meant to be handled once, e.g. a push message posted through LiveData: observers take
 * it with [getContentIfNotHandled], which gives null after the first time.
 */
open class SingleLiveEvent<T>(private val data: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            data
        }

    /** The value, whether handled or not. */
    fun peekContent(): T = data
}
