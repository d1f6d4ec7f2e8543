/*
 * Builds the login package's AccountApiService through
 * RetrofitAccountApiService.makeLoginAccountApiService over scope.authorizedRetrofit;
 * ProfileAccountApiServiceDefinition passes the same value for the profile variant.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.RetrofitAccountApiService
import com.calriza.chat.login.services.AccountApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginAccountApiServiceDefinition : DefinitionFactory<AccountApiService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): AccountApiService =
        RetrofitAccountApiService.makeLoginAccountApiService(scope.authorizedRetrofit)
}
