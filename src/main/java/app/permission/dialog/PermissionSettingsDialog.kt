/*
 * Shows a dialog telling the user that a permission is off and giving the settings path to enable
 * it. The title and path text are picked by type: 1 for camera, 2 for storage, 3 for location. The
 * confirm button opens the system app-details settings screen for this package and closes the
 * dialog. The quit button calls cancelListener, if one is set, and then closes.
 */
package app.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import com.xy.camera.jianshe.R

class PermissionSettingsDialog(context: Context , type: Int) : BaseDialog(context) {
    /**
     * This is public so callers assign it directly, and if it is left null the quit button only
     * dismisses.
     */
    var cancelListener: OnSettingsCancelListener? = null
    private var type: Int = type
    private var context: Context? = context

    override fun getLayoutId(): Int  =R.layout.popup_permission_settings

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getHeaderView(): Nothing? {
       return null
    }

    override fun getWidthRatio(): Float = 0.8f

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The constructor context must be an Activity, otherwise this cast throws
        // ClassCastException.
        val activity = context as Activity
        prepareView(activity,findViewById<FrameLayout>(R.id.fl_container), 1);
        // Any type other than 1, 2 or 3 leaves the layout's default title and content.
        if (type==1){
            //相机权限
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用相机")
            // The app name is read from the app_name string resource and embedded in the path
            // text.
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机")
        }else if (type==2){
            //存储权限
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用存储权限")
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限")
        }else if (type==3){
            //定位权限
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用定位权限")
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${context?.resources?.getString(R.string.app_name)}】>【权限】>【定位】中启用定位权限")
        }
        //确定
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            // The package URI built from the activity's packageName makes the settings screen open
            // on this app's own details page.
            val intent=Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data= Uri.fromParts("package", (context as Activity).packageName, null)
            (context as Activity).startActivity(intent)
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            cancelListener?.cancel()
            dismiss() }
    }

  interface OnSettingsCancelListener {
      fun cancel()
  }
}
