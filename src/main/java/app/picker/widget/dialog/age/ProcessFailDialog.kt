/*
 * Shows a fixed failure dialog whose only wired control, bt_cancle, dismisses it. getLayoutId
 * supplies the layout, and the header and footer hooks return null.
 */
package app.picker.widget.dialog.age

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import app.permission.dialog.BaseDialog
import com.xy.camera.jianshe.R

class ProcessFailDialog(context: Context) : BaseDialog(context) {

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Applies the same prepareView call as the age picker, here to the fl_container frame.
        prepareView(ownerContext as Activity, findViewById<FrameLayout>(R.id.fl_container), 1)

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    override fun getHeaderView(): Void? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_process_fail
    }

    override fun getFooterView(): Void? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
