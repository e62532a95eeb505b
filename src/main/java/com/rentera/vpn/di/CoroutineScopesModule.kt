/*
 * Provides one application-wide CoroutineScope that runs on the IO dispatcher.
 */
package com.rentera.vpn.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
class CoroutineScopesModule {

    @Singleton
    @Provides
    fun provideCoroutineScope(): CoroutineScope {
        // Under a SupervisorJob, a failing child coroutine does not cancel the scope or its
        // siblings.
        val supervisorJob = SupervisorJob()
        return CoroutineScope(supervisorJob + Dispatchers.IO)
    }
}
