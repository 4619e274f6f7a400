package com.syraria.wjnxmsl.bill

/**
 * 空操作 - 不做任何操作
 */
object NoOpAction : Function0<Unit> {

    override fun invoke() {
        // 不做任何操作
    }
}
