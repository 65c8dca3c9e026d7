/*
 * Builds Retrofit service proxies for one base URL, using the Moshi and scalar converters unless
 * others are supplied. The Retrofit builder and the fallback OkHttp builder are created lazily on
 * first use and then reused by every createService call. Unless the caller supplies an OkHttp
 * builder or a call factory, requests go through a client that logs full HTTP traffic to
 * logListener.
 */
package app.core

import com.squareup.moshi.Moshi
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient(
        var baseUrl: String = defaultBaseUrl,
        val okHttpBuilder: OkHttpClient.Builder? = null,
        val serializerBuilder: Moshi.Builder = MoshiProvider.builder(),
        val callFactory: Call.Factory? = null,
        val callAdapterFactories: List<CallAdapter.Factory> = emptyList(),
        val converterFactories: List<Converter.Factory> = listOf(
                ScalarsConverterFactory.create(),
                MoshiConverterFactory.create(serializerBuilder.build())
        )
) {
    private val serviceCache: MutableMap<Class<*>, Any> = mutableMapOf()
    /**
     * The base URL is read when this builder is first created, so changing baseUrl after the first
     * createService call does not affect later services.
     */
    private val retrofitBuilder: Retrofit.Builder by lazy { createRetrofitBuilder() }
    private val clientBuilder: OkHttpClient.Builder by lazy { resolveClientBuilder() }
    private val loggingClientBuilder: OkHttpClient.Builder by lazy { createLoggingClientBuilder() }

    /**
     * Receives each HTTP log line written by the default logging client.
     */
    var logListener: ((String) -> Unit)? = null

    init {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
    }

    /**
     * Each call builds a new OkHttpClient and a new Retrofit instance from the shared builders,
     * unless callFactory is given, in which case that factory is used instead.
     */
    fun <T : Any> createService(serviceClass: Class<T>): T {
        val call = callFactory ?: clientBuilder.build()
        return retrofitBuilder
                .callFactory(call)
                .build()
                .create(serviceClass)
    }

    private fun createRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(baseUrl).apply {
                    callAdapterFactories.forEach { addCallAdapterFactory(it) }
                    converterFactories.forEach { addConverterFactory(it) }
                }
    }

    /**
     * Because of the lazy delegate, the logging builder is only created when no okHttpBuilder was
     * supplied.
     */
    private fun resolveClientBuilder(): OkHttpClient.Builder {
        return okHttpBuilder ?: loggingClientBuilder
    }

    private fun createLoggingClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient().newBuilder()
        // The logger reads logListener on every message, so a listener set after the client is
        // created still receives output.
        val interceptor = HttpLoggingInterceptor(ForwardingLogger(this))
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return builder.addInterceptor(interceptor)
    }

    private class ForwardingLogger(private val apiClient: ApiClient) : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            apiClient.logListener?.invoke(message)
        }
    }

    companion object {
        const val baseUrlProperty = "app.ray.billing.play.sources.network.backend.baseUrl"

        private val defaultBaseUrlProvider: Lazy<String> = lazy { readDefaultBaseUrl() }

        val defaultBaseUrl: String
            get() = defaultBaseUrlProvider.value

        /**
         * A JVM system property with this key overrides the built-in gateway URL.
         */
        private fun readDefaultBaseUrl(): String {
            return System.getProperties().getProperty(
                    baseUrlProperty,
                    "https://gateway.example"
            )
        }
    }
}
