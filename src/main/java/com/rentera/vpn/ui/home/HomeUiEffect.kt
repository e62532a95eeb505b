/*
 * One-off effects for the home screen: asking for permissions, or opening an ad screen.
 */
package com.rentera.vpn.ui.home

sealed interface HomeUiEffect {
    data object CheckPermissions : HomeUiEffect
    data object ShowAdScreen : HomeUiEffect
}
