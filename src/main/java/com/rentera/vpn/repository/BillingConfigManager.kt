/*
 * A single query telling callers whether standalone billing is in effect.
 */
package com.rentera.vpn.repository

interface BillingConfigManager {
    fun isStandaloneBilling(): Boolean
}
