package com.syraria.wjnxmsl.bill

import java.math.BigDecimal

import records.common.data.local.bean.BillInfoBean
import records.common.data.local.bean.CameraPermissionDialogs
import records.common.data.local.cache.CountdownTimer

class HomeSectionRefresh (private val homeSection: CameraPermissionDialogs, private val fragment: MonthBillFragment) : () -> Unit {
    override fun invoke() {
        if (homeSection.monthRecord != null) {
            // A whole daily record was removed: take its totals off the month summary
            val monthRecord = homeSection.monthRecord

            val monthId = monthRecord!!.id

            val billInfoList: List<BillInfoBean>? = CountdownTimer.getInstance().getList("billInfoList")

            if (billInfoList != null) {
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.month) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.summary
                        val issueBillList = summary!!.dailyBills
                        var totalIncome = summary.totalIncome
                        var totalExpenditure = summary.totalExpenditure
                        for (issueBill in issueBillList!!) {
                            if (issueBill.id == monthId) {
                                if (flag) {
                                    break
                                }
                                var income = issueBill.income
                                var expenditure = issueBill.expenditure
                                totalIncome = BigDecimal(totalIncome).subtract(
                                    BigDecimal(income)
                                ).toString()
                                summary.totalIncome = totalIncome
                                totalExpenditure = BigDecimal(
                                    totalExpenditure
                                ).subtract(BigDecimal(expenditure)).toString()
                                summary.totalExpenditure = totalExpenditure
                                issueBillList.remove(issueBill)
                                flag = true
                                break
                            }
                        }
                    }
                }
                CountdownTimer.getInstance().putList("billInfoList", billInfoList)

                fragment.refresh = false

                fragment.loadMore = false
                fragment.refreshCurrentMonth()
            }
        } else {
            // A single bill was removed: update its daily record and the month summary
            var id = homeSection.bill!!.billId
            var dailyBillId = homeSection.bill!!.dailyBillId
            var billAmount = homeSection.bill!!.billAmount
            var billTypeName = homeSection.bill!!.billTypeName

            val billInfoList: List<BillInfoBean>? = CountdownTimer.getInstance().getList("billInfoList")

            if (billInfoList != null) {
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.month) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.summary
                        val issueBillList = summary!!.dailyBills
                        for (issueBill in issueBillList!!) {
                            if (issueBill.id == dailyBillId) {
                                if (flag) {
                                    break
                                }
                                val billDetailList = issueBill.bills
                                for (billBean in billDetailList!!) {
                                    if (billBean.billId == id) {
                                        if (flag) {
                                            break
                                        }
                                        if (billTypeName == "收入") {
                                            val income = BigDecimal(issueBill.income).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            issueBill.income = income

                                            val totalIncome = BigDecimal(
                                                summary.totalIncome
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalIncome = totalIncome
                                        } else {
                                            val expenditure = BigDecimal(issueBill.expenditure).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            issueBill.expenditure = expenditure
                                            val totalExpenditure = BigDecimal(
                                                summary.totalExpenditure
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalExpenditure = totalExpenditure
                                        }

                                        billDetailList.remove(billBean)
                                        flag = true
                                        break
                                    }
                                }
                                if (billDetailList.size == 0) {
                                    issueBillList.remove(issueBill)
                                    break
                                }
                            }
                        }
                    }
                }
                CountdownTimer.getInstance().putList("billInfoList", billInfoList)

                fragment.refresh = false

                fragment.loadMore = false
                fragment.refreshCurrentMonth()
            }
        }
    }
}
