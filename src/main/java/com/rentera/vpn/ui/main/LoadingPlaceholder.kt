/*
 * Draws a static skeleton of a screen while content loads: a large ring-framed disc, two text
 * bars, a wide card, a two-column stat strip, and a bottom row of three icon-and-label slots.
 * Every shape is an empty Box painted with one of two caller-supplied colours: shimmerColor for
 * the discs and bars, and accentColor for the ring, the card and the divider that frame them. Most
 * boxes apply the shimmer modifier from the valentinilk shimmer library before their background,
 * so the animated highlight sweeps over the painted shape. There is no state, and the output
 * depends only on the two colours and the incoming modifier.
 */
package com.rentera.vpn.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.valentinilk.shimmer.shimmer

/**
 * Shared pill shape for the bar placeholders. A 30.dp corner is more than half of every bar height
 * used here (22.dp at most), so the corners are clamped and each bar renders with fully round
 * ends.
 */
val PlaceHolderViewShape = RoundedCornerShape(30.dp)

/**
 * Lays out the skeleton in two stacked parts: a weighted upper block and a bottom slot row. The
 * caller's modifier comes first in the chain, so anything it sets is applied before fillMaxSize
 * and the outer padding.
 */
@Composable
fun LoadingPlaceholder(shimmerColor: Color, accentColor: Color, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this column all the height the bottom Row does not use. This keeps the
        // three bottom slots pinned to the bottom edge and centres the upper block in the
        // remaining space.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))
            // The 240.dp accent disc with a centred 200.dp shimmer disc on top leaves a 20.dp
            // accent ring on every side, since (240 - 200) / 2 = 20.
            Box(
                modifier = Modifier
                    .size(240.dp)
                    .shimmer()
                    .background(accentColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(200.dp)
                        .shimmer()
                        .background(shimmerColor, CircleShape)
                )
            }
            Spacer(Modifier.height(Dimens.sp4))
            // Two stacked bars of different widths (116.dp then 156.dp) stand in for a title and a
            // subtitle line.
            Box(
                modifier = Modifier
                    .size(116.dp, 22.dp)
                    .shimmer()
                    .background(shimmerColor, PlaceHolderViewShape)
            )
            Spacer(Modifier.height(Dimens.sp1))
            Box(
                modifier = Modifier
                    .size(156.dp, 18.dp)
                    .shimmer()
                    .background(shimmerColor, PlaceHolderViewShape)
            )

            Spacer(Modifier.height(32.dp))
            // shimmer and background come before padding(16.dp), so the accent fill covers the
            // full 80.dp height. The padding only insets the children, leaving 80 - 32 = 48.dp of
            // content height. Only this row carries its own shimmer modifier; its inner boxes do
            // not.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .shimmer()
                    .background(accentColor, RoundedCornerShape(CornerSize(24.dp)))
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Here background precedes size, which still paints a 32.dp circle because size
                // sets the element's bounds either way.
                Box(
                    modifier = Modifier
                        .background(shimmerColor, CircleShape)
                        .size(32.dp)
                )
                Spacer(Modifier.width(12.dp))
                // The stacked bars total 22 + 5 + 14 = 41.dp, which fits inside the 48.dp of
                // content height left by the card padding.
                Column {
                    Box(
                        modifier = Modifier
                            .size(80.dp, 22.dp)
                            .background(shimmerColor, PlaceHolderViewShape)
                    )
                    Spacer(Modifier.height(5.dp))
                    Box(
                        modifier = Modifier
                            .size(107.dp, 14.dp)
                            .background(shimmerColor, PlaceHolderViewShape)
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // SpaceAround spreads the two 128.dp halves and the 1.dp divider with equal space
            // around each. The horizontal padding narrows the width that gets spread.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Left stat slot: a circle, a gap, then two stacked bars. The fixed 128.dp width
                // keeps it the same size as the right slot, so the divider sits between equal
                // halves.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(128.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,

                    ) {
                    Box(
                        modifier = Modifier
                            .size(Dimens.sp6)
                            .shimmer()
                            .background(shimmerColor, CircleShape)
                    )
                    Spacer(Modifier.width(Dimens.sp3))
                    Column {
                        Box(
                            modifier = Modifier
                                .size(61.dp, Dimens.sp4)
                                .shimmer()
                                .background(shimmerColor, PlaceHolderViewShape)
                        )
                        Spacer(Modifier.height(5.dp))
                        Box(
                            modifier = Modifier
                                .size(66.dp, 19.dp)
                                .shimmer()
                                .background(shimmerColor, PlaceHolderViewShape)
                        )
                    }
                }
                // fillMaxHeight makes the divider span the full 56.dp strip. It is drawn in
                // accentColor, so it matches the card and ring rather than the bars.
                Divider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp),
                    color = accentColor,
                )
                // Right stat slot. It is identical to the left one, so a layout change in one half
                // must be repeated here to keep the strip symmetric.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(128.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,

                    ) {
                    Box(
                        modifier = Modifier
                            .size(Dimens.sp6)
                            .shimmer()
                            .background(shimmerColor, CircleShape)
                    )
                    Spacer(Modifier.width(Dimens.sp3))
                    Column {
                        Box(
                            modifier = Modifier
                                .size(61.dp, Dimens.sp4)
                                .shimmer()
                                .background(shimmerColor, PlaceHolderViewShape)
                        )
                        Spacer(Modifier.height(5.dp))
                        Box(
                            modifier = Modifier
                                .size(66.dp, 19.dp)
                                .shimmer()
                                .background(shimmerColor, PlaceHolderViewShape)
                        )
                    }
                }
            }
        }

        // This row has no weight, so it is measured at its natural height and the weighted column
        // above takes the rest. SpaceAround spreads the three identical slots evenly across the
        // width.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top,
        ) {
            // The 16.dp top and 18.dp bottom padding set this slot's height to sp6 + 10.dp + 12.dp
            // + 34.dp. That height becomes the height of the bottom row.
            Box(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 16.dp,
                        end = 0.dp,
                        bottom = 18.dp
                    ),
                contentAlignment = Alignment.Center,

                ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .size(Dimens.sp6)
                            .shimmer()
                            .background(shimmerColor, CircleShape)
                    )
                    Spacer(Modifier.height(10.dp))
                    Box(
                        modifier = Modifier
                            .size(36.dp, 12.dp)
                            .shimmer()
                            .background(
                                shimmerColor,
                                PlaceHolderViewShape
                            )
                    )
                }
            }
            // Second bottom slot. Its sizes and padding match the first slot, so the three slots
            // line up across the row.
            Box(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 16.dp,
                        end = 0.dp,
                        bottom = 18.dp
                    ),
                contentAlignment = Alignment.Center,

                ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .size(Dimens.sp6)
                            .shimmer()
                            .background(shimmerColor, CircleShape)
                    )
                    Spacer(Modifier.height(10.dp))
                    Box(
                        modifier = Modifier
                            .size(36.dp, 12.dp)
                            .shimmer()
                            .background(
                                shimmerColor,
                                PlaceHolderViewShape
                            )
                    )
                }
            }
            // Third bottom slot, with the same sizing as the other two.
            Box(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 16.dp,
                        end = 0.dp,
                        bottom = 18.dp
                    ),
                contentAlignment = Alignment.Center,

                ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .size(Dimens.sp6)
                            .shimmer()
                            .background(shimmerColor, CircleShape)
                    )
                    Spacer(Modifier.height(10.dp))
                    Box(
                        modifier = Modifier
                            .size(36.dp, 12.dp)
                            .shimmer()
                            .background(
                                shimmerColor,
                                PlaceHolderViewShape
                            )
                    )
                }
            }
        }
    }
}


/**
 * Previews the skeleton inside the dark variant of the app theme with a gray shimmer colour. The
 * accent argument is Color.Unspecified, so the ring, the card and the divider get no concrete
 * colour in this preview.
 */
@Preview
@Composable
fun LoadingPlaceholderPreview() {
    OxxyTheme(darkTheme = true) {
        LoadingPlaceholder(Color.Gray, Color.Unspecified)
    }
}
