/*
 * Embeds Sendbird's ChannelFragment, for the channel passed as the "channel" argument, in the
 * R.id.messages container.
 */
package com.calriza.chat.presentation.screens.chat.messages

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.calriza.chat.R
import com.calriza.chat.presentation.models.SendbirdChannel
import com.sendbird.uikit.fragments.ChannelFragment

/**
 * The messages of the channel in the "channel" argument, shown by Sendbird UIKit's channel screen.
 */
class MessagesFragment : Fragment(R.layout.fragment_messages_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the fragment manager restores the child itself, and adding again would
        // stack a second ChannelFragment.
        if (savedInstanceState == null) {
            // The argument must be present: a missing channel makes the !! below throw.
            val channel = BundleCompat.getParcelable(requireArguments(), "channel", SendbirdChannel::class.java)
            childFragmentManager.beginTransaction()
                .add(R.id.messages, ChannelFragment.Builder(channel!!.url).build())
                .commit()
        }
    }
}
