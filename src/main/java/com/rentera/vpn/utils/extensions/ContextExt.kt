package com.rentera.vpn.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Value can differ per app signing key and user on recent Android. The platform may give null,
 * which is returned as an empty id.
 */
fun Context.getAndroidId(): String {
    return Settings.Secure.getString(
        this.contentResolver,
        Settings.Secure.ANDROID_ID
    ).orEmpty()
}

fun Context.getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // Avoids repeating the maker when the model already starts with it.
    return if (model.startsWith(manufacturer)) model
    else "$manufacturer $model"
}

fun Context.openLink(link: String) {
    val webAddress = Uri.parse(link)
    val openLinkIntent = Intent(Intent.ACTION_VIEW, webAddress)
    // Skips silently when no app can handle the link, instead of throwing.
    if (openLinkIntent.resolveActivity(packageManager) != null) {
        startActivity(openLinkIntent)
    }
}
