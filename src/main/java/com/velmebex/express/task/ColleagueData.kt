/*
 * Immutable value that pairs an integer id with a name; equality compares both.
 */
package com.velmebex.express.task

data class ColleagueData(
    val id: Int,
    val name: String
)
