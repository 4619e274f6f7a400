package app.bill.data.model.entity

import u394u30c2u3086u30c2u30c2.u3086u30c2u3086u394u394u3086u394u427u394u394.u30c2u3086u30c2u3086u3086u3086u3086u394u3086.u30c2u3086u30c2u3086u3086u3086u3086u394u3086.u30c2u3086u30c2u3086u3086u3086u3086u394u3086.u3086u3086u30c2u427u394u427u394u3086.u3086u30c2u3086u394u394u3086u394u427u394u394

// The item type comes from the interface's default, which is based on the header flag.
class CameraPermissionDialogs : u3086u30c2u3086u394u394u3086u394u427u394u394 {
    var isHeader = false
    var dailyBillDetail : SignatureBuilder.DailyBillDetail? = null
        private set
    var userAccountBook : SignatureBuilder.DailyBillDetail.UserAccountBook? = null
        private set

    constructor(isHeader: Boolean, dailyBillDetail: SignatureBuilder.DailyBillDetail) {
        this.isHeader = isHeader
        this.dailyBillDetail = dailyBillDetail
    }

    constructor(userAccountBook: SignatureBuilder.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }

    override fun ヂゆヂゆゆゆゆΔゆ(): Boolean = isHeader
}
