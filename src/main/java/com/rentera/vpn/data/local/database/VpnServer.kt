/*
 * Room row holding a server name; a uid of 0 counts as unset, so each insert gets a generated key.
 */
package com.rentera.vpn.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "VpnServer")
data class VpnServer(val name: String) {
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
}
