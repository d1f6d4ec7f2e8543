/*
 * Provides the navigation requests that leave the chats list: one to the messages screen with a
 * channel argument, and one to the participants screen with no arguments. ChatsListFragment builds
 * the first from a tapped GroupChannel's url and passes it to the NavController, which reads
 * actionId and arguments.
 */
package com.calriza.chat.presentation.screens.chat.threads

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calriza.chat.R
import com.calriza.chat.presentation.models.SendbirdChannel
import java.io.Serializable

class ChatsListFragmentDirections private constructor() {
  private data class ActionThreadsToMessages(
    val channel: SendbirdChannel
  ) : NavDirections {
    override val actionId: Int = R.id.actionThreadsToMessages

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
          result.putParcelable("channel", this.channel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SendbirdChannel::class.java)) {
          result.putSerializable("channel", this.channel as Serializable)
        } else {
          // Reached only when SendbirdChannel implements neither interface, so the failure
          // surfaces when arguments is read rather than when the factory builds the action.
          throw UnsupportedOperationException(SendbirdChannel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionThreadsToMessages(channel: SendbirdChannel): NavDirections =
        ActionThreadsToMessages(channel)

    fun actionThreadsToParticipants(): NavDirections =
        ActionOnlyNavDirections(R.id.actionThreadsToParticipants)
  }
}
