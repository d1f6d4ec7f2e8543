/*
 * Registers the PreferencesAccountStorage that both AccountStorage factories resolve.
 */
package com.calriza.chat.di

import com.calriza.chat.infra.PreferencesAccountStorage

internal val PreferencesAccountStorageSingle = single { PreferencesAccountStorage() }
