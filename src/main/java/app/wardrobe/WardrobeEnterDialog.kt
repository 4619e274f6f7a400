/*
 * Offers a choice between capture and import buttons. Each button forwards to its OnEnterListener
 * callback and then dismisses the dialog, and a touch outside the dialog also closes it.
 */
package app.wardrobe

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.click
import app.common.util.prepareView
import com.xy.camera.jianshe.R
import app.permission.dialog.BaseDialog

class WardrobeEnterDialog(private val mContext: Context) : BaseDialog(mContext) {

    private var listener: OnEnterListener? = null

    fun setOnEnterListener(onClickListener: OnEnterListener) {
        this.listener = onClickListener
    }

    override fun getLayoutId(): Int = R.layout.dialog_wardrobe_enter

    override fun getDimAmount(): Float = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun initViews() {
        // The context must be an Activity, or this cast throws for any other Context.
        val activity = mContext as Activity
        val flAd = findViewById<FrameLayout>(R.id.fl_ad_wardrobe_enter)

        prepareView(activity, flAd, 1)
        // Set here so that a tap outside the dialog closes it without calling either listener
        // method.
        setCanceledOnTouchOutside(true)
        click(findViewById<TextView>(R.id.tv_wardrobe_enter_capture)) {
            listener?.onCaptureClick()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_wardrobe_enter_import)) {
            listener?.onImportClick()
            dismiss()
        }
    }

    /**
     * Each tap delivers one of these calls, and the dialog closes right after it.
     */
    interface OnEnterListener {
        fun onCaptureClick()
        fun onImportClick()
    }
}
