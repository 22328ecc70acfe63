package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import net.ResponseHandler
import result.ApiResponse
import app.result.Result2
import retrofit2.Retrofit

class OrderDataSource(val retrofit: Retrofit,val secondaryRetrofit: Retrofit) {
    suspend fun customerInfo(mobile:String):ApiResponse<List<CustomerInfo>>{
        // toast on business failure / on request failure
        val ShowToast = true
        val ShowError = true
        val call = retrofit.create(OrderApi::class.java).getCustomerInfo(mobile)
        val handlers: List<ResponseHandler> =ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<CustomerInfo>> =try {
            val s: ResponseData<List<CustomerInfo>> =suspendCancellableCoroutine { cont ->
                call.enqueue(CustomerInfoCallback(cont))
            }
            // BIZ handlers see every delivered response, including code 1. Their return value is
            // ignored, and the result is still Success.
            val find: ResponseHandler? = handlers.find {it.codeType == CodeType.BIZ && s.code == it.handleCode}
            find?.handle(s.code,s.message,s.data,call.request())
            Result2.Success(s.code,s.message,s.data)
        } catch (e: FlashErrorResponseX) {
            val find: ResponseHandler? = handlers.find { it.codeType == CodeType.NET && e.code == it.handleCode }
            // A NET handler returning true asks for a retry. False, null or no matching handler
            // gives Fail.
            val reHandle: Boolean? =find?.handle(e.code,e.message,e.data,call.request())
            if(reHandle == true){//code重复调用
                try {
                    // A Retrofit Call can run only once, so the retry enqueues a clone. It is
                    // tried once, and its result skips the code handlers.
                    val s: ResponseData<List<CustomerInfo>> =suspendCancellableCoroutine { cont ->
                        call.clone().enqueue(CustomerInfoRetryCallback(cont))
                    }
                    Result2.Success(s.code,s.message,s.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code,retryError.message,retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            }else{
                Result2.Fail(e.code,e.message,e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }



        when(result){
            is Result2.Success -> {//业务成功,UI/业务处理
                // Only code 1 counts as success. Any other code keeps its data but toasts the
                // message.
                return if(result.code == 1){
                    ApiResponse.Success(
                        result.code,result.message,result.data
                    )
                }else{
                    if(ShowToast){
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    ApiResponse.Error(result.code,result.message,result.data)
                }
            }
            is Result2.Fail -> {//业务失败,UI
                if(ShowToast){
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Fail drops the error's data, unlike a non-1 Success.
                return ApiResponse.Error(result.code,result.message,null)
            }
            is Result2.Error -> {//请求失败/取消,UI
                if(ShowError){
                    when(result.exception){
                        is SocketException,is UnknownHostException,is ConnectException,is TimeoutException-> {
                            // Connection-level failures show one generic message instead of the
                            // exception text.
                            Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                        }
                        is CancellationException-> {
                            // Coroutine cancellation uses this CancellationException type, so a
                            // cancelled request is only logged, never toasted.
                            Log.e("jobcancel","${call.request().url} ${result.exception.message}")
                        }
                        else -> {
                            // An exception without a message shows no toast.
                            result.exception.message?.let{
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                return ApiResponse.Failure(result.exception)
            }
        }
    }

}
