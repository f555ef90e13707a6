/*
 * Binds the Firebase services, the analytics object and FirebaseRepository for the whole app.
 * Auth, Firestore, Messaging and Storage come from each SDK's getInstance(), and Remote Config
 * comes from AppsRemoteConfig. The repository is assembled from those four plus Gson and
 * SharedPref, which GsonModule and SharedPrefModule supply.
 */
package br.com.norleno.appdofuturo.di

import android.content.Context
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.core.utils.AppsRemoteConfig
import br.com.norleno.core.utils.SharedPref
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object FirebaseModule {

    /**
     * This is the same AppAnalytics.getInstance call as SharedPrefModule's Analytics binding, but
     * here it is exposed as the concrete AppAnalytics type.
     */
    @Provides
    fun providesAnalytics(@ApplicationContext context: Context, sharedPref: SharedPref): AppAnalytics =
        AppAnalytics.getInstance(context, sharedPref)

    @Provides
    fun providesFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    @Provides
    fun providesFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    @Provides
    fun providesMessaging(): FirebaseMessaging = FirebaseMessaging.getInstance()

    @Provides
    fun providesStorage(): FirebaseStorage = FirebaseStorage.getInstance()

    @Provides
    fun providesRemoteConfig(): FirebaseRemoteConfig = AppsRemoteConfig.provideFirebaseRemoteConfig()

    /**
     * Unscoped, so each injection builds a new FirebaseRepository, although the Firebase objects
     * it receives are the SDK default instances.
     */
    @Provides
    fun providesFirebaseRepository(
        firestore: FirebaseFirestore,
        firebaseAuth: FirebaseAuth,
        storage: FirebaseStorage,
        messaging: FirebaseMessaging,
        gson: Gson,
        sharedPref: SharedPref
    ): FirebaseRepository = FirebaseRepository(firestore, firebaseAuth, storage, messaging, gson, sharedPref)
}
