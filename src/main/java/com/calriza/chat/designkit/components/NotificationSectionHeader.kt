/*
 * Draws a full-width, fixed-height band with a centred title on a resource-defined background,
 * plus design-time previews that wrap it in PreviewBox with sample titles. SectionHeader takes its
 * background colour and text style from two private helpers, which must run in composition because
 * they read resources.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.p2
import com.calriza.chat.designkit.helpers.PreviewBox

@Composable
fun SectionHeader(
    title: String,
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(makeBackgroundColor())
                .height(dimensionResource(R.dimen.section_header_height)),
        contentAlignment = Alignment.Center,
    ) {
        // Alignment.Center in the Box centres the text block in both directions, and
        // TextAlign.Center in the style also centres each line if a long title wraps.
        Text(
            text = title,
            style = makeTextStyle(),
        )
    }
}

@Composable
private fun makeBackgroundColor(): Color = colorResource(R.color.palette_catskill_white)

/**
 * Copies the shared p2 style, so only colour and alignment change and all other p2 attributes
 * carry over.
 */
@Composable
private fun makeTextStyle(): TextStyle =
    TextStyle.p2.copy(
        color = colorResource(R.color.foreground_light),
        textAlign = TextAlign.Center,
    )

@Preview(
    name = "SectionHeader: Today",
    group = "SectionHeader",
)
@Composable
private fun SectionHeaderTodayPreview() = SectionHeaderPreviewView("Today")

@Preview(
    name = "SectionHeader: Yesterday",
    group = "SectionHeader",
)
@Composable
private fun SectionHeaderYesterdayPreview() = SectionHeaderPreviewView("Yesterday")

@Preview(
    name = "SectionHeader: Last Week",
    group = "SectionHeader",
)
@Composable
private fun SectionHeaderLastWeekPreview() = SectionHeaderPreviewView("26.10.2023")

/**
 * All three previews call this helper, so they differ only in the title string.
 */
@Composable
private fun SectionHeaderPreviewView(title: String) =
    PreviewBox {
        SectionHeader(title = title)
    }
