package app.wardrobe

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.loadAd
import app.common.util.setPermissionClick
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
        findViewById<TextView>(R.id.tv_delete_wardrobe_cancel).setPermissionClick {
            dismiss()
        }
        val activity:Activity = mContext as Activity
        val flAd = findViewById<FrameLayout>(R.id.fl_ad_delete_wardrobe)
        loadAd(activity, flAd, 1)
        findViewById<TextView>(R.id.tv_delete_wardrobe_delete).setPermissionClick {
            listener?.delete()
            dismiss()
        }
    }
}
