/*
 * Koin definition that builds the app's SharedPreferences from the Android context that Koin was
 * started with, so any code that resolves SharedPreferences gets that store.
 */
package com.calriza.chat.di

import android.content.Context
import android.content.SharedPreferences

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences {
        // Every call names the same file, so all consumers share one private preferences store.
        return scope.androidContext().getSharedPreferences("OnClass.Chat", Context.MODE_PRIVATE)
    }
}
