/*
 * Starts the application's services in order once Hilt has injected its fields: Firebase first,
 * then a fresh Koin container that shares the injected Gson and SharedPref with the Koin-based
 * feature modules, then the Facebook SDK and Firebase messaging. If Firebase cannot start, every
 * later step is skipped.
 */
package br.com.norleno.appdofuturo

import android.util.Log
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.mapasaude.di.getLifecareModule
import br.com.norleno.resultados.di.getAppModules
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

@HiltAndroidApp
class App : Hilt_App() {
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onCreate() {
        // Hilt injects gson and sharedPref inside this call, so the fields can only be read after
        // it.
        super.onCreate()
        val firebaseApp = FirebaseApp.initializeApp(this)

        // Returning here leaves Koin, the Facebook SDK and messaging all unstarted.
        if (firebaseApp == null) {
            Log.e("Firebase", "FirebaseApp.initializeApp() retornou null. ")
            return
        }

        // Expose the Hilt-injected instances to the Koin-based modules
        // One Koin per process: an application created again in the same process (as the host
        // does for each test) replaces the previous one.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(
                getAppModules() + module {
                    // These definitions return the Hilt-injected instances, so Hilt and Koin hand
                    // out the same objects.
                    single { sharedPref }
                    single { gson }
                } + getLifecareModule()
            )
        }
        registerFacebook()
        registerFirebase()
    }

    private fun registerFacebook() {
        with(FacebookSdk) {
            setAutoInitEnabled(true)
            fullyInitialize()
        }
    }

    private fun registerFirebase(){
        val firebase = FirebaseMessaging.getInstance()
        firebase.setDeliveryMetricsExportToBigQuery(true)
        // The token arrives asynchronously, after onCreate has returned, and is only logged.
        firebase.token.addOnCompleteListener {
            if (it.isSuccessful) Log.d("FIREBASE TOKEN", it.result)
            else Log.d("FIREBASE TOKEN:", "Fetching FCM registration token failed", it.exception)
        }
    }

}
