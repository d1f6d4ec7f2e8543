/*
 * Request code sent with MainActivity's notification permission request.
 */
package com.calriza.chat.presentation.activities

const val NOTIFICATION_REQUEST_CODE = 1
