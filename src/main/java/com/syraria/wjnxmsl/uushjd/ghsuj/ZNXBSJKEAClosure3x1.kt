package com.syraria.wjnxmsl.uushjd.ghsuj

import kotlin.jvm.internal.Lambda

class ZNXBSJKEAClosure3x1(private val activity: ZNXBSJKEA) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        ZNXBSJKEA.goNextStatic(activity)
    }
}
