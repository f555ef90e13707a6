/*
 * Room database with a single notification table, reached through notificationDao; Room generates
 * the implementation.
 */
package br.com.norleno.appdofuturo.data.notificationRoom

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Changing NotificationEntity requires raising version.
 */
@Database(entities = [NotificationEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao

}
