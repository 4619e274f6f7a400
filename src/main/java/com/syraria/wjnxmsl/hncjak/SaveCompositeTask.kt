/*
 * When invoked, hands the activity and a new SaveCompositeAction for it to runIfSet.
 */
package com.syraria.wjnxmsl.hncjak

import app.common.util.runIfSet

class SaveCompositeTask(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        runIfSet(activity, SaveCompositeAction(activity))
    }
}
