/*
 * A singleton action whose invoke does nothing, so it can fill any () -> Unit slot.
 */
package com.syraria.wjnxmsl.report

object EmptyAction : () -> Unit {

    override fun invoke() {

    }
}
