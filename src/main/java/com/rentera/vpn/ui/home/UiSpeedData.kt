/*
 * Pairs formatted download and upload speed text for display, with a factory for when no speed is
 * known.
 */
package com.rentera.vpn.ui.home

import com.rentera.vpn.R
import com.rentera.vpn.utils.UiString

class UiSpeedData(
    val downSpeed: UiString,
    val upSpeed: UiString,
) {
    companion object {
        /**
         * Both speeds use the same resource, with a dash as its argument.
         */
        fun none(): UiSpeedData {
            return UiSpeedData(
                downSpeed = UiString.StringResource(R.string.mbps, "–"),
                upSpeed = UiString.StringResource(R.string.mbps, "–"),
            )
        }
    }
}
