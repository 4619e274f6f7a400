package app.api.service

import okhttp3.OkHttpClient

/** The app's client of the server of the given host type (see getHost). */
class HostApiClient(private val hostType: Int) : ApiClient() {

    /**
     * The service is built for the host type this client was made with.
     */
    fun getApiService(): ApiService = createService(ApiService::class.java, hostType)

    /**
     * Adds nothing to the shared client setup.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {
    }
}
