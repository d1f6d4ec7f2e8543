/*
 * Koin factory that returns the FirebaseMessaging instance; it ignores the scope and any
 * parameters.
 */
package com.calriza.chat.di

import com.google.firebase.messaging.FirebaseMessaging

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseMessagingFactory : Function2<Scope, ParametersHolder, FirebaseMessaging> {
    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseMessaging {
        // Uses the default Firebase app's instance.
        return FirebaseMessaging.getInstance()
    }
}
