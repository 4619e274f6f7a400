package app.media.util

import app.media.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Lists kept as JSON in the app's key-value store. */
class DataStore private constructor() {

    /** The list stored under [key]; an empty list when there is none. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = MmkvUtils.getString(key)
        if (json.isEmpty()) return ArrayList()
        return Gson().fromJson<ArrayList<T>>(json, object : TypeToken<ArrayList<T>>() {}.type) ?: ArrayList()
    }

    fun <T> setDataList(key: String, list: List<T>) {
        MmkvUtils.putValue(key, Gson().toJson(list))
    }

    companion object {
        private val instance = DataStore()

        @JvmStatic
        fun getInstance(): DataStore = instance
    }
}
