/*
 * Shows a year-and-month picker for MonthBillFragment and applies the chosen month back to it. The
 * class is a Function0<Unit>, so calling it runs invoke, which logs an analytics event and opens
 * the picker preset to the fragment's currentMonth. On confirm, the callback stores the month,
 * updates the year and month labels, clears the fragment's refresh and load-more flags and then
 * calls refreshCurrentMonth.
 */
package com.syraria.wjnxmsl.bill

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.umeng.analytics.MobclickAgent
import com.xy.camera.jianshe.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 月份选择动作
 *
 * 显示月份选择器
 */
class MonthPickerAction(private val fragment: MonthBillFragment) : Function0<Unit> {

    override fun invoke() {
        showPicker()
    }

    private fun showPicker() {
        // 友盟统计事件
        MobclickAgent.onEvent(fragment.activity, "chooseMonth")

        val currentMonth = fragment.currentMonth
        // currentMonth must hold a year and a month split by a hyphen, the same form the confirm
        // callback writes. Both parts are parsed as integers.
        val strings = currentMonth.split("-")

        // 设置日期范围
        val startDate: Calendar = Calendar.getInstance().apply {
            set(1900, 0, 1) // 1900年1月1日
        }
        val endDate: Calendar = Calendar.getInstance().apply {
            set(2100, 0, 1) // 2100年1月1日
        }
        // Calendar months are zero-based, so a month part of 03 becomes 2. The day is pinned to 1.
        val selectedDate: Calendar = Calendar.getInstance().apply {
            set(strings[0].toInt(), strings[1].toInt() - 1, 1)
        }

        val selectDate: (Date, View) -> Unit = { date, _ ->
            // 格式化月份
            val dateFormat = SimpleDateFormat("yyyy-MM")
            val dateStr = dateFormat.format(date)

            // 更新当前月份
            fragment.currentMonth = dateStr

            // 更新界面显示
            val newStrings = fragment.currentMonth.split("-")
            fragment.requireView().findViewById<TextView>(R.id.tv_year).text = newStrings[0]
            fragment.requireView().findViewById<TextView>(R.id.tv_month).text = newStrings[1]

            // 重置加载状态
            fragment.isRefresh = false
            fragment.isLoadMore = false

            // 刷新数据
            fragment.refreshCurrentMonth()
        }

        val yearMonthPickerView = TimePickerBuilder(fragment.activity, selectDate).apply {
            // The six flags select the year, month, day, hour, minute and second wheels, so only
            // year and month are shown. The labels set below follow the same order.
            setType(booleanArrayOf(true, true, false, false, false, false))
            setCancelText("取消")
            setSubmitText("确定")
            setContentTextSize(20)
            setTitleSize(20)
            setTitleText("选择月份")
            setOutSideCancelable(false)
            isCyclic(false)
            setCancelColor(fragment.resources.getColor(R.color.main_color))
            setDividerColor(fragment.resources.getColor(R.color.black))
            setTextColorCenter(fragment.resources.getColor(R.color.black))
            setTextColorOut(fragment.resources.getColor(R.color.black))
            setSubmitColor(fragment.resources.getColor(R.color.main_color))
            setDate(selectedDate)
            setRangDate(startDate, endDate)
            setLabel("年", "月", "", "", "", "")
            isCenterLabel(false)
            isDialog(false)
        }.build()

        yearMonthPickerView.show()
    }
}
