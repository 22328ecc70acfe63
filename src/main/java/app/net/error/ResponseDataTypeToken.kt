/*
 * Holds the Gson type ResponseData<Any?>, which is used as the fallback shape for error bodies.
 */
package app.net.error

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class ResponseDataTypeToken : TypeToken<ResponseData<Any?>>()
