package com.syraria.wjnxmsl.bill

import java.math.BigDecimal

import app.bill.data.model.entity.BillSectionEntry
import app.bill.data.model.entity.MonthBillRecord
import app.media.util.DataStore

class HomeSectionRefresh (private val homeSection: BillSectionEntry, private val fragment: MonthBillFragment) : () -> Unit {
    override fun invoke() {
        if (homeSection.dailyBillDetail != null) {
            // A whole daily record was removed: take its totals off the month summary
            val monthRecord = homeSection.dailyBillDetail

            val monthId = monthRecord!!.id

            val billInfoList: List<MonthBillRecord>? = DataStore.getInstance().getDataList("billInfoList")

            if (billInfoList != null) {
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.date) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.JZHomeBillBean
                        val issueBillList = summary!!.dailyBillDetailList
                        var totalIncome = summary.totalIncomeAmount
                        var totalExpenditure = summary.totalExpenditureAmount
                        for (issueBill in issueBillList!!) {
                            if (issueBill.id == monthId) {
                                if (flag) {
                                    break
                                }
                                var income = issueBill.incomeAmount
                                var expenditure = issueBill.expenditureAmount
                                totalIncome = BigDecimal(totalIncome).subtract(
                                    BigDecimal(income)
                                ).toString()
                                summary.totalIncomeAmount = totalIncome
                                totalExpenditure = BigDecimal(
                                    totalExpenditure
                                ).subtract(BigDecimal(expenditure)).toString()
                                summary.totalExpenditureAmount = totalExpenditure
                                issueBillList.remove(issueBill)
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
            var id = homeSection.userAccountBook!!.id
            var dailyBillId = homeSection.userAccountBook!!.dailyBillId
            var billAmount = homeSection.userAccountBook!!.billAmount
            var billTypeName = homeSection.userAccountBook!!.billTypeName

            val billInfoList: List<MonthBillRecord>? = DataStore.getInstance().getDataList("billInfoList")

            if (billInfoList != null) {
                var flag = false
                for (billInfo in billInfoList) {
                    if (fragment.currentMonth == billInfo.date) {
                        if (flag) {
                            break
                        }
                        val summary = billInfo.JZHomeBillBean
                        val issueBillList = summary!!.dailyBillDetailList
                        for (issueBill in issueBillList!!) {
                            if (issueBill.id == dailyBillId) {
                                if (flag) {
                                    break
                                }
                                val billDetailList = issueBill.userAccountBooks
                                for (billBean in billDetailList!!) {
                                    if (billBean.id == id) {
                                        if (flag) {
                                            break
                                        }
                                        if (billTypeName == "收入") {
                                            val income = BigDecimal(issueBill.incomeAmount).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            issueBill.incomeAmount = income

                                            val totalIncome = BigDecimal(
                                                summary.totalIncomeAmount
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalIncomeAmount = totalIncome
                                        } else {
                                            val expenditure = BigDecimal(issueBill.expenditureAmount).subtract(
                                                BigDecimal(billAmount)
                                            ).toString()
                                            issueBill.expenditureAmount = expenditure
                                            val totalExpenditure = BigDecimal(
                                                summary.totalExpenditureAmount
                                            ).subtract(BigDecimal(billAmount)).toString()
                                            summary.totalExpenditureAmount = totalExpenditure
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
                DataStore.getInstance().setDataList("billInfoList", billInfoList)

                fragment.isRefresh = false

                fragment.isLoadMore = false
                fragment.refreshCurrentMonth()
            }
        }
    }
}
