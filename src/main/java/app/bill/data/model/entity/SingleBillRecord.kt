/*
 * Serializable record of one bill with nullable fields, whose amount is a BigDecimal, unlike the
 * string amounts in MonthBillSummary.
 */
package app.bill.data.model.entity

import java.io.Serializable
import java.math.BigDecimal

class SingleBillRecord : Serializable {
    var id : Long = 0
    var billDate: String? = ""
    var remarks: String? = ""
    var billName: String? = ""
    var billAmount: BigDecimal? = null
    var billType: Int? = null
    var billTypeName: String? = ""
}
