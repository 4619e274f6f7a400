package com.syraria.wjnxmsl.hncjak

class RestartAction(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        activity.isShowProgressBar()
    }
}
