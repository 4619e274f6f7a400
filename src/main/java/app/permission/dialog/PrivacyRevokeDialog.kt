/*
 * Shows a two-button confirmation dialog on BaseDialog, with a 0.8 dim and no animations. In
 * onCreate, confirm notifies the registered ConfirmListener and then dismisses, and cancel only
 * dismisses. The body text is assembled in tv_content through a SpanTextBuilder from fixed
 * segments, with the app_name string resource inserted three times, so the name shown follows that
 * resource.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.click
import app.common.util.prepareView
import com.widget.span.SpanTextBuilder
import com.xy.camera.jianshe.R

class PrivacyRevokeDialog(context: Context) : BaseDialog(context) {

    // layout resource id of this dialog
    override fun getLayoutId(): Int = R.layout.dialog_delete_user

    override fun getDimAmount(): Float = 0.8f

    override val showAnimator: AnimatorSet? get() = null

    override val dismissAnimator: AnimatorSet? get() = null

    var listener: ConfirmListener? = null

    fun setOnConfirmListener(confirmListener: ConfirmListener) {
        listener = confirmListener
    }

    override fun onCreate() {

        val fy_delete_user: FrameLayout = findViewById<View>(R.id.fy_delete_user) as FrameLayout

        // The cast requires the owner context to be an Activity; any other Context throws
        // ClassCastException here.
        prepareView(ownerContext() as Activity, fy_delete_user, 1)

        click(findViewById<TextView>(R.id.tv_sure)) {
            // The listener, if one is set, runs before dismiss; when it is null, the button only
            // closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // Segments are appended in reading order, with app_name read from resources at each of its
        // three insertions, and build() is called after the last one.
        val builder = SpanTextBuilder.of(findViewById(R.id.tv_content))

        builder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        builder.append(getContext().getString(R.string.app_name))
        builder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        builder.append(getContext().getString(R.string.app_name))
        builder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        builder.append(getContext().getString(R.string.app_name))
        builder.append("的服务。确定撤销?")
        builder.build()

    }

    interface ConfirmListener {

        fun onConfirm()

    }

}
