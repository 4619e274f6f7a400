/*
 * Asks the user to confirm a wardrobe deletion. The delete button calls the registered
 * DeleteListener and closes the dialog, and cancel only closes it. A FrameLayout from the layout
 * is passed to prepareView along with the host Activity.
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

class WardrobeDeleteDialog(private val mContext:Context) : BaseDialog(mContext) {

    private var listener: DeleteListener? = null

    fun setDeleteListener(onClickListener:DeleteListener){
        this.listener = onClickListener
    }

    interface DeleteListener{
        fun delete()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_wardrobe
    }

    override fun getDimAmount(): Float {
       return 0.8f
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun initViews() {
        click(findViewById<TextView>(R.id.tv_delete_wardrobe_cancel)) {
            dismiss()
        }
        // The constructor context must be an Activity, or this cast throws.
        val activity:Activity = mContext as Activity
        val flAd = findViewById<FrameLayout>(R.id.fl_ad_delete_wardrobe)
        prepareView(activity, flAd, 1)
        click(findViewById<TextView>(R.id.tv_delete_wardrobe_delete)) {
            // If setDeleteListener was never called, no one is notified, but the dialog still
            // dismisses.
            listener?.delete()
            dismiss()
        }
    }
}
