/*
 * Ordinals carry meaning, so adding or reordering constants changes the codes.
 */
package com.velmebex.identity.certification

/**
 * Approve states in the order of their server codes: 0 in review, 1 approved, 2 rejected.
 */
enum class ApproveState {
    AUDITING,
    APPROVED,
    REJECT
}
