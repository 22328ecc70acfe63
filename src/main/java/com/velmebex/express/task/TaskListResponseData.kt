/*
 * Task list payload with delivery and pickup lists plus unfinished and finished counts.
 */
package com.velmebex.express.task

import java.util.ArrayList

data class TaskListResponseData(
    var delivery: ArrayList<DeliveryData>,
    var pickup: ArrayList<PickupData>,
    var unfinished: Int,
    var finished: Int
)
