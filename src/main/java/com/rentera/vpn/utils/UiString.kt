/*
 * Holds UI text as a literal, a formatted string resource, or empty, resolving it to a String on
 * demand.
 */
package com.rentera.vpn.utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

sealed class UiString {
    data object Empty : UiString()
    data class DynamicString(val value: String) : UiString()
    class StringResource(
        @param:StringRes val resId: Int,
        vararg val args: Any,
    ) : UiString()

    /**
     * Usable only inside composition; args fill the resource's format placeholders.
     */
    @Composable
    fun asString() = when (this) {
        is DynamicString -> value
        is StringResource -> stringResource(resId, *args)
        is Empty -> ""
    }

    /**
     * Same result outside composition, through the given Context.
     */
    fun asString(context: Context) = when (this) {
        is DynamicString -> value
        is StringResource -> context.getString(resId, *args)
        is Empty -> ""
    }
}
