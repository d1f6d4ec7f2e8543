/*
 * Koin definition for TokenAuthenticator. Its RefreshAuthApi is built on scope.authRetrofit, and
 * every instance receives the same SharedFlows.authFailed object.
 */
package com.calriza.chat.di

import com.calriza.chat.data.api.TokenAuthenticator
import com.calriza.chat.infra.RefreshAuthApi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TokenAuthenticatorDefinition : Function2<Scope, ParametersHolder, TokenAuthenticator> {
    override fun invoke(scope: Scope, params: ParametersHolder): TokenAuthenticator {
        return TokenAuthenticator(
            authService = scope.authRetrofit.create(RefreshAuthApi::class.java),
            authFailed = SharedFlows.authFailed,
        )
    }
}
