/*
 * Shows a dialog explaining why a permission is needed. The message is picked by type: 1 for
 * camera, 2 for storage, 3 for location, and any other value keeps the layout's own text. The
 * caller creates it with an Activity context and may register an OnPermissionConfirmListener. The
 * confirm button calls that listener and then closes the dialog, while cancel only closes it.
 */
package app.permission.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import com.xy.camera.jianshe.R

class PermissionDialog(private val context: Context,val type:Int) : BaseDialog(context) {
    /**
     * Stays null until setConfirmListener is called, and in that case the confirm button just
     * dismisses the dialog.
     */
    private var confirmListener: OnPermissionConfirmListener? = null

    override fun getLayoutId(): Int  =R.layout.dialog_permission

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getHeaderView(): Nothing? {
       return null
    }

    override fun getWidthRatio(): Float = 0.8f

    fun setConfirmListener(confirmListener: OnPermissionConfirmListener?) {
        this.confirmListener = confirmListener
    }

    override fun initView() {
        // The constructor context must be an Activity, otherwise this cast throws
        // ClassCastException during view setup.
        val activity = context as Activity
        prepareView(activity,findViewById<FrameLayout>(R.id.fy_perr), 1);

        //确定
        findViewById<TextView>(R.id.bt_setting).setOnClickListener { confirmListener?.onConfirm()
            dismiss()}
        //取消
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        when (type) {
            1->{
                findViewById<TextView>(R.id.tv_permission_content)?.setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            }
            2->{
                findViewById<TextView>(R.id.tv_permission_content)?.setText("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限")
            }
            3->{
                findViewById<TextView>(R.id.tv_permission_content)?.setText("需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限")
            }
            else->{}
        }
    }

    interface OnPermissionConfirmListener {
        fun onConfirm()
    }
}
