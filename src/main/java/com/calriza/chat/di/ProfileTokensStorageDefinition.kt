/*
 * Maps the profile package's TokensStorage interface onto the PreferencesTokensStorage resolved
 * from the scope; it is a different interface from the login TokensStorage of the same name.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.profile.services.TokensStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileTokensStorageDefinition : DefinitionFactory<TokensStorage>  {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): TokensStorage = scope.get<PreferencesTokensStorage>()
}
