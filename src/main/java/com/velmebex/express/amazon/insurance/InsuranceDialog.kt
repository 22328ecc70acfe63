/*
 * Shows a bottom-anchored dialog where the user enters a declared value, agrees to the insurance
 * terms and gets a fee quote from the server. setParams can preload a previous declared value and
 * fee before the dialog is shown. onCreateDialog inflates the layout and wires the listeners
 * through onViewPrepared, and onStart loads the allowed range from the profile store and restores
 * the preloaded state. Each valid edit stores the declared value in hundredths and launches a rate
 * request; its result updates mInsuranceValue and the fee text, and answers for an older input are
 * ignored. Confirm or cancel dismisses the dialog and reports either the values or two nulls
 * through mCallback.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.insurance

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.order.data.OrderApi
import com.velmebex.express.amazon.prefill.data.model.InsureBody
import com.velmebex.express.amazon.prefill.data.model.InsurePriceData
import com.velmebex.express.core.UrlConfig
import com.velmebex.express.login.CheckVersionUpdate
import com.velmebex.express.web.FlashWebActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.EntryPointAccessors
import java.io.IOException
import java.math.BigDecimal
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.startActivity
import profile.ProfileStore
import app.result.Response as ApiResult
import app.result.Response as Resource
import app.result.onSuccess
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.util2.MoneyFormatter

class InsuranceDialog : DialogFragment() {
    /**
     * Inflated in onCreateDialog. Every view lookup goes through it, so the listeners and onStart
     * find no views until it is set.
     */
    var rootView: View? = null
    var mCallback: PriceCallback? = null
    /**
     * Fee quoted by the server, taken from insure_amount as an Int. It stays null until a quote
     * arrives or setParams supplies one, and in onStart a non-null value is what checks the
     * agreement box.
     */
    var mInsuranceValue: Int? = null
    /**
     * Declared value in hundredths of the typed amount: typing 250 stores 25000, and onStart
     * divides by 100 to show it again.
     */
    var mDeclaredValue: Int? = null
    /**
     * Defaults only. onStart replaces both bounds with profile values that getNumNormal reduces to
     * whole units.
     */
    var maxInsure = 50000L
    var minInsure = 1L

    /**
     * Resets the stored quote and declared value and empties the input, so a later onStart shows
     * the unchecked state with only the currency suffix.
     */
    fun clearStatus() {
        mInsuranceValue = null
        mDeclaredValue = null
        rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.setText("")
    }

    /**
     * Divides a raw value by 100 and drops the fraction. Both operands get scale 5 and the
     * quotient keeps that scale, which is enough for any long divided by 100, so ROUND_UNNECESSARY
     * is never triggered; toLong then truncates toward zero. Examples: 50,000,000 gives 500000,
     * 100 gives 1 and 150 gives 1.
     */
    fun getNumNormal(valueFromNet: Long): Long {
        val correct = BigDecimal(valueFromNet).setScale(2 + 3)
        val factor = BigDecimal(100).setScale(2 + 3)
        return correct
            .divide(factor, BigDecimal.ROUND_UNNECESSARY)
            .toLong()
    }

    /**
     * Requests a dialog without a title bar. setStyle only takes effect when called before the
     * dialog is created, hence onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            android.R.style.Theme_Holo_Light_Dialog_MinWidth
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // rootView must exist before onViewPrepared runs, because that method finds every view
        // through it. Inflating with a null parent means the layout root's own layout params are
        // not applied.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_insurance, null)
        onViewPrepared()
        // The inflated view becomes the custom content of an Anko alert builder, and the built
        // dialog is returned for the fragment to host.
        return alert {
            this@alert.customView = rootView!!
        }
            .build() as Dialog
    }

    override fun onStart() {
        super.onStart()
        // Both bounds arrive as strings from the profile store. An empty value falls back to
        // 50,000,000 for the maximum and 100 for the minimum, which getNumNormal turns into 500000
        // and 1.
        val maxInsures = ProfileStore.getCustomAppProfile("max_insure")
        maxInsure = if (!TextUtils.isEmpty(maxInsures)) maxInsures.toLong() else 50000L * 1000
        maxInsure = getNumNormal(maxInsure)
        val minInsures = ProfileStore.getCustomAppProfile("min_insure")
        minInsure = if (!TextUtils.isEmpty(minInsures)) minInsures.toLong() else 100
        minInsure = getNumNormal(minInsure)
        rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.apply {
            // The hint string receives the minimum first and the maximum second.
            hint = String.format(
                this@InsuranceDialog.resources.getString(R.string.new_only_input_1_50000),
                minInsure,
                maxInsure
            )
        }
        // setRegion receives the maximum before the minimum, the reverse of the hint's order.
        rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.setRegion(
            maxInsure.toInt(),
            minInsure.toInt()
        )
        // Stretches the window to full width, wraps its height, gives it a transparent background
        // (color 0) and pins it to the bottom of the screen. The edited attributes are written
        // back with setAttributes so that the gravity applies.
        dialog?.takeIf {
            it.window != null
        }?.apply {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window?.setBackgroundDrawable(ColorDrawable(0))
            val w = window
            val lWindow = w?.getAttributes()
            if (lWindow != null) {
                lWindow!!.gravity = Gravity.BOTTOM
            }
            window?.setAttributes(lWindow)
        }
        // Restores a preloaded state: a stored fee means the user had agreed, so the box is
        // checked.
        rootView?.findViewById<CheckBox>(R.id._checkbox)?.isChecked = mInsuranceValue != null
        if (mInsuranceValue != null) {
                // mDeclaredValue is kept in hundredths, so 25000 is shown as 250.
                rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.setText((mDeclaredValue?.div(100)).toString())
                // The fee label is HTML so that the amount can be drawn in red between the label
                // text and the currency suffix.
                rootView?.findViewById<TextView>(R.id._fee)?.setText(
                    Html.fromHtml(
                        getString(R.string.value_insurance_feeincluding_vat_) + ":" + "<font color='red'>" + MoneyFormatter.getMoneyText(
                            mInsuranceValue ?: 0
                        ) + "</font>" + "THB"
                    )
                )
            // Puts the cursor after the restored digits.
            rootView?.findViewById<RegionNumberEditText>(R.id._edit)
                ?.setSelection(rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.text?.length ?: 0)
        } else {
            // Without a stored fee, only the currency suffix is shown.
            rootView?.findViewById<TextView>(R.id._fee)?.setText("THB")
        }
    }

    /**
     * Called once from onCreateDialog after rootView is inflated. It only installs listeners and
     * text; the per-edit request logic lives inside the text watcher.
     */
    fun onViewPrepared() {
        val agreement = getString(R.string.check_this_box_to_indicate_that_i_have_read_and_agreed)
        val agreementResult = getString(R.string.value_insurance_agreement)
        rootView?.findViewById<TextView>(R.id._agreement)?.apply {
            // Only the part of the sentence equal to the agreement title is made clickable. The
            // title is expected to occur inside the sentence, and the span covers its first
            // occurrence.
            val spannableString = SpannableString(agreement)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the agreement page in FlashWebActivity, passing the URL under its URL
                    // parameter key.
                    startActivity<FlashWebActivity>(
                        FlashWebActivity.WEB_PARAM_URL to UrlConfig.insuranceAgreementUrl()
                    )
                }

                // Draws the link in the app color without an underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = this@InsuranceDialog.resources.getColor(R.color.color_0e91)
                    ds.isUnderlineText = false
                }
            }, agreement.indexOf(agreementResult), agreement.indexOf(agreementResult) + agreementResult.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            text = spannableString
        }
        // A fully transparent highlight hides the tap background on the link, and
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        rootView?.findViewById<TextView>(R.id._agreement)?.highlightColor = Color.parseColor("#00FFFFFF")
        rootView?.findViewById<TextView>(R.id._agreement)?.movementMethod = LinkMovementMethod.getInstance()
        rootView?.findViewById<RegionNumberEditText>(R.id._edit)?.setTextWatcher {
            // Non-numeric text, zero or a value above maxInsure clears the fee and sends no
            // request. toIntOrNull also rejects input too large for an Int. The minimum is not
            // checked here.
            if (it.toIntOrNull() == null || it.toInt() == 0 || it.toInt() > maxInsure) {
                rootView?.findViewById<TextView>(R.id._fee)?.text = ""
                refreshEnable()
                return@setTextWatcher
            }
            // Stored before the request is sent so the response handler can tell whether the input
            // changed in the meantime.
            mDeclaredValue = it.toInt() * 100
            // Each accepted edit starts its own coroutine in the activity's lifecycle scope,
            // suspended while the activity is below STARTED. Several requests can be in flight
            // when the user types quickly.
            activity?.lifecycleScope?.launchWhenStarted {
                val appContext = ExpressApplication.instance().applicationContext
                    ?: throw IllegalStateException()
                // Builds OrderApi from the Retrofit instance exposed by the Hilt entry point and
                // prepares the rate call with the value in hundredths; for example, 250 becomes
                // 25000.
                val insureCall = EntryPointAccessors.fromApplication(
                    appContext,
                    CheckVersionUpdate.RetrofitEntryPoint::class.java
                )
                    .getByRetrofit()
                    .create(OrderApi::class.java)
                    .insureRate(InsureBody(it.toInt() * 100L))
                // Fixed settings for this request: code 1 counts as success, and both business
                // errors and exceptions are shown as toasts.
                val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
                val successCode = 1
                val toastBizError = true
                val toastException = true
                val apiResult = try {
                    // Bridges Retrofit's callback into the coroutine. A 2xx response resumes with
                    // its body, and a transport failure resumes with that throwable.
                    val data = suspendCancellableCoroutine<ResponseData<InsurePriceData>> { continuation ->
                        insureCall.enqueue(object : Callback<ResponseData<InsurePriceData>> {
                            override fun onFailure(call: Call<ResponseData<InsurePriceData>>, throwable: Throwable) {
                                continuation.resumeWithException(throwable)
                            }

                            override fun onResponse(
                                call: Call<ResponseData<InsurePriceData>>,
                                response: Response<ResponseData<InsurePriceData>>
                            ) {
                                // runCatching turns a null body into a failed resume instead of a
                                // crash inside the callback.
                                if (response.isSuccessful) {
                                    continuation.resumeWith(runCatching { response.body()!! })
                                } else {
                                    // An error body is parsed as ResponseData and reported as FlashErrorResponseX
                                    try {
                                        // The second token is used only if creating the first one
                                        // throws.
                                        val type = try {
                                            object : TypeToken<ResponseData<Any>>() {}.type
                                        } catch (e: Throwable) {
                                            object : TypeToken<ResponseData<out Any>>() {}.type
                                        }
                                        // If reading or parsing the error body fails, the catch
                                        // below resumes with that exception instead, so the
                                        // coroutine is resumed on every path.
                                        val errorData = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                                        continuation.resumeWithException(
                                            FlashErrorResponseX(errorData.code, errorData.message, errorData.data)
                                        )
                                    } catch (e: Throwable) {
                                        continuation.resumeWithException(e)
                                    }
                                }
                            }
                        })
                    }
                    // On a successful response, the first BIZ handler registered for the returned
                    // code is invoked.
                    if (!handlers.isNullOrEmpty()) {
                        val handler = handlers.firstOrNull { codeHandler ->
                            codeHandler.codeType == CodeType.BIZ && codeHandler.handleCode == data.code
                        }
                        // The handler's answer does not change the result here
                        handler?.handle(data.code, data.message, data.data, insureCall.request())
                    }
                    // Any successful transport yields Success here, even with a business code
                    // other than 1. The code is checked later, when the resource is built.
                    ApiResult.Success(data.code, data.message, data.data)
                } catch (error: FlashErrorResponseX) {
                    // With no handlers, the error becomes Fail and keeps its data only if that
                    // data is an InsurePriceData.
                    if (handlers.isEmpty()) {
                        ApiResult.Fail(error.code, error.message, error.data as? InsurePriceData)
                    } else {
                        // Only the first NET handler matching the error code is consulted.
                        val handler = handlers.firstOrNull { codeHandler ->
                            codeHandler.codeType == CodeType.NET && codeHandler.handleCode == error.code
                        }
                        // A handled network-level code retries the request once
                        if (handler?.handle(error.code, error.message, error.data, insureCall.request()) == true) {
                            try {
                                // A Retrofit call can be executed only once, so the retry uses a
                                // clone of the same request.
                                val retryCall = insureCall.clone()
                                // Same bridging as the first attempt. Errors from the retry are
                                // not passed to the handlers again, so at most one retry happens.
                                val retryData = suspendCancellableCoroutine<ResponseData<InsurePriceData>> { continuation ->
                                    retryCall.enqueue(object : Callback<ResponseData<InsurePriceData>> {
                                        override fun onFailure(call: Call<ResponseData<InsurePriceData>>, throwable: Throwable) {
                                            continuation.resumeWithException(throwable)
                                        }

                                        override fun onResponse(
                                            call: Call<ResponseData<InsurePriceData>>,
                                            response: Response<ResponseData<InsurePriceData>>
                                        ) {
                                            if (response.isSuccessful) {
                                                continuation.resumeWith(runCatching { response.body()!! })
                                            } else {
                                                try {
                                                    val type = try {
                                                        object : TypeToken<ResponseData<Any>>() {}.type
                                                    } catch (e: Throwable) {
                                                        object : TypeToken<ResponseData<out Any>>() {}.type
                                                    }
                                                    val errorData = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                                                    continuation.resumeWithException(
                                                        FlashErrorResponseX(errorData.code, errorData.message, errorData.data)
                                                    )
                                                } catch (e: Throwable) {
                                                    continuation.resumeWithException(e)
                                                }
                                            }
                                        }
                                    })
                                }
                                ApiResult.Success(retryData.code, retryData.message, retryData.data)
                            } catch (retryError: FlashErrorResponseX) {
                                ApiResult.Fail(retryError.code, retryError.message, retryError.data as? InsurePriceData)
                            } catch (e: IOException) {
                                ApiResult.Error(e)
                            } catch (e: Throwable) {
                                ApiResult.Error(e)
                            }
                        } else {
                            // Network codes that have no handler, or whose handler declines,
                            // become Fail.
                            ApiResult.Fail(error.code, error.message, error.data as? InsurePriceData)
                        }
                    }
                } catch (e: IOException) {
                    ApiResult.Error(e)
                } catch (e: Throwable) {
                    // The broad catch also receives the CancellationException thrown when the
                    // coroutine is cancelled. Cancellation is therefore turned into an Error
                    // result and logged below rather than propagated.
                    ApiResult.Error(e)
                }
                // Success with a code other than successCode is downgraded to Fail and toasted.
                // Fail is toasted and loses its data, and Error shows a toast that depends on the
                // exception type. For example, code 1 gives Success, while code 1001 gives a toast
                // and Fail.
                val resource: Resource<InsurePriceData> = when (apiResult) {
                    is ApiResult.Success -> {
                        if (apiResult.code == successCode) {
                            Resource.Success(apiResult.code, apiResult.message, apiResult.data)
                        } else {
                            if (toastBizError) {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    apiResult.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            Resource.Fail(apiResult.code, apiResult.message, apiResult.data)
                        }
                    }
                    is ApiResult.Fail -> {
                        if (toastBizError) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                apiResult.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Resource.Fail(apiResult.code, apiResult.message, null)
                    }
                    is ApiResult.Error -> {
                        if (toastException) {
                            val exception = apiResult.exception
                            // Connectivity failures show a generic network message, formatted with
                            // 1, instead of the exception text.
                            if (exception is SocketException || exception is UnknownHostException ||
                                exception is ConnectException || exception is TimeoutException
                            ) {
                                val context = ExpressApplication.instance().applicationContext
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else if (exception is CancellationException) {
                                // Cancellation is only logged with the request URL, without a
                                // toast.
                                Log.e("jobcancel", "${insureCall.request().url()} ${exception.message}")
                            } else {
                                // Other exceptions are toasted only when they carry a message.
                                exception.message?.let { message ->
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext,
                                        message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        Resource.Error(apiResult.exception)
                    }
                }
                // Only a Success resource reaches this block, so Fail and Error leave the current
                // fee untouched. Stale answers are dropped: if the user typed 1 and then 12, the
                // reply for 100 arrives while mDeclaredValue is 1200 and is ignored.
                resource.onSuccess { _, _, result ->
                        if (mDeclaredValue != it.toInt() * 100) return@onSuccess
                        // The quote is stored even when the dialog is hidden, so confirm reports
                        // it. The label is updated only when the input still has text and the
                        // dialog is showing.
                        mInsuranceValue = result.insure_amount.toInt()
                        if (!TextUtils.isEmpty(
                            rootView?.findViewById<RegionNumberEditText>(
                                    R.id._edit
                                )?.text.toString()
                            )
                        ) {
                            if (dialog?.isShowing == true) {
                                rootView?.findViewById<TextView>(R.id._fee)?.setText(
                                    Html.fromHtml(
                                        getString(R.string.value_insurance_feeincluding_vat_) + ":" + "<font color='red'>" + MoneyFormatter.getMoneyText(
                                            result.insure_amount.toInt()
                                        ) + "</font>" + "THB"
                                    )
                                )
                            }
                        }
                    }
            }
            // Runs right after the request is launched, so it reflects the typed text, not the
            // quote.
            refreshEnable()
        }
        // Toggling the agreement box also re-evaluates the confirm button.
        rootView?.findViewById<CheckBox>(R.id._checkbox)?.setOnCheckedChangeListener { buttonView, isChecked -> refreshEnable() }
        rootView?.findViewById<Button>(R.id._confirm)?.setOnClickListener {
            // Dismisses before reporting, then passes the fields as they stand; the fee may be
            // null if no quote has arrived.
            dismiss()
            mCallback?.callPrice(mInsuranceValue, mDeclaredValue)
        }
        rootView?.findViewById<TextView>(R.id._cancel)?.setOnClickListener {
            // Cancel always reports two nulls, whatever was entered.
            dismiss()
            mCallback?.callPrice(null, null)
        }
        // Currency suffix shown next to the input.
        rootView?.findViewById<TextView>(R.id._right_tips)?.setText("THB")
    }

    /**
     * Receives the fee and the declared value in hundredths on confirm, or two nulls on cancel. As
     * a fun interface, it can be supplied as a lambda.
     */
    fun interface PriceCallback {
        fun callPrice(insuranceValue: Int?, declaredValue: Int?)
    }

    /**
     * Confirm is enabled only when the agreement box is checked and the input is not empty. It
     * does not wait for a fee quote.
     */
    fun refreshEnable() {
        rootView?.findViewById<Button>(R.id._confirm)?.isEnabled = rootView?.findViewById<CheckBox>(
            R.id._checkbox
        )?.isChecked == true && !TextUtils.isEmpty(
            rootView?.findViewById<RegionNumberEditText>(
                R.id._edit
            )?.text.toString()
        )
    }

    /**
     * Preloads values before the dialog is shown. onStart reads them, so a call after onStart
     * changes what confirm reports but not the views until the next onStart.
     */
    fun setParams(insuranceValue: Int?, declaredValue: Int?) {
        this.mInsuranceValue = insuranceValue
        this.mDeclaredValue = declaredValue
    }
}
