/*
 * Rewrites [text](url) links in a string as just their text, annotated with the url under urlTag,
 * and copies all other text unchanged.
 */
package com.calriza.chat.designkit.helpers

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

class MarkdownParser(private val urlTag: String) {
    fun parse(string: String): AnnotatedString {
        var position = 0

        // Matches markdown links of the form [text](url)
        val linkPattern = Regex("\\[(.*?)\\]\\((.*?)\\)")
        val matches = linkPattern.findAll(string)

        return buildAnnotatedString {
            var currentLength = 0

            matches.sortedBy { it.range.first }.forEach { match ->
                val (linkText, url) = match.destructured
                val start = match.range.first

                // currentLength tracks the output length so each annotation covers the visible
                // link text: "See [docs](u) now" becomes "See docs now" with url u over 4..8.
                append(string.substring(position, start))
                currentLength += string.substring(position, start).length

                append(linkText)
                addStringAnnotation(
                    urlTag,
                    url,
                    currentLength,
                    currentLength + linkText.length,
                )

                currentLength += linkText.length
                // range.last is inclusive, so adding 1 resumes just after the closing parenthesis.
                position = match.range.last + 1
            }

            if (position < string.length) {
                append(string.substring(position))
            }
        }
    }
}
