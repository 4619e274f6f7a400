@file:JvmName("ApiHosts")

package app.api.service

fun getHost(hostType: Int): String {
    // Unknown types leave host uninitialized, so reading it throws.
    lateinit var host: String
    // A system property app.host.N overrides the table for that type.
    System.getProperty("app.host.$hostType")?.let { return it }
    when (hostType) {
        1 -> host = "https://app-api.backend.example/"
        2 -> host = "https://api.jisuapi.com/"
        3 -> host = "https://aip.baidubce.com/"
        4 -> host = "https://api.kuyinyun.com/"
    }
    return host
}
