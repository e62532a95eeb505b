/*
 * Groups three display strings for period, date and price, without parsing them.
 */
package com.rentera.vpn.data.model

class HistoryUiData(
    val period: String,
    val date: String,
    val price: String
)
