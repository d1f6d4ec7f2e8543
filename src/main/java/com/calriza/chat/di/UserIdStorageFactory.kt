/*
 * Supplies UserIdStorage as a PreferencesUserIdStorage built with no arguments.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesUserIdStorage
import com.calriza.chat.profile.services.UserIdStorage

internal val UserIdStorageFactory = factory<UserIdStorage> { PreferencesUserIdStorage() }
