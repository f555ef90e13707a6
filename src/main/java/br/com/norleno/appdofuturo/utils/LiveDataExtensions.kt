package br.com.norleno.appdofuturo.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The latest values of [first] and [second] as a pair, emitted each time either changes once both
 * have a value.
 */
fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    var hasFirst = false
    var hasSecond = false
    var firstValue: A? = null
    var secondValue: B? = null
    fun emit() {
        @Suppress("UNCHECKED_CAST")
        if (hasFirst && hasSecond) result.value = Pair(firstValue as A, secondValue as B)
    }
    result.addSource(first) {
        firstValue = it
        hasFirst = true
        emit()
    }
    result.addSource(second) {
        secondValue = it
        hasSecond = true
        emit()
    }
    return result
}
