/*
 * Saves the amount entered on AddBillActivity into the month-grouped bill list stored under
 * "billInfoList" in DataStore, either as a new bill (mode 1) or as an edit of an existing one.
 * SaveBillAction is a no-argument function object, so the activity can hold it as a click handler
 * and invoke it, and every field and view it reads belongs to that activity. The flow checks the
 * amount text, loads the list, changes its entries in place, writes the whole list back with
 * setDataList and then finishes the activity. In edit mode, a bill whose date changed is taken out
 * of its old day and month, and the summary for its new month is then passed to updateBill, the
 * same call add mode uses.
 */
package com.syraria.wjnxmsl.bill

import android.widget.TextView
import app.media.ToastHelper
import app.bill.data.model.entity.MonthBillRecord
import app.bill.data.model.entity.SingleBillRecord
import app.bill.data.model.entity.MonthBillSummary
import app.media.util.DataStore
import com.ledger.app.bill.widget.RemarksEditText
import com.umeng.analytics.MobclickAgent
import com.xy.camera.jianshe.R
import java.math.BigDecimal

// 保存
class SaveBillAction(val billActivity: AddBillActivity) : () -> Unit {
    /**
     * After typing an expression the button must be pressed twice: while it reads "=", a press
     * only runs evaluate and relabels the button, and nothing is saved until the next press.
     */
    override operator fun invoke() {
        if (billActivity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            billActivity.evaluate()
            billActivity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            // The analytics event is logged on every save attempt, before any check, so rejected
            // inputs are counted too.
            MobclickAgent.onEvent(billActivity, "appendBill")
            // The amount is checked as display text, not as a number: only the four spellings "0",
            // "0.0", "0.00" and "0." count as zero here, and any other text goes on to the sign
            // check.
            if (billActivity.findViewById<TextView>(R.id.tv_amount).text != "0" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.0" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.00" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.") {
                // Any minus sign in the text rejects the save with the same message as a zero
                // amount.
                if (!billActivity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                    var monthRecords = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                    val format = billActivity.billDate
                    // The month key is the first seven characters of billDate, so billDate must be
                    // non-null and at least seven characters long or this line throws.
                    val month = format!!.substring(0, 7)
                    // Mode 1 adds a new bill; any other mode edits the bill found through
                    // chooseMonth, dailyBillId and billId.
                    if (billActivity.mode == 1) {
                        if (monthRecords == null) {
                            monthRecords = ArrayList()
                        }
                        var monthTotals: MonthBillSummary? = null
                        // Every entry whose date matches is passed to updateBill, so duplicate
                        // month entries would each be updated, and monthTotals ends up holding the
                        // last match.
                        for (monthEntry in monthRecords!!) {
                            if (monthEntry.date == month) {
                                monthTotals = monthEntry.JZHomeBillBean
                                billActivity.updateBill(monthTotals!!)
                            }
                        }
                        // When there is no entry for this month yet, a fresh summary is filled
                        // through updateBill and wrapped in a new month entry.
                        if (monthTotals == null) {
                            val newMonthEntry = MonthBillRecord()
                            newMonthEntry.date = month
                            monthTotals = MonthBillSummary()
                            billActivity.updateBill(monthTotals)
                            newMonthEntry.JZHomeBillBean = monthTotals
                            var isAdd = false
                            var index = 0
                            if (monthRecords!!.size > 0) {
                                // The new entry goes before the first existing entry for which
                                // isMonthBefore(month, date) is true, and is appended if there is
                                // none, so the list keeps the order that check defines.
                                for (i in monthRecords!!.indices) {
                                    val date = monthRecords!![i].date
                                    if (billActivity.isMonthBefore(month, date)) {
                                        index = i
                                        isAdd = true
                                        break
                                    }
                                }
                                if (isAdd) {
                                    monthRecords!!.add(index, newMonthEntry)
                                } else {
                                    monthRecords!!.add(newMonthEntry)
                                }
                            } else {
                                monthRecords!!.add(newMonthEntry)
                            }
                        }
                        // The entries were changed in place, and writing the whole list back under
                        // the same key is what persists them.
                        DataStore.getInstance().setDataList("billInfoList", monthRecords)
                        billActivity.finish()
                    } else {
                        // In edit mode nothing happens when no list is stored: no toast, no save,
                        // and the activity stays open.
                        if (monthRecords != null) {
                            monthRecords = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                            if (monthRecords != null) {
                                var isHandle = false
                                var isFound = false
                                for (monthEntry in monthRecords!!) {
                                    // isFound stops the search after the first matching bill, even
                                    // though the outer loops keep iterating.
                                    if (billActivity.chooseMonth.equals(monthEntry.date) && !isFound) {
                                        val daily = monthEntry.JZHomeBillBean!!
                                        val dailyBills = daily.dailyBillDetailList!!
                                        for (dayRecord in dailyBills) {
                                            if (dayRecord.id == billActivity.dailyBillId && !isFound) {
                                                val billItems = dayRecord.userAccountBooks!!
                                                for (billItem in billItems) {
                                                    if (billItem.id != billActivity.billId || isFound) {
                                                        continue
                                                    }
                                                    // 日期未修改时直接更新该条账单，否则从原日期中移除
                                                    if (billActivity.originalDate.equals(billActivity.billDate)) {
                                                        // Totals are kept as decimal strings and adjusted by
                                                        // swapping the old amount for the new one: a day
                                                        // income of 100 with an old bill of 30 and a new
                                                        // entry of 45 becomes 100 - 30 + 45 = 115, and the
                                                        // month total moves by the same difference.
                                                        val enteredAmount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        // The stored bill's billTypeName decides which pair
                                                        // of totals is adjusted: "收入" means income, and any
                                                        // other value is treated as expenditure.
                                                        if (billItem.billTypeName == "收入") {
                                                            dayRecord.incomeAmount = BigDecimal(dayRecord.incomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(enteredAmount)).toString()
                                                            daily.totalIncomeAmount = BigDecimal(daily.totalIncomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(enteredAmount)).toString()
                                                        } else {
                                                            dayRecord.expenditureAmount = BigDecimal(dayRecord.expenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(enteredAmount)).toString()
                                                            daily.totalExpenditureAmount = BigDecimal(daily.totalExpenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(enteredAmount)).toString()
                                                        }
                                                        // The entry's fields are overwritten in place, and
                                                        // its id and its place in the day list stay the
                                                        // same, so isHandle stays false and the later
                                                        // re-placement block is skipped.
                                                        billItem.billAmount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        billItem.billDate = billActivity.billDate as String
                                                        billItem.billName = billActivity.categoryName.toString()
                                                        billItem.billType = billActivity.type
                                                        billItem.remarks = billActivity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                                    } else {
                                                        // When the date changed, the old amount is only
                                                        // subtracted here; the new month's summary is
                                                        // handled through updateBill further down.
                                                        if (billItem.billTypeName == "收入") {
                                                            dayRecord.incomeAmount = BigDecimal(
                                                                dayRecord.incomeAmount
                                                            ).subtract(BigDecimal(billItem.billAmount)).toString()
                                                            daily.totalIncomeAmount = BigDecimal(
                                                                daily.totalIncomeAmount
                                                            ).subtract(BigDecimal(billItem.billAmount)).toString()
                                                        } else {
                                                            dayRecord.expenditureAmount = BigDecimal(dayRecord.expenditureAmount)
                                                                .subtract(BigDecimal(billItem.billAmount)).toString()
                                                            daily.totalExpenditureAmount = BigDecimal(
                                                                daily.totalExpenditureAmount
                                                            )
                                                                .subtract(BigDecimal(billItem.billAmount)).toString()
                                                        }
                                                        // Removing from the list being iterated is followed
                                                        // at once by a break, so the for-each never advances
                                                        // past the change.
                                                        billItems.remove(billItem)
                                                        // A day left with no bills is dropped from its month
                                                        // as well.
                                                        if (billItems.size == 0) {
                                                            dailyBills.remove(dayRecord)
                                                        }
                                                        isHandle = true
                                                    }
                                                    isFound = true
                                                    break
                                                }
                                                // isHandle is set only on the date-change path,
                                                // where it also ends the day loop before it steps
                                                // past a removed day.
                                                if (isHandle) {
                                                    isFound = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only a bill whose date changed is placed again: the month of the
                                // new billDate is found or created and ordered exactly as in add
                                // mode.
                                if (isHandle) {
                                    var monthTotals: MonthBillSummary? = null
                                    for (monthEntry in monthRecords!!) {
                                        if (monthEntry.date == month) {
                                            monthTotals = monthEntry.JZHomeBillBean
                                            billActivity.updateBill(monthTotals!!)
                                        }
                                    }
                                    if (monthTotals == null) {
                                        val newMonthEntry = MonthBillRecord()
                                        newMonthEntry.date = month
                                        monthTotals = MonthBillSummary()
                                        billActivity.updateBill(monthTotals)
                                        newMonthEntry.JZHomeBillBean = monthTotals
                                        var isAdd = false
                                        var index = 0
                                        if (monthRecords!!.size > 0) {
                                            for (i in monthRecords!!.indices) {
                                                val date = monthRecords!![i].date
                                                if (billActivity.isMonthBefore(month, date)) {
                                                    index = i
                                                    isAdd = true
                                                    break
                                                }
                                            }
                                            if (isAdd) {
                                                monthRecords!!.add(index, newMonthEntry)
                                            } else {
                                                monthRecords!!.add(newMonthEntry)
                                            }
                                        } else {
                                            monthRecords!!.add(newMonthEntry)
                                        }
                                    }
                                }
                                // After the edit, the first month whose daily list is non-null but
                                // empty is removed; the loop breaks right after the removal, and
                                // months with a null list are kept.
                                val monthIterator = monthRecords!!.iterator()
                                while (monthIterator.hasNext()) {
                                    val monthEntry = monthIterator.next()
                                    if (monthEntry.JZHomeBillBean!!.dailyBillDetailList != null) {
                                        if (monthEntry.JZHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                            monthRecords!!.remove(monthEntry)
                                            break
                                        }
                                    }
                                }
                                // This save and the result below also run when no matching bill
                                // was found.
                                DataStore.getInstance().setDataList("billInfoList", monthRecords)
                                // The returned record is rebuilt from the screen values, and its
                                // amount here is a BigDecimal parsed from the text again, unlike
                                // the string amounts stored in the list.
                                val bill = SingleBillRecord().apply {
                                    billAmount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString())
                                    billDate = billActivity.billDate
                                    billName = billActivity.categoryName
                                    billType = billActivity.type
                                    remarks = billActivity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                    id = billActivity.billId
                                }
                                ToastHelper.show("修改成功")
                                billActivity.getIntent().putExtra("singleBillBean", bill)
                                // Result code 100, with the activity's own intent, carries the
                                // edited record back under the "singleBillBean" extra.
                                billActivity.setResult(100, billActivity.getIntent())
                                billActivity.finish()
                            }
                        }
                    }
                } else {
                    ToastHelper.show("输入金额必须大于0~")
                }
            } else {
                ToastHelper.show("输入金额必须大于0~")
            }
        }
    }
}
