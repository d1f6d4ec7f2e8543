/*
 * Declares Retrofit endpoints for email/password login, social-network login and guest tokens,
 * with their request and response bodies nested inside. Login responses carry access and refresh
 * tokens, and expose the signed-in User decoded from the access token.
 */
package com.calriza.chat.infra

import com.auth0.android.jwt.JWT
import com.calriza.chat.data_models.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthApi {
    /**
     * This returns a Response wrapper, so the caller reads the HTTP status and error body itself.
     * The other two calls return only the body and throw on a non-2xx status.
     */
    @POST("web/auth/user-token")
    suspend fun authUserToken(@Body data: AuthUserTokenBody): Response<AuthUserTokenResponse>

    @PUT("web/auth/social-user")
    suspend fun authSocial(@Body data: AuthSocialBody): AuthSocialResponse

    @GET("web/auth/guest-token")
    suspend fun authGuestToken(): AuthGuestResponse

    data class AuthUserTokenBody(
        val email: String,
        val password: String,
        val audience: String = "android",
    )

    data class AuthUserTokenResponse(
        val access: String,
        val refresh: String,
    ) {
        /**
         * This is recomputed on each read: it parses access as a JWT and maps its "subject" claim
         * into User. A malformed token makes the JWT constructor throw.
         */
        val user: User?
            get() = JWT(access).getClaim("subject").asObject(User::class.java)
    }

    data class AuthSocialBody(
        val network: Int,
        val network_app_id: String,
        val network_account_id: String,
        val access_token: String,
        val email: String,
        val audience: String = "android"
    )

    data class AuthSocialResponse(
        val access: String,
        val refresh: String,
    ) {
        val user: User?
            get() = JWT(access).getClaim("subject").asObject(User::class.java)
    }

    data class AuthGuestResponse(val access: String)
}
