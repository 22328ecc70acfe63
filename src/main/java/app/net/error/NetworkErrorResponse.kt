/*
 * Error value for an unreachable network, with default code -404 and a localized message read from
 * app resources when the object is constructed.
 */
package app.net.error

import com.velmebex.core.app.ApplicationHolder
import net.BaseResponse
import com.velmebex.express.amazon.R

data class NetworkErrorResponse(
    override var code: Int = -404,
    override var message: String = ApplicationHolder.application()
        .resources.getString(R.string.network_is_unreachable),
) : BaseResponse()
