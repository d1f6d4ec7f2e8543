/*
 * Parses markdown once into an AnnotatedString whose links carry "URL" string annotations. The
 * `text` getter rebuilds a copy in composition with the secondary foreground color over every
 * annotated range. `onClick` resolves a character offset against the unstyled parsed string and
 * opens that annotation's item through the UriHandler.
 */
package com.calriza.chat.designkit.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.MarkdownParser

internal class ClickableTextViewModel(
    markdown: String,
    private val uriHandler: UriHandler
) {
    private val stringWithLinks = MarkdownParser(URL_ANNOTATION_TAG).parse(markdown)

    val text: AnnotatedString
        @Composable
        get() = styleURLAnnotations()

    fun onClick(index: Int) {
        // A collapsed range at the offset matches the annotations covering it, and only the first
        // is opened. An offset outside any link yields null, so nothing opens.
        getFirstURLAnnotation(stringWithLinks, index)
            ?.let { uriHandler.openUri(it.item) }
    }

    /**
     * Null bounds fall back to the whole parsed string; the end defaults to
     * `stringWithLinks.length`, not to the argument's length.
     */
    private fun getURLAnnotations(
        annotatedString: AnnotatedString,
        start: Int? = null,
        end: Int? = null
    ) = annotatedString.getStringAnnotations(
        URL_ANNOTATION_TAG,
        start = start ?: 0,
        end = end ?: stringWithLinks.length
    )

    private fun getFirstURLAnnotation(
        annotatedString: AnnotatedString,
        index: Int
    ) = getURLAnnotations(annotatedString, index, index).firstOrNull()

    @Composable
    private fun styleURLAnnotations() = buildAnnotatedString {
        // Appending keeps the parsed text and annotations at the same offsets, so the annotation
        // ranges found next line up with it.
        append(stringWithLinks)

        addLinkSpanStyle(
            getURLAnnotations(stringWithLinks)
        )
    }

    @Composable
    private fun AnnotatedString.Builder.addLinkSpanStyle(
        list: List<AnnotatedString.Range<String>>
    ) {
        list.forEach {
            addStyle(makeLinkSpanStyle(), it.start, it.end)
        }
    }

    @Composable
    private fun makeLinkSpanStyle() = SpanStyle(
        color = colorResource(id = R.color.secondary_foreground)
    )

    companion object {
        private const val URL_ANNOTATION_TAG = "URL"
    }
}
