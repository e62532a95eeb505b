/*
 * Reads all VpnServer rows as a Flow that emits again whenever the table changes, and inserts
 * rows, replacing any row with the same uid.
 */
package com.rentera.vpn.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VpnServerDao {
    @Query("SELECT * FROM VpnServer")
    fun getVpnServers(): Flow<List<VpnServer>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVpnServer(item: VpnServer)
}
