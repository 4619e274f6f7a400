/*
 * A no-argument function object that calls showDatePicker on its AddBillActivity.
 */
package com.syraria.wjnxmsl.bill

class DatePickerAction(private val billScreen: AddBillActivity) : () -> Unit {
    override fun invoke() {
        billScreen.showDatePicker()
    }
}
