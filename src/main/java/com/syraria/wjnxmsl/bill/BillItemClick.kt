package com.syraria.wjnxmsl.bill

import android.content.Intent

import records.common.data.local.bean.CameraPermissionDialogs

class BillItemClick (private val fragment: MonthBillFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        val billObject = fragment.items[position] as CameraPermissionDialogs
        if (billObject.bill != null) {
            val billBean = billObject.bill!!
            val intent = Intent(fragment.context, BillEditActivity::class.java)
            intent.putExtra("billId", billBean.billId)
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
