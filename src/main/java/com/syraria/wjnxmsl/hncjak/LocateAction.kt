/*
 * A no-argument function object that calls startLocating on its activity.
 */
package com.syraria.wjnxmsl.hncjak

class LocateAction(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.startLocating()
    }
}
