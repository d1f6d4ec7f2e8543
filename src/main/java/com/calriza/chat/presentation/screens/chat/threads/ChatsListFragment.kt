package com.calriza.chat.presentation.screens.chat.threads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.calriza.chat.R
import com.calriza.chat.databinding.FragmentChatsListBinding
import com.calriza.chat.presentation.models.SendbirdChannel
import com.calriza.chat.presentation.screens.chat.newChatThreadsInstance
import com.calriza.chat.utils.SendbirdUtils
import com.sendbird.android.channel.GroupChannel
import com.sendbird.uikit.interfaces.OnItemClickListener

/**
 * Hosts the thread list as a child fragment and opens a channel's messages when a thread is
 * clicked.
 */
class ChatsListFragment : Fragment(), OnItemClickListener<GroupChannel> {
  private lateinit var binding: FragmentChatsListBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentChatsListBinding.inflate(inflater, container, false)

    // Show the list only when Sendbird is ready, otherwise the empty item
    if (SendbirdUtils.isSendbirdReady()) {
      binding.list.visibility = View.VISIBLE
      // emptyItem is nullable because not every layout variant has that view, so the safe call
      // skips it there.
      binding.emptyItem?.visibility = View.GONE
    } else {
      binding.list.visibility = View.GONE
      binding.emptyItem?.visibility = View.VISIBLE
    }

    return binding.root
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The child is added even when the list is hidden because Sendbird is not ready. It receives
    // this fragment, which implements OnItemClickListener<GroupChannel>, and replaces a child kept
    // from an earlier view, which lacks that listener.
    childFragmentManager.beginTransaction().replace(R.id.list, newChatThreadsInstance(this)).commit()
  }

  override fun onItemClick(
    view: View,
    position: Int,
    data: GroupChannel,
  ) {
    // Only the channel URL is carried forward, wrapped in SendbirdChannel.
    val action: NavDirections =
      ChatsListFragmentDirections.actionThreadsToMessages(
        SendbirdChannel(data.url),
      )
    findNavController().navigate(action)
  }
}
