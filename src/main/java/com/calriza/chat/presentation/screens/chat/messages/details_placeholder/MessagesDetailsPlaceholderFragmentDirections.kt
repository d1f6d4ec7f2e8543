/*
 * Builds the navigation request that leads from the messages details placeholder screen to the
 * thread details list, carrying one SendbirdChannel under the "channel" key. Callers must go
 * through the companion factory, because both the outer constructor and the action class are
 * private. The Bundle is rebuilt from the stored channel each time arguments is read.
 */
package com.calriza.chat.presentation.screens.chat.messages.details_placeholder

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calriza.chat.R
import com.calriza.chat.presentation.models.SendbirdChannel
import java.io.Serializable

class MessagesDetailsPlaceholderFragmentDirections private constructor() {
  private data class ActionMessagesDetailsPlaceholderFragmentToThreadDetailsList(
    val channel: SendbirdChannel
  ) : NavDirections {
    override val actionId: Int = R.id.action_messagesDetailsPlaceholderFragment_to_threadDetailsList

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a channel type implementing both is stored
        // with putParcelable.
        if (Parcelable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
          result.putParcelable("channel", this.channel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
          result.putSerializable("channel", this.channel as Serializable)
        } else {
          throw UnsupportedOperationException(SendbirdChannel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionMessagesDetailsPlaceholderFragmentToThreadDetailsList(channel: SendbirdChannel):
        NavDirections = ActionMessagesDetailsPlaceholderFragmentToThreadDetailsList(channel)
  }
}
