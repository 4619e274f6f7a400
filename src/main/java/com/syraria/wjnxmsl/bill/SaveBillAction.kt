package com.syraria.wjnxmsl.bill

import android.widget.TextView
import app.media.ToastHelper
import base.core.bill.data.bean.DayBill
import base.core.bill.data.bean.FeedbackRepository
import base.core.bill.data.cache.DataStore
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
                    var dayBillBeans = DataStore.getInstance().get<MutableList<DayBill>>("billInfoList")
                    val format = billActivity.getBillDate()
                    val month = format!!.substring(0, 7)
                    if (billActivity.getMode() == 1) {
                        if (dayBillBeans == null) {
                            dayBillBeans = ArrayList()
                        }
                        var dailyBill: DailyBill? = null
                        for (dayBill in dayBillBeans!!) {
                            if (dayBill.date == month) {
                                dailyBill = dayBill.daily
                                billActivity.updateBill(dailyBill!!)
                            }
                        }
                        if (dailyBill == null) {
                            val dayBillBean = DayBill()
                            dayBillBean.date = month
                            dailyBill = DailyBill()
                            billActivity.updateBill(dailyBill)
                            dayBillBean.daily = dailyBill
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
                        DataStore.getInstance().put("billInfoList", dayBillBeans)
                        billActivity.finish()
                    } else {
                        if (dayBillBeans != null) {
                            dayBillBeans = DataStore.getInstance().get<MutableList<DayBill>>("billInfoList")
                            if (dayBillBeans != null) {
                                var isHandle = false
                                var isFound = false
                                for (dayBill in dayBillBeans!!) {
                                    if (billActivity.getChooseMonth().equals(dayBill.date) && !isFound) {
                                        val daily = dayBill.daily!!
                                        val dailyBills = daily.items!!
                                        for (db in dailyBills) {
                                            if (db.id == billActivity.getDailyBillId() && !isFound) {
                                                val billItems = db.subItems!!
                                                for (billItem in billItems) {
                                                    if (billItem.id != billActivity.getBillId() || isFound) {
                                                        continue
                                                    }
                                                    // 日期未修改时直接更新该条账单，否则从原日期中移除
                                                    if (billActivity.getOriginalDate().equals(billActivity.getBillDate())) {
                                                        val am = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        if (billItem.type == "收入") {
                                                            db.income = BigDecimal(db.income).subtract(BigDecimal(billItem.amount)).add(BigDecimal(am)).toString()
                                                            daily.income = BigDecimal(daily.income).subtract(BigDecimal(billItem.amount)).add(BigDecimal(am)).toString()
                                                        } else {
                                                            db.expenditure = BigDecimal(db.expenditure).subtract(BigDecimal(billItem.amount)).add(BigDecimal(am)).toString()
                                                            daily.expenditure = BigDecimal(daily.expenditure).subtract(BigDecimal(billItem.amount)).add(BigDecimal(am)).toString()
                                                        }
                                                        billItem.amount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        billItem.category = billActivity.getBillDate() as String
                                                        billItem.categoryName = billActivity.getCategoryName().toString()
                                                        billItem.type = billActivity.getType()
                                                        billItem.remarks = billActivity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                                    } else {
                                                        if (billItem.type == "收入") {
                                                            db.income = BigDecimal(
                                                                db.income
                                                            ).subtract(BigDecimal(billItem.amount)).toString()
                                                            daily.income = BigDecimal(
                                                                daily.income
                                                            ).subtract(BigDecimal(billItem.amount)).toString()
                                                        } else {
                                                            db.expenditure = BigDecimal(db.expenditure)
                                                                .subtract(BigDecimal(billItem.amount)).toString()
                                                            daily.expenditure = BigDecimal(
                                                                daily.expenditure
                                                            )
                                                                .subtract(BigDecimal(billItem.amount)).toString()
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
                                    var dailyBill: DailyBill? = null
                                    for (dayBill in dayBillBeans!!) {
                                        if (dayBill.date == month) {
                                            dailyBill = dayBill.daily
                                            billActivity.updateBill(dailyBill!!)
                                        }
                                    }
                                    if (dailyBill == null) {
                                        val dayBillBean = DayBill()
                                        dayBillBean.date = month
                                        dailyBill = DailyBill()
                                        billActivity.updateBill(dailyBill)
                                        dayBillBean.daily = dailyBill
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
                                    if (dayBill.daily!!.items != null) {
                                        if (dayBill.daily!!.items!!.size <= 0) {
                                            dayBillBeans!!.remove(dayBill)
                                            break
                                        }
                                    }
                                }
                                DataStore.getInstance().put("billInfoList", dayBillBeans)
                                val bill = FeedbackRepository().apply {
                                    amount = BigDecimal(billActivity.findViewById<TextView>(R.id.tv_amount).text.toString())
                                    date = billActivity.getBillDate()
                                    category = billActivity.getCategoryName()
                                    type = billActivity.getType()
                                    remarks = billActivity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                    billId = billActivity.getBillId()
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
