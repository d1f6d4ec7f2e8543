/*
 * Koin factory that supplies the login layer's FirebaseService, backed by DefaultFirebaseService.
 */
package com.calriza.chat.di

import com.google.firebase.messaging.FirebaseMessaging
import com.calriza.chat.infra.DefaultFirebaseService
import com.calriza.chat.login.services.FirebaseService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseServiceFactory : Function2<Scope, ParametersHolder, FirebaseService> {
    override fun invoke(scope: Scope, params: ParametersHolder): FirebaseService {
        // FirebaseMessaging is resolved from the same Koin scope, so a binding for it must be
        // registered.
        return DefaultFirebaseService(messaging = scope.get<FirebaseMessaging>())
    }
}
