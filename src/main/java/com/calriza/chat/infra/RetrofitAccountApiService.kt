/*
 * Adapts one Retrofit AccountApi to the login and profile AccountApiService interfaces, each of
 * which has its own request and response types. Each factory creates an AccountApi proxy from the
 * given Retrofit. It returns an anonymous object that copies fields between that feature's DTOs
 * and the AccountApi bodies and responses. The private constructor leaves the companion factories
 * as the only entry point.
 */
package com.calriza.chat.infra

import com.calriza.chat.login.services.AccountApiService as LoginAccountApiService
import com.calriza.chat.login.services.FirebaseSubscribeRequest
import com.calriza.chat.profile.services.AccountApiService as ProfileAccountApiService
import java.util.concurrent.CancellationException
import retrofit2.HttpException
import retrofit2.Retrofit

class RetrofitAccountApiService private constructor() {
    companion object {
        fun makeLoginAccountApiService(retrofit: Retrofit): LoginAccountApiService {
            val api = retrofit.create(AccountApi::class.java)

            return object : LoginAccountApiService {
                override suspend fun firebaseSubscribe(request: FirebaseSubscribeRequest) {
                    // Any HTTP or network failure here goes to the caller, unlike in
                    // firebaseUnsubscribe below.
                    api.firebaseSubscribe(
                        AccountApi.FirebaseSubscribeBody(
                            device_token = request.device_token,
                            ui_language = request.ui_language
                        )
                    )
                }

                // The API's avatarUrl field becomes the DTO's avatar; the profile version below
                // differs only in its target type.
                override suspend fun account(id: String): com.calriza.chat.login.services.AccountResponse {
                    val response = api.account(id)
                    return com.calriza.chat.login.services.AccountResponse(
                        id = response.id,
                        first_name = response.first_name,
                        last_name = response.last_name,
                        avatar = response.avatarUrl
                    )
                }
            }
        }

        fun makeProfileAccountApiService(retrofit: Retrofit): ProfileAccountApiService {
            val api = retrofit.create(AccountApi::class.java)

            return object : ProfileAccountApiService {
                override suspend fun firebaseUnsubscribe(token: String) {
                    try {
                        api.firebaseUnsubscribe(
                            AccountApi.FirebaseUnsubscribeBody(device_token = token)
                        )
                    } catch (e: CancellationException) {
                        throw e
                    } catch (error: HttpException) {
                        // HTTP 4xx and 5xx responses are ignored.
                        if (error.code() !in 400..599) {
                            throw error
                        }
                    }
                }

                // Issues the same request as the login variant and maps it into the profile
                // package's AccountResponse.
                override suspend fun account(id: String): com.calriza.chat.profile.services.AccountResponse {
                    val response = api.account(id)
                    return com.calriza.chat.profile.services.AccountResponse(
                        id = response.id,
                        first_name = response.first_name,
                        last_name = response.last_name,
                        avatar = response.avatarUrl
                    )
                }
            }
        }
    }
}
