/*
 * Rows show a fixed layout, and fillData binds nothing from the data.
 */
package com.velmebex.express.amazon.common

import com.velmebex.express.amazon.R

class ParcelNotFoundAdapter : BaseAdapter<Any>(R.layout.parcel_not_found_layout) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: Any) {

    }
}
