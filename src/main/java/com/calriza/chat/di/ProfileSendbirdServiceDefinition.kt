/*
 * Serves the profile package's SendbirdService interface with the DefaultSendbirdService resolved
 * from the scope, matching how LoginSendbirdServiceDefinition serves the login interface.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.DefaultSendbirdService
import com.calriza.chat.profile.services.SendbirdService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileSendbirdServiceDefinition : DefinitionFactory<SendbirdService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SendbirdService = scope.get<DefaultSendbirdService>()
}
