/*
 * Posts chat message notifications and registers the two notification channels they rely on. The
 * channel-creation methods must run before notifications are posted on Android 8+, or the system
 * drops posts to an unknown channel. createChatNotification builds the notification, with a tap
 * action from IntentUtils, and then shows it only if PermissionUtils reports the notification
 * permission as granted. Both channel methods read their names and descriptions through the
 * getString extension on resource ids.
 */
package com.calriza.chat.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calriza.chat.R
import com.calriza.chat.extensions.getString

object NotificationsUtils {

    private const val NOTIFICATION_ID_CHAT = 1

    /**
     * Changing these ids creates a new channel on the device, and user settings stay with the old
     * id.
     */
    private const val CHANNEL_ID_CHAT = "channel.on_class_chat"
    private const val CHANNEL_ID_NOTICE = "channel.on_class_notice"

    fun createChatNotificationChannel(context: Context) {
        // Channels exist only from API 26, so on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = R.string.notifications_channel_messages_name.getString()
            val description = R.string.notifications_channel_messages_description.getString()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID_CHAT, name, importance)
            channel.description = description
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Same steps as createChatNotificationChannel, but for the CHANNEL_ID_NOTICE channel and its
     * own strings.
     */
    fun createNotificationsNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = R.string.notifications_channel_notifications_name.getString()
            val description = R.string.notifications_channel_notifications_description.getString()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID_NOTICE, name, importance)
            channel.description = description
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The id passed in decides replacement: posting twice with the same id updates the shown
     * notification instead of adding a second.
     */
    fun createChatNotification(
        context: Context,
        id: Long,
        messageTitle: String,
        messageBody: String,
        channelUrl: String
    ) {
        // The notification is built before the permission check, so without permission the work is
        // done and the post is silently skipped.
        val notification = buildChatNotification(
            context,
            messageTitle,
            messageBody,
            IntentUtils.getChatPendingIntent(context, channelUrl)
        )
        if (PermissionUtils.isNotificationPermissionGranted(context)) {
            val notificationManager = NotificationManagerCompat.from(context)
            // toInt keeps only the low 32 bits of the Long, so ids differing only above bit 31
            // (e.g. 1 and 4294967297) map to the same notification.
            notificationManager.notify(id.toInt(), notification)
        }
    }

    private fun buildChatNotification(
        context: Context,
        messageTitle: String,
        messageBody: String,
        pendingIntent: PendingIntent
    ): Notification {
        // On Android 8+ the chat channel's importance governs alerting, while priority and default
        // sound take effect on older versions; auto-cancel removes the notification once tapped.
        return NotificationCompat.Builder(context, CHANNEL_ID_CHAT)
            .setSmallIcon(R.drawable.ic_status_bar_notification)
            .setColor(Color.parseColor("#5AB3E4"))
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_splash_logo))
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setContentIntent(pendingIntent)
            .build()
    }

}
