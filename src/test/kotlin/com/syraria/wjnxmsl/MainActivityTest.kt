/*
 * Exercises MainActivity's bottom tabs, camera shortcut, back-to-exit, restart path and progress
 * dialog. Tab checks combine fragment visibility from the support FragmentManager with text
 * colours resolved from the tab colour resources. Dialog checks find ProgressDialogFragment by its
 * progressDialogFragment tag after pending transactions have run.
 */
package com.syraria.wjnxmsl

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.camera.app.splash.SplashActivity
import com.qualanor.dialog.ProgressDialogFragment
import com.syraria.wjnxmsl.bill.MonthBillFragment
import com.syraria.wjnxmsl.dialog.HomeFragment
import com.syraria.wjnxmsl.hncjak.HomeCameraActivity
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * currentTextColor is the resolved colour int, so it compares directly with the values from
     * getColor.
     */
    private fun color(main: MainActivity, id: Int) = main.findViewById<TextView>(id).currentTextColor

    @Test
    fun tabsSwitchFragmentsAndColours() {
        val main = launch()
        val selected = main.getColor(R.color.color_tab_selected)
        val normal = main.getColor(R.color.color_tab_normal)
        // On launch the first tab is selected and HomeFragment fills id_content.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.id_content) is HomeFragment)
        assertEquals(selected, color(main, R.id.tv_one))
        main.findViewById<View>(R.id.ll_two).performClick()
        // Runs any fragment transaction the click left pending before the assertions look at the
        // fragments.
        main.supportFragmentManager.executePendingTransactions()
        // Other tab fragments may stay added but hidden, so any MonthBillFragment that is not
        // hidden counts.
        assertTrue(main.supportFragmentManager.fragments.any { it is MonthBillFragment && !it.isHidden })
        assertEquals(selected, color(main, R.id.tv_two))
        assertEquals(normal, color(main, R.id.tv_one))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.iv_one).visibility)
        main.findViewById<View>(R.id.ll_four).performClick()
        main.supportFragmentManager.executePendingTransactions()
        // The fourth tab's fragment is found by tag, and the !! fails the test if it was never
        // added.
        assertFalse(main.supportFragmentManager.findFragmentByTag("wardrobeTabFragment")!!.isHidden)
        assertEquals(selected, color(main, R.id.tv_four))
        assertEquals(normal, color(main, R.id.tv_two))
    }

    @Test
    fun cameraButtonOpensTheCamera() {
        val main = launch()
        main.findViewById<View>(R.id.tab_carme).performClick()
        assertEquals(HomeCameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceExitsAndOnceWarns() {
        val main = launch()
        main.onBackPressed()
        // The first back press only shows this toast and leaves the activity running; the second
        // press finishes it.
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreatedFromSavedStateGoesBackThroughTheSplash() {
        // Passing a non-null saved state, as on recreation, makes MainActivity send the user back
        // to SplashActivity instead of building its tabs.
        val main = Robolectric.buildActivity(MainActivity::class.java).create(Bundle()).get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(next.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun progressDialogShowsItsMessageAndGoesAway() {
        val main = launch()
        main.showProgressDialog(R.string.app_name)
        main.supportFragmentManager.executePendingTransactions()
        val dialog = main.supportFragmentManager.findFragmentByTag("progressDialogFragment") as ProgressDialogFragment
        assertEquals(main.getString(R.string.app_name), dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        main.dismissProgressDialog()
        main.supportFragmentManager.executePendingTransactions()
        assertNull(main.supportFragmentManager.findFragmentByTag("progressDialogFragment"))
    }

    @Test
    fun progressDialogShownAgainStaysAndShowsAgainAfterACancel() {
        val main = launch()
        val fragments = main.supportFragmentManager
        main.showProgressDialog(R.string.app_name)
        fragments.executePendingTransactions()
        // A second show while the dialog is visible must keep the same dialog added and showing.
        main.showProgressDialog(R.string.app_name)
        fragments.executePendingTransactions()
        // The activity keeps its own reference to the ProgressDialogFragment, which is used here
        // directly.
        val dialog = main.dialog!!
        assertTrue(dialog.isAdded && dialog.dialog!!.isShowing)
        // The same instance is shown again with true as its last argument before it is cancelled.
        dialog.show(fragments, R.string.app_name, true)
        fragments.executePendingTransactions()
        dialog.dialog!!.cancel() // back or a tap outside
        // Dialog cancel callbacks run through the main looper, so it is drained before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        fragments.executePendingTransactions()
        assertNull(fragments.findFragmentByTag("progressDialogFragment"))
        // Once the cancel has removed it, the same instance must be able to show again.
        dialog.show(fragments, R.string.app_name, true)
        fragments.executePendingTransactions()
        assertTrue(dialog.isAdded && dialog.dialog!!.isShowing)
    }
}
