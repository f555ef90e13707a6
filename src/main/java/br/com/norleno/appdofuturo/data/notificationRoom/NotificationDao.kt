package br.com.norleno.appdofuturo.data.notificationRoom

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The push messages kept on the device. Room runs these off the main thread only.
 */
@Dao
interface NotificationDao {

    /** Stores a message; one with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(notification: NotificationEntity)

    @Query("SELECT COUNT(*) FROM notifications WHERE read = 0")
    fun countUnread(): Int
}
