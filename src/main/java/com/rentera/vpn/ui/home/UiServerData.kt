/*
 * Holds what the UI shows for one server: its name, icon, connection quality and an optional host,
 * plus a fixed sample instance.
 */
package com.rentera.vpn.ui.home

import com.rentera.vpn.R
import com.rentera.vpn.utils.UiImage

data class UiServerData(
    val name: String,
    val icon: UiImage,
    val connectionQuality: ConnectionQuality,
    val host: String? = null,
) {
    companion object {
        /**
         * Builds a new instance with hard-coded values on each call, and sets a host even though
         * host defaults to null.
         */
        fun dummy(): UiServerData {
            return UiServerData(
                name = "Europe",
                icon = UiImage.ImageResource(R.drawable.ic_eu),
                connectionQuality = ConnectionQuality.NORMAL,
                host = "192.168.122.8",
            )
        }
    }
}
