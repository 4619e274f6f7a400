/*
 * Tests the bill entry screen together with MonthBillFragment. The fragment's add button or a
 * tapped list row starts AddBillActivity for a result. The test builds that activity from the
 * captured intent, presses its keypad, category and date controls, and then passes the activity's
 * result code and intent back to the fragment. Totals are checked in the fragment's views and
 * through storedMonths. seedBills, hostMonthBill and pickers are the shared helpers defined with
 * MonthBillFragmentTest.
 */
package com.syraria.wjnxmsl.bill

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.xy.camera.jianshe.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AddBillActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Today's date in yyyy-MM-dd form, for example 2024-03-05; substring(0, 7) gives its month,
     * 2024-03.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks the views in argument order, like a user tapping keys one by one.
     */
    private fun AddBillActivity.press(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun AddBillActivity.amount() = findViewById<TextView>(R.id.tv_amount).text.toString()

    /** The screen the fragment started for its result, started for real. */
    private fun screenStartedBy(fragment: MonthBillFragment): Pair<Intent, AddBillActivity> {
        // Drains the looper so the fragment's start for a result has been recorded.
        idle()
        // Robolectric removes the entry it returns, so each call captures the next new start.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivityForResult.intent
        assertEquals(AddBillActivity::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(AddBillActivity::class.java, intent).setup().get()
    }

    private fun deliver(fragment: MonthBillFragment, intent: Intent, screen: AddBillActivity) {
        // Replays the screen's setResult values into the host activity, which passes them on to
        // the fragment.
        shadowOf(fragment.requireActivity()).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    @Test
    fun addedBillsAreSavedIntoTheirDayAndListed() {
        val fragment = hostMonthBill()
        fragment.requireView().findViewById<View>(R.id.iv_append_bill).performClick()
        val (intent, screen) = screenStartedBy(fragment)
        // The entry panel stays hidden until a category is chosen.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_append_bill_info).visibility)
        assertEquals(today, screen.findViewById<TextView>(R.id.tv_time).text.toString())
        screen.press(R.id.rb_eat)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_append_bill_info).visibility)
        screen.press(R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5, R.id.tv_plus, R.id.tv_3)
        // The keys build an expression string: 1, 2, dot, 5, plus, 3 gives 12.5+3. The finish key
        // reads = while an expression is still pending.
        assertEquals("12.5+3", screen.amount())
        assertEquals("=", screen.findViewById<TextView>(R.id.tv_finish).text.toString())
        screen.press(R.id.tv_finish)
        // The first press evaluates 12.5 + 3 = 15.5 and shows it with two decimals; the second
        // press saves and finishes.
        assertEquals("15.50", screen.amount())
        screen.press(R.id.tv_finish)
        assertTrue(screen.isFinishing)
        deliver(fragment, intent, screen)
        assertEquals("15.50", fragment.requireView().findViewById<TextView>(R.id.tv_expend).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fragment.requireView().findViewById<View>(R.id.iv_append_bill).performClick()
        val (_, income) = screenStartedBy(fragment)
        income.press(R.id.ll_income)
        assertEquals(View.VISIBLE, income.findViewById<View>(R.id.mrg_income).visibility)
        // The income entry is never passed back to this fragment; it is checked in storage and in
        // a newly hosted fragment.
        income.press(R.id.rb_salary, R.id.tv_1, R.id.tv_0, R.id.tv_0, R.id.tv_finish)
        // Both entries have today's date, so a single month with a single day holds both.
        val day = storedMonths().single().JZHomeBillBean!!.dailyBillDetailList!!.single()
        assertEquals(listOf("餐饮 支出 15.50", "工资 收入 100"), day.userAccountBooks!!.map { "${it.billName} ${it.billTypeName} ${it.billAmount}" })
        assertEquals("15.50" to "100", day.expenditureAmount to day.incomeAmount)

        val reopened = hostMonthBill()
        assertEquals("100", reopened.requireView().findViewById<TextView>(R.id.tv_income).text.toString())
        // Three rows: the day header and the two bills.
        assertEquals(3, reopened.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).adapter!!.itemCount)
    }

    @Test
    fun anAmountOfZeroOrLessIsRefusedAndBackLeavesWithoutSaving() {
        // Started with no intent extras, as a plain new entry.
        val screen = Robolectric.buildActivity(AddBillActivity::class.java).setup().get()
        screen.press(R.id.rb_eat, R.id.tv_finish)
        idle()
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // 1 - 5 evaluates to -4.00 on the first finish. The second finish is refused like zero, so
        // the screen stays open.
        screen.press(R.id.tv_1, R.id.tv_minus, R.id.tv_5, R.id.tv_finish, R.id.tv_finish)
        assertEquals("-4.00", screen.amount())
        assertFalse(screen.isFinishing)
        screen.press(R.id.iv_back)
        assertTrue(screen.isFinishing)
        // Leaving with back saves nothing, so no month record exists.
        assertEquals(0, storedMonths().size)
    }

    private fun openBillForEditing(): Triple<MonthBillFragment, Intent, AddBillActivity> {
        // The current month is seeded so its bills appear in the fragment, which opens on that
        // month.
        seedBills(today.substring(0, 7))
        val fragment = hostMonthBill()
        val list = fragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // The list is measured and laid out by hand at 1080x1920 so that its view holders exist
        // and can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Position 1 is the first bill under the day header, the 12.5 expense.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_bill_icon).performClick()
        val (intent, screen) = screenStartedBy(fragment)
        // The edit start carries isAppend = 2; 1 is only the default read when the extra is
        // absent.
        assertEquals(2, intent.getIntExtra("isAppend", 1))
        assertEquals("12.5", screen.amount())
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_eat).isChecked)
        // The income switch is hidden while a bill is being edited.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_income).visibility)
        return Triple(fragment, intent, screen)
    }

    @Test
    fun editingABillUpdatesItInPlace() {
        val (fragment, intent, screen) = openBillForEditing()
        // Typing replaces the loaded 12.5 instead of appending to it, which gives 20, and rb_snack
        // changes the category.
        screen.press(R.id.tv_2, R.id.tv_0, R.id.rb_snack, R.id.tv_finish)
        idle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // A saved edit returns result code 100.
        assertEquals(100, shadowOf(screen).resultCode)
        deliver(fragment, intent, screen)
        // The fragment shows 20.0 while the store keeps 20, so display and storage format the
        // amount differently.
        assertEquals("20.0", fragment.requireView().findViewById<TextView>(R.id.tv_expend).text.toString())
        val bill = storedMonths().single().JZHomeBillBean!!.dailyBillDetailList!!.single().userAccountBooks!![0]
        assertEquals("零食 20", "${bill.billName} ${bill.billAmount}")
    }

    @Test
    fun editingTheDateMovesTheBillToItsMonth() {
        val (fragment, intent, screen) = openBillForEditing()
        screen.press(R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = pickers(dialog.window!!.decorView)
        // The wheels come in year, month, day order, and the month wheel is 1-based: 1 is January.
        wheels[0].value = 2020
        wheels[1].value = 1
        wheels[2].value = 15
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2020-01-15", screen.findViewById<TextView>(R.id.tv_time).text.toString())
        screen.press(R.id.tv_finish)
        deliver(fragment, intent, screen)
        // With the bill moved out of the current month, that month's expense total drops to 0.
        assertEquals("0", fragment.requireView().findViewById<TextView>(R.id.tv_expend).text.toString())
        val months = storedMonths()
        // The moved bill gets its own month record, listed first; the current month's record
        // stays.
        assertEquals(listOf("2020-01", today.substring(0, 7)), months.map { it.date })
        val moved = months[0].JZHomeBillBean!!.dailyBillDetailList!!.single()
        // The day label and weekday are rebuilt from the new date, and 15 January 2020 was a
        // Wednesday.
        assertEquals("01月15日 星期三 12.5", "${moved.billDate} ${moved.weekFlag} ${moved.expenditureAmount}")
    }
}
