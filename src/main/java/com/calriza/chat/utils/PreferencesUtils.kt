/*
 * Keeps the signed-in user's profile, tokens and notice counter in a SharedPreferences instance
 * supplied by Koin. Each persisted property's getter reads the preference on every access, and its
 * setter writes the preference, so the backing field is written but never returned. Assigning null
 * removes the key, and the next read then yields the null default. clear() wipes every key in that
 * preferences file at once.
 */
package com.calriza.chat.utils

import android.content.SharedPreferences
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object PreferencesUtils: KoinComponent {

    private const val PREF_FCM_ALLOWED = "firebase.cloud_messaging.allowed"

    private const val PREF_USER_ID = "user_id"
    private const val PREF_USER_FIRST_NAME = "user_first_name"
    private const val PREF_USER_LAST_NAME = "user_last_name"
    private const val PREF_USER_AVATAR_URL = "user_avatar_url"

    private const val PREF_FCM_DEVICE_TOKEN = "firebase.cloud_messaging.device_token"

    private const val PREF_ACCESS_TOKEN = "access_token"
    private const val PREF_REFRESH_TOKEN = "refresh_token"

    private const val PREF_UNREAD_MESSAGES_COUNT = "unread_messages_count"
    private const val PREF_UNREAD_NOTICES_COUNT = "unread_notices_count"

    /**
     * Resolved from Koin when the object is first used, so a SharedPreferences definition must be
     * loaded by then.
     */
    private val pref: SharedPreferences = get()

    /**
     * A PublishSubject delivers only to current subscribers and keeps no last value; nothing in
     * this object emits to it.
     */
    val unreadMessagesCountObservable: PublishSubject<Int> = PublishSubject.create()

    var fcmDeviceToken: String? = null
        get() = pref.getString(PREF_FCM_DEVICE_TOKEN, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_FCM_DEVICE_TOKEN, value)
        }

    /**
     * Held only in memory: never persisted, lost with the process, and untouched by clear().
     */
    var guestAccessToken: String? = null

    var accessToken: String? = null
        get() = pref.getString(PREF_ACCESS_TOKEN, null)
        set(value) {
            putOrRemoveString(PREF_ACCESS_TOKEN, value)
            field = value
        }

    var refreshToken: String? = null
        get() = pref.getString(PREF_REFRESH_TOKEN, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_REFRESH_TOKEN, value)
        }

    var userId: String? = null
        get() = pref.getString(PREF_USER_ID, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_USER_ID, value)
        }

    var userFirstName: String? = null
        get() = pref.getString(PREF_USER_FIRST_NAME, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_USER_FIRST_NAME, value)
        }

    var userLastName: String? = null
        get() = pref.getString(PREF_USER_LAST_NAME, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_USER_LAST_NAME, value)
        }

    var userAvatarUrl: String? = null
        get() = pref.getString(PREF_USER_AVATAR_URL, null)
        set(value) {
            field = value
            putOrRemoveString(PREF_USER_AVATAR_URL, value)
        }

    /**
     * Reads 0 when the key is absent, so an unset counter and an explicit 0 look the same.
     */
    var unreadNoticesCount: Int = 0
        get() = pref.getInt(PREF_UNREAD_NOTICES_COUNT, 0)
        set(value) {
            field = value
            putOrRemoveInt(PREF_UNREAD_NOTICES_COUNT, value)
        }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the getter sees the new value right away.
     */
    private fun putOrRemoveString(key: String, valueIn: String?) {
        val editor = pref.edit()
        if (valueIn == null) {
            editor.remove(key)
        } else {
            editor.putString(key, valueIn)
        }
        editor.apply()
    }

    /**
     * Setters pass a non-null Int, so this path always stores the value, including 0.
     */
    private fun putOrRemoveInt(key: String, valueIn: Int?) {
        val editor = pref.edit()
        if (valueIn == null) {
            editor.remove(key)
        } else {
            editor.putInt(key, valueIn)
        }
        editor.apply()
    }

    /**
     * Removes the stored FCM device token along with the tokens and profile; the in-memory
     * guestAccessToken stays.
     */
    fun clear() = pref.edit().clear().apply()

}
