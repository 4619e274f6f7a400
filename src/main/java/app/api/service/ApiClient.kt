/*
 * Builds Retrofit services on an OkHttp client that adds shared request parameters, logs at BASIC
 * level and re-buffers each response body. createService picks the base URL through getHost,
 * buildClient sets up the interceptors and timeouts, and subclasses finish the client in
 * configureClient.
 */
package app.api.service

import android.annotation.SuppressLint
import app.media.utils.AppUtils
import app.media.MmkvUtils
import app.media.UdidUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class ApiClient {

    // 通用参数
    open val commonParams: Map<String, Any>
        get() {
            // A fresh map is built on every read, but buildClient reads it only once, so reqtime
            // is fixed when the client is built.
            val params: MutableMap<String, Any> = HashMap()
            val brand = UdidUtils.getManufacturer().lowercase()
            val reqTime = System.currentTimeMillis()
            // Dots are removed before parsing, so 1.2.3 becomes 123; any other non-digit character
            // throws NumberFormatException.
            val appVer =
                Integer.parseInt(AppUtils.getAppVersionName().replace(".", ""))
            val reqImei = ""
            val channel = MmkvUtils.getString("cpt_chl") ?: ""
            params["brand"] = brand
            params["reqtime"] = reqTime
            params["reqAppSource"] = "jskp"
            params["appver"] = appVer
            params["reqimei"] = reqImei
            params["channel"] = channel
            return params
        }

    /**
     * Each call builds a new OkHttpClient. The fixed URLs in getHost end with the slash that
     * Retrofit's baseUrl requires.
     */
    fun <S> createService(serviceClass: Class<S>, host: Int): S {
        val retrofit: Retrofit = Retrofit.Builder()
            .client(buildClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(host))
            .build()
        return retrofit.create(serviceClass)
    }

    fun buildClient(): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(CommonParamsInterceptor(commonParams))
        builder.addInterceptor(logging)
        builder.addInterceptor(interceptor)
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.readTimeout(5, TimeUnit.SECONDS)
        // This runs after the defaults, so a subclass can add to or override the timeouts and
        // interceptors set above.
        configureClient(builder)
        return builder.build()
    }

    abstract fun configureClient(builder: OkHttpClient.Builder)

    @SuppressLint("BinaryOperationInTimber")
    val interceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            val mediaType = response.body?.contentType()
            // string() reads and closes the original body, so a new body with the same text and
            // media type replaces it; a null body stays null.
            val content = response.body?.string()
            return response.newBuilder()
                .body(content?.toResponseBody(mediaType))
                .build()
        }
    }
}
