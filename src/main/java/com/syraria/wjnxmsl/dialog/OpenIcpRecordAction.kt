/*
 * Callback that opens a fixed web page through WebLauncher from the owner's hosting activity.
 */
package com.syraria.wjnxmsl.dialog

import app.web.WebLauncher

class OpenIcpRecordAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        WebLauncher.open(owner.requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
    }
}
