/*
 * Builds the PendingIntent a chat notification opens, which starts SplashActivity in a new task
 * with a chat-thread action and the channel URL as an extra.
 */
package com.calriza.chat.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.calriza.chat.presentation.activities.SplashActivity

object IntentUtils {

    private const val INTENT_ACTION_CHAT_THREAD = "action.chat.thread"
    private const val INTENT_EXTRA_CHAT_THREAD_ID = "extra.chat.thread.id"

    fun getChatPendingIntent(context: Context, channelUrl: String): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = INTENT_ACTION_CHAT_THREAD
        intent.putExtra(INTENT_EXTRA_CHAT_THREAD_ID, channelUrl)
        // The clock-based request code, truncated to Int, keeps PendingIntents for different
        // channels from matching and reusing the first one's extras; FLAG_IMMUTABLE stops extras
        // being filled in later.
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

}
