/*
 * Groups a traffic progress value with the used, remaining and total amounts, already formatted as
 * text.
 */
package com.rentera.vpn.data.model

class TrafficSummary(val trafficProgress: Float, val usedFormatted: String, val remainingFormatted: String, val totalFormatted: String)
