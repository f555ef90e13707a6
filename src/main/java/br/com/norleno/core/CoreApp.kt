/*
 * Application subclass that initializes Stetho with its default settings when the process starts.
 */
package br.com.norleno.core

import android.app.Application

import com.facebook.stetho.Stetho

class CoreApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Stetho.initializeWithDefaults(this)
    }
}
