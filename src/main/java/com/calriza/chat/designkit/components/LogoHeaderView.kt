/*
 * Draws the header logo drawable at its own size, in a full-width slot with fixed spacing above
 * and below.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox

@Composable
fun LogoHeaderView() {
    Image(
        painter = painterResource(R.drawable.header_logo),
        contentDescription = null,
        modifier = Modifier.logoPadding(),
        contentScale = ContentScale.None,
    )
}

@Composable
private fun Modifier.logoPadding(): Modifier =
    fillMaxWidth().padding(top = 5.dp, bottom = 50.dp)

@Preview
@Composable
private fun LogoHeaderViewPreview() =
    PreviewBox {
        LogoHeaderView()
    }
