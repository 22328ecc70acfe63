/*
 * Wraps MaterialDataSource for the consumables screens. Each suspend function passes its argument
 * unchanged to the data source method of the same name and returns that Response as is. There is
 * no caching, mapping or error handling here. It holds no state beyond the injected source, so
 * callers decide the order of calls and must call from a coroutine.
 */
package com.velmebex.express.amazon.material

import app.result.Response
import com.velmebex.core.image.OssFileData
import com.velmebex.express.amazon.material.data.MaterialDataSource
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialListData
import com.velmebex.express.amazon.material.data.model.MaterialOrder
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.PaymentResult
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import com.velmebex.express.amazon.material.data.model.ScanResultBody
import javax.inject.Inject

/**
 * 耗材
 */
class MaterialRepository @Inject constructor(private val dataSource: MaterialDataSource) {

    /**
     * Only the file name is passed on; the data source does whatever produces the returned
     * OssFileData.
     */
    suspend fun uploadPic(fileName: String): Response<OssFileData> {
        return dataSource.uploadPic(fileName)
    }

    // 上传相关值
    suspend fun picSubmit(body: PicSubmitBody): Response<Any?> {
        return dataSource.picSubmit(body)
    }


    // scan内样式返回，成功、失败
    suspend fun scanResult(body: ScanResultBody): Response<Any?> {
        return dataSource.scanResult(body)
    }

    // 获取耗材打印所需的账户数据
    suspend fun orderAccount(body: AccountBody): Response<List<AccountMsg>> {
        return dataSource.orderAccount(body)
    }

    // 获取二维码
    suspend fun qrInfo(body: QrInfoBody):Response<QrInfo>{
        // Takes the same QrInfoBody type as orderDetail, and preOrder returns the same QrInfo
        // type, so callers can reuse one body or result between these calls.
        return dataSource.qrInfo(body)
    }

    // 下单获取预订单
    suspend fun preOrder(body: PreMaterialInfoBody): Response<QrInfo> {
        return dataSource.preOrder(body)
    }

    // 获取商品列表
    suspend fun listMaterial(): Response<MaterialListData> {
        return dataSource.listMaterial()
    }

    // 获取订单详情列表
    suspend fun listOrder(body: MaterialOrderBody): Response<MaterialOrder> {
        return dataSource.listOrder(body)
    }

    // 获取订单详情 支付/订单详情
    suspend fun orderDetail(body: QrInfoBody): Response<MaterialOrderDetail> {
        return dataSource.orderDetail(body)
    }

    // 支付成功校验
    suspend fun getFlpResult(body: FormalMaterialOrderBody): Response<PaymentResult> {
        // getFlpResult and cancelOrder share FormalMaterialOrderBody; nothing here catches
        // exceptions, so any thrown by the data source reach the caller.
        return dataSource.getFlpResult(body)
    }

    // 取消订单
    suspend fun cancelOrder(body: FormalMaterialOrderBody): Response<Any?> {
        return dataSource.cancelOrder(body)
    }
}
