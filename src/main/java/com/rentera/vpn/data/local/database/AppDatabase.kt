/*
 * Room database at schema version 1 that holds the VpnServer table and hands out its DAO.
 */
package com.rentera.vpn.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VpnServer::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun vpnServerDao(): VpnServerDao
}
