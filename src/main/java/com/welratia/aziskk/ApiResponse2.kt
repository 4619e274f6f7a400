package com.welratia.aziskk

// 定义顶层结构
data class ApiResponse2(
    val msg: String,
    val result: Result?,
    val status: Int
)
