/*
 * Exercises FetchProfileInteractor and the account API against a BackendServer stub and a
 * MockWebServer, with Koin providing only a SharedPreferences. setUp starts Koin and then clears
 * preferences, and tearDown clears them again, stops Koin and closes the backend, so no stored
 * user id or token leaks into the next test. accountApi builds a Retrofit client that has
 * AccessTokenInterceptor, and fetchProfile joins it to preference-backed account and user id
 * storage. The tests then shut the server down so that fetches fall back to the cache or fail with
 * the interactor's own exceptions.
 */
package com.calriza.chat.profile

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import com.calriza.chat.data.api.interceptors.AccessTokenInterceptor
import com.calriza.chat.infra.PreferencesAccountStorage
import com.calriza.chat.infra.PreferencesUserIdStorage
import com.calriza.chat.infra.RetrofitAccountApiService
import com.calriza.chat.profile.profile.Account
import com.calriza.chat.utils.PreferencesUtils
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.BackendServer

/** The branches of showing the profile and signing out (job 9). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileErrorsTest {
    /**
     * The backend is started when the test instance is built, so each test has its own server.
     */
    private val backend = BackendServer().start()

    @Before
    fun setUp() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The module provides only a SharedPreferences named "test", and the clear below comes
        // after Koin has started.
        startKoin { modules(module { single<SharedPreferences> { context.getSharedPreferences("test", 0) } }) }
        PreferencesUtils.clear()
    }

    @After
    fun tearDown() {
        PreferencesUtils.clear()
        // Stopping Koin lets the next test's startKoin run, since Koin refuses to start a second
        // time while one is running.
        stopKoin()
        backend.close()
    }

    private fun accountApi(baseUrl: String) = RetrofitAccountApiService.makeProfileAccountApiService(
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(AccessTokenInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    )

    /**
     * The default base URL points at the stub backend. Each call builds a new interactor with new
     * storage objects.
     */
    private fun fetchProfile(baseUrl: String = backend.baseUrl) =
        FetchProfileInteractor(accountApi(baseUrl), PreferencesAccountStorage(), PreferencesUserIdStorage())

    @Test
    fun theProfileFallsBackToTheCachedAccountWhenTheServerIsDown() = runBlocking {
        val userId = backend.addAccount("ada@example.com", "secret", "Ada", "Lee")
        PreferencesUtils.userId = userId
        PreferencesUtils.accessToken = backend.issueTokens(userId).access
        val fetch = fetchProfile()
        val account = Account(userId, "Ada", "Lee", null)

        // The first fetch is made online, and a matching account is returned; the last name field
        // is null.
        assertEquals(account, fetch.execute())
        backend.close()
        // With the backend closed, the same Account still comes back, taken from the copy stored
        // by the first fetch.
        assertEquals(account, fetch.execute())
    }

    @Test
    fun noStoredUserIdFailsAndAnUncachedAccountIsNotFound() {
        // Preferences were cleared in setUp, so no user id is stored and the interactor fails
        // before any request.
        assertThrows(FetchProfileInteractor.NoUserIdException::class.java) {
            runBlocking { fetchProfile().execute() }
        }

        PreferencesUtils.userId = backend.addAccount("ada@example.com", "secret", "Ada", "Lee")
        backend.close()
        // A user id is stored, but the server was closed before any fetch, so nothing was cached
        // and the account cannot be found.
        assertThrows(FetchProfileInteractor.AccountNotFoundException::class.java) {
            runBlocking { fetchProfile().execute() }
        }
    }

    @Test
    fun unsubscribingIgnoresClientAndServerErrors() = runBlocking {
        val server = MockWebServer()
        // A 404 and then a 503 are queued. Neither unsubscribe call may throw, which is all the
        // test requires.
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setResponseCode(503))
        val api = accountApi(server.url("/").toString())

        api.firebaseUnsubscribe("push-token")
        api.firebaseUnsubscribe("push-token")

        // Only the first recorded request's path is checked; it shows which endpoint unsubscribe
        // calls.
        assertEquals("/web/account/firebase/unsubscribe", server.takeRequest().path)
        server.shutdown()
    }
}
