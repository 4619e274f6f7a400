/*
 * Opens AddBillActivity from the fragment with request code 100, so the fragment receives its
 * result.
 */
package com.syraria.wjnxmsl.bill

import android.content.Intent

class AddBillClick (private val fragment: MonthBillFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.activity, AddBillActivity::class.java)
        fragment.startActivityForResult(intent, 100)
    }
}
