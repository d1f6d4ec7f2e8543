package com.calriza.chat.data.api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.data.api.interceptors.AccessTokenInterceptor
import com.calriza.chat.infra.RefreshAuthApi
import com.calriza.chat.utils.PreferencesUtils
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer

/** A 401 refreshes the token pair and retries; a failed refresh signs out (job 10). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenAuthenticatorTest {
    private val backend = BackendServer().start()
    private val authFailed = MutableSharedFlow<Unit>()
    private lateinit var userId: String
    private lateinit var expired: BackendServer.TokenPair

    @Before
    fun setUp() {
        val context: Context = ApplicationProvider.getApplicationContext()
        startKoin { modules(module { single<SharedPreferences> { context.getSharedPreferences("test", 0) } }) }
        userId = backend.addAccount("ada@example.com", "secret", "Ada", "Lee")
        expired = backend.issueTokens(userId)
        backend.expireAccessTokens(userId)
        PreferencesUtils.accessToken = expired.access
        PreferencesUtils.refreshToken = expired.refresh
    }

    @After
    fun tearDown() {
        PreferencesUtils.clear()
        stopKoin()
        backend.close()
    }

    private val refreshApi = Retrofit.Builder()
        .baseUrl(backend.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RefreshAuthApi::class.java)

    /** A client made as the authorized one is. */
    private fun client(refresh: RefreshAuthApi = refreshApi) = OkHttpClient.Builder()
        .authenticator(TokenAuthenticator(refresh, authFailed))
        .addInterceptor(AccessTokenInterceptor())
        .build()

    private fun fetchAccount(client: OkHttpClient = client()): Int {
        val request = Request.Builder().url("${backend.baseUrl}web/account/account/$userId").build()
        return client.newCall(request).execute().use { it.code }
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() {
        assertEquals(200, fetchAccount())
        assertNotEquals(expired.access, PreferencesUtils.accessToken)
        assertNotEquals(expired.refresh, PreferencesUtils.refreshToken)
        // The new pair works on its own.
        assertEquals(200, fetchAccount())
    }

    @Test
    fun callsThat401TogetherRefreshOnceAndAllRetry() = runBlocking {
        // Each refresh waits until both calls have had their 401, as when they race.
        val both401 = CountDownLatch(2)
        val client = client(object : RefreshAuthApi {
            override suspend fun refresh(data: RefreshAuthApi.RefreshBody): Response<RefreshAuthApi.RefreshResponse> {
                both401.countDown()
                both401.await(2, TimeUnit.SECONDS)
                return refreshApi.refresh(data)
            }
        })
        assertEquals(listOf(200, 200), List(2) { async(Dispatchers.IO) { fetchAccount(client) } }.awaitAll())
    }

    @Test
    fun aRefreshAnswered410SignalsAuthFailed() = runBlocking {
        PreferencesUtils.refreshToken = "unknown"
        val signal = async(Dispatchers.Default) { authFailed.first() }
        while (authFailed.subscriptionCount.value == 0) delay(10)

        assertEquals(401, withContext(Dispatchers.IO) { fetchAccount() })
        withTimeout(5_000) { signal.await() }
    }

    @Test
    fun noStoredRefreshTokenFailsTheCall() {
        PreferencesUtils.refreshToken = null
        assertThrows(TokenAuthenticator.RefreshTokenNotFoundException::class.java) { fetchAccount() }
    }
}
