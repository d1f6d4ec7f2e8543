package com.calriza.chat.di

import com.calriza.chat.socket.Socket
import com.calriza.chat.socket.SocketAuthorizer

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Exposes the scope's SocketAuthorizer under the Socket type.
 */
internal object SocketFromAuthorizer : Function2<Scope, ParametersHolder, Socket> {
    override fun invoke(scope: Scope, params: ParametersHolder): Socket {
        // SocketAuthorizer implements Socket, so the one authorizer is also the app's Socket.
        return scope.get<SocketAuthorizer>()
    }
}
