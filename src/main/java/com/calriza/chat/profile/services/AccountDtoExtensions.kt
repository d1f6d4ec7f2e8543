/*
 * Maps an AccountDto to the domain Account, passing all four fields positionally.
 */
package com.calriza.chat.profile.services

import com.calriza.chat.profile.profile.Account

fun AccountDto.toDomain() = Account(
    this.id,
    this.firstName,
    this.lastName,
    this.avatar
)
