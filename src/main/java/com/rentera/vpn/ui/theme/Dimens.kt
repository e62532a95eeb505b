/*
 * A spacing scale in dp where each spN is N times 4 dp, so sp6 is 24 dp.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val sp1 = 4.dp
    val sp2 = 8.dp
    val sp3 = 12.dp
    val sp4 = 16.dp
    val sp6 = 24.dp
    val sp8 = 32.dp
}
