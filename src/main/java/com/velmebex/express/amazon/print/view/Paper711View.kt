/*
 * Builds a printable parcel label from a PrintInfo. The constructors inflate
 * parcel_711_paper_layout into this white LinearLayout. updateView then fills every field in one
 * pass: it makes Code 128 and QR bitmaps with HMS ScanUtil, shortens and formats the addresses,
 * styles text with spans and HTML, and shows or hides marks based on order flags. The sorting-line
 * tag comes from renderRectBitmap, which lays out a separate view off-screen at a fixed pixel size
 * and draws it to a bitmap. updateView can run only after construction, because it looks up
 * children of the inflated layout.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.BitmapUtils
import app.util2.getNowStandardData
import app.util2.replaceSpecialStr
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.velmebex.express.amazon.R

class Paper711View : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    /**
     * Lays out a NoCode711View off-screen at exactly 210×35 pixels and draws it into a new
     * ARGB_8888 bitmap of that size. Measure must come before layout and draw; otherwise the
     * measured size would be zero and createBitmap would throw.
     */
    fun renderCodeBitmap(matrixCode: String, context: Context): Bitmap {
        val view = NoCode711View(context).apply {
            updateViews(matrixCode)
        }

        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(210, MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(35, MeasureSpec.EXACTLY)

        view.measure(widthMeasureSpec, heightMeasureSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap
    }

    /**
     * When isShowSpeed is true this uses the buyer variant, otherwise the plain rect-code view.
     * Both are measured at exactly 250×230 pixels, laid out at the origin and drawn into a new
     * ARGB_8888 bitmap, so the result has that size whatever the text is.
     */
    fun renderRectBitmap(matrixCode: String, context: Context, isShowSpeed: Boolean): Bitmap {
        val view: LinearLayout
        val widthMeasureSpec: Int
        val heightMeasureSpec: Int

        if(!isShowSpeed){
            view = PrintRectCode711View(context).apply {
                updateViews(matrixCode)
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(230, MeasureSpec.EXACTLY)
        }else{
            view = PrintRectCode711BuyerView(context).apply {
                updateViews(matrixCode)
            }

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(230, MeasureSpec.EXACTLY)

        }

        view.measure(widthMeasureSpec, heightMeasureSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap
    }

    fun initView(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.parcel_711_paper_layout, this, true)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Returns origin itself, not a copy, when the size already matches. Otherwise it scales each
     * axis on its own with filtering, so the aspect ratio can change; for example, a 200×136
     * source scaled to 100×68 uses factors 0.5 and 0.5.
     */
    fun scaleBitmap(
        origin: Bitmap,
        newWidth: Int,
        newHeight: Int
    ): Bitmap {
        if (newWidth == origin.getWidth() && newHeight == origin.getHeight()) {
            return origin
        }
        val width: Int = origin.getWidth()
        val height: Int = origin.getHeight()

        val matrix = Matrix()
        matrix.postScale(
            newWidth.toFloat() / width,
            newHeight.toFloat() / height
        ) // 长和宽放大缩小的比例
        val newBitmap = Bitmap.createBitmap(
            origin,
            0,
            0,
            width,
            height,
            matrix,
            true
        )
        return newBitmap
    }

    /**
     * Each call overwrites everything a previous call set, including hiding views that an earlier
     * receipt made visible.
     */
    fun updateView(printReceipt: PrintInfo) {
        //快递单号
        val pno_bitmap = ScanUtil.buildBitmap(
            printReceipt.out_trade_no,
            HmsScanBase.CODE128_SCAN_TYPE,
            620,
            90,
            HmsBuildBitmapOption.Creator().create()
        )

        // The tracking-number barcode is generated at 620×90 and passed to
        // BitmapUtils.adjustPhotoRotation with 90 degrees before display. The other barcodes are
        // shown as generated.
        findViewById<ImageView>(R.id.id_711_parcel_qr_code).apply {
            setImageBitmap(BitmapUtils.adjustPhotoRotation(pno_bitmap, 90F))
        }

        findViewById<TextView>(R.id.id_711_parcel_no_).apply {
            this.text = printReceipt.out_trade_no
        }

        // Sets 88-pixel text on character 2 and on characters 4 and 5 of sorting_code. For
        // example, "AB1C23" enlarges "1" and "23". The code needs at least six characters, or
        // setSpan throws.
        val ss = SpannableString(printReceipt.sorting_code)
        ss.setSpan(AbsoluteSizeSpan(88), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(88), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.paper_number).apply {
            this.text = ss
        }


        //条形码
        val encrypt_recent_pno_1 = ScanUtil.buildBitmap(
            printReceipt.encrypt_recent_pno,
            HmsScanBase.CODE128_SCAN_TYPE,
            620,
            105,
            HmsBuildBitmapOption.Creator().create()
        )
        // encrypt_recent_pno is drawn here as a 620×105 Code 128 barcode and again further down as
        // a 160×160 QR code. The text under this barcode shows pno instead.
        findViewById<ImageView>(R.id.id_parcel_qr_code).apply {
            setImageBitmap(encrypt_recent_pno_1)
        }

        //条形码底部
        findViewById<TextView>(R.id.id_parcel_no).apply {
            this.text = printReceipt.pno
        }

        findViewById<TextView>(R.id.dst_content).apply {
            this.text = printReceipt.dst_store_name.toString()
        }

        // Sender address: the raw text is cut to 150 characters, then special characters are
        // replaced and it is combined with province, city and district by
        // MoneyFormatter.getStandAddress. trim removes the two-space padding, so the postal code
        // is appended directly. Unlike the recipient address, the result is not trimmed.
        var two_plus_address_str: String
        printReceipt.apply {
            var tmp_src_address = getSrcAddress()
            if (tmp_src_address.length > 150) tmp_src_address = tmp_src_address.substring(0, 150)
            tmp_src_address =
                MoneyFormatter.getStandAddress(
                    src_province_name,
                    src_city_name,
                    src_district_name,
                    replaceSpecialStr(tmp_src_address)
                ) + ("  " + src_postal_code).trim()
            two_plus_address_str = tmp_src_address
        }

        // Same steps for the recipient. Here the result is trimmed, because it is later split at
        // the district name and parsed as HTML.
        var dst_address: String
        printReceipt.apply {
            var tmp_dst_address = getDstAddress()
            if (tmp_dst_address.length > 150) tmp_dst_address = tmp_dst_address.substring(0, 150)
            tmp_dst_address =
                MoneyFormatter.getStandAddress(
                    dst_province_name,
                    dst_city_name,
                    dst_district_name,
                    replaceSpecialStr(tmp_dst_address)
                ) + ("  " + dst_postal_code).trim()
            dst_address = tmp_dst_address.trim()
        }

        //发件人和区邮编
        val src_base_msg = StringBuilder()
        // For Lazada buyer orders the sender phone is left out, and a single space separates the
        // name from the address.
        src_base_msg
            .append("ผู้ส่ง ")
            .append(replaceSpecialStr(printReceipt.src_name.toString()))
            .append(if (!printReceipt.lazada_buyer_order) " ${printReceipt.src_phone} " else " ")
            .append(two_plus_address_str)

        findViewById<TextView>(R.id.src_base_msg).apply {
            this.text = src_base_msg
        }

        //收件人
        val dst_base_msg = StringBuilder()
        dst_base_msg
            .append("ผู้รับ ")
            .append(replaceSpecialStr(printReceipt.dst_name.toString()))

        findViewById<TextView>(R.id.dst_base_msg).apply {
            this.text = dst_base_msg
        }

        //电话
        findViewById<TextView>(R.id.dst_base_msg_phone).apply {
            // The recipient phone is blanked for Lazada buyer orders, matching the sender line.
            this.text = if(!printReceipt.lazada_buyer_order) printReceipt.dst_phone.toString() else ""
        }

        //收件人地址
        val styledText: Spanned = Html.fromHtml(dst_address.trim())

        //加粗区名 Html格式
        with(printReceipt.dst_district_name) {
            // When the district appears in the address, everything up to the end of its last
            // occurrence is wrapped in strong. For example, in "12 Silom Bang Rak Bangkok10500"
            // with district "Bang Rak", 9 + 8 = 17, so "12 Silom Bang Rak" is bold. A null or
            // empty district keeps the plain parsed text.
            if (this.isNullOrEmpty()) {
                styledText
            } else {
                with(dst_address.trim().lastIndexOf(this) + this.length) {
                    if (this > 0) {
                        val fs = dst_address.trim().substring(0, this)
                        val es = dst_address.trim().substring(this, dst_address.trim().length)
                        Html.fromHtml("<strong><font>${fs}</font></strong>${es}")
                    } else {
                        styledText
                    }
                }
            }
        }.let {
            findViewById<TextView>(R.id.dst_base_address_msg).apply {
                this.text = it
            }
        }


        //收件人标签关键字
        with(printReceipt.label_keyword) {
            // An empty keyword hides the view with GONE, so it takes no space, and also clears
            // text left over from an earlier call.
            if (!this.isNullOrEmpty()) {
                findViewById<TextView>(R.id.dst_label_key).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dst_label_key).text = this
            } else {
                findViewById<TextView>(R.id.dst_label_key).visibility = View.GONE
                findViewById<TextView>(R.id.dst_label_key).text = ""
            }
        }

        //是否lazada
        findViewById<ImageView>(R.id.id_lazada).visibility =
            if (printReceipt.lazada_buyer_order) View.VISIBLE else View.GONE


        //拣货码
        val tag_shop = printReceipt.sorting_line_code
        // speed_enabled picks the buyer rect-code view, and the resulting 250×230 bitmap fills
        // tag_shop.
        findViewById<ImageView>(R.id.tag_shop).setImageBitmap(
            renderRectBitmap(
                tag_shop,
                context,
                printReceipt.speed_enabled
            )
        )

        //cod配送
        findViewById<TextView>(R.id.cod_flag).apply {
            // INVISIBLE rather than GONE keeps the COD mark's space reserved, so nearby views keep
            // their positions whether or not COD is on.
            this.visibility = if (printReceipt.cod_enabled) View.VISIBLE else View.INVISIBLE
        }

        //托寄物
        val bg_tag_shop: Bitmap? = when (printReceipt.mark_parcel_print_category) {
            1 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.biz_bg)
                    .let { scaleBitmap(it, 100, 68) }
            }

            2 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.biz_fruit)
                    .let { scaleBitmap(it, 100, 68) }
            }

            3 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.biz_bulky)
                    .let { scaleBitmap(it, 100, 68) }
            }

            4 -> {
                BitmapFactory.decodeResource(context.resources, R.drawable.biz_fruit_bulky)
                    .let { scaleBitmap(it, 100, 68) }
            }

            else -> null
        }
        findViewById<ImageView>(R.id.bg_tag).setImageBitmap(bg_tag_shop)


        //打印二维码
        val barcodeOption: HmsBuildBitmapOption =
            HmsBuildBitmapOption.Creator().create()
        val code_bitmap = ScanUtil.buildBitmap(
            printReceipt.encrypt_recent_pno,
            HmsScanBase.QRCODE_SCAN_TYPE,
            160,
            160,
            barcodeOption
        )

        findViewById<ImageView>(R.id.base_qr_code).apply {
            setImageBitmap(code_bitmap)
        }

        //打印时间
        val ts = SpannableString(getNowStandardData())
        // Bolds characters 5 to 8 of the getNowStandardData string, which must be at least nine
        // characters long or setSpan throws.
        ts.setSpan(StyleSpan(Typeface.BOLD), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.print_time).apply {
            this.text = ts
        }

        findViewById<TextView>(R.id.order_no).apply {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to
            // encrypt_recent_pno.
            this.text = "Order No:" + if (!TextUtils.isEmpty(printReceipt.out_trade_no)) printReceipt.out_trade_no else printReceipt.encrypt_recent_pno
        }
        findViewById<TextView>(R.id.note).apply {
            // The note view is hidden on every call.
            this.visibility = View.GONE
        }
    }

}
