package com.rentera.vpn.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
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
 * Color.Unspecified carries no hue, so only the alpha values matter here. The sweep fades from
 * full opacity to a quarter and back to full.
 */
val shimmerTheme = defaultShimmerTheme.copy(
    shaderColors = listOf(
        Color.Unspecified.copy(alpha = 1f),
        Color.Unspecified.copy(alpha = .25f),
        Color.Unspecified.copy(alpha = 1f)
    )
)

/**
 * staticCompositionLocalOf is used because the theme values are set once per theme. A change
 * invalidates the whole providing subtree instead of being tracked per reader.
 */
val LocalOxxyColors = staticCompositionLocalOf {
    // This default is what composables read when no Daku or Raito provider sits above them. Every
    // color is Unspecified.
    OxxyColors(
        themeMain = Color.Unspecified,
        textMain = Color.Unspecified,
        textAlt = Color.Unspecified,
        addressBarBackground = Color.Unspecified,
        extensionTraktive = Color.Unspecified,
        systemHistory = Color.Unspecified,
        controllerBackground = Color.Unspecified,
        controllerFadeTextColor = Color.Unspecified
    )
}

/**
 * This is the fallback when no provider is above the reader. Every style is TextStyle.Default and
 * the highlight is an empty SpanStyle.
 */
val LocalOxxyTypography = staticCompositionLocalOf {
    OxxyTypography(
        logoText = TextStyle.Default,
        uspText = TextStyle.Default,
        input = TextStyle.Default,
        settingsPageHeader = TextStyle.Default,
        searchEntityText = TextStyle.Default,
        addressInputPlaceholder = TextStyle.Default,
        addressBarHighlight = SpanStyle(),
        appCanvasSection = TextStyle.Default,
        appCanvasHeader = TextStyle.Default,
        settingGroup = TextStyle.Default,
        appCanvasEntry = TextStyle.Default
    )
}

/**
 * Dp.Unspecified marks both values as absent when read outside a theme provider.
 */
val LocalOxxyElevation = staticCompositionLocalOf {
    OxxyElevation( elevation = Dp.Unspecified, highlight = Dp.Unspecified)
}

@Composable
fun Daku(content: @Composable () -> Unit) {

    // Dark palette: themeMain is black, while textAlt is the light text color.
    val colors = OxxyColors(
        themeMain = Color(0xFF000000),
        textMain = Color(0xFF1B1B1B),
        textAlt = Color(0xFFE7E7E7),
        addressBarBackground = Color(0xFF8BFB89),
        extensionTraktive = Color(0xFF122918),
        systemHistory = Color(0xFFFF8B8B),
        controllerBackground = Color(0xFF97989B),
        controllerFadeTextColor = Color(0xFF2E2E2E)
    )

    // The sizes and weights in this block match Raito's typography entry for entry. Only
    // addressBarHighlight differs between the two, because it takes its color from the palette.
    val typography = OxxyTypography(
        logoText = TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        ),
        uspText = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        ),
        searchEntityText = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        settingsPageHeader = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal
        ),
        input = TextStyle(
            fontSize = 16.sp
        ),
        addressInputPlaceholder = TextStyle(
            fontSize = 14.sp
        ),
        addressBarHighlight = SpanStyle(
            color = colors.themeMain
        ),
        appCanvasSection = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        ),
        appCanvasHeader = TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium
        ),
        settingGroup = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        appCanvasEntry = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    )

    // Both themes use the same values: 0.dp at rest and 2.dp when highlighted.
    val elevation = OxxyElevation(
        elevation = 0.dp,
        highlight = 2.dp
    )

    // The shimmer theme is provided next to the Oxxy locals so that shimmer effects inside content
    // use the alpha sweep defined above.
    CompositionLocalProvider(
        LocalOxxyColors provides colors,
        LocalOxxyTypography provides typography,
        LocalOxxyElevation provides elevation,
        LocalShimmerTheme provides shimmerTheme,
        content = content
    )
}

@Composable
fun Raito(content: @Composable () -> Unit) {

    // Light palette: themeMain is white, and textAlt is a dark slate.
    val colors = OxxyColors(
        themeMain = Color(0xFFFFFFFF),
        textMain = Color(0xFFEFF2F6),
        textAlt = Color(0xFF354554),
        addressBarBackground = Color(0xFF4539DF),
        extensionTraktive = Color(0xFFE5E3FC),
        systemHistory = Color(0xFFFF4747),
        controllerBackground = Color(0xFF747C88),
        controllerFadeTextColor = Color(0xFFE2E7EE)
    )

    val typography = OxxyTypography(
        logoText = TextStyle(
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        ),
        uspText = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        ),
        searchEntityText = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        settingsPageHeader = TextStyle(
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal
        ),
        input = TextStyle(
            fontSize = 16.sp
        ),
        addressInputPlaceholder = TextStyle(
            fontSize = 14.sp
        ),
        addressBarHighlight = SpanStyle(
            color = colors.themeMain
        ),
        appCanvasSection = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        ),
        appCanvasHeader = TextStyle(
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium
        ),
        settingGroup = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        appCanvasEntry = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    )

    val elevation = OxxyElevation(
        elevation = 0.dp,
        highlight = 2.dp
    )

    CompositionLocalProvider(
        LocalOxxyColors provides colors,
        LocalOxxyTypography provides typography,
        LocalOxxyElevation provides elevation,
        LocalShimmerTheme provides shimmerTheme,
        content = content
    )
}

/**
 * The default of true means callers that omit darkTheme always get Daku.
 */
@Composable
fun OxxyTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    // The when on a Boolean is exhaustive with both branches, so exactly one theme provider wraps
    // content.
    when (darkTheme) {
        true -> Daku(content = content)
        false -> Raito(content = content)
    }
}
