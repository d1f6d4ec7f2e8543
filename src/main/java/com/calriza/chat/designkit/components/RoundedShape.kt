/*
 * Gives components a rounded shape whose corner radius comes from a shared dimension resource.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import com.calriza.chat.designkit.R

/**
 * Must be composable because dimensionResource reads the current resources.
 */
@Composable
fun makeRoundedShape(): RoundedCornerShape {
    val cornerRadius = dimensionResource(R.dimen.corner_radius_small)
    return RoundedCornerShape(cornerRadius)
}
