/*
 * Provides the single navigation request from the participants screen to the newly created thread,
 * passing that thread's SendbirdChannel under the "channel" key. The companion factory is the only
 * public way in. It wraps the channel in a data class, so two actions holding equal channels
 * compare equal.
 */
package com.calriza.chat.presentation.screens.chat.threads

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calriza.chat.R
import com.calriza.chat.presentation.models.SendbirdChannel
import java.io.Serializable

class ParticipantsFragmentDirections private constructor() {
  private data class ActionParticipantsToCreatedThread(
    val channel: SendbirdChannel
  ) : NavDirections {
    override val actionId: Int = R.id.actionParticipantsToCreatedThread

    override val arguments: Bundle
      get() {
        // A fresh Bundle is made on each read, so changes to a returned Bundle do not alter this
        // action.
        val result = Bundle()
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
    fun actionParticipantsToCreatedThread(channel: SendbirdChannel): NavDirections =
        ActionParticipantsToCreatedThread(channel)
  }
}
