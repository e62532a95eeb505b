/*
 * Hilt module for the singleton component that builds one Room database file named VpnServer and
 * gives its DAO to anything that injects VpnServerDao.
 */
package com.rentera.vpn.data.local.di

import android.content.Context
import androidx.room.Room
import com.rentera.vpn.data.local.database.AppDatabase
import com.rentera.vpn.data.local.database.VpnServerDao
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

    /**
     * The DAO is not scoped, so each injection calls vpnServerDao() again, but always on the
     * single database instance provided below.
     */
    @Provides
    fun provideVpnServerDao(appDatabase: AppDatabase): VpnServerDao {
        return appDatabase.vpnServerDao()
    }

    @Singleton
    @Provides
    fun provideAppDatabase(@ApplicationContext appContext: Context): AppDatabase {
        return Room.databaseBuilder(appContext, AppDatabase::class.java, "VpnServer").build()
    }
}
