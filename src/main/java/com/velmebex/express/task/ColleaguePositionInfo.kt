/*
 * Immutable pair of a numeric position and the text for it.
 */
package com.velmebex.express.task

data class ColleaguePositionInfo(
    val position: Int,
    val position_text: String
)
