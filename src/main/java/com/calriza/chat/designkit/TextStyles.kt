/*
 * Defines the app's text styles as TextStyle companion extensions, all in a Lato family backed by
 * one regular font file. Each getter builds a new TextStyle on every access instead of caching it.
 */
package com.calriza.chat.designkit

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only the Normal weight is registered, so the Bold in h1 has no dedicated font file in this
 * family.
 */
private val FontFamily.Companion.lato
    get() = FontFamily(
        Font(R.font.lato_regular, FontWeight.Normal)
    )

/**
 * Has the same 24sp line height as p1, but is larger and bold.
 */
val TextStyle.Companion.h1
    get() = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.lato,
        lineHeight = 24.sp,
    )

val TextStyle.Companion.p1
    get() = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.lato,
        lineHeight = 24.sp,
    )

/**
 * Pairs 14sp text with a 20sp line height, the only style here below 24sp.
 */
val TextStyle.Companion.p2
    get() = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.lato,
        lineHeight = 20.sp,
    )

val TextStyle.Companion.button1
    get() = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.lato,
        lineHeight = 24.sp,
    )

val TextStyle.Companion.button2
    get() = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.lato,
        lineHeight = 24.sp,
    )

/**
 * Matches h1 in size and line height, but at Normal weight.
 */
val TextStyle.Companion.textField
    get() = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.lato,
        lineHeight = 24.sp,
    )
