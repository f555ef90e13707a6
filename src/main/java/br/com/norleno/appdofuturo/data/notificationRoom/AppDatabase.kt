package br.com.norleno.appdofuturo.data.notificationRoom

import androidx.room.RoomDatabase

/**
 * Room supplies the implementation of notificationDao; callers get the DAO only here.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao

}
