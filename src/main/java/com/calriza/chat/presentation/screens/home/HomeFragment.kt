/*
 * Signed-in home screen: it inflates the binding, has Koin build a BottomNavigationManager for the
 * bottom bar and shows it, then swaps the tab fragment in home_container whenever a bottom item is
 * selected.
 */
package com.calriza.chat.presentation.screens.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.calriza.chat.R
import com.calriza.chat.databinding.FragmentHomeBinding
import com.calriza.chat.presentation.common.BottomNavigationManager
import com.calriza.chat.presentation.screens.chat.threads.ChatsListFragment
import com.calriza.chat.presentation.screens.notifications.NotificationsListFragment
import com.calriza.chat.presentation.screens.profile.ProfileFragment
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The signed-in home: the bottom navigation switches between the chats, notifications and profile
 * tabs.
 */
class HomeFragment : Fragment() {
    private lateinit var binding: FragmentHomeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // parametersOf hands this view's bar to the definition that builds the manager.
        get<BottomNavigationManager> { parametersOf(binding.bottomNavigation) }.show()
        binding.bottomNavigation.setOnItemSelectedListener { item -> showTab(item.itemId) }
        // Only on an empty container: after recreation the fragment manager has already restored
        // the last tab, and replacing it would jump back to chats.
        if (childFragmentManager.findFragmentById(R.id.home_container) == null) {
            showTab(R.id.navigation_chats)
        }
    }

    /**
     * Always returns true, so the bar marks the item as selected. Any id other than notifications
     * or profile falls back to chats. Each call builds a fresh tab fragment, so a tab's UI state
     * is lost when switching away.
     */
    private fun showTab(itemId: Int): Boolean {
        val tab = when (itemId) {
            R.id.navigation_notifications -> NotificationsListFragment()
            R.id.navigation_profile -> ProfileFragment()
            else -> ChatsListFragment()
        }
        childFragmentManager.beginTransaction().replace(R.id.home_container, tab).commit()
        return true
    }
}
