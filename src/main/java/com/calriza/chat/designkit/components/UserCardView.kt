/*
 * Renders a centered user card with a circular avatar loaded asynchronously from a URL, a title
 * and an optional subtitle, stacked vertically. UserCardView is the only public entry point and
 * hands each input to a private composable that draws one piece, using design-kit resources for
 * colors, sizes and spacing. The previews pass sample strings through UserCardViewPreview, which
 * turns an optional string into a URL first.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark

import coil.compose.AsyncImage

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.h1
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.p2

import java.net.URL

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Children appear in the order image, title, subtitle; spacedBy puts the small spacing only
 * between children that are emitted, so a missing subtitle leaves no trailing gap.
 */
@Composable
fun UserCardView(title: String, subtitle: String? = null, imageUrl: URL?) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.spacing_small)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CardImage(imageUrl)
        CardTitle(title)
        CardSubtitle(subtitle)
    }
}

@Composable
private fun CardImage(url: URL?) {
    // The URL becomes an OkHttp HttpUrl, which is null when the URL is null or its scheme is not
    // http or https (for example a file: URL). The same painter serves as placeholder and error
    // image, and Crop fills the circular clip.
    AsyncImage(
        model = url?.toHttpUrlOrNull(),
        contentDescription = null,
        modifier =
            Modifier
                .clip(CircleShape)
                .size(dimensionResource(id = R.dimen.size_user_card_avatar)),
        placeholder = painterResource(R.drawable.avatar_placeholder_card),
        error = painterResource(R.drawable.avatar_placeholder_card),
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun CardTitle(title: String) {
    Text(
        text = title,
        color = colorResource(R.color.foreground),
        style = TextStyle.h1,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun CardSubtitle(subtitle: String?) {
    // A null subtitle emits nothing, not an empty Text.
    subtitle?.let {
        Text(
            text = subtitle,
            color = colorResource(R.color.foreground_light),
            style = TextStyle.p2,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Each preview renders in light and dark themes; this one has no image URL, so the avatar stays on
 * the placeholder drawable.
 */
@PreviewLightDark
@Composable
private fun UserCardViewPlaceholderPreview() {
    UserCardViewPreview(
        title = "John Doe",
        subtitle = "+55 11 99999-9999"
    )
}

@PreviewLightDark
@Composable
private fun UserCardViewImagePreview() {
    UserCardViewPreview(
        title = "John Doe",
        subtitle = "+55 11 99999-9999",
        imageUrl = "https://picsum.photos/200/300"
    )
}

@PreviewLightDark
@Composable
private fun UserCardViewNoSubtitlePreview() {
    UserCardViewPreview(
        title = "John Doe"
    )
}

/**
 * Long strings check that title and subtitle wrap inside the full-width column and stay centered.
 */
@PreviewLightDark
@Composable
private fun UserCardViewLongStringsPreview() {
    UserCardViewPreview(
        title = "John Doe John Doe John Doe John Doe John Doe",
        subtitle =
            "+55 11 99999-9999 +55 11 99999-9999 +55 11 99999-9999 +55 11 99999-9999"
    )
}

/**
 * The URL constructor throws for a malformed string, so sample image strings must be absolute
 * URLs.
 */
@Composable
private fun UserCardViewPreview(title: String, subtitle: String? = null, imageUrl: String? = null) {
    PreviewBox {
        UserCardView(title, subtitle, imageUrl?.let { URL(it) })
    }
}
