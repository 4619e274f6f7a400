/*
 * Shows a two-button account-cancellation dialog on BaseDialog, with a 0.8 dim and no show or
 * dismiss animation. During onCreate, the constructor's type picks one of two sets of button,
 * title and body texts. The body is parsed as HTML, so its font tag colours part of the text. The
 * confirm button calls the registered ConfirmListener and then dismisses, while cancel only
 * dismisses.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.click
import app.common.util.prepareView
import com.xy.camera.jianshe.R

class CancelAccountDialog(
    context: Context,
    val type: Int,
    ) : BaseDialog(context) {

    // layout resource id of this dialog
    override fun getLayoutId(): Int = R.layout.dialog_cancel_account

    override fun getDimAmount(): Float = 0.8f

    override val showAnimator: AnimatorSet? get() = null

    override val dismissAnimator: AnimatorSet? get() = null

    var listener: ConfirmListener? = null

    fun setOnConfirmListener(confirmListener: ConfirmListener) {
        listener = confirmListener
    }

    override fun onCreate() {

        val fy_delete: FrameLayout = findViewById<View>(R.id.fy_delete) as FrameLayout

        // The cast requires the dialog's owner context to be an Activity; any other Context throws
        // ClassCastException here.
        prepareView(ownerContext() as Activity, fy_delete, 1)

        // Only type 1 selects the first text set; every other value, such as 0 or 2, falls to the
        // else branch.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销");
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理");
        }

        click(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss; with no listener set, the confirm button only
            // closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

    }

    interface ConfirmListener {

        fun onConfirm()

    }


}
