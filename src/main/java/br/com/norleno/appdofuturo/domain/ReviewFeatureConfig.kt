package br.com.norleno.appdofuturo.domain

/**
 * The feature whose review is pending.
 */
data class ReviewFeatureConfig(
    val feature: FeatureEnum? = null
)
