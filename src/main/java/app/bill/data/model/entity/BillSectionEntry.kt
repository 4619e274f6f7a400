package app.bill.data.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

// The item type comes from the interface's default, which is based on the header flag.
class BillSectionEntry : SectionEntity {
    /**
     * Only the first constructor sets this, so an entry made from an account book is never a
     * header.
     */
    override var isHeader = false
    var dailyBillDetail : MonthBillSummary.DailyBillDetail? = null
        private set
    var userAccountBook : MonthBillSummary.DailyBillDetail.UserAccountBook? = null
        private set

    /**
     * A day's summary row. [isHeader] decides whether it shows as a section header.
     */
    constructor(isHeader: Boolean, dailyBillDetail: MonthBillSummary.DailyBillDetail) {
        this.isHeader = isHeader
        this.dailyBillDetail = dailyBillDetail
    }

    /**
     * One bill inside a day. dailyBillDetail stays null.
     */
    constructor(userAccountBook: MonthBillSummary.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }
}
