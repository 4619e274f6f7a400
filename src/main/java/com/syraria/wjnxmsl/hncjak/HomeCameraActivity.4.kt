package com.syraria.wjnxmsl.hncjak

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import appkit.storage.prefs.SettingsStore
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseActivity
import com.xy.camera.jianshe.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

class HomeCameraActivity : BaseActivity() {
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    private var cameraSelector: CameraSelector? = null
    private var captureCount = 0


    private var cameraBound = false
    private var captureInProgress = false
    private val handler = Handler(Looper.getMainLooper())
    private var captureStep: Int = 0
    private var aspectRatio = 0.0
    var imageUri: Uri? = null

    fun takePhoto() {
        val imageCapture = checkNotNull(imageCapture) { "Camera initialization failed." }

        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) !SettingsStore.getInstance().getBoolean("camera_mirror", true) else !SettingsStore.getInstance().getBoolean("camera_mirror", false)
        }

        val fileName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        // 判断cache目录是否存在
        val fileDir = this.externalCacheDir
        if (fileDir != null && fileDir.exists() && fileDir.isDirectory) {
            val path = fileDir.absolutePath + String.format("/%s.jpg", fileName.format(System.currentTimeMillis()))
            val file = File(path)
            file.createNewFile()
            if (file.exists()) {
                val outputOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
                //记录图片URI
                imageCapture.takePicture(outputOptions, cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onError(exception: ImageCaptureException) {
                                exception.printStackTrace()
                            }

                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                val uri = outputFileResults.savedUri ?: Uri.fromFile(file)


                                setSavedUri(uri)

                                val activity: HomeCameraActivity = this@HomeCameraActivity

                                val update = Runnable {
                                    updateViewsForMode(activity)
                                }
                                activity.runOnUiThread(update)
                            }

                            // 按模式更新视图
                            private fun updateViewsForMode(activity: HomeCameraActivity) {
                                activity.findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                                when (HomeCameraActivity.getCaptureStep(activity)) {
                                    // 单张
                                    0 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 1)

                                        val imgShow = activity.findViewById<ImageView>(R.id.home_camera_image_show)
                                        Glide.with(activity).load(activity.imageUri).into(imgShow)

                                        activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                        activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE

                                        activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                    }
                                    // 二张
                                    1 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE


                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo1) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo2) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 四张
                                    2 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo3) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo6) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            HomeCameraActivity.setStepIndex(activity, 3)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo7) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 3) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo8) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 二张（左右）
                                    3 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo9) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo10) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 三张
                                    4 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 3

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo11) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo12) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo13) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 三张（上二下一）
                                    5 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // 设置预览布局参数
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))

                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo14) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))

                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo15) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.photo16) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))
                                        }
                                    }
                                    // 六张
                                    6 -> {
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 3

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297115) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297116) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            HomeCameraActivity.setStepIndex(activity, 3)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297117) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 3) {
                                            HomeCameraActivity.setStepIndex(activity, 4)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297118) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 4) {
                                            HomeCameraActivity.setStepIndex(activity, 5)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297119) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 5) {
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(2131297120) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                }
                            }
                        })
            }
        }
    }
}
