/*
 * Draws a tappable banner: a full-width, fixed-height rounded surface with a cropped background
 * image and, drawn over it, a title at the top-left and a one-line action label at the
 * bottom-left. BannerCell builds the surface and sizing box, BackgroundImage fills it, and
 * BannerContent places the two texts in a padded box that keeps the end 100dp free of text. The
 * previews wrap the cell in a helper box and show how many times it was clicked.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.p2
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

@Composable
fun BannerCell(title: String, action: String, onClick: () -> Unit) {
    // The whole surface is the click target, so taps on the image or either text all reach the
    // same onClick.
    Surface(onClick = onClick, shape = makeRoundedShape()) {
        Box(modifier = bannerSize(Modifier), contentAlignment = Alignment.TopStart) {
            // Children of a Box are drawn in order, so the image must come first for the texts to
            // paint on top of it.
            BackgroundImage()
            BannerContent(title, action)
        }
    }
}

@Composable
private fun BackgroundImage() =
    Image(
        painter = painterResource(R.drawable.banner_cell_calendar),
        contentDescription = null,
        contentScale = ContentScale.Crop,
    )

@Composable
private fun BannerContent(title: String, action: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.padding_medium))
            .padding(end = 100.dp),
        contentAlignment = Alignment.TopStart
    ) {
        BannerTitle(title, Modifier.align(Alignment.TopStart))
        // Both texts align within the same box, so the action stays at the bottom edge however
        // many lines the title takes.
        BannerAction(action, Modifier.align(Alignment.BottomStart))
    }
}

@Composable
private fun BannerAction(title: String, modifier: Modifier = Modifier) =
    Text(
        text = title,
        modifier = modifier,
        color = colorResource(R.color.accent3),
        maxLines = 1,
        style = TextStyle.p2,
    )

@Composable
private fun BannerTitle(title: String, modifier: Modifier = Modifier) =
    Text(
        text = title,
        modifier = modifier,
        color = colorResource(R.color.foreground_inverted),
        maxLines = 3,
        style = TextStyle.p2,
    )


@Composable
private fun bannerSize(modifier: Modifier): Modifier =
    modifier
        .fillMaxWidth()
        .height(dimensionResource(R.dimen.size_banner))

/**
 * The long title exercises the three-line limit of BannerTitle, which cuts off any text beyond it.
 */
@PreviewLightDark
@Composable
private fun BannerCellCalendarLongTitlePreview() =
    BannerCellPreview(
        title = "Для регистрации профиля с помощью email перейдите на edusite.example",
        action = "Перейти",
    )

@PreviewLightDark
@Composable
private fun BannerCellCalendarShortTitlePreview() =
    BannerCellPreview(
        title = "To register a profile using email at edusite.example",
        action = "Go",
    )

@Composable
private fun BannerCellPreview(title: String, action: String) {
    // The remembered counter survives recomposition, so each click raises the value that
    // PreviewValue shows.
    var clickedCount by remember { mutableIntStateOf(0) }
    PreviewBox {
        BannerCell(title, action, onClick = { clickedCount++ })
        PreviewValue("clickedCount", clickedCount)
    }
}
