/*
 * Declares the Retrofit suspend endpoints for loading an account by id and for subscribing or
 * unsubscribing a Firebase device token, plus the request and response classes they use.
 */
package com.calriza.chat.infra

import java.net.URL
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AccountApi {
    @GET("web/account/account/{id}")
    suspend fun account(@Path("id") id: String): AccountResponse

    @POST("web/account/firebase/subscribe")
    suspend fun firebaseSubscribe(@Body data: FirebaseSubscribeBody)

    @POST("web/account/firebase/unsubscribe")
    suspend fun firebaseUnsubscribe(@Body data: FirebaseUnsubscribeBody)

    data class AccountResponse(
        val id: String,
        val first_name: String,
        val last_name: String,
        val userpic: Userpic?
    ) {
        // Prefers the lgX2 image, then any image sized "lgx2", then the first image.
        val avatarUrl: URL?
            get() = userpic?.lgX2?.url ?: userpic?.images?.firstOrNull { it.size?.lowercase() == "lgx2" }?.url
            ?: userpic?.images?.firstOrNull()?.url
    }

    /**
     * Each level may be null. For example, if lgX2 has a null url and images is [(url a, size
     * "LGX2")], avatarUrl skips lgX2, matches the size regardless of case, and returns a.
     */
    data class Userpic(
        val lgX2: Image?,
        val images: List<Image>?
    )

    data class Image(
        val url: URL?,
        val size: String?
    )

    data class FirebaseSubscribeBody(
        val device_token: String,
        val ui_language: String
    )

    data class FirebaseUnsubscribeBody(
        val device_token: String
    )
}
