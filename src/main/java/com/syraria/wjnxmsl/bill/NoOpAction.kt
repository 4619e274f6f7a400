package com.syraria.wjnxmsl.bill

/**
 * 空操作 - 不做任何操作
 */
object NoOpAction : () -> Unit {
    /**
     * Returns without side effects, so any number of calls changes nothing.
     */
    override fun invoke() {
        // 不做任何操作
    }
}
