/*
 * Serializable nested model of a month of bills, where a summary holds an optional list of daily
 * details and each detail holds an optional list of account book entries. Amounts are strings
 * defaulting to "0", so they must be parsed before any arithmetic.
 */
package app.bill.data.model.entity

import java.io.Serializable

class MonthBillSummary : Serializable {
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null
    var totalExpenditureAmount = "0"
    var totalIncomeAmount = "0"
    var lastMonth = ""
    var nextMonth = ""

    class DailyBillDetail : Serializable {
        var billDate = ""
        var weekFlag = ""
        var expenditureAmount = "0"
        var incomeAmount = "0"
        /**
         * createTime, updateTime and appSource are read-only with empty defaults, so Kotlin code
         * cannot set them after construction.
         */
        val createTime = ""
        val updateTime = ""
        var id : Long = 0
        var userId = 0
        val appSource = ""
        /**
         * Starts null rather than empty, so readers must treat null separately.
         */
        var userAccountBooks : MutableList<UserAccountBook>? = null

        class UserAccountBook : Serializable {
            val createTime = ""
            val updateTime = ""
            var id : Long = 0
            var userId = 0
            var dailyBillId : Long = 0
            val appSource = ""
            var billTypeName = ""
            var billAmount = "0"
            var remarks = ""
            var billName = ""
            var billDate = ""
            var billType = 0
        }
    }
}
