package com.calriza.chat.presentation.screens.chat

import androidx.fragment.app.Fragment
import com.sendbird.android.channel.GroupChannel
import com.sendbird.uikit.fragments.ChannelListFragment
import com.sendbird.uikit.interfaces.OnItemClickListener

/**
 * The Sendbird UIKit list of the user's chat threads; a tapped thread goes to the listener.
 */
fun newChatThreadsInstance(listener: OnItemClickListener<GroupChannel>): Fragment =
    ChannelListFragment.Builder().setOnItemClickListener(listener).build()
