package com.rentera.vpn.ui.premium

import com.rentera.vpn.data.model.Subscription

// Maps a list index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (Subscription) -> Any,
    private val items: List<Subscription>
) : (Int) -> Any {
    /**
     * Throws if index is outside items, so items must match the list size given to the lazy list.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
