package br.com.telvetra.resultados

/**
 * Callbacks from the results module to its host app.
 */
interface ResultsListener {
    /** A result PDF was shown to the user. */
    fun onResultsView()

    /** The user asked for the privacy policy from the result-sharing consent screen. */
    fun onPrivacyPolicyClicked()
}
