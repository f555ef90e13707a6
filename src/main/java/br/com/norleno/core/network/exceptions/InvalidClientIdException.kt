/*
 * Exception type with no message or cause, recognised only by class.
 */
package br.com.norleno.core.network.exceptions

class InvalidClientIdException: Exception()
