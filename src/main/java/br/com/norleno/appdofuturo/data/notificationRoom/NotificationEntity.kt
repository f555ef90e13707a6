package br.com.norleno.appdofuturo.data.notificationRoom

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A push message kept on the device, newest by [receivedAt] (epoch millis).
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "type")
    val type: String?,
    @ColumnInfo(name = "title")
    val title: String?,
    @ColumnInfo(name = "message")
    val message: String?,
    @ColumnInfo(name = "receivedAt")
    val receivedAt: Long,
    @ColumnInfo(name = "read")
    val read: Boolean = false
)
