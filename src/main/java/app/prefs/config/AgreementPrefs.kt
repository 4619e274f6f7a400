package app.prefs.config

import app.media.StepTracker

object AgreementPrefs {

    fun setAgreed(agreed: Boolean) {
        StepTracker.getStore("app_config").putValue("agreement_status", agreed)
    }

    fun isAgreed(): Boolean {
        return StepTracker.getStore("app_config").getBoolean("agreement_status", false)
    }
}
