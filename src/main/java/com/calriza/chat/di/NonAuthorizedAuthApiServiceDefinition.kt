/*
 * Builds AuthApiService through RetrofitAuthApiService.make over scope.nonAuthorizedRetrofit,
 * whereas the chat and account API definitions pass scope.authorizedRetrofit instead.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.RetrofitAuthApiService
import com.calriza.chat.login.services.AuthApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NonAuthorizedAuthApiServiceDefinition : DefinitionFactory<AuthApiService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): AuthApiService = RetrofitAuthApiService.make(scope.nonAuthorizedRetrofit)
}
