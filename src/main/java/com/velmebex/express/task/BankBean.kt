/*
 * Pairs a code with a name and is Serializable for Java serialization.
 */
package com.velmebex.express.task

import java.io.Serializable

data class BankBean(
    val code: String,
    val name: String
) : Serializable
