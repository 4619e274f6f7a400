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

        val currentMonth = fragment.getCurrentMonth()
        val strings = currentMonth.split("-")

        // 设置日期范围
        val startDate: Calendar = Calendar.getInstance().apply {
            set(1900, 0, 1) // 1900年1月1日
        }
        val endDate: Calendar = Calendar.getInstance().apply {
            set(2100, 0, 1) // 2100年1月1日
        }
        val selectedDate: Calendar = Calendar.getInstance().apply {
            set(strings[0].toInt(), strings[1].toInt() - 1, 1)
        }

        val selectDate: (Date, View) -> Unit = { date, _ ->
            // 格式化月份
            val dateFormat = SimpleDateFormat("yyyy-MM")
            val dateStr = dateFormat.format(date)

            // 更新当前月份
            fragment.setCurrentMonth(dateStr)

            // 更新界面显示
            val newStrings = fragment.getCurrentMonth().split("-")
            fragment.requireView().findViewById<TextView>(R.id.tv_year).text = newStrings[0]
            fragment.requireView().findViewById<TextView>(R.id.tv_month).text = newStrings[1]

            // 重置加载状态
            fragment.setBillsLoaded(false)
            fragment.setSummaryLoaded(false)

            // 刷新数据
            fragment.refreshCurrentMonth()
        }

        val yearMonthPickerView = TimePickerBuilder(fragment.activity, selectDate).apply {
            setType(booleanArrayOf(true, true, false, false, false, false))
            Δヂゆヂヂ("取消")
            ΔゆΔヂヂЧゆΔ("确定")
            ヂΔゆゆЧヂΔЧ(20)
            ΔЧヂゆヂゆ(20)
            ヂゆゆゆ("选择月份")
            ヂЧЧΔ(false)
            ゆヂゆΔΔゆΔЧΔΔ(false)
            ゆЧヂЧΔゆゆЧΔゆ(fragment.resources.getColor(R.color.main_color))
            ΔΔΔヂ(fragment.resources.getColor(R.color.black))
            ΔΔヂΔΔヂЧ(fragment.resources.getColor(R.color.black))
            ЧゆΔヂΔゆヂ(fragment.resources.getColor(R.color.black))
            ゆゆヂЧΔЧΔゆ(fragment.resources.getColor(R.color.main_color))
            setDate(selectedDate)
            setRangDate(startDate, endDate)
            setLabel("年", "月", "", "", "", "")
            ЧЧゆゆЧヂ(false)
            ゆヂゆΔゆヂΔЧゆゆ(false)
        }.build()

        yearMonthPickerView.ゆЧЧゆ()
    }
}
