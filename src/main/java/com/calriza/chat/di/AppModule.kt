package com.calriza.chat.di

import android.content.Context
import androidx.lifecycle.LifecycleObserver

import com.google.firebase.messaging.FirebaseMessaging
import com.calriza.chat.infra.DefaultSendbirdService
import com.calriza.chat.infra.PreferencesAccountStorage
import com.calriza.chat.infra.PreferencesTokensStorage
import com.calriza.chat.login.AuthorizeUseCase
import com.calriza.chat.login.services.AccountApiService
import com.calriza.chat.login.services.AccountStorage
import com.calriza.chat.login.services.AuthApiService
import com.calriza.chat.login.services.ChatApiService
import com.calriza.chat.login.services.FirebaseService
import com.calriza.chat.login.services.SendbirdService
import com.calriza.chat.login.services.TokensStorage
import com.calriza.chat.login.signinwithemail.AuthenticateWithEmailUseCase
import com.calriza.chat.login.signinwithsocial.AuthenticateWithGoogleUseCase
import com.calriza.chat.profile.profile.FetchProfileUseCase
import com.calriza.chat.profile.profile.SignOutUseCase
import com.calriza.chat.profile.services.UserIdStorage
import com.calriza.chat.socket.LifecycleEvent
import com.calriza.chat.socket.Socket
import com.calriza.chat.socket.SocketApi
import com.calriza.chat.socket.SocketAuthorizer
import com.calriza.chat.socket.TokenStorage
import com.calriza.chat.utils.lifecycle.DefaultLifecyclePublisher
import com.calriza.chat.utils.lifecycle.LifecyclePublisher

import com.calriza.chat.login.services.SocketAuthorizer as LoginSocketAuthorizer
import com.calriza.chat.profile.services.AccountApiService as ProfileAccountApiService
import com.calriza.chat.profile.services.AccountStorage as ProfileAccountStorage
import com.calriza.chat.profile.services.SendbirdService as ProfileSendbirdService
import com.calriza.chat.profile.services.TokensStorage as ProfileTokensStorage
import com.calriza.chat.socket.LifecyclePublisher as SocketLifecyclePublisher

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.definition.Definition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

private const val AUTH_RETROFIT = "auth-retrofit"
private const val NON_AUTHORIZED_RETROFIT_NAME = "non-authorized"
private const val AUTHORIZED_RETROFIT_NAME = "authorized"

/**
 * Builds a Koin definition from the resolving scope and the definition parameters.
 */
internal typealias DefinitionFactory<T> = (Scope, ParametersHolder) -> T

/**
 * A definition written outside a module; appModule registers it as a single or a factory.
 */
internal fun <T> single(definition: Definition<T>): Definition<T> = definition

internal fun <T> factory(definition: Definition<T>): Definition<T> = definition

/**
 * The backend's address. The system properties chat.api.url and chat.ws.url point the app at
 * another server (a run sets them to the stand-in on this machine); unset, each client keeps the
 * host it names.
 */
internal fun apiUrl(default: String): String = System.getProperty("chat.api.url") ?: default

internal fun wsUrl(default: String): String = System.getProperty("chat.ws.url") ?: default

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
    // One instance shared by both interfaces below, so the observer registered with the lifecycle
    // is the publisher listeners subscribe to.
    single<DefaultLifecyclePublisher>(definition = DefaultLifecyclePublisherDefinition)
    single<LifecyclePublisher>(definition = LifecyclePublisherDefinition)
    single<LifecycleObserver>(definition = LifecycleObserverSingle)

    single<SocketAuthorizer>(definition = SocketAuthorizerSingle)
    single<Socket>(definition = SocketFromAuthorizer)
    single<SocketApi>(definition = SocketApiFactory)
    single<SocketLifecyclePublisher>(definition = SocketLifecyclePublisherFactory)

    factory<FirebaseMessaging>(definition = FirebaseMessagingFactory)
    factory<FirebaseService>(definition = FirebaseServiceFactory)

    // Registered as a factory, so each SendbirdService lookup builds a fresh
    // DefaultSendbirdService; the two aliases never share one.
    factory<DefaultSendbirdService>(definition = DefaultSendbirdServiceDefinition)
    factory<SendbirdService>(definition = LoginSendbirdServiceDefinition)
    factory<ProfileSendbirdService>(definition = ProfileSendbirdServiceDefinition)

    // A separate adapter per request over the socket's single SocketAuthorizer, so login code
    // never holds the socket's instance.
    factory<LoginSocketAuthorizer>(definition = SocketAuthorizerDefinition)

    factory<AuthApiService>(definition = NonAuthorizedAuthApiServiceDefinition)
    factory<AccountApiService>(definition = LoginAccountApiServiceDefinition)
    factory<ProfileAccountApiService>(definition = ProfileAccountApiServiceDefinition)
    factory<ChatApiService>(definition = ChatApiServiceDefinition)

    // A single, so the login and profile TokensStorage views and the interceptor all share one
    // instance.
    single<PreferencesTokensStorage>(definition = PreferencesTokensStorageDefinition)
    factory<TokensStorage>(definition = LoginTokensStorageDefinition)
    factory<ProfileTokensStorage>(definition = ProfileTokensStorageDefinition)
    factory<TokenStorage>(definition = TokenStorageFactory)

    factory<UserIdStorage>(definition = UserIdStorageFactory)
    single<PreferencesAccountStorage>(definition = PreferencesAccountStorageSingle)
    factory<AccountStorage>(definition = LoginAccountStorageFactory)
    factory<ProfileAccountStorage>(definition = ProfileAccountStorageFactory)

    factory<AuthorizeUseCase>(definition = AuthorizeUseCaseFactory)
    factory<AuthenticateWithGoogleUseCase>(definition = AuthenticateWithGoogleFactory)
    factory<AuthenticateWithEmailUseCase>(definition = AuthenticateWithEmailFactory)
    factory<SignOutUseCase>(definition = SignOutFactory)
    factory<FetchProfileUseCase>(definition = FetchProfileFactory)
}

/**
 * Shared preferences, the view models, the token authenticator and the three Retrofit instances.
 */
val legacyAppModule = module {
    LegacyAppModuleBlock(this)
}

/**
 * These accessors rely on the same qualifier names used at registration in LegacyAppModuleBlock.
 */
val Scope.authorizedRetrofit: Retrofit get() = get<Retrofit>(named(AUTHORIZED_RETROFIT_NAME))
val Scope.nonAuthorizedRetrofit: Retrofit get() = get<Retrofit>(named(NON_AUTHORIZED_RETROFIT_NAME))
val Scope.authRetrofit: Retrofit get() = get<Retrofit>(named(AUTH_RETROFIT))
/**
 * Adapts utils lifecycle events to the socket LifecycleEvent types, one event for one event.
 */
fun com.calriza.chat.utils.lifecycle.LifecyclePublisher.toSocketLifecyclePublisher(): SocketLifecyclePublisher {
    val sharedLifecycleEvent = this.lifecycleEvent
    return object : SocketLifecyclePublisher {
        /**
         * The map is lazy, so every collector subscribes to the source flow separately.
         */
        override val lifecycleEvent: Flow<LifecycleEvent> = sharedLifecycleEvent.map { event ->
            when (event) {
                is com.calriza.chat.utils.lifecycle.LifecycleEvent.Resumed -> com.calriza.chat.socket.LifecycleEvent.ON_START
                is com.calriza.chat.utils.lifecycle.LifecycleEvent.Paused -> com.calriza.chat.socket.LifecycleEvent.ON_STOP
            }
        }
    }
}
