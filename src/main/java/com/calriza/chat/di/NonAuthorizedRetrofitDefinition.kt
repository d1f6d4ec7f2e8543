/*
 * Koin factory for the Retrofit used by calls that need no login. Its client has only common
 * headers, basic logging and connection retry, under the same Gson and RxJava3 setup.
 */
package com.calriza.chat.di

import com.calriza.chat.data.api.interceptors.CommonHeadersInterceptor

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object NonAuthorizedRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    /**
     * Each invoke builds a new client and Retrofit. Because the builder starts empty, this client
     * shares no connection pool with the authorized one.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        // This client has no authenticator and no access-token interceptor, so a 401 goes straight
        // back to the caller.
        return Retrofit
            .Builder()
            .baseUrl(apiUrl("https://api.chatapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(
                OkHttpClient
                    .Builder()
                    .addInterceptor(CommonHeadersInterceptor())
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .retryOnConnectionFailure(true)
                    .build(),
            )
            .build()
    }
}
