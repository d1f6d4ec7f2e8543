/*
 * Shows or hides the wrapped bottom navigation bar; hiding sets it to gone, so it takes no layout
 * space.
 */
package com.calriza.chat.presentation.common

import androidx.core.view.isVisible
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationManager(private val bottomNavigation: BottomNavigationView) {

    fun hide() {
        bottomNavigation.isVisible = false
    }

    fun show() {
        bottomNavigation.isVisible = true
    }
}
