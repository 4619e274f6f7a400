/*
 * Shows a quit confirmation dialog: the confirm button notifies an optional listener and then
 * closes the dialog, while the cancel button only closes it.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.xy.camera.jianshe.R
import app.permission.dialog.BaseDialog

class QuitConfirmDialog(context: Context) : BaseDialog(context) {
    private var listener:OnQuitListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_color
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun initViews() {
        // The owner context must be an Activity, or this cast throws ClassCastException.
        val activity = ownerContext as Activity
        val fyQuit = findViewById<FrameLayout>(R.id.fy_quit)
        app.common.util.prepareView(activity, fyQuit, 1)
        findViewById<TextView>(R.id.bt_quit).setOnClickListener{
            // The listener runs before dismiss. If no listener is set, the tap only closes the
            // dialog.
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener{
            dismiss()
        }
    }

    public fun setListener(listener:OnQuitListener?){
        this.listener = listener
    }

    interface OnQuitListener{
        fun onConfirm()
    }
}
