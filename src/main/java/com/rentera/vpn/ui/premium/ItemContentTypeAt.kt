/*
 * Adapts a per-subscription content-type function into an index-based lookup over a fixed list.
 */
package com.rentera.vpn.ui.premium

import com.rentera.vpn.data.model.Subscription

private class ItemContentTypeAt(
    private val contentType: (Subscription) -> Any?,
    private val items: List<Subscription>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
