/*
 * Koin factory for MainActivityViewModel. It pulls the Sendbird service and the account, user id
 * and token storages from the scope, and joins them with the shared auth-failure flow.
 */
package com.calriza.chat.di

import com.calriza.chat.presentation.activities.MainActivityViewModel
import com.calriza.chat.profile.services.AccountStorage
import com.calriza.chat.profile.services.SendbirdService
import com.calriza.chat.profile.services.TokensStorage
import com.calriza.chat.profile.services.UserIdStorage

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainActivityViewModelDefinition : Function2<Scope, ParametersHolder, MainActivityViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): MainActivityViewModel {
        // Fetching some dependencies into locals and tokensStorage inline resolves them the same
        // way. Koin's scope.get throws if any of them has no definition.
        val sendbirdService = scope.get<SendbirdService>()
        val accountStorage = scope.get<AccountStorage>()
        val userIdStorage = scope.get<UserIdStorage>()
        // authFailed is SharedFlows.authFailed, the same flow given to TokenAuthenticator, so both
        // use one stream. The other dependencies all come from the scope.
        return MainActivityViewModel(
            authFailed = SharedFlows.authFailed,
            tokensStorage = scope.get<TokensStorage>(),
            sendbirdService = sendbirdService,
            accountStorage = accountStorage,
            userIdStorage = userIdStorage,
        )
    }
}
