package br.com.norleno.appdofuturo.domain

/**
 * In-app review rules of the Firestore document configurations/inAppReview.
 */
data class ReviewConfigurations(
    var minDaysAfter: Int = 0,
    var minResultsView: Int = 0
)
