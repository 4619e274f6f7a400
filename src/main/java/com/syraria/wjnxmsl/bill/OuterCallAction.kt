package com.syraria.wjnxmsl.bill

class OuterCallAction(private val outer: AddBillActivity) : () -> Unit {
    override fun invoke() {
        outer.showDatePicker()
    }
}
