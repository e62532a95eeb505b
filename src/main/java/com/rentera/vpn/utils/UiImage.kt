/*
 * Describes a UI image as empty, a remote link or drawable id.
 */
package com.rentera.vpn.utils

import androidx.annotation.DrawableRes

sealed class UiImage {
    data object Empty : UiImage()
    data class Remote(val link: String) : UiImage()
    class ImageResource(@param:DrawableRes val resId: Int) : UiImage()
}
