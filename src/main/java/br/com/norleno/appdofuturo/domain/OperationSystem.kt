/*
 * Operating systems by name; ANDROID ("android") is the only entry.
 */
package br.com.norleno.appdofuturo.domain

enum class OperationSystem(val system: String) {
    ANDROID("android")
}
