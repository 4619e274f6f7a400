/*
 * Shows a tip dialog built from a fixed layout, preparing its framed content for the host activity
 * and closing when its one button is tapped.
 */
package app.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import app.permission.dialog.BaseDialog
import com.xy.camera.jianshe.R

class LocationPopup(context: Context)  : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_location_tip

    var mContext: Context? = context

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The constructor accepts any Context, but this cast requires it to be an Activity and
        // throws ClassCastException otherwise.
        val activity = mContext as Activity
        var view = findViewById<FrameLayout>(R.id.fy_location)
        prepareView(activity, view, 1)

        val buttonOk = findViewById<TextView>(R.id.bt_cancle)
        buttonOk.setOnClickListener { dismiss()
        }
    }

    override fun getCustomTitle(): Nothing? {
        return null
    }


    override fun getDimAmount(): Float {
        return 0.8f
    }


    override fun getCustomContent(): Nothing? {
        return null
    }
}
