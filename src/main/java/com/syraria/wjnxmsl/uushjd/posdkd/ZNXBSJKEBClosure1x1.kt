package com.syraria.wjnxmsl.uushjd.posdkd

import kotlin.jvm.internal.Lambda

class ZNXBSJKEBClosure1x1(private val activity: ZNXBSJKEB) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        ZNXBSJKEB.setPictureType(activity, 5)
        ZNXBSJKEB.callRefresh(activity)
    }
}
