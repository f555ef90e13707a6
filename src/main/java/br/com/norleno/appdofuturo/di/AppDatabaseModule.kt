/*
 * Supplies the Room AppDatabase to the singleton component; @Singleton keeps one instance for the
 * life of that component.
 */
package br.com.norleno.appdofuturo.di

import android.content.Context
import androidx.room.Room
import br.com.norleno.appdofuturo.data.notificationRoom.AppDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppDatabaseModule {

    /**
     * File name of the SQLite database; changing it opens a new, empty database.
     */
    const val DATABASE_NAME = "app_database"

    @Provides
    @Singleton
    fun providesDatabaseModule(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME).build()
}
