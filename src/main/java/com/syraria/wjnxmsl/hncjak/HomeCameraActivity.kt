package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xy.camera.jianshe.R
import com.lorvinix.core.base.BaseActivity
import u394u30c2u3086u30c2u30c2.u394u394u30c2u394u394u30c2u427.u30c2u3086u30c2u3086u3086u3086u3086u394u3086.u427u427u3086u3086u427u30c2
import app.media.u30c2u394u394u427u394u394u30c2u394u427u394
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/*
* 功能：相机-拍照
* 作用：浏览相机-连拍-拼图-九宫格
*
* */
class HomeCameraActivity : BaseActivity() {
    private inner class CameraSelectorAction : () -> Unit {
        override fun invoke() {
            if (u427u427u3086u3086u427u30c2(this@HomeCameraActivity).ヂΔゆゆЧヂΔЧ(Manifest.permission.CAMERA)) {
                toggleCameraSelector()
            } else {
                requestPermission(0, true)
            }
        }
    }

    /* ---------- 型号切换 ---------- */
    private inner class ModeSwitchAction : () -> Unit {
        override fun invoke() {
            if (u427u427u3086u3086u427u30c2(this@HomeCameraActivity).ヂΔゆゆЧヂΔЧ(Manifest.permission.CAMERA)) {
                displayListener = !displayListener
                setMode(1)
                this@HomeCameraActivity.run {
                    val drawable =
                        resources.getDrawable(2131558452, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawable,
                        null,
                        null
                    )

                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE

                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                        ""
                    if (displayListener) {
                        this@HomeCameraActivity.setSubMode(1)
                        this@HomeCameraActivity.run {

                            val drawable =
                                resources.getDrawable(2131558455, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                                null,
                                drawable,
                                null,
                                null
                            )

                            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                            val drawable3 =
                                resources.getDrawable(2131558461, null)
                            drawable3.setBounds(
                                0,
                                0,
                                drawable3.minimumWidth,
                                drawable3.minimumHeight
                            )
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                                null,
                                drawable3,
                                null,
                                null
                            )
                            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                        }
                    } else {
                        this@HomeCameraActivity.setSubMode(0)
                        this@HomeCameraActivity.run {
                            val drawable =
                                resources.getDrawable(
                                    2131558461,
                                    null
                                )
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                                null,
                                drawable,
                                null,
                                null
                            )
                            findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                        }
                    }
                    this@HomeCameraActivity.updateCameraUi()
                }
            } else {
                requestPermission(0, true)
            }
        }
    }

    inner class SaveAction {
        suspend fun invoke() {
            saveCapturedImage()
            u30c2u394u394u427u394u394u30c2u394u427u394.ЧЧゆゆЧヂ("已保存到相册")
            delay(500)
            resetCaptureState()
        }
    }
    //drag:
    inner class DragTouchListener(
        private val maxWidth: Ref.IntRef,
        private val maxHeight: Ref.IntRef,
        private val activity: HomeCameraActivity
    ) : View.OnTouchListener {
        var lastX = 0
        var lastY = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    val layoutParams = v.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        val params = layoutParams
                        val lastTop = params.topMargin
                        val lastLeft = params.leftMargin
                        val newLeft = lastLeft + dx
                        // keep the view inside the given bounds
                        if (newLeft < 0) {
                            params.leftMargin = 0
                        } else if (newLeft > maxWidth.element - v.measuredWidth) {
                            params.leftMargin = maxWidth.element - v.measuredWidth
                        } else {
                            params.leftMargin = newLeft
                        }
                        val newTop = lastTop + dy
                        if (newTop < 0) {
                            params.topMargin = 0
                        } else if (newTop > maxHeight.element - v.measuredHeight) {
                            params.topMargin = maxHeight.element - v.measuredHeight
                        } else {
                            params.topMargin = newTop
                        }
                        activity.imageUri!!.setLeft(params.leftMargin)
                        activity.imageUri!!.setTop(params.topMargin)
                        v.layoutParams = params
                    }
                }

                else -> {}
            }
            return true
        }
    }
}
