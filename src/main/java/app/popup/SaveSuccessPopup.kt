/*
 * Confirms a successful save in a dialog whose one button both closes the dialog and finishes the
 * activity passed to the constructor.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import app.permission.dialog.BaseDialog
import com.xy.camera.jianshe.R

class SaveSuccessPopup(context: Activity) : BaseDialog(context) {
    var activity: Activity = context
    override fun getLayoutId(): Int = R.layout.dialog_save_success

    override fun getCustomContent(): Nothing? {
        return null
    }


    override fun getCustomTitle(): Nothing? {
        return null
    }

    override fun initView() {
        // Casts the base dialog's context to Activity for prepareView, while the click handler
        // below finishes the constructor's activity field instead.
        val context: Activity = dialogContext as Activity
        val saveFrame = findViewById<FrameLayout>(R.id.fy_save)
        prepareView(context, saveFrame, 1)
        val buttonOk = findViewById<TextView>(R.id.tv_successfully_saved_sure)
        buttonOk.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Finishes the host activity before dismissing, so confirming also leaves that
                // screen.
                activity.finish()
                dismiss()
            }
        })
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }
}
