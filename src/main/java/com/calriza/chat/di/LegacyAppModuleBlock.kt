// Module registration internals are @PublishedApi in Koin and are used directly here.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calriza.chat.di

import android.content.SharedPreferences
import com.calriza.chat.data.api.TokenAuthenticator
import com.calriza.chat.presentation.activities.MainActivityViewModel
import com.calriza.chat.presentation.activities.SplashViewModel
import com.calriza.chat.presentation.common.BottomNavigationManager
import com.calriza.chat.presentation.screens.home.HomeViewModel
import com.calriza.chat.presentation.screens.notifications.NotificationsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import retrofit2.Retrofit

/**
 * Registers the app's beans into a Koin module by hand, doing for each what the single and factory
 * DSL calls do. It builds a BeanDefinition, wraps it in an instance factory and indexes it under
 * its type and qualifier. For singletons only, it also queues the bean for eager creation when the
 * module was declared createdAtStart. Being a Function1<Module, Unit>, it can be passed where a
 * Module.() -> Unit declaration block is expected.
 */
internal object LegacyAppModuleBlock : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // Root-scope bean with no qualifier and no secondary types, so it is found only by asking
        // for SharedPreferences itself; SharedPreferencesDefinition is the (Scope,
        // ParametersHolder) lambda that builds it.
        val sharedPreferencesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SharedPreferences::class, null, SharedPreferencesDefinition, Kind.Singleton, emptyList())
        // SingleInstanceFactory builds the instance on the first request and hands back that same
        // object on every later one.
        val sharedPreferencesFactory = SingleInstanceFactory(sharedPreferencesBean)
        // The index key combines type, qualifier and scope, so a second bean with the same three
        // values would map to this same entry.
        module.indexPrimaryType(sharedPreferencesFactory)
        // Eager creation is opt-in per module; without this step a singleton is built lazily on
        // its first lookup, and the factories below skip it since they create nothing until asked.
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(sharedPreferencesFactory)
        }
        KoinDefinition<SharedPreferences>(module, sharedPreferencesFactory)

        // A factory: each lookup gets a manager for the view it passes, not the first one.
        val bottomNavigationManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BottomNavigationManager::class, null, BottomNavigationManagerDefinition, Kind.Factory, emptyList())
        val bottomNavigationManagerFactory = FactoryInstanceFactory(bottomNavigationManagerBean)
        module.indexPrimaryType(bottomNavigationManagerFactory)
        KoinDefinition<BottomNavigationManager>(module, bottomNavigationManagerFactory)

        // View models are factories, so every lookup builds a fresh instance rather than sharing
        // one across screens.
        val splashViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SplashViewModel::class, null, SplashViewModelDefinition, Kind.Factory, emptyList())
        val splashViewModelFactory = FactoryInstanceFactory(splashViewModelBean)
        module.indexPrimaryType(splashViewModelFactory)
        KoinDefinition<SplashViewModel>(module, splashViewModelFactory)

        val notificationsViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, NotificationsViewModel::class, null, NotificationsViewModelDefinition, Kind.Factory, emptyList())
        val notificationsViewModelFactory = FactoryInstanceFactory(notificationsViewModelBean)
        module.indexPrimaryType(notificationsViewModelFactory)
        KoinDefinition<NotificationsViewModel>(module, notificationsViewModelFactory)

        val homeViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, HomeViewModel::class, null, HomeViewModelDefinition, Kind.Factory, emptyList())
        val homeViewModelFactory = FactoryInstanceFactory(homeViewModelBean)
        module.indexPrimaryType(homeViewModelFactory)
        KoinDefinition<HomeViewModel>(module, homeViewModelFactory)

        // Singleton: every consumer asking for TokenAuthenticator receives the same object.
        val tokenAuthenticatorBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, TokenAuthenticator::class, null, TokenAuthenticatorDefinition, Kind.Singleton, emptyList())
        val tokenAuthenticatorFactory = SingleInstanceFactory(tokenAuthenticatorBean)
        module.indexPrimaryType(tokenAuthenticatorFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(tokenAuthenticatorFactory)
        }
        KoinDefinition<TokenAuthenticator>(module, tokenAuthenticatorFactory)

        // Three Retrofit singletons share the Retrofit type, and only their named qualifiers give
        // them separate index keys. Callers must ask with the same name, e.g. named("authorized"),
        // and a lookup by type alone matches none of these three.
        val authorizedRetrofitBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Retrofit::class, named("authorized"), AuthorizedRetrofitDefinition, Kind.Singleton, emptyList())
        val authorizedRetrofitFactory = SingleInstanceFactory(authorizedRetrofitBean)
        module.indexPrimaryType(authorizedRetrofitFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(authorizedRetrofitFactory)
        }
        KoinDefinition<Retrofit>(module, authorizedRetrofitFactory)

        val nonAuthorizedRetrofitBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Retrofit::class, named("non-authorized"), NonAuthorizedRetrofitDefinition, Kind.Singleton, emptyList())
        val nonAuthorizedRetrofitFactory = SingleInstanceFactory(nonAuthorizedRetrofitBean)
        module.indexPrimaryType(nonAuthorizedRetrofitFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(nonAuthorizedRetrofitFactory)
        }
        KoinDefinition<Retrofit>(module, nonAuthorizedRetrofitFactory)

        // AuthRetrofitDefinition builds a new OkHttpClient each time it runs; as a singleton it
        // runs once, so one client and its interceptor chain serve all calls made through this
        // Retrofit.
        val authRetrofitBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Retrofit::class, named("auth-retrofit"), AuthRetrofitDefinition, Kind.Singleton, emptyList())
        val authRetrofitFactory = SingleInstanceFactory(authRetrofitBean)
        module.indexPrimaryType(authRetrofitFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(authRetrofitFactory)
        }
        KoinDefinition<Retrofit>(module, authRetrofitFactory)

        // Factory, so each request yields a new MainActivityViewModel.
        val mainActivityViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, MainActivityViewModel::class, null, MainActivityViewModelDefinition, Kind.Factory, emptyList())
        val mainActivityViewModelFactory = FactoryInstanceFactory(mainActivityViewModelBean)
        module.indexPrimaryType(mainActivityViewModelFactory)
        KoinDefinition<MainActivityViewModel>(module, mainActivityViewModelFactory)
    }
}
