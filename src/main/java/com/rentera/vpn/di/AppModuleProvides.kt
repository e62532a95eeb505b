/*
 * Builds the single GoogleSignInClient the app injects, set up to return an ID token, the basic
 * profile and the email on sign-in.
 */
package com.rentera.vpn.di

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.rentera.vpn.R
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Suppress("unused")
@Module
@InstallIn(SingletonComponent::class)
object AppModuleProvides {

    @Singleton
    @Provides
    fun provideGoogleSignInClient(
        @ApplicationContext applicationContext: Context
    ): GoogleSignInClient {
        // requestIdToken takes the OAuth web client ID from a string resource, and the ID token in
        // the sign-in result is issued for that client.
        val googleSignInOptions = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(applicationContext.getString(R.string.web_id_prod_2))
            .requestProfile()
            .requestEmail()
            .build()

        return GoogleSignIn.getClient(applicationContext, googleSignInOptions)
    }

}
