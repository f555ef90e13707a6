package br.com.norleno.resultados.di

/**
 * Collects the Koin modules into one list so they can be loaded together.
 */
private val appModules = listOf(
    sharedModule,
    resultListModule,
    itemListModule,
    pdfViewModule,
    delegateModules
)

/**
 * The module set App loads at start.
 */
fun getAppModules() = appModules
