package com.calriza.chat.di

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

import org.koin.dsl.module

val appModule = module {
    // One instance shared by both interfaces below, so the observer registered with the lifecycle
    // is the publisher listeners subscribe to.
    single<DefaultLifecyclePublisher> { DefaultLifecyclePublisher() }
    single<LifecyclePublisher> { get<DefaultLifecyclePublisher>() }
    single<LifecycleObserver> { get<DefaultLifecyclePublisher>() }

    single<SocketAuthorizer> { SocketAuthorizerImpl(get(), get()) }
    single { Socket(get()) }
    single { SocketApi(get()) }
    // Exposes the single Socket itself, so lifecycle events reach the socket instance SocketApi
    // uses.
    single<SocketLifecyclePublisher> { get<Socket>() }

    factory<FirebaseMessaging> { FirebaseMessaging.getInstance() }
    factory<FirebaseService> { FirebaseServiceImpl(get()) }

    // Factory means each SendbirdService or ProfileSendbirdService lookup builds a new
    // DefaultSendbirdService; the two aliases never share one.
    factory<DefaultSendbirdService> { DefaultSendbirdService() }
    factory<SendbirdService> { get<DefaultSendbirdService>() }
    factory<ProfileSendbirdService> { get<DefaultSendbirdService>() }

    // A separate SocketAuthorizerImpl per request, distinct from the single bound at line 44, so
    // login code never holds the socket's instance.
    factory<LoginSocketAuthorizer> { SocketAuthorizerImpl(get(), get()) }

    factory<AuthApiService> {
        AuthApiServiceImpl(
            get(),
            get(),
            get()
        )
    }

    factory<AccountApiService> {
        AccountApiServiceImpl(
            get(),
            get(),
            get()
        )
    }

    factory<ProfileAccountApiService> {
        AccountApiServiceImpl(
            get(),
            get(),
            get()
        )
    }

    factory<ChatApiService> { ChatApiServiceImpl(get(), get(), get()) }

    single { PreferencesTokensStorage(get()) }
    // Factory aliases over a single: all three storage interfaces return the same
    // PreferencesTokensStorage.
    factory<TokensStorage> { get<PreferencesTokensStorage>() }
    factory<ProfileTokensStorage> { get<PreferencesTokensStorage>() }
    factory<TokenStorage> { get<PreferencesTokensStorage>() }

    // Koin resolves get() only when requested, so aliasing before the single at line 90 is
    // declared still works.
    factory<UserIdStorage> { get<PreferencesAccountStorage>() }
    single { PreferencesAccountStorage(get()) }
    factory<AccountStorage> { get<PreferencesAccountStorage>() }
    factory<ProfileAccountStorage> { get<PreferencesAccountStorage>() }

    factory { AuthorizeUseCase(get()) }
    factory { AuthenticateWithGoogleUseCase(get()) }
    factory { AuthenticateWithEmailUseCase(get()) }
    factory { SignOutUseCase(get()) }
    factory { FetchProfileUseCase(get(), get()) }
}
