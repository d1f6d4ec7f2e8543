/*
 * Loads the current user's account by reading the stored user id, fetching the account from the
 * API, caching it in account storage and mapping it to the domain type; any non-cancellation
 * failure falls back to the cached copy.
 */
package com.calriza.chat.profile

import com.calriza.chat.profile.profile.Account
import com.calriza.chat.profile.profile.FetchProfileUseCase
import com.calriza.chat.profile.services.AccountApiService
import com.calriza.chat.profile.services.AccountDto
import com.calriza.chat.profile.services.AccountStorage
import com.calriza.chat.profile.services.UserIdStorage
import com.calriza.chat.profile.services.toDomain
import java.util.concurrent.CancellationException

internal class FetchProfileInteractor(
    private val accountApiService: AccountApiService,
    private val accountStorage: AccountStorage,
    private val userIdStorage: UserIdStorage,
) : FetchProfileUseCase {

    override suspend fun execute(): Account {
        // With no stored id, no request or cache lookup happens, and NoUserIdException reaches the
        // caller.
        val userId = userIdStorage.load() ?: throw NoUserIdException()
        return try {
            val response = accountApiService.account(id = userId)
            val dto = AccountDto(response.id, response.first_name, response.last_name, response.avatar)
            // The save runs inside the try, so a failed save also falls back to the cache.
            accountStorage.save(dto)
            dto.toDomain()
        } catch (cancellation: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into the cache fallback.
            throw cancellation
        } catch (exception: Exception) {
            // Fall back to the locally cached account when the request fails
            accountStorage.load()?.toDomain() ?: throw AccountNotFoundException()
        }
    }

    internal class NoUserIdException : Exception()
    internal class AccountNotFoundException : Exception()
}
