package com.calriza.chat.di

import com.calriza.chat.data.api.interceptors.AuthApiHeadersInterceptor
import com.calriza.chat.data.api.interceptors.CommonHeadersInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Interceptors run in the order added, so the logger sees the request that the two interceptors
 * before it made. It logs request lines and response codes only, never headers or bodies.
 */
internal val AuthRetrofitDefinition: Function2<Scope, ParametersHolder, Retrofit> = {
    _: Scope, _: ParametersHolder ->
    
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(CommonHeadersInterceptor())
        .addInterceptor(AuthApiHeadersInterceptor())
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
        .retryOnConnectionFailure(true)
        .build()

    // Retrofit requires the base URL to end with "/" so that relative endpoint paths resolve under
    // it.
    Retrofit.Builder()
        .baseUrl(apiUrl("https://login.service.example/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .client(client)
        .build()
}
