/*
 * Builds the navigation action from the notifications list to messages. The private constructor
 * and private action class mean the companion factory is the only way to create one. Reading its
 * arguments packs the wrapped channel into a Bundle under the key "channel".
 */
package com.calriza.chat.presentation.screens.notifications

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calriza.chat.R
import com.calriza.chat.presentation.models.SendbirdChannel
import java.io.Serializable

class NotificationsListFragmentDirections private constructor() {
    private data class ActionNoticesToMessages(
        val channel: SendbirdChannel
    ) : NavDirections {
        override val actionId: Int = R.id.actionNoticesToMessages

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is checked first, so a type implementing both is stored as
                // Parcelable. A type implementing neither fails only when arguments is read, not
                // when the action is created.
                if (Parcelable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
                    result.putParcelable("channel", this.channel as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
                    result.putSerializable("channel", this.channel as Serializable)
                } else {
                    throw UnsupportedOperationException(SendbirdChannel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionNoticesToMessages(channel: SendbirdChannel): NavDirections =
            ActionNoticesToMessages(channel)
    }
}
