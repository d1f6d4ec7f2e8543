/*
 * Constructs a new PreferencesTokensStorage with no arguments on each invoke; the login and
 * profile TokensStorage definitions resolve this class from the scope.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesTokensStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreferencesTokensStorageDefinition : DefinitionFactory<PreferencesTokensStorage> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): PreferencesTokensStorage {
        return PreferencesTokensStorage()
    }
}
