/*
 * Exception whose message is the configuration key given to its constructor.
 */
package br.com.norleno.core.network.exceptions

class InvalidConfigurationException(configKey: String): Exception(configKey)
