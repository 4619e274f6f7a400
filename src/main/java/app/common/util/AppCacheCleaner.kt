package app.common.util

import com.zenveto.uzjans.MainApplication

/** The app's cached files. */
class AppCacheCleaner private constructor() {

    /** Deletes what the app keeps in its cache folders. */
    fun clearCachePublic() {
        val context = MainApplication.CONTEXT
        // Only the contents go, and the cache folders themselves stay. externalCacheDir is null
        // when external storage isn't there.
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    companion object {
        private val instance = AppCacheCleaner()

        @JvmStatic
        fun getInstance(): AppCacheCleaner = instance
    }
}
