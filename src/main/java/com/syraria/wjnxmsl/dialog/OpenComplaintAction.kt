/*
 * When invoked, starts FeedbackActivity from the fragment's activity with the extra jubao_type set
 * to 11.
 */
package com.syraria.wjnxmsl.dialog

import com.syraria.wjnxmsl.report.FeedbackActivity
import org.jetbrains.anko.internals.AnkoInternals

internal class OpenComplaintAction(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override operator fun invoke() {
        // Throws if the fragment is not attached, since requireActivity is used.
        AnkoInternals.internalStartActivity(
            homeFragment.requireActivity(),
            FeedbackActivity::class.java,
            arrayOf(
                "jubao_type" to 11
            )
        )
    }
}
