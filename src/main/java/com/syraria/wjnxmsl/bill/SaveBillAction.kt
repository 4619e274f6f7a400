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
    override operator fun invoke() {
        if (billActivity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            billActivity.evaluate()
            billActivity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            MobclickAgent.onEvent(billActivity, "appendBill")
            if (billActivity.findViewById<TextView>(R.id.tv_amount).text != "0" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.0" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.00" && billActivity.findViewById<TextView>(R.id.tv_amount).text != "0.") {
                if (!billActivity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                    var dayBillBeans = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                    val format = billActivity.billDate
                    val month = format!!.substring(0, 7)
                    if (billActivity.mode == 1) {
                        if (dayBillBeans == null) {
                            dayBillBeans = ArrayList()
                        }
                        var dailyBill: MonthBillSummary? = null
                        for (dayBill in dayBillBeans!!) {
                            if (dayBill.date == month) {
                                dailyBill = dayBill.JZHomeBillBean
                                billActivity.updateBill(dailyBill!!)
                            }
                        }
                        if (dailyBill == null) {
                            val dayBillBean = MonthBillRecord()
                            dayBillBean.date = month
                            dailyBill = MonthBillSummary()
                            billActivity.updateBill(dailyBill)
                            dayBillBean.JZHomeBillBean = dailyBill
                            var isAdd = false
                            var index = 0
                            if (dayBillBeans!!.size > 0) {
                                for (i in dayBillBeans!!.indices) {
                                    val date = dayBillBeans!![i].date
                                    if (billActivity.isMonthBefore(month, date)) {
                                        index = i
                                        isAdd = true
                                        break
                                    }
                                }
                                if (isAdd) {
                                    dayBillBeans!!.add(index, dayBillBean)
                                } else {
                                    dayBillBeans!!.add(dayBillBean)
                                }
                            } else {
                                dayBillBeans!!.add(dayBillBean)
                            }
                        }
                        DataStore.getInstance().setDataList("billInfoList", dayBillBeans)
                        billActivity.finish()
                    } else {
                        if (dayBillBeans != null) {
                            dayBillBeans = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                            if (dayBillBeans != null) {
                                var isHandle = false
                                var isFound = false
                                for (dayBill in dayBillBeans!!) {
                                    if (billActivity.chooseMonth.equals(dayBill.date) && !isFound) {
                                        val daily = dayBill.JZHomeBillBean!!
                                        val dailyBills = daily.dailyBillDetailList!!
                                        for (db in dailyBills) {
                                            if (db.id == billActivity.dailyBillId && !isFound) {
                                                val billItems = db.userAccountBooks!!
                                                for (billItem in billItems) {
                                                    if (billItem.id != billActivity.billId || isFound) {
                                                        continue
                                                    }
                                                    // 日期未修改时直接更新该条账单，否则从原日期中移除
                                                    if (billActivity.originalDate.equals(billActivity.billDate)) {
                                                        val am = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        if (billItem.billTypeName == "收入") {
                                                            db.incomeAmount = BigDecimal(db.incomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(am)).toString()
                                                            daily.totalIncomeAmount = BigDecimal(daily.totalIncomeAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(am)).toString()
                                                        } else {
                                                            db.expenditureAmount = BigDecimal(db.expenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(am)).toString()
                                                            daily.totalExpenditureAmount = BigDecimal(daily.totalExpenditureAmount).subtract(BigDecimal(billItem.billAmount)).add(BigDecimal(am)).toString()
                                                        }
                                                        billItem.billAmount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        billItem.billDate = billActivity.billDate as String
                                                        billItem.billName = billActivity.categoryName.toString()
                                                        billItem.billType = billActivity.type
                                                        billItem.remarks = billActivity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                                    } else {
                                                        if (billItem.billTypeName == "收入") {
                                                            db.incomeAmount = BigDecimal(
                                                                db.incomeAmount
                                                            ).subtract(BigDecimal(billItem.billAmount)).toString()
                                                            daily.totalIncomeAmount = BigDecimal(
                                                                daily.totalIncomeAmount
                                                            ).subtract(BigDecimal(billItem.billAmount)).toString()
                                                        } else {
                                                            db.expenditureAmount = BigDecimal(db.expenditureAmount)
                                                                .subtract(BigDecimal(billItem.billAmount)).toString()
                                                            daily.totalExpenditureAmount = BigDecimal(
                                                                daily.totalExpenditureAmount
                                                            )
                                                                .subtract(BigDecimal(billItem.billAmount)).toString()
                                                        }
                                                        billItems.remove(billItem)
                                                        if (billItems.size == 0) {
                                                            dailyBills.remove(db)
                                                        }
                                                        isHandle = true
                                                    }
                                                    isFound = true
                                                    break
                                                }
                                                if (isHandle) {
                                                    isFound = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isHandle) {
                                    var dailyBill: MonthBillSummary? = null
                                    for (dayBill in dayBillBeans!!) {
                                        if (dayBill.date == month) {
                                            dailyBill = dayBill.JZHomeBillBean
                                            billActivity.updateBill(dailyBill!!)
                                        }
                                    }
                                    if (dailyBill == null) {
                                        val dayBillBean = MonthBillRecord()
                                        dayBillBean.date = month
                                        dailyBill = MonthBillSummary()
                                        billActivity.updateBill(dailyBill)
                                        dayBillBean.JZHomeBillBean = dailyBill
                                        var isAdd = false
                                        var index = 0
                                        if (dayBillBeans!!.size > 0) {
                                            for (i in dayBillBeans!!.indices) {
                                                val date = dayBillBeans!![i].date
                                                if (billActivity.isMonthBefore(month, date)) {
                                                    index = i
                                                    isAdd = true
                                                    break
                                                }
                                            }
                                            if (isAdd) {
                                                dayBillBeans!!.add(index, dayBillBean)
                                            } else {
                                                dayBillBeans!!.add(dayBillBean)
                                            }
                                        } else {
                                            dayBillBeans!!.add(dayBillBean)
                                        }
                                    }
                                }
                                val it1 = dayBillBeans!!.iterator()
                                while (it1.hasNext()) {
                                    val dayBill = it1.next()
                                    if (dayBill.JZHomeBillBean!!.dailyBillDetailList != null) {
                                        if (dayBill.JZHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                            dayBillBeans!!.remove(dayBill)
                                            break
                                        }
                                    }
                                }
                                DataStore.getInstance().setDataList("billInfoList", dayBillBeans)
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
