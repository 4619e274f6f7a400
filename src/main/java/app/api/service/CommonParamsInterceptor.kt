package app.api.service

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the common parameters to every request as headers, keeping those the request sets itself. */
class CommonParamsInterceptor(private val params: Map<String, Any>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        for ((key, value) in params) {
            if (request.header(key) == null) builder.header(key, value.toString())
        }
        // A header the request already sets wins. Values go in by toString(), so an Int 3 is sent
        // as "3".
        return chain.proceed(builder.build())
    }
}
