/*
 * Serves a hard-coded purchase history through HistoryRepository. Nothing is fetched or stored,
 * and each call builds the same list again.
 */
package com.rentera.vpn.data.repository

import com.rentera.vpn.data.model.HistoryUiData
import com.rentera.vpn.repository.HistoryRepository
import javax.inject.Inject

class MockHistoryRepository @Inject constructor() : HistoryRepository {

    /**
     * Returns eleven entries in declaration order, sorted by neither period nor date. Period, date
     * and price are preformatted display strings, so a caller must parse them before comparing or
     * adding them.
     */
    override suspend fun getPurchaseHistory(): List<HistoryUiData> = listOf(
        HistoryUiData(period = "6 months", date = "12-05-2023", price = "$169"),
        HistoryUiData(period = "5 months", date = "12-06-2023", price = "$29"),
        HistoryUiData(period = "4 months", date = "12-07-2023", price = "$69"),
        HistoryUiData(period = "3 months", date = "12-08-2023", price = "$19"),
        HistoryUiData(period = "2 months", date = "12-09-2023", price = "$1690"),
        HistoryUiData(period = "1 months", date = "12-10-2023", price = "$1069"),
        HistoryUiData(period = "7 months", date = "12-11-2023", price = "$1609"),
        HistoryUiData(period = "8 months", date = "12-12-2023", price = "$290"),
        HistoryUiData(period = "9 months", date = "12-01-2023", price = "$219"),
        HistoryUiData(period = "10 months", date = "12-02-2023", price = "$190"),
        HistoryUiData(period = "11 months", date = "12-03-2023", price = "$2906"),
    )
}
