/*
 * Today's entry: text fields for date, presummary, star and color, plus integer number, summary,
 * money, career, love and health.
 */
package com.welratia.aziskk

data class TodayBean(
        val date: String,
        val presummary: String,
        val star: String,
        val color: String,
        val number: Int,
        val summary: Int,
        val money: Int,
        val career: Int,
        val love: Int,
        val health: Int
)
