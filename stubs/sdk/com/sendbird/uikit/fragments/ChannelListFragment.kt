// Stand-in for the Sendbird UIKit's channel list screen (not served): the connected user's channels as a plain list of names.
package com.sendbird.uikit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sendbird.android.SendbirdChat
import com.sendbird.android.channel.GroupChannel
import com.sendbird.uikit.interfaces.OnItemClickListener

class ChannelListFragment : Fragment() {
    private var onItemClickListener: OnItemClickListener<GroupChannel>? = null
    private lateinit var list: LinearLayout

    class Builder {
        private var onItemClickListener: OnItemClickListener<GroupChannel>? = null

        fun setOnItemClickListener(listener: OnItemClickListener<GroupChannel>): Builder =
            apply { onItemClickListener = listener }

        fun build(): ChannelListFragment =
            ChannelListFragment().also { it.onItemClickListener = onItemClickListener }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    // Read again on every start, so channels added meanwhile show.
    override fun onStart() {
        super.onStart()
        list.removeAllViews()
        val userId = SendbirdChat.currentUser?.userId ?: return
        // Rows are plain names in a vertical layout, with no last message or unread count, and no
        // live updates as the UIKit list has.
        SendbirdChat.channels(userId).forEachIndexed { position, channel ->
            list.addView(TextView(requireContext()).apply {
                text = channel.name
                setOnClickListener { onItemClickListener?.onItemClick(it, position, channel) }
            })
        }
    }
}
