/*
 * Builds screen-edge padding from dimension resources; each is @Composable because
 * dimensionResource reads resources during composition.
 */
package com.calriza.chat.designkit

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

@Composable
fun Modifier.screenHorizontalPadding(): Modifier =
    padding(horizontal = dimensionResource(id = R.dimen.padding_screen_horizontal))

@Composable
fun Modifier.screenVerticalPadding(): Modifier =
    padding(
        top = dimensionResource(id = R.dimen.padding_screen_top),
        bottom = dimensionResource(id = R.dimen.padding_screen_bottom),
    )

/**
 * Adds horizontal padding, then top and bottom; the order doesn't matter because the two touch
 * different sides.
 */
@Composable
fun Modifier.screenPadding(): Modifier =
    screenHorizontalPadding().screenVerticalPadding()
