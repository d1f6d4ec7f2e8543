/*
 * Koin factory for the Retrofit instance used by authenticated calls. It builds an OkHttp client
 * with the token authenticator from the scope, the common-header and access-token interceptors and
 * basic logging. It then builds a Retrofit with Gson conversion and RxJava3 call adapters over
 * that client.
 */
package com.calriza.chat.di

import com.calriza.chat.data.api.TokenAuthenticator
import com.calriza.chat.data.api.interceptors.AccessTokenInterceptor
import com.calriza.chat.data.api.interceptors.CommonHeadersInterceptor

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal object AuthorizedRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    /**
     * Each invoke builds a new OkHttpClient and Retrofit. The scope is used only to fetch
     * TokenAuthenticator, and scope.get throws if that has no definition.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        // OkHttp calls the authenticator on 401 responses. Interceptors run in the order added, so
        // common headers and the access token are set before logging records the request.
        val client = OkHttpClient
            .Builder()
            .authenticator(scope.get<TokenAuthenticator>())
            .addInterceptor(CommonHeadersInterceptor())
            .addInterceptor(AccessTokenInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            .retryOnConnectionFailure(true)
            .build()
        // Same base URL, converter and RxJava3 adapter as NonAuthorizedRetrofitDefinition. Only the
        // client differs.
        return Retrofit
            .Builder()
            .baseUrl(apiUrl("https://api.chatapp.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(client)
            .build()
    }
}
