/*
 * Tests MonthBillFragment on data seeded straight into the billInfoList store, and defines the
 * helpers the bill tests share. seedBills writes a JSON array of month records. hostMonthBill adds
 * a new fragment to a plain AppCompatActivity. storedMonths reads the store back. texts, findText
 * and pickers walk view trees to read list rows, find delete items and reach the NumberPicker
 * wheels of date dialogs. Each test seeds data before hosting, because the fragment loads the
 * store when it is added.
 */
package com.syraria.wjnxmsl.bill

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.bill.data.model.entity.MonthBillRecord
import app.media.MmkvUtils
import app.media.util.DataStore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xy.camera.jianshe.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MonthBillFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The current month as yyyy-MM, which is the month the fragment opens on.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Date())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MonthBillFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheMonthTotalsAndBillsGroupedByDay() {
        seedBills(month)
        val fragment = hostMonthBill()
        // Year and month are shown in separate views and joined again here.
        assertEquals(month, fragment.text(R.id.tv_year) + "-" + fragment.text(R.id.tv_month))
        assertEquals("100", fragment.text(R.id.tv_income))
        assertEquals("12.5", fragment.text(R.id.tv_expend))
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.ll_month_no_bill).visibility)
        val list = fragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        assertEquals(3, list.adapter!!.itemCount)
        // Rows flatten in order: the day header with its date, weekday and two totals, then each
        // bill with its category, note and amount, and each row ends with its delete label. The
        // expense shows a minus sign, the income shows none, and the empty income note adds no
        // text.
        assertEquals(listOf("06月12日", "星期四", "收入：100", "支出：12.5", "删除", "餐饮", "午饭", "-12.5", "删除", "工资", "100", "删除"), texts(list))
    }

    @Test
    fun aMonthWithoutBillsShowsTheEmptyState() {
        // Only a distant month is seeded, so the current month has no records.
        seedBills("2000-01")
        val fragment = hostMonthBill()
        assertEquals("0", fragment.text(R.id.tv_income))
        assertEquals("0", fragment.text(R.id.tv_expend))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ll_month_no_bill).visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.rv_month_bill).visibility)
    }

    @Test
    fun theMonthPickerShowsTheChosenMonth() {
        seedBills("2024-03")
        val fragment = hostMonthBill()
        fragment.requireView().findViewById<View>(R.id.ll_month_choose).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = pickers(dialog.window!!.decorView)
        wheels[0].value = 2024
        // Choosing the seeded month reloads that month's totals.
        wheels[1].value = 3
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2024", fragment.text(R.id.tv_year))
        assertEquals("03", fragment.text(R.id.tv_month))
        assertEquals("12.5", fragment.text(R.id.tv_expend))
    }

    @Test
    fun pullingJumpsToTheNextLaterOrEarlierMonthWithBills() {
        // One month far before and one far after the current month. A refresh jumps forward to
        // 2099-05 and a load-more jumps back to 2000-01, skipping the empty months in between.
        seedBills("2000-01", "2099-05")
        val later = hostMonthBill()
        later.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        // The refresh animation and its callbacks run as delayed messages, and three seconds of
        // looper time covers them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("2099-05", later.currentMonth)
        val earlier = hostMonthBill()
        earlier.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("2000", earlier.text(R.id.tv_year))
        assertEquals("01", earlier.text(R.id.tv_month))
        assertEquals("12.5", earlier.text(R.id.tv_expend))
    }

    @Test
    fun swipingDeletesABillOrAWholeDay() {
        seedBills(month)
        val fragment = hostMonthBill()
        val list = fragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
        // Position 1 is the expense bill. Deleting it zeroes the expense total and leaves the
        // day's income.
        menuOf(list, 1).performClick()
        idle()
        assertEquals("0", fragment.text(R.id.tv_expend))
        assertEquals("100", fragment.text(R.id.tv_income))
        assertEquals(listOf("06月12日", "星期四", "收入：100", "删除", "工资", "100", "删除"), texts(list))
        // Position 0 is still the day header, and its delete removes the day together with its
        // remaining bill.
        menuOf(list, 0).performClick()
        idle()
        assertEquals("0", fragment.text(R.id.tv_income))
        assertEquals(0, list.adapter!!.itemCount)
        // The month record stays stored with an empty list of days.
        assertEquals(0, storedMonths()[0].JZHomeBillBean!!.dailyBillDetailList!!.size)
    }

    private fun menuOf(list: SwipeRecyclerView, position: Int): View {
        // Without a real window the list is measured and laid out by hand so its view holders
        // exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
        // The delete text sits inside its clickable menu item, so its parent is the view that gets
        // clicked.
        return findText(row, "删除")!!.parent as View
    }
}

/** The bill tab, shown in an activity as MainActivity shows it. */
fun hostMonthBill(): MonthBillFragment {
    // A plain AppCompatActivity that is fully set up gives the fragment a resumed host without
    // MainActivity's tabs.
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val fragment = MonthBillFragment()
    // commitNow attaches the fragment at once, so requireView works straight after.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    // Runs any work the fragment posted while it was loading.
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
}

/** Puts one day with an expense (餐饮 12.5, 午饭) and an income (工资 100) into each month, as the app stores them. */
fun seedBills(vararg months: String) {
    // Each month becomes one JSON object, and they are joined into an array; with no arguments the
    // result is []. Bill dates are the month plus -12, for example 2024-03-12, while the day label
    // stays fixed.
    MmkvUtils.putValue("billInfoList", months.joinToString(",", "[", "]") { month ->
        """{"date":"$month","JZHomeBillBean":{"totalIncomeAmount":"100","totalExpenditureAmount":"12.5",
        "dailyBillDetailList":[{"id":1,"billDate":"06月12日","weekFlag":"星期四","incomeAmount":"100","expenditureAmount":"12.5",
        "userAccountBooks":[
        {"id":1,"dailyBillId":1,"billTypeName":"支出","billType":2,"billAmount":"12.5","billName":"餐饮","billDate":"$month-12","remarks":"午饭"},
        {"id":2,"dailyBillId":1,"billTypeName":"收入","billType":1,"billAmount":"100","billName":"工资","billDate":"$month-12","remarks":""}]}]}}"""
    })
}

/**
 * Parses the same key back into MonthBillRecord objects, in stored order.
 */
fun storedMonths(): List<MonthBillRecord> = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")

/** The visible texts of a view tree, in order. */
fun texts(view: View): List<String> = when {
    // A view that is not visible adds nothing, and neither do its children.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun findText(view: View, text: String): View? = when {
    // Returns the first TextView whose text matches exactly, searching depth-first, or null if
    // there is none.
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

/**
 * Collects every NumberPicker depth-first, so the wheels come back in layout order, such as year,
 * month, day.
 */
fun pickers(view: View): List<NumberPicker> = when (view) {
    is NumberPicker -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
    else -> emptyList()
}
