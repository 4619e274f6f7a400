package app.bill.data.model.entity

import java.io.Serializable

class CountdownTimer : Serializable {
    var date = ""
    var JZHomeBillBean: SignatureBuilder? = null
}
