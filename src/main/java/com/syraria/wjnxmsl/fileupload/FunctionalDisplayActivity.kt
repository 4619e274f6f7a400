/*
 * Shows an intro screen for one photo feature, chosen by an integer "type" extra, and then opens
 * the photo picker for that feature. initViews reads the extra into displayType, fills the title,
 * message and Lottie animation from a fixed set of branches, and binds the back and use buttons.
 * The use button runs a two-stage permission chain, storage first and then camera, before opening
 * PhotoSelectActivity with the same type. A result that arrives under getRequestCode() re-enters
 * that chain through requestManageStorage. Lifecycle callbacks pause, replay and cancel the single
 * animation view, and two MMKV flags are written as true both at creation and on every pause.
 */
package com.syraria.wjnxmsl.fileupload

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.camera.app.splash.SplashActivity
import com.lorvinix.core.base.BaseDialogActivity
import com.syraria.wjnxmsl.uushjd.gridpicker.PhotoSelectActivity
import com.xy.camera.jianshe.R
import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions
import app.common.util.getRequestCode
import app.common.util.getStoragePermissions
import app.common.util.requestManageStorage
import app.media.util.StatusBarLayoutHelper
import app.media.MmkvUtils
import app.media.ViewClickBinder

class FunctionalDisplayActivity : BaseDialogActivity() {

    /**
     * Feature code used in two places: the when-branch that fills the screen, and openEditor,
     * which forwards it as the picker's "type" extra. It stays 1 when the intent has no "type"
     * extra, because getIntExtra also falls back to 1.
     */
    private var displayType = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated after the system discarded it.
        // The splash screen is then started in a new task that clears every existing activity of
        // that task. The rest of this method still runs after the start call.
        if (null != savedInstanceState) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        // The same two keys are written again in onPause, so they read true after this screen has
        // been opened and also after it has been left.
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst4", true)

        StatusBarLayoutHelper.attach(
            this,
            findViewById<LinearLayout>(R.id.ll_functional_display_all)
        )

        // The click handlers are bound inside this block as well, so neither button responds if
        // the activity has no intent.
        intent?.let {
            displayType = it.getIntExtra("type", 1)

            // Each branch sets a title and a tagline and loads an animation from its own assets
            // folder. For example, type 10 loads display_tpld/data.json with its images from
            // display_tpld/images. Codes 1 to 13, 23 and 25 are handled. Any other value matches
            // no branch, which leaves the layout's own text and starts no animation. Codes 2 and 3
            // use the same display_znbm folder, so on screen they differ only in text.
            when (displayType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"
                    // The image folder is set before setAnimation so that image layers referenced
                    // by data.json can be found in it when the composition loads. The same order
                    // is kept in every branch below.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_mhl/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_mhl/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_znbm/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_znbm/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "智能变美"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能匹配美颜数值，质感人像一键get"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_znbm/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_znbm/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像年龄变换"
                    // Types 4, 8 and 9 assign an empty message, so the tagline line shows blank
                    // text.
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_nlbh/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_nlbh/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "活照片"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能图片插帧功能，让你的图片“动”起来"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_hzp/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_hzp/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像抠图"
                    findViewById<TextView>(R.id.functional_display_message).text = "智能抠图，发丝级细节处理"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_rxkt/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_rxkt/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像融合"
                    findViewById<TextView>(R.id.functional_display_message).text = "趣味玩法 秒变人脸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_rxrh/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_rxrh/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_bbfx/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_bbfx/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "希区柯克"
                    findViewById<TextView>(R.id.functional_display_message).text = ""
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_xqkk/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_xqkk/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }


                10 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片流动"
                    findViewById<TextView>(R.id.functional_display_message).text = "让图片动起来，焕发自然活力"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_tpld/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_tpld/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                11 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片拉伸修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "自动识别图像，修复过度拉伸"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_lsxf/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_lsxf/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                12 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "风格转换"
                    findViewById<TextView>(R.id.functional_display_message).text = "转换图片风格，打造艺术效果"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_fgzh/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_fgzh/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }


                13 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "人像特效"
                    findViewById<TextView>(R.id.functional_display_message).text = "多种风格特效，自拍更吸睛"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_rxtx/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_rxtx/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                23 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片超分辨率"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损放大优化，图片瞬间清晰"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder(
                        "display_tpcfbl/images"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation(
                        "display_tpcfbl/data.json"
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                25 -> {
                    findViewById<TextView>(R.id.functional_display_title).text = "图片评分"
                    findViewById<TextView>(R.id.functional_display_message).text = "AI智能打分，精确解析图片质量"
                    // Type 25 puts a static mipmap into the Lottie view instead of loading a
                    // composition, so this branch calls no playAnimation.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageResource(
                        R.mipmap.display_tppf
                    )
                }
            }

            val backView = findViewById<ImageView>(R.id.functional_display_back)
            // Back only finishes the screen; it does not touch displayType or the permission
            // chain.
            ViewClickBinder.bind(backView, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    finish()
                }
            })

            // This is the only entry into the permission chain from the UI; every path to the
            // picker starts here or in onActivityResult.
            val immediateUseView = findViewById<TextView>(R.id.tv_functional_display_immediate_use)
            ViewClickBinder.bind(immediateUseView, object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    startImmediateUse()
                }
            })
        }
    }

    /**
     * Left empty; all setup happens in initViews, driven by the intent extras.
     */
    override fun initData() {
    }


    @SuppressLint("CheckResult")
    private fun startImmediateUse() {
        // First stage of the chain: storage permissions are requested with request code 2, and
        // openEditor is passed as the action to continue with. Calling openEditor directly would
        // skip the storage step and go straight to the camera check.
        runWithPermissions(this, getStoragePermissions(), 2) { openEditor() }
    }

    /**
     * Second stage: camera permissions are requested under request code 1, then the picker is
     * launched with displayType and with isCameraToGallery set to false. finish() removes this
     * screen from the back stack, so backing out of the picker does not return here.
     */
    private fun openEditor() {
        runWithPermissions(this, getCameraPermissions(), 1) {
            val intent = Intent(this, PhotoSelectActivity::class.java)
            intent.putExtra("type", displayType)
            intent.putExtra("isCameraToGallery", false)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Only a result whose request code equals getRequestCode() is handled; resultCode and data are
     * not read. requestManageStorage receives openEditor, so the flow resumes at the camera step
     * instead of repeating the storage request in startImmediateUse.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == getRequestCode()) {
            requestManageStorage { openEditor() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is looked up by id after super.onDestroy(). Cancelling stops any animation the
        // view is still running once the screen is gone.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Rewrites the same flags set in initViews, so leaving the screen by any route, including
        // into the picker, keeps them true.
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst4", true)
        // Pausing holds the animation at its current frame. Playback only restarts in onRestart,
        // which runs after the activity has been stopped, not after a pause alone.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onRestart() {
        super.onRestart()
        // Replays the animation when the activity comes back from the stopped state, for example
        // after the user returns from another app. For type 25 it is called on a view that has no
        // composition loaded.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
