package app.common.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.xy.camera.jianshe.R

// Gson instance, created on first use.
private val gson by lazy { Gson() }

object ThemeConfig {
    fun getThemeRes(): Int {
        // Falls back to R.style.AppTheme when no theme has been stored.
        return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
    }
}
