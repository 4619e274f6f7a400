package com.syraria.wjnxmsl.bill

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
