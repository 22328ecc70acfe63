/*
 * Declares the Retrofit endpoints for the order flow: verification, insurance and freight rates,
 * prompts, adding and cancelling orders, beneficiary data, customer lookup by mobile number and
 * service-area info. Each method only builds a Call, and nothing is sent until a caller executes
 * or enqueues it, for example with an OrderResumeCallback, which accepts a Call of ResponseData.
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.express.amazon.order.data.model.OrderResponse
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.data.model.Appellation
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItems
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItemsBody
import com.velmebex.express.amazon.prefill.data.model.InsureBody
import com.velmebex.express.amazon.prefill.data.model.InsurePriceData
import com.velmebex.express.amazon.prefill.data.model.Prompt
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import com.velmebex.express.amazon.prefill.data.model.SlaInfoArea
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderApi {

    /**
     * Takes the same body type as slaInfoArea, but the reply's data is left untyped as Any.
     */
    @POST("order/verify")
    fun verify(@Body body: SlaInfoAreaBody): Call<ResponseData<Any>>

    @POST("rate/insure")
    fun insureRate(@Body body: InsureBody): Call<ResponseData<InsurePriceData>>

    @POST("order/prompt")
    fun prompt(@Body body: PromptBody): Call<ResponseData<List<Prompt>>>

    /**
     * Takes the same PickupBody type as submitOrder, so one body object can be rated and then
     * submitted.
     */
    @POST("order/rate")
    fun getFreightPay(@Body submitBody: PickupBody): Call<ResponseData<ConfirmOrder>>

    @POST("order/add_order")
    fun submitOrder(@Body submitBody: PickupBody): Call<ResponseData<OrderResponse>>

    /**
     * The id fills the path segment, and Retrofit URL-encodes it because encoded is not set on the
     * annotation.
     */
    @POST("order/{id}/cancel_order")
    fun cancelOrder(
        @Path("id") id: String
    ): Call<ResponseData<Any>>

    @GET("common/beneficiary_appellation")
    fun beneficiaryAppellation(): Call<ResponseData<List<Appellation>>>

    @POST("beneficiary/user")
    fun beneficiary(@Body body: BeneficiaryBody): Call<ResponseData<Any>>

    /**
     * The mobile number travels as a path segment, not a query, and the reply may list several
     * customers.
     */
    @GET("order/customers/{mobile}")
    fun getCustomerInfo(@Path("mobile") mobilePhone:String): Call<ResponseData<List<CustomerInfo>>>

    @POST("order/sla_info_area")
    fun slaInfoArea(@Body body: SlaInfoAreaBody): Call<ResponseData<SlaInfoArea>>

    /**
     * The only endpoint under the shop path rather than the order, rate, common or beneficiary
     * paths.
     */
    @POST("shop/activities/prompt/find")
    fun find(@Body body: HappyReturnItemsBody): Call<ResponseData<List<HappyReturnItems>>>

}
