/*
 * Stores whether the user accepted the agreement in the "app_config" MMKV instance; the value
 * defaults to false when unset.
 */
package app.prefs.config

import com.tencent.mmkv.MMKV

object AgreementPrefs {

    fun setAgreed(agreed: Boolean) {
        MMKV.mmkvWithID("app_config").encode("agreement_status", agreed)
    }

    fun isAgreed(): Boolean {
        return MMKV.mmkvWithID("app_config").decodeBool("agreement_status", false)
    }
}
