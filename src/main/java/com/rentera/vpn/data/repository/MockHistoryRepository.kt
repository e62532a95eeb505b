package com.rentera.vpn.data.repository

import com.rentera.vpn.data.model.HistoryUiData
import com.rentera.vpn.repository.HistoryRepository
import javax.inject.Inject

/**
 * Ignores any real purchases and returns the same fixed list on every call.
 */
class MockHistoryRepository @Inject constructor() : HistoryRepository {

    /**
     * Entries are neither sorted by date nor by duration, so callers must not assume any order.
     */
    override suspend fun getPurchaseHistory(): List<HistoryUiData> = listOf(
        HistoryUiData(title = "6 months", datePurchase = "12-05-2023", price = "$169"),
        HistoryUiData(title = "5 months", datePurchase = "12-06-2023", price = "$29"),
        HistoryUiData(title = "4 months", datePurchase = "12-07-2023", price = "$69"),
        HistoryUiData(title = "3 months", datePurchase = "12-08-2023", price = "$19"),
        HistoryUiData(title = "2 months", datePurchase = "12-09-2023", price = "$1690"),
        HistoryUiData(title = "1 months", datePurchase = "12-10-2023", price = "$1069"),
        HistoryUiData(title = "7 months", datePurchase = "12-11-2023", price = "$1609"),
        HistoryUiData(title = "8 months", datePurchase = "12-12-2023", price = "$290"),
        HistoryUiData(title = "9 months", datePurchase = "12-01-2023", price = "$219"),
        HistoryUiData(title = "10 months", datePurchase = "12-02-2023", price = "$190"),
        HistoryUiData(title = "11 months", datePurchase = "12-03-2023", price = "$2906"),
    )
}
