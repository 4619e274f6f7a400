package com.syraria.wjnxmsl.hncjak

import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lorvinix.core.base.BaseActivity
import com.welratia.aziskk.ListItem
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timer.countdown.core.CountdownTimer

class HomeCameraActivity : BaseActivity() {

    private var cameraBinder: Job? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var _binding: ListItem? = null
    private lateinit var cameraExecutor: ExecutorService
   
    // Restarts camera
    private var wasCapturing: Boolean = false
    private var orientation: Int = 0
    // Selects camera
    private var cameraSelector: CameraSelector? = null

    private val handler = Handler(Looper.getMainLooper())

    private var analyzerController: CountdownTimer = CountdownTimer()

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {}
    }

    override fun onBackPressed() {
        when (orientation) {
            1 -> {
                initHomeCameraView()
                applyLayoutStyle()
                orientation = 0
                finish()
            }
            2 -> {
                analyzerController.cancel()

                cameraBinder?.cancel()

                // Pause analysis first
                CoroutineScope(Dispatchers.Main).launch {
                    pauseAnalysis()
                    delay(500)
                    finishCapture()
                }
                orientation = 0
                finish()
            }
            3 -> {
                initHomeCameraView()
                applyLayoutStyle()
                orientation = 0
                finish()
            }
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        getDisplayManager().unregisterDisplayListener(displayListener)
        analyzerController.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Clean up the camera
        cameraProvider?.let {
            wasCapturing = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // Pick up where we left off
        if (wasCapturing) {
            startCamera()
        }


    }
}
