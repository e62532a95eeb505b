/*
 * Holds traffic figures as ready-formatted display strings plus a progress fraction, and supplies
 * fixed sample values.
 */
package com.rentera.vpn.ui.traffic

data class TrafficStats(
    val trafficUsed: String,
    val trafficRemaining: String? = null,
    val trafficProgress: Float,
    val lastSession: String = "",
    val total: String,
) {
    companion object {
        /**
         * Fixed sample values that TrafficUiState uses as its stats until real figures replace
         * them.
         */
        fun dummy(): TrafficStats {
            return TrafficStats(
                trafficUsed = "1.254 GB",
                trafficRemaining = "",
                trafficProgress = 0.5f,
                lastSession = "33.3 MB",
                total = "1257.5 MB",
            )
        }
    }
}
