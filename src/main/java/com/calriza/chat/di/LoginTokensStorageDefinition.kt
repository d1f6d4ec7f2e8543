/*
 * Maps the login package's TokensStorage interface onto the PreferencesTokensStorage resolved from
 * the scope, as ProfileTokensStorageDefinition does for profile.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.login.services.TokensStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginTokensStorageDefinition : DefinitionFactory<TokensStorage>  {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): TokensStorage = scope.get<PreferencesTokensStorage>()
}
