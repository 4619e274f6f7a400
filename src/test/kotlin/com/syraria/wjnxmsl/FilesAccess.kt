package com.syraria.wjnxmsl

import android.app.AppOpsManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Grants or refuses the all-files access that storage needs from Android 11 on. */
fun allowFilesAccess(allowed: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    // An external storage dir must exist for the access check to be made.
    ShadowEnvironment.addExternalDir("sdcard")
    // MODE_ERRORED refuses access and MODE_ALLOWED grants it, for this app's own uid and package.
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        app.applicationInfo.uid, app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
}
