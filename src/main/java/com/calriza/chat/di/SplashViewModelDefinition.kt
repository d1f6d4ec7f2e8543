/*
 * Koin definition for the splash view model. It takes the application and ChatApiService from the
 * Koin scope, and it builds AuthApi on scope.nonAuthorizedRetrofit rather than on the Retrofit
 * used for authorized calls.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.AuthApi
import com.calriza.chat.login.services.ChatApiService
import com.calriza.chat.presentation.activities.SplashViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, ParametersHolder, SplashViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SplashViewModel {
        return SplashViewModel(
            app = scope.androidApplication(),
            chatsApiService = scope.get<ChatApiService>(),
            authApi = scope.nonAuthorizedRetrofit.create(AuthApi::class.java),
        )
    }
}
