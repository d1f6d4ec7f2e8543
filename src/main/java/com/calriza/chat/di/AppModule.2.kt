package com.calriza.chat.di

import android.content.Context
import com.calriza.chat.infra.DefaultSendbirdService
import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.socket.LifecycleEvent
import com.calriza.chat.socket.LifecyclePublisher
import com.calriza.chat.socket.TokenStorage
import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

private const val AUTH_RETROFIT = "auth-retrofit"
private const val NON_AUTHORIZED_RETROFIT_NAME = "non-authorized"
private const val AUTHORIZED_RETROFIT_NAME = "authorized"
/**
 * Page size handed to the shared DefaultPagedListLoader.
 */
private const val NOTIFICATIONS_LOAD_PAGE_SIZE = 100

/**
 * Builds a Koin definition from the resolving scope and the definition parameters.
 */
internal typealias DefinitionFactory<T> = (Scope, ParametersHolder) -> T

/**
 * Returns the country of the primary UI locale.
 */
internal fun Context.getCurrentUiLanguageCode(): String {
    return resources.configuration.locales[0].country
}

/**
 * Singles are shared for the app's lifetime. Factories build a new instance on every get. Several
 * interfaces below resolve to one single, such as DefaultLifecyclePublisher and
 * PreferencesTokensStorage.
 */
val appModule = module {
    single<DefaultLifecyclePublisher>(definition = DefaultLifecyclePublisherDefinition)
    single<com.calriza.chat.utils.lifecycle.LifecyclePublisher>(definition = LifecyclePublisherDefinition)
    single<ErrorsParser> { DefaultErrorsParser() }
    single<OKHttpClientFactory> { DefaultOKHttpClientFactory(get()) }
    single<RetrofitFactory> { DefaultRetrofitFactory(get(), get()) }
    single<PagedListLoader> {
        DefaultPagedListLoader(size = NOTIFICATIONS_LOAD_PAGE_SIZE)
    }
    // Registered as a factory, so each SendbirdService lookup builds a fresh
    // DefaultSendbirdService.
    factory<DefaultSendbirdService>(definition = DefaultSendbirdServiceDefinition)
    factory<com.calriza.chat.login.services.SendbirdService>(definition = LoginSendbirdServiceDefinition)
    factory<com.calriza.chat.profile.services.SendbirdService>(definition = ProfileSendbirdServiceDefinition)
    factory<com.calriza.chat.login.services.SocketAuthorizer>(definition = SocketAuthorizerDefinition)
    factory<com.calriza.chat.login.services.AuthApiService>(definition = NonAuthorizedAuthApiServiceDefinition)
    factory<com.calriza.chat.login.services.AccountApiService>(definition = LoginAccountApiServiceDefinition)
    factory<com.calriza.chat.profile.services.AccountApiService>(definition = ProfileAccountApiServiceDefinition)
    factory<com.calriza.chat.login.services.ChatApiService>(definition = ChatApiServiceDefinition)
    // A single, so the login and profile TokensStorage views and the interceptor all share one
    // instance.
    single<PreferencesTokensStorage>(definition = PreferencesTokensStorageDefinition)
    factory<com.calriza.chat.login.services.TokensStorage>(definition = LoginTokensStorageDefinition)
    factory<com.calriza.chat.profile.services.TokensStorage>(definition = ProfileTokensStorageDefinition)
    factory<TokenStorage> { PreferencesTokenStorage(get()) }
}

val legacyAppModule = module {
    // All three Retrofit instances use this base URL. They differ only in their interceptors.
    val authBaseUrl = "$API_SCHEME://$API_HOST/"
    factory<Interceptor>(named(NON_AUTHORIZED_RETROFIT_NAME)) {
        Interceptor { chain ->
            val badLangHeader = chain.request().headers["Accept-Language"]
            // Only an exact "*" value is replaced. Other values, or no header at all, pass through
            // unchanged.
            val requestWithLang = if (badLangHeader == "*") {
                // Replace a bare wildcard language with a concrete one
                val request = chain.request().newBuilder()
                    .header("Accept-Language", "en")
                    .build()
                request
            } else {
                chain.request()
            }
            chain.proceed(requestWithLang)
        }
    }
    factory<Interceptor>(named(AUTHORIZED_RETROFIT_NAME)) {
        Interceptor { chain ->
            val tokens = runBlocking { get<PreferencesTokensStorage>().load() }
            val request = chain.request().newBuilder()
                .header("Authorization", tokens?.access ?: "null")
                .build()
            chain.proceed(request)
        }
    }

    // Non authorized retrofit
    factory<Retrofit>(named(NON_AUTHORIZED_RETROFIT_NAME)) {
        // A factory, so every lookup builds a new Retrofit through RetrofitFactory.
        get<RetrofitFactory>().create(
            baseUrl = authBaseUrl,
            interceptors = listOf(
                get<Interceptor>(named(NON_AUTHORIZED_RETROFIT_NAME))
            )
        )
    }

    // Authorized retrofit
    factory<Retrofit>(named(AUTHORIZED_RETROFIT_NAME)) {
        get<RetrofitFactory>().create(
            baseUrl = authBaseUrl,
            interceptors = listOf(
                get<Interceptor>(named(AUTHORIZED_RETROFIT_NAME))
            )
        )
    }

    // Auth retrofit
    single<Retrofit>(named(AUTH_RETROFIT)) {
        // A single with no interceptors, so no Authorization header is added here.
        get<RetrofitFactory>().create(baseUrl = authBaseUrl)
    }
}

/**
 * These accessors rely on the same qualifier names used at registration above.
 */
val Scope.authorizedRetrofit: Retrofit get() = get<Retrofit>(named(AUTHORIZED_RETROFIT_NAME))
val Scope.nonAuthorizedRetrofit: Retrofit get() = get<Retrofit>(named(NON_AUTHORIZED_RETROFIT_NAME))
val Scope.authRetrofit: Retrofit get() = get<Retrofit>(named(AUTH_RETROFIT))
/**
 * Adapts utils lifecycle events to the socket LifecycleEvent types, one event for one event.
 */
fun com.calriza.chat.utils.lifecycle.LifecyclePublisher.toSocketLifecyclePublisher(): LifecyclePublisher {
    val sharedLifecycleEvent = this.lifecycleEvent
    return object : LifecyclePublisher {
        /**
         * The map is lazy, so every collector subscribes to the source flow separately.
         */
        override val lifecycleEvent: Flow<LifecycleEvent> = sharedLifecycleEvent.map { event ->
            when (event) {
                is com.calriza.chat.utils.lifecycle.LifecycleEvent.Resumed -> com.calriza.chat.socket.LifecycleEvent.Resumed
                is com.calriza.chat.utils.lifecycle.LifecycleEvent.Paused -> com.calriza.chat.socket.LifecycleEvent.Paused
            }
        }
    }
}
