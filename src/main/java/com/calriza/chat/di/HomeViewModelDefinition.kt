/*
 * Koin factory for HomeViewModel. Each invoke constructs a new instance, so whether instances are
 * shared depends on how the definition is registered.
 */
package com.calriza.chat.di

import com.calriza.chat.presentation.screens.home.HomeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeViewModelDefinition : Function2<Scope, ParametersHolder, HomeViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): HomeViewModel {
        // HomeViewModel takes no dependencies, and the scope and parameters go unused.
        return HomeViewModel()
    }
}
