/*
 * Exception type with no message or cause; handlers tell it apart by class.
 */
package br.com.norleno.core.network.exceptions

class SensediaAuthException: Exception()
