/*
 * Shows one line of text with a tappable link between an optional prefix and postfix, styled with
 * the theme's link typography. A tap is turned into a character offset, and onLink runs only if a
 * string annotation covers that offset.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.rentera.vpn.ui.theme.OxxyTheme

@Composable
fun TextWithLink(
    linkText: String,
    modifier: Modifier = Modifier,
    prefixText: String = "",
    postfixText: String = "",
    style: TextStyle = TextStyle.Default,
    onLink: () -> Unit,
) {
    val text = buildAnnotatedString {
        append(prefixText)
        withStyle(style = OxxyTheme.typography.link) {
            // The tag and the annotation are both linkText, but the click handler only checks
            // whether any annotation exists at the offset, so neither value is read back.
            pushStringAnnotation(
                tag = linkText,
                annotation = linkText
            )
            append(linkText)
        }
        append(postfixText)
    }
    // Example: with prefix "Read " (5 chars) and link "terms", the annotation starts at offset 5,
    // so a tap at offset 2 finds no annotation and onLink is not called.
    ClickableText(
        text = text,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            // Only clicks landing on the annotated link part trigger the callback
            text
                .getStringAnnotations(offset, offset)
                .firstOrNull()
                ?.let { onLink() }
        }
    )
}
