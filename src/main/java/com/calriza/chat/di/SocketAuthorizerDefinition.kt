package com.calriza.chat.di

import com.calriza.chat.login.services.SocketAuthorizer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocketAuthorizerDefinition : DefinitionFactory<SocketAuthorizer> {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SocketAuthorizer {
        // The socket authorizer is resolved once per adapter. A sign-in ends the session of a user
        // who signed out earlier in this process, so the socket is authorized as the new user.
        val authorizer = scope.get<com.calriza.chat.socket.SocketAuthorizer>()

        return object : SocketAuthorizer {
            override suspend fun startSession() {
                authorizer.stopSession()
                authorizer.startSession()
            }
        }
    }
}
