/*
 * Describes one call with durations, start time, staff and channel fields, plus a start_date
 * string computed once from start_time by stampToDate.
 */
package com.velmebex.express.task

data class CallRecordData(
    val phone: String,
    val diabolo_duration: Long,
    val call_duration: Long,
    val start_time: Long,
    val staff_info_id: Long?,
    val position_category: Int?,
    val calling_channel: Int,
    val call_type: Int = 0
) {
    /**
     * Set once from start_time and left out of hashCode and the generated toString.
     */
    var start_date: String = stampToDate(start_time)

    /**
     * Two records are equal when phone and start_time match, whatever the durations or other
     * fields, so repeats of one call merge in sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CallRecordData) {
            return this.phone == other.phone && this.start_time == other.start_time
        }
        // Any object that is not a CallRecordData falls through to the identity check from Any.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Hashes only phone and start_time to stay consistent with equals.
        return 31 * phone.hashCode() + start_time.hashCode()
    }
}
