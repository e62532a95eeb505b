/*
 * Loads the user's purchase history as models already shaped for the UI.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.HistoryUiData

interface HistoryRepository {
    suspend fun getPurchaseHistory(): List<HistoryUiData>
}
