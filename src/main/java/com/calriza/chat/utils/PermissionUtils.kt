/*
 * Reports whether the app currently holds the POST_NOTIFICATIONS permission.
 */
package com.calriza.chat.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

object PermissionUtils {

    fun isNotificationPermissionGranted(context: Context): Boolean {
        return PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    }

}
