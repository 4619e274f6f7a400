/*
 * Provides a single shared callback that does nothing when invoked, usable wherever a () -> Unit
 * is expected.
 */
package com.syraria.wjnxmsl.bill

object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
