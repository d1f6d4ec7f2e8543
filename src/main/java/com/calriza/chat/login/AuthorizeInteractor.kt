/*
 * Runs the sign-in sequence that follows an earlier login, using the stored tokens. The steps run
 * strictly in order: load the stored token, fetch and save the push token, subscribe it with the
 * UI language, fetch the account by the token's userId, map and save it, log into chat and
 * configure Sendbird, then start the socket session. Each service call is awaited in turn. An
 * exception from any step stops the sequence, so later steps never run and earlier saves stay in
 * place.
 */
package com.calriza.chat.login

import com.calriza.chat.login.services.AccountApiService
import com.calriza.chat.login.services.AccountDto
import com.calriza.chat.login.services.AccountResponse
import com.calriza.chat.login.services.AccountStorage
import com.calriza.chat.login.services.ChatApiService
import com.calriza.chat.login.services.FirebaseService
import com.calriza.chat.login.services.FirebaseSubscribeRequest
import com.calriza.chat.login.services.SendbirdService
import com.calriza.chat.login.services.SocketAuthorizer
import com.calriza.chat.login.services.TokensStorage

class AuthorizeInteractor(
    private val uiLanguageCode: String,
    private val tokensStorage: TokensStorage,
    private val firebaseService: FirebaseService,
    private val accountApiService: AccountApiService,
    private val accountStorage: AccountStorage,
    private val chatApiService: ChatApiService,
    private val sendbirdService: SendbirdService,
    private val socketAuthorizer: SocketAuthorizer,
) : AuthorizeUseCase {

    class NoTokenFoundException : Exception()

    @Throws(NoTokenFoundException::class)
    override suspend fun execute() {

        /**
         * If no token is stored, execution stops here before any service call. This is the only
         * exception the method raises itself; failures from the services propagate unchanged.
         */
        val token = tokensStorage.load() ?: throw NoTokenFoundException()

        val pushToken = firebaseService.getToken()
        /**
         * The push token is saved before the subscribe call, so it stays stored even if that call
         * fails.
         */
        tokensStorage.saveFirebaseToken(pushToken)

        val firebaseSubscribeRequest = makeFirebaseSubscribeRequest(pushToken)
        accountApiService.firebaseSubscribe(firebaseSubscribeRequest)

        /**
         * The account id comes from the stored token, not from the push or chat responses.
         */
        val accountResponse = accountApiService.account(token.userId)
        val account = makeAccountDto(accountResponse)
        accountStorage.save(account)

        val info = chatApiService.chatLogin()
        /**
         * Sendbird uses the access token returned by chatLogin, not the stored login token.
         */
        sendbirdService.configure(info.access_token, info.sendbird_user_id)

        /**
         * This runs only after every earlier step has succeeded.
         */
        socketAuthorizer.startSession()
    }

    private fun makeAccountDto(accountResponse: AccountResponse): AccountDto {
        // The mapping is positional, so field order must match AccountDto's constructor; avatar
        // may pass through as null.
        return AccountDto(
            accountResponse.id,
            accountResponse.first_name,
            accountResponse.last_name,
            accountResponse.avatar
        )
    }

    private fun makeFirebaseSubscribeRequest(
        pushToken: String
    ): FirebaseSubscribeRequest {
        // The language code is fixed per instance by the constructor.
        return FirebaseSubscribeRequest(pushToken, uiLanguageCode)
    }
}
