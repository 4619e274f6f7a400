/*
 * Shows a blocking loading indicator. onCreate sets the loading layout and turns off cancellation
 * by back key and by outside touch. It centres the window at wrap-content size, so only the caller
 * can close it by dismissing it.
 */
package app.picker.widget.dialog.age

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.xy.camera.jianshe.R

class ProgressLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.widget_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // The non-null assertion throws if the dialog has no window.
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initData()
    }

    fun initData() {

    }

}
