/*
 * One-shot actions the view model asks the screen to perform.
 */
package com.rentera.vpn.ui.ad

sealed interface AdUiEffect {
    data class OpenLink(val link: String) : AdUiEffect
    data object CloseScreen : AdUiEffect
}
