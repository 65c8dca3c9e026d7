/*
 * Builds Retrofit service implementations from one shared OkHttp client builder and one Retrofit
 * builder, both created lazily on first use. Authorization interceptors must be added before
 * createService, because each call builds a fresh OkHttpClient from the builder as it stands at
 * that moment.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

import com.squareup.moshi.Moshi
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient(
        private var baseUrl: String = defaultBasePath,
        private val okHttpClientBuilder: OkHttpClient.Builder? = null,
        private val serializerBuilder: Moshi.Builder = Serializer.moshiBuilder,
        private val callFactory: Call.Factory? = null,
        private val converterFactory: Converter.Factory? = null
) {

    companion object {
        // The base URL may be overridden through a system property
        @JvmStatic
        val defaultBasePath: String by lazy {  System.getProperties().getProperty("ru.fenromex.analytics.purchases.network.backend.baseUrl", "https://billing-gateway.example") }
    }

    init {
        // Retrofit rejects a base URL that doesn't end in a slash. With the slash added, a base
        // ending in /api becomes /api/, so billing/get-purchases resolves to
        // /api/billing/get-purchases instead of replacing the last segment.
        normalizeBaseUrl()
    }

    private val retrofitBuilderLazy: Lazy<Retrofit.Builder> = lazy {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(serializerBuilder.build()))

        // Retrofit tries converters in the order they were added, so this extra factory only gets
        // the types that the scalars and Moshi converters decline.
        converterFactory?.let { builder.addConverterFactory(it) }

        builder
    }

    val clientBuilder: OkHttpClient.Builder by lazy {
        okHttpClientBuilder ?: getDefaultClientBuilder()
    }

    private val defaultClientBuilderLazy: Lazy<OkHttpClient.Builder> = lazy {
        OkHttpClient().newBuilder()
                .addInterceptor(
                        HttpLoggingInterceptor { logger?.invoke(it) }
                        .apply { level = HttpLoggingInterceptor.Level.BODY}
                )
    }

    private val authorizations: MutableMap<String, Interceptor> = mutableMapOf()

    fun addAuthorization(authName: String, authorization: Interceptor) : ApiClient {
        // A duplicate name throws. Interceptors added here only reach services built when no
        // callFactory was passed to the constructor.
        if (authorizations.containsKey(authName)) {
            throw RuntimeException("auth name $authName already in api authorizations")
        }
        authorizations[authName] = authorization
        clientBuilder.addInterceptor(authorization)
        return this
    }

    fun getDefaultClientBuilder() : OkHttpClient.Builder {
        return defaultClientBuilderLazy.value
    }

    fun getRetrofitBuilder(): Retrofit.Builder {
        return retrofitBuilderLazy.value
    }

    var logger: ((String) -> Unit)? = null

    fun setLogger(logger: ((String) -> Unit)) : ApiClient {
        this.logger = logger
        return this
    }

    fun <S> createService(serviceClass: Class<S>): S {
        val factory = callFactory ?: clientBuilder.build()
        return getRetrofitBuilder().callFactory(factory).build().create(serviceClass)
    }

    private fun normalizeBaseUrl() {
        if (!baseUrl.endsWith("/")) baseUrl += "/"
    }
}
