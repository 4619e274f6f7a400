package com.syraria.wjnxmsl.hncjak

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import app.popup.FilterMenuPopup
import com.lorvinix.core.base.BaseActivity
import com.xy.camera.jianshe.R
import countdown.timer.core.CountdownController
import countdown.timer.core.FeedbackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import u3086u3086u427u30c2u394u394u30c2.u3086u3086u30c2u427u394u427u394u3086_2

open class HomeCameraActivity : BaseActivity() {
    var cameraSession: FilterMenuPopup? = null
    var cameraProvider: ProcessCameraProvider? = null
    var imageCapture: ImageCapture? = null
    var currentMode: Int = 0
    var analyzerController: CountdownController
    val stateHolder: u3086u3086u30c2u427u394u427u394u3086_2

    fun initStepTracker() {
        cameraSession = FilterMenuPopup(this)
        cameraSession!!.setOptionSelectListener ( object :
            FilterMenuPopup.OptionSelectListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onOptionSelected(index: Int) {
                updateSelection(this@HomeCameraActivity, index)
                resetDisplay(this@HomeCameraActivity)
                // Puts the icon of the chosen layout on top of the palaces button
                when (index) {
                    0x1 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558461,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x2 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558462,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x3 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558463,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x4 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558464,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x5 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558465,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x6 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                2131558466,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        (findCachedViewById(R.id.home_camera_image_palaces) as TextView)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }
                }
            }
        })
    }

    fun startCountdown() {
        analyzerController.start(object : FeedbackRepository() {
            override fun onFinish() {
                (findCachedViewById(R.id.home_camera_chronometer) as TextView)
                    .visibility = View.GONE
                attachJob(
                    this@HomeCameraActivity,
                    CoroutineScope(
                        Dispatchers.ゆヂゆΔΔゆΔЧΔΔ()
                    ).launch(
                        block = CountdownPreviewCoroutine(
                            this@HomeCameraActivity
                        )
                    )
                )
            }

            override fun onCancel() {

            }

            override fun onTick(millisUntilFinished: Long) {
                (findCachedViewById(R.id.home_camera_chronometer) as TextView)
                    .visibility = View.VISIBLE
                // Remaining time in whole seconds
                (findCachedViewById(R.id.home_camera_chronometer) as TextView).text =
                    (millisUntilFinished / 0x3E8).toString()
            }
        })
    }
}
