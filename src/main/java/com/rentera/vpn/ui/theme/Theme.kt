/*
 * Builds two fixed design systems, a dark one and a light one, each made of a palette, a set of
 * text styles and an elevation pair. Both hand these to composables through static composition
 * locals, together with one shared shimmer theme. The default factory of each local yields
 * unspecified colors, default text styles or unspecified sizes, so reading a local with no theme
 * above it gives no concrete look. OxxyTheme picks the dark or the light provider from a flag and
 * passes the content on as movable content.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valentinilk.shimmer.LocalShimmerTheme
import com.valentinilk.shimmer.ShimmerTheme
import com.valentinilk.shimmer.defaultShimmerTheme

/**
 * The three shader stops differ only in alpha, which is 1 at both ends and .25 in the middle, so
 * the sweep dims to a quarter at its centre. Both themes provide this same object.
 */
val shimmerTheme = defaultShimmerTheme.copy(
    shaderColors = listOf(
        Color.Unspecified.copy(alpha = 1f),
        Color.Unspecified.copy(alpha = .25f),
        Color.Unspecified.copy(alpha = 1f)
    )
)

/**
 * Every color here is Color.Unspecified, so a reader with no Daku or Raito above it gets no
 * concrete palette.
 */
val LocalOxxyColors = staticCompositionLocalOf {
    OxxyColors(
        primary = Color.Unspecified,
        secondary = Color.Unspecified,
        tertiary = Color.Unspecified,
        themeMain = Color.Unspecified,
        accent = Color.Unspecified,
        error = Color.Unspecified,
        unselected = Color.Unspecified,
        skeletonAccent = Color.Unspecified
    )
}

/**
 * This is the fallback when no provider is above the reader. Every style is TextStyle.Default and
 * the link is an empty SpanStyle.
 */
val LocalOxxyTypography = staticCompositionLocalOf {
    OxxyTypography(
        title = TextStyle.Default,
        titleBold = TextStyle.Default,
        titleMedium = TextStyle.Default,
        titleDialog = TextStyle.Default,
        important = TextStyle.Default,
        body = TextStyle.Default,
        link = SpanStyle(),
        tiny = TextStyle.Default,
        ad = TextStyle.Default,
        field = TextStyle.Default,
        support = TextStyle.Default
    )
}

/**
 * Both sizes are Dp.Unspecified when no theme provider is above the reader.
 */
val LocalOxxyElevation = staticCompositionLocalOf {
    OxxyElevation( default = Dp.Unspecified, pressed = Dp.Unspecified)
}

/**
 * Builds the dark values anew each time it composes and provides them to content, so every reader
 * under it sees this palette, these styles and this elevation.
 */
@Composable
fun Daku(content: @Composable () -> Unit) {

    // Dark palette: primary is black, while tertiary is the light text color.
    val colors = OxxyColors(
        primary = Color(0xFF000000),
        secondary = Color(0xFF1B1B1B),
        tertiary = Color(0xFFE7E7E7),
        themeMain = Color(0xFF8BFB89),
        accent = Color(0xFF122918),
        error = Color(0xFFFF8B8B),
        unselected = Color(0xFF97989B),
        skeletonAccent = Color(0xFF2E2E2E)
    )

    // The sizes and weights in this block match Raito's typography entry for entry. Only
    // link differs between the two, because it takes its color from the palette.
    val typography = OxxyTypography(
        title = TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        ),
        titleBold = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        ),
        titleMedium = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        titleDialog = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal
        ),
        important = TextStyle(
            fontSize = 16.sp
        ),
        body = TextStyle(
            fontSize = 14.sp
        ),
        link = SpanStyle(
            color = colors.themeMain
        ),
        tiny = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        ),
        ad = TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium
        ),
        field = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        support = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    )

    // Both themes use the same values: 0.dp at rest and 2.dp when pressed.
    val elevation = OxxyElevation(
        default = 0.dp,
        pressed = 2.dp
    )

    // These locals are static, so providing a value that differs from the last one recomposes all
    // of content rather than only the readers of that local.
    CompositionLocalProvider(
        LocalOxxyColors provides colors,
        LocalOxxyTypography provides typography,
        LocalOxxyElevation provides elevation,
        LocalShimmerTheme provides shimmerTheme,
        content = content
    )
}

/**
 * Mirrors Daku field for field with a light palette and provides the same shimmerTheme, so readers
 * find every local filled under either theme.
 */
@Composable
fun Raito(content: @Composable () -> Unit) {

    // Light palette: primary is white, and tertiary is a dark slate.
    val colors = OxxyColors(
        primary = Color(0xFFFFFFFF),
        secondary = Color(0xFFEFF2F6),
        tertiary = Color(0xFF354554),
        themeMain = Color(0xFF4539DF),
        accent = Color(0xFFE5E3FC),
        error = Color(0xFFFF4747),
        unselected = Color(0xFF747C88),
        skeletonAccent = Color(0xFFE2E7EE)
    )

    // Link takes its color from this palette's themeMain, so links are colored differently here
    // than under Daku even though all sizes and weights match.
    val typography = OxxyTypography(
        title = TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        ),
        titleBold = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        ),
        titleMedium = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        titleDialog = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal
        ),
        important = TextStyle(
            fontSize = 16.sp
        ),
        body = TextStyle(
            fontSize = 14.sp
        ),
        link = SpanStyle(
            color = colors.themeMain
        ),
        tiny = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        ),
        ad = TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium
        ),
        field = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        support = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    )

    // Same values as Daku's elevation.
    val elevation = OxxyElevation(
        default = 0.dp,
        pressed = 2.dp
    )

    // Provides the same four locals as Daku, so code that reads them works unchanged under either
    // theme.
    CompositionLocalProvider(
        LocalOxxyColors provides colors,
        LocalOxxyTypography provides typography,
        LocalOxxyElevation provides elevation,
        LocalShimmerTheme provides shimmerTheme,
        content = content
    )
}

/**
 * darkTheme defaults to true, so a caller that omits the flag gets Daku.
 */
@Composable
fun OxxyTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    // The content is movable, so a theme switch moves its state (such as the navigation back
    // stack) to the other provider instead of composing it afresh.
    val movableContent = remember(content) { movableContentOf(content) }
    // Both Boolean cases are covered, so this when is exhaustive and exactly one provider wraps
    // the content.
    when (darkTheme) {
        true -> Daku(content = movableContent)
        false -> Raito(content = movableContent)
    }
}
