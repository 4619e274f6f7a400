package com.syraria.wjnxmsl.bill

import android.content.Intent

import app.bill.data.model.entity.BillSectionEntry

class BillItemClick (private val fragment: MonthBillFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        val billObject = fragment.items[position] as BillSectionEntry
        if (billObject.userAccountBook != null) {
            val billBean = billObject.userAccountBook!!
            val intent = Intent(fragment.context, AddBillActivity::class.java)
            intent.putExtra("isAppend", 2)
            intent.putExtra("billId", billBean.id)
            intent.putExtra("dailyBillId", billBean.dailyBillId)
            intent.putExtra("billTypeName", billBean.billTypeName)
            intent.putExtra("billName", billBean.billName)
            intent.putExtra("billAmount", billBean.billAmount.toString())
            intent.putExtra("billDate", billBean.billDate)
            intent.putExtra("remarks", billBean.remarks)
            intent.putExtra("chooseMonth", fragment.currentMonth)
            fragment.startActivityForResult(intent, 100)
        }
    }
}
