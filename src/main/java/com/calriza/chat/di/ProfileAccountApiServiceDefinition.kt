/*
 * Builds the profile package's AccountApiService through makeProfileAccountApiService over
 * scope.authorizedRetrofit; it is a separate interface from the login AccountApiService, despite
 * the shared name.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.RetrofitAccountApiService
import com.calriza.chat.profile.services.AccountApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileAccountApiServiceDefinition : DefinitionFactory<AccountApiService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): AccountApiService =
        RetrofitAccountApiService.makeProfileAccountApiService(scope.authorizedRetrofit)
}
