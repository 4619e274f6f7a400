/*
 * Holds one page of PetData entries with paging numbers and a total.
 */
package com.welratia.aziskk

data class Result(
        val list: List<PetData>,
        val page: Int,
        val pagesize: Int,
        val total: Int
)
