/*
 * Serializable selectable entry holding an id, a drawable resource Int, label text and a checked
 * flag.
 */
package com.welratia.aziskk

import java.io.Serializable

class SelectableItem(
    var id: Int = 0x0,
    var imageString: Int = R.drawable.self,
    var data: String = "自定义",
    var isChecked: Boolean = false
) : Serializable
