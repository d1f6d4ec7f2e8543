package com.calriza.chat.login

import com.calriza.chat.infra.RetrofitAuthApiService
import com.calriza.chat.login.services.AuthApiService
import com.calriza.chat.login.services.AuthEmailPasswordRequest
import com.calriza.chat.login.services.AuthSocialRequest
import com.calriza.chat.login.services.TokensStorage
import com.calriza.chat.login.signinwithemail.AuthenticateWithEmailUseCase
import java.lang.reflect.Proxy
import java.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer

/** The error paths of signing in (jobs 2 to 4). */
class SignInErrorsTest {
    private val backend = BackendServer().start()
    private val tokens = MemoryTokens()

    @After
    fun tearDown() = backend.close()

    private fun authApi(baseUrl: String) = RetrofitAuthApiService.make(
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
    )

    @Test
    fun aWrongPasswordIsInvalidCredentialsAndStoresNothing() = runBlocking {
        val userId = backend.addAccount("ada@example.com", "secret", "Ada", "Lee")
        val authenticate = AuthenticateWithEmailInteractor(authApi(backend.baseUrl), tokens)

        assertThrows(AuthenticateWithEmailUseCase.InvalidCredentials::class.java) {
            runBlocking { authenticate.execute("ada@example.com", "wrong") }
        }
        assertNull(tokens.token)

        authenticate.execute("ada@example.com", "secret")
        assertEquals(userId, tokens.token?.userId)
    }

    @Test
    fun anAccessTokenWithoutItsUserIsRefused() {
        val server = MockWebServer()
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"sub":"1"}""".toByteArray())
        val body = """{"access":"eyJhbGciOiJIUzI1NiJ9.$payload.c2ln","refresh":"r"}"""
        repeat(2) { server.enqueue(MockResponse().setBody(body)) }
        val api = authApi(server.url("/").toString())

        // The email sign-in reports it as invalid credentials, the Google one as a failure.
        assertThrows(AuthApiService.InvalidCredentials::class.java) {
            runBlocking { api.authEmailPassword(AuthEmailPasswordRequest("ada@example.com", "secret")) }
        }
        assertThrows(IllegalStateException::class.java) {
            runBlocking { api.authSocial(AuthSocialRequest(1, "app", "g-1", "id-token", "ada@example.com")) }
        }
        server.shutdown()
    }

    @Test
    fun authorizingWithoutAStoredTokenFailsBeforeAnyCall() {
        val authorize = AuthorizeInteractor(
            "en", tokens, untouched(), untouched(), untouched(), untouched(), untouched(), untouched()
        )
        assertThrows(AuthorizeInteractor.NoTokenFoundException::class.java) {
            runBlocking { authorize.execute() }
        }
    }

    private class MemoryTokens : TokensStorage {
        var token: AccessToken? = null
        override suspend fun save(token: AccessToken) { this.token = token }
        override suspend fun load(): AccessToken? = token
        override suspend fun saveFirebaseToken(token: String) = error("unexpected")
    }

    private inline fun <reified T> untouched(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw AssertionError("${method.name} called")
        } as T
}
