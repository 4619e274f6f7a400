/*
 * Invoking it just asks the activity to switch cameras.
 */
package com.syraria.wjnxmsl.hncjak

class RetakeAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.switchCamera()
    }
}
