/*
 * Draws a full-screen placeholder for the notifications list while it loads: four fixed-height
 * grey blocks with rounded corners on a light background. Each block stands where one notification
 * cell would be.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.R

/**
 * The loading state of the notifications list: a few grey rows in the shape of notification cells.
 */
@Composable
fun NotificationsShimmeringView() {
    // The padding and spacing come from the dimension resources named for notification items, so
    // the outer column sizes each gap from them and not from fixed values.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.palette_catskill_white))
            .padding(horizontal = dimensionResource(R.dimen.notification_item_content_horizontal_padding)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.notification_item_spacing))
    ) {
        // Each row is 120 dp high. clip comes before background, so the grey fill takes the
        // rounded shape from makeRoundedShape.
        repeat(4) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .clip(makeRoundedShape())
                    .background(Color.LightGray)
            ) {}
        }
    }
}
