package com.calriza.chat.di

import com.calriza.chat.login.services.SocketAuthorizer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocketAuthorizerDefinition : DefinitionFactory<SocketAuthorizer> {
    override fun invoke(_this: Scope, parameterHolder: ParametersHolder): SocketAuthorizer {
        // The socket authorizer is resolved once per adapter. Only startSession is forwarded to
        // it.
        val authorizer = _this.get<com.calriza.chat.socket.SocketAuthorizer>()

        return object : SocketAuthorizer {
            override suspend fun startSession() {
                authorizer.startSession()
            }
        }
    }
}
