/*
 * Request body for cancelBatch, naming the target batch by batch_id.
 */
package com.velmebex.express.amazon.history.data.model

data class CancelBatchBody(
    val batch_id:String
)
