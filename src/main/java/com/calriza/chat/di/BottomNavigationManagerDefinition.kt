/*
 * Koin factory that wraps a BottomNavigationView, passed in by the caller as a parameter, in a
 * BottomNavigationManager. The scope itself is not used.
 */
package com.calriza.chat.di

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calriza.chat.presentation.common.BottomNavigationManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BottomNavigationManagerDefinition : Function2<Scope, ParametersHolder, BottomNavigationManager> {
    /**
     * Nothing is cached here, so each call wraps whatever view it is given.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): BottomNavigationManager {
        // The caller must pass a BottomNavigationView as the first parameter. elementAt throws if
        // it is missing or of another type.
        return BottomNavigationManager(
            bottomNavigation = holder.elementAt(0, BottomNavigationView::class),
        )
    }
}
