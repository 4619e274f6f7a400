package com.welratia.aziskk

// 定义顶层结构
data class PetListResponse(
    val msg: String,
    val result: Result?,
    val status: Int
)
