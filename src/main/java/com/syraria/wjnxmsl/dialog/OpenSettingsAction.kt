/*
 * Callback that starts SettingsActivity from the activity hosting its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

import com.syraria.wjnxmsl.report.SettingsActivity
import org.jetbrains.anko.internals.AnkoInternals

class OpenSettingsAction(private val owner: HomeFragment) : Function0<Unit> {
    /**
     * requireActivity throws if the fragment is not attached when this runs.
     */
    override fun invoke() {
        // Starts the activity without any extras
        AnkoInternals.internalStartActivity(owner.requireActivity(), SettingsActivity::class.java, arrayOf())
    }
}
