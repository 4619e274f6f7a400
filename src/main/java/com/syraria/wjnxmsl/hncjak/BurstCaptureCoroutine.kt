/*
 * Takes captureMode photos one second apart, showing the preview before each shot and passing the
 * shot index to takePhoto.
 */
package com.syraria.wjnxmsl.hncjak

import android.view.View
import androidx.camera.view.PreviewView
import com.xy.camera.jianshe.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 协程每秒更新一次
 */
class BurstCaptureCoroutine(private val activity: HomeCameraActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 每秒更新一次，共 captureMode 次
        val mode = activity.captureMode
        // The count is read once before the loop, so with a count of 3 shots 0, 1 and 2 fire at
        // about 1, 2 and 3 seconds, and zero or less takes none.
        for (i in 0 until mode) {

            // 延迟 1 秒
            delay(1000)

            // 显示相机预览
            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE

            // 更新倒计时显示
            activity.takePhoto(i)
        }
    }
}
