/*
 * Builds the ChatApiService for Koin by passing scope.authorizedRetrofit to
 * RetrofitChatApiService.make; the parameter holder is ignored.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.RetrofitChatApiService
import com.calriza.chat.login.services.ChatApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatApiServiceDefinition : DefinitionFactory<ChatApiService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ChatApiService = RetrofitChatApiService.make(scope.authorizedRetrofit)
}
