/*
 * Serializable holder of three Ints, defaulting to type 2 and zeros.
 */
package com.welratia.aziskk

import java.io.Serializable

class TypedPayload(
    var type: Int = 2,
    var data: Int = 0,
    var customType: Int = 0
) : Serializable
