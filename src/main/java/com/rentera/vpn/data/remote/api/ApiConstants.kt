/*
 * Holds the relative endpoint paths that the Retrofit interfaces use in their HTTP annotations.
 * The interceptors also match request URLs against some of these paths by substring, so editing
 * one changes both the endpoint called and which requests those interceptors treat specially.
 */
package com.rentera.vpn.data.remote.api

object ApiConstants {
    const val REFRESH_TOKEN = "auth/refresh"
    const val AUTH_GOOGLE = "auth/google"
    const val AUTH_LOGOUT = "auth/logout"
    const val AUTH_LOGIN = "auth/login"
    const val AUTH_REGISTER = "auth/register"
    const val AUTH_ANONYMOUS = "auth/anonymous"
    const val AUTH_ME = "auth/me"

    const val VPN_ACCESS = "vpn/access"
    const val VPN_STATISTIC = "vpn/statistics"
    const val VPN_PUSH_STATISTIC = "vpn/session/push"
    const val VPN_CONFIG = "vpn/config"

    const val PRODUCT_ACTIVE = "products/active"
    const val PRODUCT_OFFER = "products/best-offer"
    const val SUB_AGGREGATE = "subscriptions/aggregate"
    const val SUB_GOOGLE_SYNC = "subscriptions/google-play/sync"

    const val CHECKOUT_RELOCATION = "checkout/relocation"

    const val SETTINGS = "settings"
}
