/*
 * Stores and reads values in the default MMKV store, fetching that store again on each call.
 */
package app.media

import com.tencent.mmkv.MMKV

/** The app's key-value store (the default MMKV store). */
object MmkvUtils {

    @JvmStatic
    fun putValue(key: String, value: Any?) {
        val kv = MMKV.defaultMMKV()
        // A null value deletes the key, and any type other than Boolean, Int or Long, such as a
        // Float, is stored as its toString text.
        when (value) {
            null -> kv.removeValueForKey(key)
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }

    @JvmStatic
    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        MMKV.defaultMMKV().decodeBool(key, defaultValue)
}
