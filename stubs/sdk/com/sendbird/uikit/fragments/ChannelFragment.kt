// Stand-in for the Sendbird UIKit's channel screen (not served): the channel's name, from the stand-in's channels.
package com.sendbird.uikit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sendbird.android.SendbirdChat

class ChannelFragment : Fragment() {
    class Builder(private val channelUrl: String) {
        fun build(): ChannelFragment =
            ChannelFragment().apply { arguments = Bundle().apply { putString("channel_url", channelUrl) } }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val url = requireArguments().getString("channel_url")
        val channel = SendbirdChat.currentUser?.let { user ->
            SendbirdChat.channels(user.userId).firstOrNull { it.url == url }
        }
        // Shows just the channel's name, or its URL when not found, instead of the UIKit's message
        // screen.
        return TextView(requireContext()).apply { text = channel?.name ?: url }
    }
}
