/*
 * Groups forecast beans from today through year under one astroid; each period is mutable and
 * defaults to null.
 */
package com.welratia.aziskk

data class ResultBean(
        val astroid: Int,
        val astroname: String,
        var today: TodayBean? = null,
        var tomorrow: TomorrowBean? = null,
        var week: WeekBean? = null,
        var month: MonthBean? = null,
        var year: YearBean? = null
)
