/*
 * Renders one subscription row of a lazy list by index, passing the subscription's fields to a
 * subscription button and marking it selected when its code equals the state's selected code.
 */
package com.rentera.vpn.ui.premium

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.rentera.vpn.R
import com.rentera.vpn.data.model.Subscription
import com.rentera.vpn.ui.widget.OxxySubscriptionButton

internal class PremiumItemContent(
    private val items: List<Subscription>,
    private val state: PremiumUiState,
    private val onSelect: (String) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // This is null when the subscription has no monthly amount, so the button gets no
        // per-month text.
        val pricePerMonth = item.monthlyAmount?.let { context.getString(R.string.price_per_month_text, it) }
        // Keyed on onSelect and item, so the click lambda is reused across recompositions until
        // either of them changes.
        val onClick = remember(onSelect, item) { { onSelect(item.code) } }
        OxxySubscriptionButton(
            selected = item.code == state.selected,
            isHighlighted = item.isMostPopular,
            nameText = item.name,
            priceText = item.price,
            discountText = item.withoutDiscount,
            pricePerMonthText = pricePerMonth,
            onSelect = onClick
        )
    }
}
