package app.media.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Lays a screen's top bar out under a transparent status bar. */
object StatusBarLayoutHelper {

    /** Adds the status bar's height to the top padding of the bar. */
    fun attach(activity: Activity?, view: View) {
        // Each call adds the height again, so call it once per view.
        val height = if (activity == null) 0 else ImmersionBar.getStatusBarHeight(activity)
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** A transparent status bar, with dark icons when [dark]. */
    fun setLightStatusBar(activity: Activity?, dark: Boolean) {
        if (activity == null) return
        // Without an activity nothing changes.
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
