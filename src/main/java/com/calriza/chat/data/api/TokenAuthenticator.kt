package com.calriza.chat.data.api

import com.calriza.chat.infra.RefreshAuthApi
import com.calriza.chat.utils.PreferencesUtils
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val authService: RefreshAuthApi,
    private val authFailed: MutableSharedFlow<Unit>,
) : Authenticator {
    class RefreshTokenNotFoundException : IOException()

    /**
     * OkHttp calls this after a 401. runBlocking holds the network thread until the refresh
     * finishes, and one call runs at a time, so each refresh token is used once. Returning null
     * hands the 401 back to the caller.
     */
    @Synchronized
    override fun authenticate(
        route: Route?,
        response: Response,
    ): Request? = runBlocking {
        // Another call refreshed the pair while this one waited: retry with the new access token.
        val accessToken = PreferencesUtils.accessToken
        if (accessToken != null && response.request.header("Authorization") != "Bearer $accessToken") {
            return@runBlocking response.request.newBuilder().header("Authorization", "Bearer $accessToken").build()
        }
        /**
         * The call fails with this IOException rather than retrying.
         */
        val refreshToken = PreferencesUtils.refreshToken ?: throw RefreshTokenNotFoundException()
        val authResponse =
            authService.refresh(
                RefreshAuthApi.RefreshBody(
                    refresh = refreshToken,
                ),
            )

        /**
         * Only 410 and 5xx signal authFailed. Other failed responses have no body and return null
         * silently.
         */
        if (authResponse.code() == 410 || authResponse.code() >= 500) {
            authFailed.emit(Unit)
            null
        } else {
            authResponse.body()?.let { body ->
                PreferencesUtils.accessToken = body.access
                PreferencesUtils.refreshToken = body.refresh
                response
                    .request
                    .newBuilder()
                    .header("Authorization", "Bearer ${body.access}")
                    .build()
            }
        }
    }
}
