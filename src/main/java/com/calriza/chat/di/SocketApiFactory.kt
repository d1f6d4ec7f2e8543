/*
 * Koin factory that wraps the scope's Socket in a SocketApi with a request timeout taken from the
 * build configuration.
 */
package com.calriza.chat.di

import com.calriza.chat.BuildConfig
import com.calriza.chat.socket.Socket
import com.calriza.chat.socket.SocketApi

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocketApiFactory : Function2<Scope, ParametersHolder, SocketApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): SocketApi {
        // The timeout is fixed at build time.
        return SocketApi(scope.get<Socket>(), requestTimeoutSeconds = BuildConfig.WS_RESPONSE_TIMEOUT)
    }
}
