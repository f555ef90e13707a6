package br.com.norleno.login.di

import android.app.Application

/**
 * Hands the login screens the factory of their view models.
 */
class Injector(private val application: Application) {
    fun providesViewModelFactory() = Factory(application)
}
