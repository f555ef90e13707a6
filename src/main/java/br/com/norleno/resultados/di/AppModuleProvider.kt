package br.com.norleno.resultados.di

/**
 * Collects the Koin modules into one list so they can be loaded together.
 */
val appModules = listOf(
    sharedModule,
    resultListModule,
    itemListModule,
    pdfViewModule,
    delegateModules
)
