/*
 * Lays out one 576 by 1440 shipping label on an IPrinter using absolute pixel coordinates, then
 * prints it and disconnects. printOrder draws, from top down, the sorting code, a barcode of the
 * encrypted tracking number, a ruled block with sender, keyword, station template and recipient,
 * the pickup and print times, a second barcode, a recipient box and an optional item code. It then
 * draws one bottom section chosen from brand, discard and settlement fields. Private helpers clip
 * text, rescale bitmaps and pick item codes. getPrintTemplateBitmap renders the station template
 * off screen.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.velmebex.express.amazon.print.data.model.PrintInfo
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import printer.IPrinter
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.data.model.BigCode
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import java.text.ParseException
import app.util2.MoneyFormatter
import app.util2.PnoCodec
import com.velmebex.express.amazon.R
import app.util2.getDataYMD
import app.util2.getHourMinuet
import app.util2.getMonthDay
import app.util2.getNowStandardData
import app.util2.getStandardDate
import app.util2.getYearString
import app.util2.replaceSpecialStr

/**
 * Returns the index just past the last occurrence of the destination district name in address, or
 * 0 when the name is null, empty or absent. Example: address "12 Road Bang Rak" with district
 * "Bang Rak" finds it at 8 and returns 8 + 8 = 16, the end of the string.
 */
private fun formatSpannableString(address: String, data: PrintInfo): Int {

    val districtName = data.dst_district_name

    if (districtName.isNullOrEmpty()) return 0
    if (address.contains(districtName).not()) return 0

    return address.lastIndexOf(districtName) + districtName.length
}

/**
 * PrintRectCodeView is filled, measured and laid out at exactly 158 by 213 pixels, then drawn onto
 * an ARGB_8888 bitmap of that size. printOrder places that bitmap at x 417.
 */
fun getPrintTemplateBitmap(matrixCode: String, isShowSpeed: Boolean, context: Context): Bitmap {
    val templateView = PrintRectCodeView(context)
    templateView.updateViews(matrixCode, isShowSpeed)
    templateView.measure(
        View.MeasureSpec.makeMeasureSpec(158, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(213, View.MeasureSpec.EXACTLY)
    )
    templateView.layout(
        0,
        0,
        templateView.measuredWidth,
        templateView.measuredHeight
    )
    val measuredWidth = templateView.measuredWidth
    val measuredHeight = templateView.measuredHeight
    val bitmap = Bitmap.createBitmap(
        measuredWidth,
        measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    templateView.draw(canvas)
    return bitmap
}

class PrintType {
    companion object {
         /**
          * The TEXTSIZE values double as per-character width estimates when printOrder positions
          * the split sorting code. The string constants are the brand names that printOrder
          * switches on and prints.
          */
         const val TEXTSIZE_1 = 16
         const val TEXTSIZE_2 = 24
         const val TEXTSIZE_3 = 32
         const val TEXTSIZE_4 = 48
         const val TEXTSIZE_5 = 64
         const val SHOPEE = "Shopee"
         const val LAZADA = "Lazada"
         const val CHILINDO = "Chilindo"

    }
    /**
     * 检查长度
     */
    private fun checkTxtCount(txtContent:String):String{
        // Measures with a 24-pixel Paint. Text narrower than 1140 pixels comes back whole.
        // Otherwise characters are added one by one while the running width stays below 1140, so
        // the character that reaches the limit and everything after it are dropped. Example: with
        // characters 12 pixels wide, a 120-character string keeps its first 94, because 95 × 12 =
        // 1140.
        val paint = Paint()
        paint.textSize = TEXTSIZE_2.toFloat();
        //一行长度
        val mMaxWidth = 1140
        val measureText = paint.measureText(txtContent)
        if (measureText < mMaxWidth) {
            return txtContent
        }
        //计算宽度
        var scw = 0.0
        var sttChar = StringBuilder()
        for (i in 0 until txtContent.length){
            val char = txtContent[i]
            val width = paint.measureText(char.toString())
            scw += width
            if (scw >= mMaxWidth) {
                break
            }
            sttChar.append(char)
        }
        return sttChar.toString()
    }

    /**
     * 获取条框内容
     */
    private fun getItemCode(parcelData: PrintInfo):BigCode?{
        // Returns a pair only when the user's profile cp_tag_num is 3. Any other tag gives null,
        // while a null userInfo lets the lookup go on. The pair depends on charging_size and
        // same_province: 1 takes the first pair of each size and 0 the second. For example, size
        // 60 with same_province 0 gives "Item Code: I". Sizes 120 and 150 share one pair. Other
        // sizes or province values give null.
        val userInfo = UserDataServiceFileImpl.getInstance().userInfo
        if (userInfo != null && userInfo.profile.cp_tag_num != 3) return null
        var cod:BigCode? = null
        when(parcelData.charging_size){
             40->{
                 if (parcelData.same_province == 1){
                     cod = BigCode("Item Code: A","(2000007301122)")//同省
                 }else if (parcelData.same_province == 0){
                     cod = BigCode("Item Code: H","(2000007301139)")//異省
                 }
             }
             60->{
                 if (parcelData.same_province == 1){
                     cod = BigCode("Item Code: B","(2000007301146)")
                 }else if (parcelData.same_province == 0){
                     cod = BigCode("Item Code: I","(2000007301153)")
                 }
             }
            80->{
                if (parcelData.same_province == 1){
                    cod = BigCode("Item Code: C","(2000007301160)")
                }else if (parcelData.same_province == 0){
                    cod = BigCode("Item Code: J","(2000007301177)")
                }
            }
            90->{
                if (parcelData.same_province == 1){
                    cod = BigCode("Item Code: D","(2000007301184)")
                }else if (parcelData.same_province == 0){
                    cod = BigCode("Item Code: K","(2000007301191)")
                }
            }
            120,150->{
                if (parcelData.same_province == 1){
                    cod = BigCode("Item Code: E","(2000007301207)")
                }else if (parcelData.same_province == 0){
                    cod = BigCode("Item Code: L","(2000007301214)")
                }
            }
            180->{
                if (parcelData.same_province == 1){
                    cod = BigCode("Item Code: F","(2000007301221)")
                }else if (parcelData.same_province == 0){
                    cod = BigCode("Item Code: M","(2000007301238)")
                }
            }
            200->{
                if (parcelData.same_province == 1){
                    cod = BigCode("Item Code: G","(2000007301245)")
                }else if (parcelData.same_province == 0){
                    cod = BigCode("Item Code: N","(2000007301252)")
                }
            }
        }
        return cod
    }
    /**
     * Returns the same bitmap when it already has the target size, and otherwise a filtered,
     * scaled copy. Example: a 1400 by 88 barcode scaled to 540 by 88 uses factors 540 / 1400 ≈
     * 0.386 and 1.0, so only the width shrinks.
     */
    private fun toNewBitmap(bitmap: Bitmap, newWidth:Int, newHeight:Int):Bitmap{
        val width = bitmap.width;
        val height = bitmap.height;
        if (newWidth == width && newHeight == height){
            return bitmap
        }else{
            // 计算缩放比率
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height

            // 创建一个新的矩阵
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)

            // 缩放原始位图
            val resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            return resizedBitmap
        }
    }
    /**
     * 打印面单
     */
    @Throws(WriterException::class, ParseException::class)
    fun printOrder(iPrinter: IPrinter, parcelData: PrintInfo, context: Context,
                   bmp: Bitmap,ttcBitmap:Bitmap, isSecretary: Boolean = true,isFeeInsure:Boolean) {
        // hidePhoneText gives three values, destructured by position. The first is printed after
        // the recipient name. The second decides between the one-row and two-row recipient layout.
        // The third goes into the sender line.
        val hidePhone = PrintProcessor.hidePhoneText(parcelData)
        val src_name = hidePhone.component1()
        val dst_name = hidePhone.component2()
        val dst_phone_after = hidePhone.component3()
        // 邮编去掉首尾空白后直接拼在标准地址后面
        val src_full_address ="${MoneyFormatter.getStandAddress(parcelData.src_province_name,parcelData.src_city_name,parcelData.src_district_name,replaceSpecialStr(  if (parcelData.getSrcAddress().length >150) parcelData.getSrcAddress().substring(0,150) else parcelData.getSrcAddress()))}"+"  ${parcelData.src_postal_code}".trim()
        val dst_full_address ="${MoneyFormatter.getStandAddress(parcelData.dst_province_name, parcelData.dst_city_name,parcelData.dst_district_name, replaceSpecialStr( if (parcelData.getDstAddress().length >150) parcelData.getDstAddress().substring(0,150) else parcelData.getDstAddress()))}"+"  ${parcelData.dst_postal_code}".trim()
        // total_amount is the figure printed after the settlement text and on the Total rows.
        val parcel_freight = parcelData.total_amount
        //设置页面
        val bitmp = toNewBitmap(ttcBitmap,120,60)
        iPrinter.pageSetup(576, 1440)
        iPrinter.drawText(440,36,"Tel:0000",1, 0, 0,false,false);
        //分拣码
        if (parcelData.client_id.equals("AA0007",true) || (!parcelData.agent_id.isNullOrEmpty() && parcelData.agent_id.equals("AA0007",true))){
            iPrinter.drawGraphic2(130,4,bitmp.width,bitmp.height,bitmp)
             val strList = parcelData.sorting_code.split("-")
            if (strList.size == 3){
                // x is 230, or 100 when the estimated width passes 430. Example "12-AB34-5": 3×16
                // + 2×24 + 64 + 2×16 + 16 = 208, so x is 230, the large pair is at 286, the middle
                // tail at 350 and the last part at 406. The middle part needs at least two
                // characters for substring(0, 2).
                val x =  if (((strList[0]+"-").length* TEXTSIZE_1+ (strList[1].length-2)* TEXTSIZE_2+ TEXTSIZE_5+
                    ("-"+strList[2]).length* TEXTSIZE_1 + 2*8) >430) 100 else 230
                val y = 18
                val x2 = x+(strList[0]+"-").length* TEXTSIZE_1+8
                val x2NextLength = x2 + (strList[1].length-2)* TEXTSIZE_2+ TEXTSIZE_5+8
                iPrinter.drawText(x, y, strList[0]+"-", 3, 0, 2,false,false)
                iPrinter.drawText(x2, 8, strList[1].substring(0,2), 5, 0, 3,false,false)
                iPrinter.drawText(x2+4*16, 14, strList[1].substring(2,strList[1].length), 4, 0, 2,false,false)
                iPrinter.drawText(x2NextLength, y, "-"+strList[2], 3, 0, 2,false,false)
            }else{
                iPrinter.drawText(230, 0, parcelData.sorting_code.toString(),3, 0, 2,false,false);
            }
        }else{
            val strList = parcelData.sorting_code.split("-")
            if (strList.size == 3){
                // Same layout with wider estimates, a 96-pixel large pair, and 140 falling back to
                // 100. Example "12-AB34-5": 3×24 + 2×32 + 96 + 2×24 + 16 = 296, so x is 140, the
                // pair is at 220, the tail at 316 and the last part at 388. Codes without exactly
                // three parts are printed whole at x 164.
                val x =  if (((strList[0]+"-").length* TEXTSIZE_2+ (strList[1].length-2)* TEXTSIZE_3+ 96+
                        ("-"+strList[2]).length* TEXTSIZE_2 + 2*8) >430) 100 else 140
                val y = 14
                val x2 = x+(strList[0]+"-").length* TEXTSIZE_2 +8
                val x2NextLength = x2 + (strList[1].length-2)* TEXTSIZE_3+96+8
                iPrinter.drawText(x, y, strList[0]+"-", 4, 0, 2,false,false)
                iPrinter.drawText(x2, 0, strList[1].substring(0,2), 7, 0, 3,false,false)
                iPrinter.drawText(x2+96, 10, strList[1].substring(2,strList[1].length), 5, 0, 2,false,false)
                iPrinter.drawText(x2NextLength, y, "-"+strList[2], 4, 0, 2,false,false)
            }else{
                iPrinter.drawText(164, 0, parcelData.sorting_code.toString(),4, 0, 2,false,false);
            }

        }

        //条形码
        val barcodeBitmap = ScanUtil.buildBitmap(PnoCodec.getEncryptionPno(parcelData.encrypt_recent_pno),HmsScanBase.CODE128_SCAN_TYPE, 1400, 88, HmsBuildBitmapOption.Creator().create())
        iPrinter.drawGraphic(13, 80, 540, 88, toNewBitmap(barcodeBitmap,540,88))
        if (!parcelData.pno.contains("(")){
            iPrinter.drawText(200, 172, parcelData.pno.toString(),3, 0, 1,false,false);
        }else{
            iPrinter.drawText(80, 172, parcelData.pno.toString(),3, 0, 1,false,false);
        }

        //条框
        iPrinter.drawBox(1, 8,	204, 566,  600)//条框
        // The outer box spans y 204 to 600. Rules at about 252, 390 and 540, plus one at 342
        // stopping at x 410 when a keyword exists, split it into sender, keyword, recipient and
        // bottom rows. The vertical rule at x 286 halves the bottom row.
        iPrinter.drawLine(2,8,252,566,252,true)
        //关键词和站点条形码各占这个区域的一半
        if (!parcelData.label_keyword.isNullOrEmpty()){
            iPrinter.drawLine(2,8,342,410,342,true)
        }
        iPrinter.drawLine(2,8,390,566,386,true)
        iPrinter.drawLine(2,8,540,566,540,true)
        //分割线 竖线
        iPrinter.drawLine(2,286,540,286,600,true)

        //目的地
        iPrinter.drawText(13, 214, "DST",2, 0, 0,false,false)
        if (!parcelData.dst_store_name.isNullOrEmpty()){
            iPrinter.drawText(70, 214, parcelData.dst_store_name,   3, 0, 1,false,false)
        }
        //客户类型
        val bmp_biz =  when (parcelData.mark_parcel_print_category) {
            1 -> toNewBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.biz_bg),100,68)
            2 -> toNewBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.biz_fruit),100,68)
            3 -> toNewBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.biz_bulky),100,68)
            4 -> toNewBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.biz_fruit_bulky),100,68)
            else -> null
        }
        if (bmp_biz!= null) {
            iPrinter.drawGraphic2(10, 690, bmp_biz.width, bmp_biz.height, bmp_biz)
        }

        // The sender line joins a fixed label, src_name, the third hidePhoneText value and the
        // sender address. It is clipped by checkTxtCount and wrapped into a 385 by 80 box just
        // below the 252 rule.
        val send = replaceSpecialStr("ผู้ส่ง")+" "+replaceSpecialStr(parcelData.src_name+" ")+"  "+dst_phone_after+" "+src_full_address
        iPrinter.drawText(13, 255, 385, 80,checkTxtCount(send),2, 0, 0,false,false)

        if (!parcelData.label_keyword.isNullOrEmpty()){
            // The keyword's width is measured with a 33-pixel Paint and used as its box width, so
            // the box matches the text's own length on one row.
            val paint = Paint()
            paint.textSize = 33f;
            val tuyenwidth = paint.measureText(parcelData.label_keyword)
            iPrinter.drawText(13, 346, tuyenwidth.toInt(), 40,parcelData.label_keyword,3,0,1,false,true)
        }


        // The station template carries sorting_line_code and shows its speed icon only when
        // isFeeInsure is true. At x 417 it sits just right of the keyword rule, which ends at x
        // 410.
        val printTemplateBitmap = getPrintTemplateBitmap(parcelData.sorting_line_code,isFeeInsure,context)
        //站点底板
        iPrinter.drawGraphic2(417, 175, printTemplateBitmap.width, printTemplateBitmap.height, printTemplateBitmap)
        val hekkoBitmap2 = BitmapFactory.decodeResource(context.resources, R.drawable.receiver)
        val bmpreceiver =  toNewBitmap(hekkoBitmap2,60,60)
        iPrinter.drawGraphic2(10, 390, bmpreceiver.width, bmpreceiver.height, bmpreceiver)
        // When the second hidePhoneText value is empty, the recipient name and the first value
        // share one row and the address box starts at y 440. Otherwise the name gets its own row,
        // the first and second values a second row, and the address moves down to y 450. Both
        // address boxes are 526 by 115.
        if (dst_name.isNullOrEmpty()) {
            iPrinter.drawText(75, 390, replaceSpecialStr(parcelData.dst_name)+"  "+src_name, 3, 0, 1,false,false)
            iPrinter.drawText(13, 440, 526, 115,replaceSpecialStr(dst_full_address.trim()).toString(), 3, 0, 1,false,false)
        } else{
            iPrinter.drawText(75, 388, parcelData.dst_name.toString(), 3, 0, 1,false,false)
            iPrinter.drawText(75, 420, replaceSpecialStr(src_name+", "+dst_name), 3, 0, 1,false,false)
            iPrinter.drawText(13, 450, 526, 115,replaceSpecialStr(dst_full_address.trim()).toString(), 3, 0, 1,false,false)
        }
        // Discarded parcels print the discard word at y 560 and skip both the settlement amount
        // and the COD marks. Otherwise, settlement_type 2 with settlement_category 1 prints
        // settlement_type_text and total_amount at y 575.
        if (parcelData.discard_enabled) {
            iPrinter.drawText(
                21,
                560,
                "ทำลาย",
                3,
                0,
                1,
                false,
                false
            )
        }else if (parcelData.settlement_type == 2 && parcelData.settlement_category ==1){
            iPrinter.drawText( 21, 575, parcelData.settlement_type_text+" "+MoneyFormatter.getMoneyText(parcel_freight),  3, 0, 1,false,false)
        }
        if (!parcelData.discard_enabled && parcelData.cod_enabled) {
            iPrinter.drawText(350, 548, "COD ", 4, 0, 1, false, false)
            iPrinter.drawText(
                21,
                557,
                "เก็บเงินค่าสินค้า",
                3,
                0,
                1,
                false,
                false
            )
        }

        // The empty if-branches act as negations. The original-number block with its return icon
        // appears when customary_pno is present and parcel_category is neither 3 nor 4. Category 4
        // gets the same label and number at x 300 with no icon. An exchange_pno with
        // express_category 3 draws its own icon and number at the same coordinates as the first
        // block.
        if (parcelData.customary_pno.isNullOrEmpty() || parcelData.parcel_category == 3|| parcelData.parcel_category == 4)
        else{
            //插入对比图标
            iPrinter.drawText(380, 542, "เลขพัสดุเดิม", 2, 0, 1,false,false)
            val shopItemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.reback)
            val bmpKokBanyan = toNewBitmap(shopItemBitmap, 80, 80)
            iPrinter.drawGraphic2(284, 530, bmpKokBanyan.width, bmpKokBanyan.height, bmpKokBanyan)
            iPrinter.drawText(380, 572, parcelData.customary_pno.toString(), 2, 0, 1,false,false)
        }

        if (parcelData.customary_pno.isNullOrEmpty() || parcelData.parcel_category != 4){
        } else {
            iPrinter.drawText(300, 542, "เลขพัสดุเดิม", 2, 0, 1,false,false)
            iPrinter.drawText(300, 572, parcelData.customary_pno.toString(), 2, 0, 1,false,false)
        }
        if (parcelData.exchange_pno.isNullOrEmpty() || parcelData.express_category != 3) {
        } else {
            //插入对比图标
            iPrinter.drawText(380, 542, "เลขพัสดุเดิม", 2, 0, 1,false,false)
            val shopItemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.exchange_pno)
            val bmpKokBanyan = toNewBitmap(shopItemBitmap, 80, 80)
            iPrinter.drawGraphic2(284, 530, bmpKokBanyan.width, bmpKokBanyan.height, bmpKokBanyan)
            iPrinter.drawText(380, 572, parcelData.exchange_pno.toString(), 2, 0, 1,false,false)
        }
        //pickup time
        iPrinter.drawText(  13, 604, "Pickup Time ${getYearString(parcelData.created_at.toLong())}", 1, 0, 0,false,false)
        iPrinter.drawText(160, 584, getMonthDay(parcelData.created_at.toLong()).toString(),4, 0, 2,false,false)
        iPrinter.drawText(280, 604, getHourMinuet(parcelData.created_at.toLong()).toString(),1, 0, 0,false,false)
        iPrinter.drawText( 21, 1348, "Pickup Time ${getYearString(parcelData.created_at.toLong())}-",2, 0, 0,false,false)
        iPrinter.drawText(235, 1322, getMonthDay(parcelData.created_at.toLong()).toString(),5, 0, 2,false,false)
        iPrinter.drawText(441, 1348, getHourMinuet(parcelData.created_at.toLong()).toString(),2, 0, 0,false,false)


        //打印时间
        iPrinter.drawText(364, 604,"Print:"+ getNowStandardData(), 1, 0, 0,false,false)
        //条形码
        val bitmap2 = ScanUtil.buildBitmap(PnoCodec.getEncryptionPno(parcelData.encrypt_recent_pno),HmsScanBase.CODE128_SCAN_TYPE, 1400, 80, HmsBuildBitmapOption.Creator().create())
        // The same encrypted number is drawn again as a narrower barcode, scaled to 400 by 80 at
        // 165,648, with the plain pno beneath at y 728.
        iPrinter.drawGraphic(165, 648, 400, 80, toNewBitmap(bitmap2,400,80))
        iPrinter.drawText(  280, 728, parcelData.pno, 2, 0, 0,false,false)

        //收件地址
        iPrinter.drawBox(1, 8,	760, 566,  920)//条框
        // The recipient box from y 760 to 920 repeats the name and the hidePhoneText values,
        // joined by a comma when the second is present. It also holds the address in a 540 by 70
        // box and the signature prompt from string resources.
        iPrinter.drawText(13, 766, "ผู้รับ",2, 0, 0,false,false)
        iPrinter.drawText(65, 766,replaceSpecialStr(parcelData.dst_name.toString())+"  "+  replaceSpecialStr(  if (dst_name.isNullOrEmpty()) src_name else src_name+", "+dst_name), 2, 0, 0,false,false)
        iPrinter.drawText(13, 794, 540, 70,dst_full_address.trim(),2, 0, 0,false,false)
        iPrinter.drawText(13, 886,   context.resources.getString(R.string.addressee_sign),2, 0, 0,false,false)

        // The item code fills y 1015 to 1065 only when getItemCode returns a pair. The upcountry
        // line and its fixed code follow only for upcountry parcels with a positive
        // upcountry_amount.
        val bic_code = getItemCode(parcelData)
        if (bic_code != null){
            iPrinter.drawText(13, 1015, bic_code.item,4, 0, 1,false,false)
            iPrinter.drawText( 13, 1065, bic_code.code,4, 0, 1,false,false)
            if (parcelData.upcountry && parcelData.upcountry_amount>0){
                // When the context is the application, the upcountry text comes from its
                // topActivity's resources and is skipped if there is no top activity. Any other
                // context supplies the string itself.
                if (context is ExpressApplication) {
                    context.topActivity?.let {
                        iPrinter.drawText(13, 1115, it.resources.getString(R.string.print_including_upcountry_amount),4, 0, 1,false,false)
                    }
                }else{
                    iPrinter.drawText(13, 1115, context.resources.getString(R.string.print_including_upcountry_amount),4, 0, 1,false,false)
                }

                iPrinter.drawText( 13, 1165, "(2000007301269)",4, 0, 1,false,false)
            }
        }
        var brandName:String? = null
        // brandName depends on both the build environment and the client id, which is uppercased
        // before matching. Online, Training and Develop each map their own client ids to one of
        // the three brand constants. Every other environment or id gives null. A non-null brand
        // replaces the whole receipt section below.
        brandName = when (ExpressApplication.instance().mConfig.envType){
             BuildEnvType.Online -> {
                 when (parcelData.client_id.uppercase()) {
                     "AA0386" -> {
                         SHOPEE
                     }
                     "AA0330" -> {
                         LAZADA
                     }
                     "AA0306" -> {
                         CHILINDO
                     }
                     "AA0415" -> {
                         LAZADA
                     }
                     else -> null
                 }
             }
            BuildEnvType.Training ->{
                when (parcelData.client_id.uppercase()) {
                    "AA0183" -> {
                        LAZADA
                    }
                    "AA0184" -> {
                        LAZADA
                    }
                    "AA0099" -> {
                        CHILINDO
                    }
                    "AA0168" -> {
                        SHOPEE
                    }
                    else -> null
                }
            }
            BuildEnvType.Develop ->{
                when (parcelData.client_id.uppercase()) {
                    "CA0818" -> {
                        CHILINDO
                    }
                    "AA0509" -> {
                        SHOPEE
                    }
                    "AA0524" -> {
                        LAZADA
                    }
                    "AA0525" -> {
                        LAZADA
                    }
                    else -> null
                }
            }
            else -> {
                null
            }
        }

        brandName?.let {
            iPrinter.drawText(200, 1080,it,4, 0, 0,false,false)
            // The number under the brand is chosen per brand. One brand uses out_trade_no and
            // falls back to pno. One uses out_trade_no alone. The third uses out_trade_no only
            // when it is non-empty and starts with FE in any case, and pno otherwise.
            val trandNO = when (it) {
                CHILINDO -> {
                    parcelData.out_trade_no ?: parcelData.pno
                }
                SHOPEE -> {
                    parcelData.out_trade_no
                }
                LAZADA -> {
                    if (!parcelData.out_trade_no.isNullOrEmpty() && parcelData.out_trade_no.uppercase().startsWith("FE")){
                        parcelData.out_trade_no
                    }else if (parcelData.pno.uppercase().startsWith("FE")){
                        parcelData.pno
                    }else{
                        parcelData.pno
                    }
                }
                else -> null
            }
            val bitmap2 = ScanUtil.buildBitmap(trandNO,HmsScanBase.CODE128_SCAN_TYPE, 1400, 88, HmsBuildBitmapOption.Creator().create())
            iPrinter.drawGraphic(13, 1140, 540, 88, toNewBitmap(bitmap2,540,88))
            // The text is centred on a 560-pixel width, assuming 16 pixels per character. For
            // example, a 12-character number starts at (560 − 192) / 2 = 184.
            iPrinter.drawText((560- (trandNO!!.length*8*2))/2, 1238, trandNO,3, 0, 1,false,false)
        }
        // Without a brand, one bottom section is chosen in this order. First, a discard receipt
        // for discarded parcels. Next, a fee table when pickup_source_category is not 2,
        // settlement_category is 1 and isSecretary holds. Then a contact and order block for other
        // sources besides 2 when isSecretary holds. Last, a fee table keyed on the encrypted
        // number for source 2 with isSecretary. A false isSecretary without discard leaves the
        // bottom blank.
        if (parcelData.discard_enabled && brandName == null) {
            iPrinter.drawText(344, 948, "ใบเสร็จรับเงินชั่วคราว", 2, 0, 1,false,false)
            iPrinter.drawText(200, 978, "บริษัท ตัวอย่าง จำกัด(สนญ.)", 2, 0, 0,false,false)
            val cand = "1/1และ1/2 อ.อาคารตัวอย่าง ชั้น 1และ2"
            iPrinter.drawText(68, 1008,cand, 2, 0, 0,false,false)
            iPrinter.drawText(0, 1038, "ถ.ตัวอย่าง ข.ตัวอย่าง ข.ตัวอย่าง จ.ตัวอย่าง 10000", 2, 0, 0,false,false)
            iPrinter.drawText(13,1068, "Tel:0000", 2, 0, 0,false,false)
            iPrinter.drawText(326,1068, "Tax ID:0105560159254", 2, 0, 0,false,false)
            iPrinter.drawText(13, 1150,  "ผลการดำเนินการ: "+parcelData.discard_reason, 3, 0, 1,false,false)
            iPrinter.drawText(13, 1190, "เวลาในการดำเนินการ: "+getDataYMD(parcelData.discard_at.toLong()), 3, 0, 1,false,false)
            iPrinter.drawText(12, 1230, 540, 90, "กรุณากดปุ่ม ยืนยันส่งมอบ หลังจากนั้นทำการรวบรวมพัสดุเก็บไว้ที่พื้นที่จัดเก็บพัสดุทำลาย และทำการทำลายทีเดียวเมื่อถึงเวลากดหนด", 3, 0, 1,false,false)
            // The closing date is the current time converted to seconds before formatting.
            iPrinter.drawText(13, 1384,  "Date:"+getStandardDate(System.currentTimeMillis()/1000), 1, 0, 0,false,false)
        } else if (parcelData.pickup_source_category != 2 && parcelData.settlement_category == 1 && isSecretary && brandName == null){
            iPrinter.drawText(344, 940, "ใบเสร็จรับเงินชั่วคราว", 2, 0, 1,false,false)
            iPrinter.drawText(200, 970, "บริษัท ตัวอย่าง จำกัด(สนญ.)", 2, 0, 0,false,false)
            val cand = "1/1และ1/2 อ.อาคารตัวอย่าง ชั้น 1และ2"
            iPrinter.drawText(68, 1000,cand, 2, 0, 0,false,false)
            iPrinter.drawText(0, 1030, "ถ.ตัวอย่าง ข.ตัวอย่าง ข.ตัวอย่าง จ.ตัวอย่าง10000", 2, 0, 0,false,false)
            iPrinter.drawText(326,1060, "Tax ID:0105560159254", 2, 0, 0,false,false)
            iPrinter.drawText(13,1090, "Sender:"+parcelData.src_name, 2, 0, 0,false,false)
            // The table frame runs from y 1122 to 1396. Rules every 34 pixels from 1226 to 1362
            // make five rows, and the divider at x 286 gives a left column at x 13 and a right one
            // at x 296.
            iPrinter.drawBox(1, 8, 1122, 566,  1396)
            iPrinter.drawText(13, 1128, "Consignee:", 2, 0, 0,false,false)
            iPrinter.drawText(13, 1162, 190, 70,replaceSpecialStr(parcelData.dst_name), 2, 0, 0,false,false)

            val bitmap = ScanUtil.buildBitmap(parcelData.recent_pno,HmsScanBase.CODE128_SCAN_TYPE, 1400, 64, HmsBuildBitmapOption.Creator().create())
            iPrinter.drawGraphic(240, 1132, 320, 64, toNewBitmap(bitmap,320,64))
            iPrinter.drawText( 310, 1198, parcelData.recent_pno,   2, 0, 0,false,false)
            //表格
            iPrinter.drawLine(1, 8, 1226, 566,1226, true)
            iPrinter.drawLine(1, 8, 1260, 566,1260, true)
            iPrinter.drawLine(1, 8, 1294, 566,1294, true)
            iPrinter.drawLine(1, 8, 1328, 566,1328, true)
            iPrinter.drawLine(1, 8, 1362, 566,1362, true)
            iPrinter.drawLine(1, 286, 1226, 286,1396, true)//左右

            //重量
            if (parcelData.client_id != "AA0007"&& parcelData.price_policy == 2){
                iPrinter.drawText(13, 1229, "Size: "+parcelData.length+" * "+parcelData.width+" * "+parcelData.height, 2, 0, 0,false,false)
            }else{
                iPrinter.drawText(13, 1229, "Weight:"+MoneyFormatter.getWeightText(parcelData.exhibition_weight,true)+"KG", 2, 0, 0,false,false)
            }

            // Freight shows store_parcel_amount when it is nonzero and parcel_amount otherwise. It
            // is labelled as discounted when disc_freight_mark is set or coupon_deduction_amount
            // is positive. The insurance, packaging, COD and freight-insurance cells print only
            // when their flag or amount calls for them, so those cells stay empty otherwise.
            val courierFreight = if (parcelData.store_parcel_amount != 0L ) parcelData.store_parcel_amount
            else parcelData.parcel_amount
            if (parcelData.disc_freight_mark || parcelData.coupon_deduction_amount >0){
                iPrinter.drawText(  13, 1265, "Disc Freight:"+ MoneyFormatter.getMoneyText(courierFreight), 2, 0, 0,false,false)
            }else{
                iPrinter.drawText(  13, 1265, "Freight:"+ MoneyFormatter.getMoneyText(courierFreight), 2, 0, 0,false,false)
            }
            if(parcelData.insured){
                iPrinter.drawText( 296, 1265, "Value Insurance:"+ MoneyFormatter.getMoneyText(parcelData.insure_amount),  2, 0, 0,false,false)

                iPrinter.drawText( 296, 1229, "Declared value:"+ MoneyFormatter.getMoneyText(parcelData.insure_declare_value),  2, 0, 0,false,false)
            }
            if (parcelData.material_amount>0){
                iPrinter.drawText(13, 1299, "Packaging Fee:"+ MoneyFormatter.getMoneyText(parcelData.material_amount),2, 0, 0,false,false)
            }
            if (parcelData.cod_enabled){
                iPrinter.drawText( 296, 1299, "COD Amount:"+ MoneyFormatter.getMoneyText(parcelData.cod_amount),  2, 0, 0,false,false)
            }
            if (parcelData.freight_insure_enabled){
                iPrinter.drawText(13, 1333, "Freight Insurance:"+ MoneyFormatter.getMoneyText(parcelData.freight_insure_amount),  2, 0, 0,false,false)
            }
            if (parcelData.cod_enabled){
                iPrinter.drawText( 296, 1333, "COD Fee(exc.vat):"+ MoneyFormatter.getMoneyText(parcelData.cod_poundage_amount),  2, 0, 0,false,false)
            }

            // The total is total_amount, marked as excluding VAT whenever COD is enabled.
            iPrinter.drawText(  13, 1367, "Total"+ (if (parcelData.cod_enabled) "(exc.vat)" else "")+":"+ MoneyFormatter.getMoneyText(parcel_freight),  2, 0, 0,false,false)
            //打印时间
            iPrinter.drawText( 13, 1398,"Date:"+getStandardDate(System.currentTimeMillis()/1000), 1, 0, 0,false,false)
        }else {
            if (parcelData.pickup_source_category != 2 && isSecretary && brandName == null){
                iPrinter.drawText(360, 970, "Tel:0000", 2, 0, 0,false,false)
                iPrinter.drawText( 60, 1020, "รับฟรี ทุกชิ้น ถึงบ้าน ทั่วไทย ตรวจสอบสถานะสินค้าที่",  2, 0, 0,false,false)
                iPrinter.drawText(68, 1046,  "www.parcel.example ดาวน์โหลดแอปพลิเคชัน", 2, 0, 0,false,false)

                //条形码
                val bitmap2 = ScanUtil.buildBitmap(parcelData.recent_pno,HmsScanBase.CODE128_SCAN_TYPE, 1400, 64, HmsBuildBitmapOption.Creator().create())
                iPrinter.drawGraphic(140, 1090, 320, 64, toNewBitmap(bitmap2,320,64))
                iPrinter.drawText( 210, 1160, parcelData.recent_pno,   2, 0, 0,false,false)
                iPrinter.drawText(13, 1200,  "ผู้ส่ง:"+replaceSpecialStr(parcelData.src_name), 2, 0, 0,false,false)
                iPrinter.drawText(13, 1235,  "ผู้รับ:"+replaceSpecialStr(parcelData.dst_name), 2, 0, 0,false,false)
                iPrinter.drawText(13, 1270,  "ที่อยู่ผู้รับ:"+parcelData.dst_city_name+" "+parcelData.dst_province_name, 2, 0, 0,false,false)
                //客户单号
                val out_trade_no = parcelData.out_trade_no
                // A present out_trade_no takes the row at y 1305 and pushes the return-receipt box
                // down to 1335. Without it, the box sits at 1300.
                if (!out_trade_no.isNullOrEmpty()){
                    iPrinter.drawText( 13, 1305,540,40,  "เลขออเดอร์:"+replaceSpecialStr(parcelData.out_trade_no),2, 0, 0,false,false)
                    if (parcelData.return_receipt_enabled){
                        iPrinter.drawBox(1, 13, 1335, 165,  1365)
                        iPrinter.drawText(22, 1340,  "เอกสารนำกลับ", 2, 0, 0,false,false)
                        iPrinter.drawText(175, 1340,  parcelData.return_receipt_no, 2, 0, 0,false,false)
                    }
                }else if (parcelData.return_receipt_enabled){
                    iPrinter.drawBox(1, 13, 1300, 165,  1335)
                    iPrinter.drawText(22, 1305,  "เอกสารนำกลับ", 2, 0, 0,false,false)
                    iPrinter.drawText(175, 1305,  parcelData.return_receipt_no, 2, 0, 0,false,false)
                }
                iPrinter.drawText( 13, 1384,  "Date:"+getStandardDate(System.currentTimeMillis()/1000), 1, 0, 0,false,false)
            }else if (parcelData.pickup_source_category == 2 && isSecretary && brandName == null) {
                iPrinter.drawText(344, 948, "ใบเสร็จรับเงินชั่วคราว", 2, 0, 1,false,false)
                iPrinter.drawText(13,1090, "Sender:"+parcelData.src_name, 2, 0, 0,false,false)
                iPrinter.drawBox(1, 8, 1122, 566,  1396)
                iPrinter.drawText(13, 1128, "Consignee:", 2, 0, 0,false,false)
                iPrinter.drawText(13, 1162, 190, 70,replaceSpecialStr(parcelData.dst_name), 2, 0, 0,false,false)

                val bitmap = ScanUtil.buildBitmap(PnoCodec.getEncryptionPno(parcelData.encrypt_recent_pno),HmsScanBase.CODE128_SCAN_TYPE, 1400, 64, HmsBuildBitmapOption.Creator().create())
                iPrinter.drawGraphic(240, 1132, 320, 64, toNewBitmap(bitmap,320,64))
                iPrinter.drawText( 310, 1198, PnoCodec.getEncryptionPno(parcelData.encrypt_recent_pno),   2, 0, 0,false,false)
                //表格
                iPrinter.drawLine(1, 8, 1226, 566,1226, true)
                iPrinter.drawLine(1, 8, 1260, 566,1260, true)
                iPrinter.drawLine(1, 8, 1294, 566,1294, true)
                iPrinter.drawLine(1, 8, 1328, 566,1328, true)
                iPrinter.drawLine(1, 8, 1362, 566,1362, true)
                iPrinter.drawLine(1, 286, 1226, 286,1396, true)//左右

                //重量
                if (parcelData.client_id != "AA0007"&& parcelData.price_policy == 2){
                    iPrinter.drawText(13, 1229, "Size: "+parcelData.length+" * "+parcelData.width+" * "+parcelData.height, 2, 0, 0,false,false)
                }else{
                    iPrinter.drawText(13, 1229, "Weight:"+MoneyFormatter.getWeightText(parcelData.exhibition_weight,true)+"KG", 2, 0, 0,false,false)
                }

                val courierFreight = if (parcelData.store_parcel_amount != 0L ) parcelData.store_parcel_amount
                else parcelData.parcel_amount
                if (parcelData.disc_freight_mark || parcelData.coupon_deduction_amount >0){
                    iPrinter.drawText(  13, 1265, "Disc Freight:"+ MoneyFormatter.getMoneyText(courierFreight), 2, 0, 0,false,false)
                }else{
                    iPrinter.drawText(  13, 1265, "Freight:"+ MoneyFormatter.getMoneyText(courierFreight), 2, 0, 0,false,false)
                }
                if(parcelData.insured){
                    iPrinter.drawText( 296, 1265, "Insurance fee:"+ MoneyFormatter.getMoneyText(parcelData.insure_amount),  2, 0, 0,false,false)

                    iPrinter.drawText( 296, 1229, "Declared value:"+ MoneyFormatter.getMoneyText(parcelData.insure_declare_value),  2, 0, 0,false,false)
                }
                if (parcelData.material_amount>0){
                    iPrinter.drawText(13, 1299, "Packaging Fee:"+ MoneyFormatter.getMoneyText(parcelData.material_amount),2, 0, 0,false,false)
                }
                if (parcelData.cod_enabled){
                    iPrinter.drawText( 296, 1299, "COD Amount:"+ MoneyFormatter.getMoneyText(parcelData.cod_amount),  2, 0, 0,false,false)
                }
                if (parcelData.freight_insure_enabled){
                    iPrinter.drawText(13, 1333, "Freight Insurance:"+ MoneyFormatter.getMoneyText(parcelData.freight_insure_amount),  2, 0, 0,false,false)
                }
                if (parcelData.cod_enabled){
                    iPrinter.drawText( 296, 1333, "COD Fee(exc.vat):"+ MoneyFormatter.getMoneyText(parcelData.cod_poundage_amount),  2, 0, 0,false,false)
                }

                iPrinter.drawText(  13, 1367, "Total"+ (if (parcelData.cod_enabled) "(exc.vat)" else "")+":"+ MoneyFormatter.getMoneyText(parcel_freight),  2, 0, 0,false,false)

                //打印时间
                iPrinter.drawText( 13, 1398,"Date:"+getStandardDate(System.currentTimeMillis()/1000), 1, 0, 0,false,false)
            }
        }
        // Every path ends here. print sends the composed page and disconnect closes the printer,
        // as printKAPickList also does after its last page.
        iPrinter.print( 0, 1)
        iPrinter.disconnect()
    }


}
