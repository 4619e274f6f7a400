/*
 * Removes a deleted list entry from the month data cached in DataStore under "billInfoList" and
 * then reloads the fragment's current month. An entry is either a whole day's record or a single
 * bill. For a day, its income and expenditure come off the month summary and the day is dropped.
 * For a bill, its amount comes off both its day and the month, and the bill is dropped, along with
 * the day if the day is left with no bills. Amounts are decimal strings handled through
 * BigDecimal, and the changed list is stored back before refreshCurrentMonth runs.
 */
package com.syraria.wjnxmsl.bill

import java.math.BigDecimal

import app.bill.data.model.entity.BillSectionEntry
import app.bill.data.model.entity.MonthBillRecord
import app.media.util.DataStore

class DeleteBillEntryAction (private val deletedEntry: BillSectionEntry, private val fragment: MonthBillFragment) : () -> Unit {
    override fun invoke() {
        if (deletedEntry.dailyBillDetail != null) {
            // A whole daily record was removed: take its totals off the month summary
            val deletedDay = deletedEntry.dailyBillDetail

            val deletedDayId = deletedDay!!.id

            // If nothing is cached under this key, no data changes and the fragment is not
            // refreshed.
            val billInfoList: List<MonthBillRecord>? = DataStore.getInstance().getDataList("billInfoList")

            if (billInfoList != null) {
                // The flag marks a handled match; the checks on it stop the loops if a later month
                // record has the same date.
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.date) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.JZHomeBillBean
                        val dayRecords = summary!!.dailyBillDetailList
                        var totalIncome = summary.totalIncomeAmount
                        var totalExpenditure = summary.totalExpenditureAmount
                        for (dayRecord in dayRecords!!) {
                            if (dayRecord.id == deletedDayId) {
                                if (flag) {
                                    break
                                }
                                var income = dayRecord.incomeAmount
                                var expenditure = dayRecord.expenditureAmount
                                // Example: a month total income of "500.00" minus a day income of
                                // "120.50" gives "379.50".
                                totalIncome = BigDecimal(totalIncome).subtract(
                                    BigDecimal(income)
                                ).toString()
                                summary.totalIncomeAmount = totalIncome
                                totalExpenditure = BigDecimal(
                                    totalExpenditure
                                ).subtract(BigDecimal(expenditure)).toString()
                                summary.totalExpenditureAmount = totalExpenditure
                                // The loop breaks straight after the removal, so iteration does
                                // not continue over the changed list.
                                dayRecords.remove(dayRecord)
                                flag = true
                                break
                            }
                        }
                    }
                }
                DataStore.getInstance().setDataList("billInfoList", billInfoList)

                fragment.isRefresh = false

                fragment.isLoadMore = false
                fragment.refreshCurrentMonth()
            }
        } else {
            // A single bill was removed: update its daily record and the month summary
            var id = deletedEntry.userAccountBook!!.id
            var dailyBillId = deletedEntry.userAccountBook!!.dailyBillId
            var billAmount = deletedEntry.userAccountBook!!.billAmount
            var billTypeName = deletedEntry.userAccountBook!!.billTypeName

            val billInfoList: List<MonthBillRecord>? = DataStore.getInstance().getDataList("billInfoList")

            if (billInfoList != null) {
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.date) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.JZHomeBillBean
                        val dayRecords = summary!!.dailyBillDetailList
                        for (dayRecord in dayRecords!!) {
                            if (dayRecord.id == dailyBillId) {
                                if (flag) {
                                    break
                                }
                                val billDetailList = dayRecord.userAccountBooks
                                for (billBean in billDetailList!!) {
                                    if (billBean.id == id) {
                                        if (flag) {
                                            break
                                        }
                                        // Bills whose type name is "收入" reduce the income amounts;
                                        // any other type name reduces expenditure instead.
                                        if (billTypeName == "收入") {
                                            // Example: removing a "30" bill from a day income of
                                            // "100" leaves "70", and the month total income also
                                            // drops by 30.
                                            val income = BigDecimal(dayRecord.incomeAmount).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            dayRecord.incomeAmount = income

                                            val totalIncome = BigDecimal(
                                                summary.totalIncomeAmount
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalIncomeAmount = totalIncome
                                        } else {
                                            val expenditure = BigDecimal(dayRecord.expenditureAmount).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            dayRecord.expenditureAmount = expenditure
                                            val totalExpenditure = BigDecimal(
                                                summary.totalExpenditureAmount
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalExpenditureAmount = totalExpenditure
                                        }

                                        // As with the day removal, the break follows the removal
                                        // at once.
                                        billDetailList.remove(billBean)
                                        flag = true
                                        break
                                    }
                                }
                                // This check runs for the matched day even if no bill matched; a
                                // day left with no bills is removed and the day loop ends.
                                if (billDetailList.size == 0) {
                                    dayRecords.remove(dayRecord)
                                    break
                                }
                            }
                        }
                    }
                }
                // The list is stored back even when no matching month, day or bill was found.
                DataStore.getInstance().setDataList("billInfoList", billInfoList)

                fragment.isRefresh = false

                fragment.isLoadMore = false
                fragment.refreshCurrentMonth()
            }
        }
    }
}
