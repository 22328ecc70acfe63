/*
 * Binds each ParcelRoute to one row of the logistics list: the message, an optional contact phone
 * line, an optional staff phone line, the route time and a divider. Each phone number becomes a
 * blue clickable span holding the route and this adapter, so a tap opens the dialer through the
 * adapter's activity context. Every optional view is set to VISIBLE or GONE on each bind, since
 * rows are reused.
 */
package app.route.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.history.data.model.ParcelRoute
import java.text.SimpleDateFormat
import me.yokeyword.fragmentation.SupportActivity as f_2

class RouteLogisticsAdapter(val context: f_2) :
    BaseAdapter<ParcelRoute>(R.layout.item_logistics_layout) {


    @SuppressLint("SimpleDateFormat")
    override fun fillData(holder: BaseViewHolder, position: Int, data: ParcelRoute) {
        holder.itemView.findViewById<TextView>(R.id._lo_str_1).text = data.message
        var contactPhone = data.contact_phone ?: ""
        // The contact line is shown only for a non-null, non-empty number; the else branch hides
        // it again on a reused row.
        if (data.contact_phone.isNullOrEmpty().not()) {
            holder.itemView.findViewById<TextView>(R.id._lo_str_2).visibility = View.VISIBLE
            var phoneStr = ExpressApplication.instance()
                .getString(R.string.point_phone)
            phoneStr = String.format(phoneStr, contactPhone)
            val style = SpannableString(phoneStr)
            // The span covers the first occurrence of the number in the formatted text; e.g. text
            // "Tel: 555" with number "555" gives the range 5 to 8.
            style.setSpan(
                ContactPhoneSpan(data, adapter = this),
                phoneStr.indexOf(contactPhone),
                phoneStr.indexOf(contactPhone) + contactPhone.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id._lo_str_2).text =
                style
            // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so
            // taps would do nothing.
            holder.itemView.findViewById<TextView>(R.id._lo_str_2).movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            holder.itemView.findViewById<TextView>(R.id._lo_str_2).visibility = View.GONE
        }
        // Shown only when the list has at least one entry; only its first number is displayed and
        // dialled.
        if (data.staff_phones != null && data.staff_phones.isNullOrEmpty()
                .not()
        ) {
            holder.itemView.findViewById<TextView>(R.id._lo_str_4).visibility = View.VISIBLE

            val staff_phone = data.staff_phones?.get(0) ?: ""
            var phoneStr2 = ExpressApplication.instance()
                .getString(R.string.point_phone2)
            phoneStr2 = String.format(phoneStr2, staff_phone)
            val style2 = SpannableString(phoneStr2)
            style2.setSpan(
                StaffPhoneSpan(data, adapter = this),
                phoneStr2.indexOf(staff_phone),
                phoneStr2.indexOf(staff_phone) + staff_phone.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id._lo_str_4).text =
                style2
            holder.itemView.findViewById<TextView>(R.id._lo_str_4).movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            holder.itemView.findViewById<TextView>(R.id._lo_str_4).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id._lo_str_3).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.routed_at * 1000.toDouble())
        holder.itemView.findViewById<View>(R.id._view_lo).visibility =
            if (position == (mData.size - 1)) View.GONE else View.VISIBLE
    }

    /**
     * On tap, reads the route's first staff phone at that moment and opens the dialer with it, or
     * with an empty number if the list is null or empty.
     */
    class StaffPhoneSpan(
        private val route: ParcelRoute,
        private val adapter: RouteLogisticsAdapter
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${route.staff_phones?.firstOrNull() ?: ""}"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            adapter.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super applies the default link colour and underline; the fixed blue then replaces
            // only the colour.
            ds.color = Color.parseColor("#1989FA")
        }
    }

    /**
     * Works like StaffPhoneSpan but dials route.contact_phone, read when tapped.
     */
    class ContactPhoneSpan(
        private val route: ParcelRoute,
        private val adapter: RouteLogisticsAdapter
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${route.contact_phone}"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            adapter.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#1989FA")
        }
    }
}
