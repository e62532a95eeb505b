/*
 * Builds the networking stack as singletons: two OkHttp clients, a shared Gson, two Retrofit
 * instances on the same base URL and the two service interfaces. The Main client carries the token
 * and last-modified interceptors and the Aux client only the refresh-token interceptor; @Named
 * qualifiers keep each Retrofit paired with its client and each service with its Retrofit.
 */
package com.rentera.vpn.data.di

import com.google.gson.Gson
import com.rentera.vpn.data.remote.createAuxOkHttpClientBuilder
import com.rentera.vpn.data.remote.createMainOkHttpClientBuilder
import com.rentera.vpn.data.remote.api.ApiService
import com.rentera.vpn.data.remote.api.AuxService
import com.rentera.vpn.data.remote.interceptor.LastModifiedInterceptor
import com.rentera.vpn.data.remote.interceptor.RefreshTokenInterceptor
import com.rentera.vpn.data.remote.interceptor.TokenInterceptor
import com.skydoves.sandwich.adapters.ApiResponseCallAdapterFactory
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * The system property api.base.url points both clients at another server.
     */
    private val baseUrl: String
        get() = System.getProperty("api.base.url", "https://api.vpnservice.example/api/mobile/v1/")

    @Singleton
    @Provides
    @Named("Main")
    fun provideOkHttpClient(
        tokenInterceptor: TokenInterceptor,
        lastModifiedInterceptor: LastModifiedInterceptor,
    ): OkHttpClient = createMainOkHttpClientBuilder(tokenInterceptor, lastModifiedInterceptor).build()

    @Singleton
    @Provides
    @Named("Aux")
    fun provideAuxOkhttpClient(refreshTokenInterceptor: RefreshTokenInterceptor): OkHttpClient =
        createAuxOkHttpClientBuilder(refreshTokenInterceptor).build()

    @Singleton
    @Provides
    fun provideGson(): Gson = Gson()

    /**
     * baseUrl is read when each Retrofit is built, and both are singletons, so the system property
     * must be set before the first service is injected; Retrofit rejects a base URL whose path
     * does not end in a slash. Sandwich's adapter lets service methods return its ApiResponse
     * type, which carries success and error outcomes as values.
     */
    @Singleton
    @Provides
    @Named("Main")
    fun provideRetrofit(
        @Named("Main") okHttpClient: OkHttpClient,
        gson: Gson,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ApiResponseCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()

    @Singleton
    @Provides
    fun provideApiService(@Named("Main") retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    /**
     * Same setup as the Main Retrofit except for the client, so requests through AuxService skip
     * TokenInterceptor and LastModifiedInterceptor.
     */
    @Singleton
    @Provides
    @Named("Aux")
    fun provideAuxRetrofit(
        @Named("Aux") okHttpClient: OkHttpClient,
        gson: Gson,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ApiResponseCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()

    @Singleton
    @Provides
    fun provideAuxService(@Named("Aux") retrofit: Retrofit): AuxService = retrofit.create(AuxService::class.java)
}
