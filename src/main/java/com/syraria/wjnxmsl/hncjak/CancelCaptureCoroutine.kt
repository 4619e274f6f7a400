/*
 * A suspend function of a scope that switches to the main dispatcher and runs a new BurstEndAction
 * of the activity there. It resumes once that action returns.
 */
package com.syraria.wjnxmsl.hncjak

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取消连拍：恢复预览界面
 */
class CancelCaptureCoroutine(private val activity: HomeCameraActivity, private val reason: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            activity.BurstEndAction().invoke()
        }
    }
}
