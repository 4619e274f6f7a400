/*
 * Helpers that gate user actions on login and runtime permissions. requireLogin runs a block only
 * when the stored login flag is set, and sends the user to LoginActivity otherwise.
 * runWithPermissions first shows a PermissionDialog, then asks for the permissions through
 * RxPermissions, and shows PermissionSettingsDialog if they are refused. Permission type 2 on API
 * 30+ goes to the all-files-access settings screen instead. The file also masks and validates
 * phone numbers and resolves theme values.
 */
package app.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.app.camera.login.LoginActivity
import com.zenveto.uzjans.MainApplication

import app.media.MmkvUtils
import app.media.ToastHelper
import app.permission.dialog.PermissionDialog
import app.permission.dialog.PermissionSettingsDialog
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivity

import java.util.regex.Pattern

private val mainHandlers = listOf(
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper())
)

fun prepareView(context: Activity, view: ViewGroup, index: Int = 0) {
    // Does nothing.
}

/**
 * The listener's View argument is cast back to T because it is the same view the listener was set
 * on.
 */
fun <T : View> click(view: T, block: (T) -> Unit) {
    view.setOnClickListener {
        invokeClick(block, it as T)
    }
}

/**
 * Runs the block at once on the calling thread; a null block does nothing.
 */
fun runIfSet(context: Activity, block: (() -> Unit)?) {
    if (block != null) {
        invokeClick(block)
    }
}

fun invokeIfSet(context: Activity, block: (() -> Unit)?) {
    if (block != null) {
        invokeClick(block)
    }
}

fun callIfSet(context: Activity, block: (() -> Unit)?) {
    if (block != null) {
        invokeClick(block)
    }
}

/**
 * Returns true when logged in, even if block is null. Otherwise it opens LoginActivity and returns
 * false, and the block is dropped rather than run after login.
 */
fun requireLogin(context: FragmentActivity, block: (() -> Unit)?): Boolean {
    if (isLoggedIn()) {
        if (block != null) {
            invokeClick(block)
        }
        return true
    }
    goToLogin(context)
    return false
}

private fun invokeClick(t: () -> Unit) {
    t()
}

private fun <T : View> invokeClick(f: (T) -> Unit, v: T) {
    f(v)
}

fun runWithPermissions(hostActivity: FragmentActivity, permissions: Array<String>, permissionType: Int, block: (() -> Unit)?) {
    // In this branch the permissions array is ignored, and only all-files access decides whether
    // the block runs.
    if (permissionType == 2 && Build.VERSION.SDK_INT >= 30) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            val dialog = PermissionDialog(hostActivity, permissionType)
            dialog.setConfirmListener(object : PermissionDialog.OnPermissionConfirmListener {
                override fun onConfirm() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    // The outcome arrives in the host's onActivityResult under request code 1111,
                    // and block is not run from here.
                    hostActivity.startActivityForResult(intent, getRequestCode())
                }
            })
            dialog.show()
            return
        }
        invokeClick(block ?: return)
        return
    }
    // An empty permissions array counts as granted, so the block runs without showing any dialog.
    if (areAllGranted(*permissions)) {
        invokeClick(block ?: return)
    } else {
        val dialog = PermissionDialog(hostActivity, permissionType)
        dialog.setConfirmListener(object : PermissionDialog.OnPermissionConfirmListener {
            override fun onConfirm() {
                // requestEachCombined emits one combined Permission, which is granted only when
                // every requested permission was granted.
                RxPermissions(hostActivity).requestEachCombined(*permissions).subscribe { result ->
                    onPermissionResult(block, hostActivity, permissionType, result)
                }
            }
        })
        dialog.show()
    }
}

private fun onPermissionResult(block: (() -> Unit)?, activity: FragmentActivity, permissionType: Int, result: Permission) {
    run {
        if (result.granted) {
            invokeClick(block ?: return)
        } else {
            // On refusal the user is pointed to the settings dialog, and the request is not
            // retried.
            PermissionSettingsDialog(activity, permissionType).show()
        }
    }
}

fun isLoggedIn() = MmkvUtils.getBoolean("is_login")

fun goToLogin(context: FragmentActivity) {
    context.startActivity<LoginActivity>()
}

/**
 * For example, "13812345678" becomes "138****5678". Input shorter than 7 characters makes
 * substring throw, so the function returns "".
 */
fun maskPhone(phoneDigits: String): String {
    return try {
        phoneDigits.substring(0, 3) + phoneDigits.substring(3, 7).replace(phoneDigits.substring(3, 7), "****") + phoneDigits.substring(7)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Matches 11 digits starting with 1 followed by 3–9. A null input makes matcher throw, which is
 * caught and returns false.
 */
fun isValidPhone(mobiles: String?): Boolean {
    return try {
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        p.matcher(mobiles).matches()
    } catch (e: Exception) {
        false
    }
}

fun getStoragePermissions() = storagePermissions

fun getCameraPermissions() = cameraPermissions

fun getLocationPermissions() = locationPermissions

fun getRequestCode() = REQUEST_CODE

/**
 * Unlike runWithPermissions, this only shows a toast when access is missing and never opens the
 * settings screen.
 */
fun requestManageStorage(onReady: (() -> Unit)?) {
    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
        ToastHelper.show("无法使用文件权限")
    } else {
        invokeClick(onReady ?: return)
    }
}

/**
 * Stops at the first missing permission.
 */
fun areAllGranted(vararg permissions: String): Boolean {
    for (p in permissions) {
        if (!isPermissionGranted(p)) return false
    }
    return true
}

fun resolveAttrResourceId(tv: TypedValue, attr: Int, theme: Resources.Theme): Int {
    // Writes into the caller's TypedValue, following references to the final resource.
    theme.resolveAttribute(attr, tv, true)
    return tv.resourceId
}

fun getViewColor(view: View, attr: Int): Int {
    return getColor(view.context, attr)
}

fun getColor(context: Context, attr: Int): Int {
    return ContextCompat.getColor(context, attr)
}

private val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
private val REQUEST_CODE = 1111
private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

private fun isPermissionGranted(perm: String): Boolean {
    // Below API 23 permissions are granted at install time. The value 0 is
    // PackageManager.PERMISSION_GRANTED, and the application context lets this run without an
    // activity.
    return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(MainApplication.CONTEXT, perm) == 0
}

private val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
)
