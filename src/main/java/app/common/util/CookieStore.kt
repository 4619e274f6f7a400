/*
 * Keeps HTTP cookies across app restarts: the jar keeps them in an in-memory SetCookieCache and
 * persists them to SharedPreferences through the application context.
 */
package app.common.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.zenveto.uzjans.MainApplication

object CookieStore {
    private val persistor = SharedPrefsCookiePersistor(MainApplication.contextProperty)
    val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
