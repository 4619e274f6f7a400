package app.bill.config

/** Switches of the bill tab. */
object BillProperties {

    /** Turned off when the account is cancelled. */
    @JvmStatic
    var enabled = true
}
