/*
 * Creates a DefaultSendbirdService from Koin's registered Android context, which must be set at
 * startup; the login and profile Sendbird definitions resolve this type.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.DefaultSendbirdService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultSendbirdServiceDefinition : DefinitionFactory<DefaultSendbirdService> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): DefaultSendbirdService = DefaultSendbirdService(context = scope.androidContext())
}
