/*
 * Being Serializable, subclasses must keep their own fields serializable or mark them transient.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

/** One level of the address tree (province, city or district): its code and name. */
abstract class AddressItemData : Serializable {
    abstract val code: String
    abstract val name: String
}
