/*
 * Koin factory that builds the socket layer's LifecyclePublisher by converting the app-wide
 * lifecycle publisher from the scope.
 */
package com.calriza.chat.di

import com.calriza.chat.socket.LifecyclePublisher

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocketLifecyclePublisherFactory : Function2<Scope, ParametersHolder, LifecyclePublisher> {
    override fun invoke(scope: Scope, params: ParametersHolder): LifecyclePublisher {
        // The full package name is needed because both types are named LifecyclePublisher.
        return scope.get<com.calriza.chat.utils.lifecycle.LifecyclePublisher>().toSocketLifecyclePublisher()
    }
}
