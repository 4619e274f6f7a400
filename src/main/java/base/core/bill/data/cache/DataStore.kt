package base.core.bill.data.cache

import android.text.TextUtils
import app.media.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The ledger's store: a value kept as Gson JSON under its key in the app's key-value store. */
class DataStore private constructor() {

    /** The value saved under [key], or null when nothing is saved yet. */
    inline fun <reified T> get(key: String): T? {
        val json = MmkvUtils.getString(key)
        if (TextUtils.isEmpty(json)) return null
        return Gson().fromJson(json, object : TypeToken<T>() {}.type)
    }

    fun put(key: String, value: Any?) {
        MmkvUtils.putValue(key, Gson().toJson(value))
    }

    companion object {
        private val instance = DataStore()

        @JvmStatic
        fun getInstance(): DataStore = instance
    }
}
