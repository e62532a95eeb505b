package com.rentera.vpn.data.model

/**
 * Holds the address the checkout page is opened at.
 */
class UrlContainer(
    val url: String
)
