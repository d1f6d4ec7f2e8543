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
        // The SocketAuthorizer binding must also implement Socket, or this cast throws.
        return scope.get<SocketAuthorizer>() as Socket
    }
}
