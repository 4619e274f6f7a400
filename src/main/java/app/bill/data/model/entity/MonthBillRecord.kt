/*
 * Serializable holder pairing a date string with an optional MonthBillSummary that starts null.
 */
package app.bill.data.model.entity

import java.io.Serializable

class MonthBillRecord : Serializable {
    var date = ""
    var JZHomeBillBean: MonthBillSummary? = null
}
