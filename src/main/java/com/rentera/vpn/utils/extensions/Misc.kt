/*
 * Runs the block only when the receiver is null; returns nothing.
 */
package com.rentera.vpn.utils.extensions

fun Any?.ifNull(block: () -> Unit) {
    if (this == null) block()
}
