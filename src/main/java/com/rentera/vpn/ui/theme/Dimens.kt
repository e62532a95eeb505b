/*
 * A spacing scale in dp where each SpN is N times 4 dp, so Sp6 is 24 dp.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val Sp1 = 4.dp
    val Sp2 = 8.dp
    val Sp3 = 12.dp
    val Sp4 = 16.dp
    val Sp6 = 24.dp
    val Sp8 = 32.dp
}
