package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import result.Result
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MaterialDataSource(private val retrofit: Retrofit) {

    // Submits the pictures, lets matching code handlers react (a NET handler may ask for a retry)
    // and maps the outcome to a response, showing toasts for failures.
    suspend fun picSubmit(body:PicSubmitBody): Response<Any>{
        val mApi = retrofit.create(MaterialApi::class.java)
        val call = mApi.picSubmit(body)
        // Read once, so the BIZ match on success and the NET match on failure use the same handler
        // list.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result = try {
            val r = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: app.result.Response<ResponseData<Any>>
                    ) {
                        val responseBody = response.body()
                        // A non-2xx status or a null body both fail the call with HttpException.
                        // Outside the retry, this lands in the Throwable catch as an Error.
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // The BIZ handler runs only for its side effects. Its return value is ignored, and the
            // result stays Success whatever it does.
            val codeHandler = codeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == r.code }
            codeHandler?.handle(r.code, r.message, r.data,call.request())
            Result.Success(r.code, r.message, r.data)
        }catch (e: FlashErrorResponseX){
            when{
                // Retries only when a NET handler matches the error code and its handle returns
                // true. With no match, or any other return value, the error becomes a Fail.
                codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }?.handle(e.code, e.message, e.data,call.request()) == true
                -> {
                    // A Retrofit Call runs only once, so the retry needs a fresh copy of the same
                    // request. There is only this one retry, and its outcome skips the code
                    // handlers.
                    val call2 = call.clone()
                    try {
                        suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            call2.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: app.result.Response<ResponseData<Any>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                            .run {
                                Result.Success(this.code, this.message, this.data)
                            }
                    }catch (e2: FlashErrorResponseX){
                        Result.Fail(e2.code, e2.message, e2.data)
                    }catch (e2: IOException){
                        Result.Error(e2)
                    }catch (e2: Throwable){
                        Result.Error(e2)
                    }
                }
                else -> Result.Fail(e.code, e.message, e.data)
            }

        }catch (e: IOException){
            Result.Error(e)
        }catch (e: Throwable){
            Result.Error(e)
        }


        return when(result) {
            is Result.Success -> {
                // Only code 1 counts as success. Any other code in a delivered body toasts its
                // message and becomes a Fail that keeps the data.
                if (result?.code == 1) Response.Success(result.code, result.message, result.data)
                else{
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }

            }

            is Result.Fail -> {

                Toast.makeText( ExpressApplication.instance().applicationContext,  result.message, Toast.LENGTH_LONG)
                    .show()
                // Unlike a Fail built from a delivered body, a Fail built from an error response
                // drops its data.
                Response.Fail(result.code,result.message, null)
            }

            is Result.Error -> {
                // Network exceptions show a fixed unreachable message, and cancellation is only
                // logged. Any other exception toasts its message, and shows nothing when the
                // message is null.
                when(val t = result.exception){
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException ->{
                        val  context  =  ExpressApplication.instance().applicationContext

                        Toast.makeText(
                            context,
                            context.getString(ResourceIds.StringIds.network_is_unreachable,1),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    is CancellationException -> Log.e("jobcancel","${call.request().url} ${t.message}")
                    else -> {
                        t.message?.let {
                            Toast.makeText( ExpressApplication.instance().applicationContext,  it, Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }
}
