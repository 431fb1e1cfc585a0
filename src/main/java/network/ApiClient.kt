package network

import android.content.Context
import config.ServerConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import service.ApiService
import session.TokenManager

/**
 * The one Retrofit client of the app. init (from AppInitializer) hands it the application, whose
 * ServerConfig gives the base URL; the token goes out as "Authorization: Bearer <token>".
 */
object ApiClient {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    private val service: ApiService by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = TokenManager.getToken()
            val request = if (token.isNullOrEmpty()) chain.request()
            else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            chain.proceed(request)
        }.build()
        Retrofit.Builder()
            .baseUrl(ServerConfig.baseUrl(checkNotNull(context) { "ApiClient.init not called" }))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun apiService(): ApiService = service
}
