package app.common.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

// Gson instance, created on first use.
private val gson by lazy { Gson() }

object ThemeConfig {
    fun getThemeRes(): Int {
        return MMKV.defaultMMKV().getInt("theme", 2131820552)
    }
}
