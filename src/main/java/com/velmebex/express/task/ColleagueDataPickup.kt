/*
 * Immutable colleague record with an optional mobile, a list of positions and a list of sorting
 * codes.
 */
package com.velmebex.express.task

data class ColleagueDataPickup(
    val id: Int,
    val name: String,
    val mobile: String?, // Can be null
    val sorting_group_id: String,
    val position_dtos: List<ColleaguePositionInfo>,
    val sorting_codes: List<String>
)
