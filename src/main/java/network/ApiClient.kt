package network

import android.content.Context
import config.ServerConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import service.ApiService
import session.TokenManager

/**
 * The one Retrofit client of the app. init (from AppInitializer) hands it the application, whose
 * ServerConfig gives the server's address; the token goes out as "Authorization: Bearer <token>".
 */
object ApiClient {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private val service: ApiService by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            // the setting is read on every request, so a change takes effect at once
            val base = baseUrl().toHttpUrl()
            val builder = chain.request().newBuilder()
                .url(chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build())
            TokenManager.getToken()?.takeIf { it.isNotEmpty() }?.let { builder.header("Authorization", "Bearer $it") }
            chain.proceed(builder.build())
        }.build()
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private fun baseUrl() = ServerConfig.baseUrl(checkNotNull(context) { "ApiClient.init not called" })

    fun apiService(): ApiService = service
}
