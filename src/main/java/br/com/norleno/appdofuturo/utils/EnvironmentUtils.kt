/*
 * Chooses the API base address by matching a fixed environment key; since the subject is ENV_PRD,
 * getEnv always returns the production branch.
 */
package br.com.norleno.appdofuturo.utils

object EnvironmentUtils {
    private const val ENV_PRD = "hot"
    private const val ENV_HML = "hml"
    private const val ENV_DEV = "dev"

    fun getEnv() = when (ENV_PRD) {
        ENV_DEV -> "https://api-dev.example"
        ENV_HML -> "https://api-hml.example"
        ENV_PRD -> "https://api.example"
        else -> "https://api-dev.example"
    }
}
