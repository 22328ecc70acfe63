/*
 * Passes shop-address reads and updates straight to the injected data source, adding no caching or
 * mapping of its own.
 */
package com.velmebex.express.amazon.shop

import com.velmebex.express.amazon.shop.data.ShopDataSource
import com.velmebex.express.amazon.shop.data.model.UpDateBody
import javax.inject.Inject

class ShopRepository @Inject constructor(val dataSource: ShopDataSource ) {

    suspend fun shopAddress() = dataSource.shopAddress()

    suspend fun updateShopMsg(body: UpDateBody) = dataSource.updateShopMsg(body)

}
