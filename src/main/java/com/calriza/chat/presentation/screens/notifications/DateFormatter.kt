/*
 * Holds one shared short-style date format in the default locale.
 */
package com.calriza.chat.presentation.screens.notifications

import java.text.DateFormat
import java.text.SimpleDateFormat

internal val dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.SHORT)
