/*
 * Shows a shop's details and a QR code drawn from its link, with data loaded through
 * ShopViewModel. onViewPrepared observes the view model's shopMessage holder and starts a fetch,
 * and each successful result goes to bindShopMessage, which fills the text views, keeps the
 * message for editing and draws the QR bitmap. A long press on the QR code opens a save dialog,
 * and saving passes through the storage-permission check before saveAlbum writes the image. The
 * title's right button opens UpdateShopMsgFragment with the current message, and an OK result
 * under REQUEST_CODE fetches the shop again.
 */
package com.velmebex.express.amazon.shop

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.dialog.SavePhotoDialog
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.shop.data.model.ShopMessage
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_shop_msg_layout.*
import app.livedata.LiveDataObserver
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import app.result.onSuccess
import app.util2.BitmapUtils

@AndroidEntryPoint
@RuntimePermissions
class ShopMsgFragment : HiltShopMsgFragmentBase() {
    companion object {
        /**
         * Matched in onFragmentResult to recognise the result of the edit screen opened from the
         * title's right button.
         */
        const val REQUEST_CODE = 0x110
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shop_msg_layout
    }

    private val viewModel by viewModels<ShopViewModel>()
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Null until the first successful fetch, and it is passed as it stands to the edit screen.
     */
    private var shopMessage: ShopMessage?=null

    @SuppressLint("SetTextI18n")
    fun bindShopMessage(message: ShopMessage) {
        shopMessage = message
        // TextUtils.isEmpty is true for null as well as for "", so either case falls back to
        // ka_info_id.
        _shop_id.text = if (!TextUtils.isEmpty(message.ka_self_id)) message.ka_self_id else message.ka_info_id
        _store_name.text = message.name
        _header.text = message.manager_name
        _header_phone.text = message.manager_phone
        _email.text = message.email
        // Province, city, district and postal code are joined by tabs, then a blank line, then the
        // detail address.
        _store_address.text = message.province_name + "\t" + message.city_name + "\t" + message.district_name + "\t" + message.postal_code + "\n\n" + message.detail_address
        // The bitmap takes the QR view's measured width and height, so it is drawn at the view's
        // current size.
        lifecycleScope.launchWhenCreated {
            try {
                val options : HmsBuildBitmapOption = HmsBuildBitmapOption.Creator().create()
                qrCodeBitmap = ScanUtil.buildBitmap(message.qr_code_link,
                    HmsScanBase.QRCODE_SCAN_TYPE, _qr_code.measuredWidth, _qr_code.measuredHeight,options)
                _qr_code.setImageBitmap(qrCodeBitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        }

    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Both the OK result and this request code are needed, so other results do not start a
        // fetch.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            viewModel.shopAddress()
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the PermissionsDispatcher router, which then calls saveAlbum
        // or one of the denial handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        viewModel.shopMessage.observe(this, LiveDataObserver {
            it.onSuccess { code, message, dada ->
                bindShopMessage(dada)
            }
        })
        viewModel.shopAddress()
        _qr_code.setOnLongClickListener {   //长按保存二维码
            SavePhotoDialog(_mActivity, object : SavePhotoDialog.OnSaveListener {
                override fun save() {
                    // Captures the whole QR container view rather than the qrCodeBitmap field.
                    val bitmap = BitmapUtils.createBitmapFromView(_layout_qr_code)
                    saveAlbumWithPermissionCheck(bitmap!!)
                }

            })
            true
        }
        _shop_title.back.clickWithTrigger{
            _mActivity.finish()
        }
        val userInfo= UserDataServiceFileImpl.getInstance().userInfo
        if (userInfo!=null) {
            // A cp_tag_num of 3 hides the edit button. With no user info, the button keeps its
            // visibility from the layout.
            if (userInfo.profile.cp_tag_num ==3) {
                _shop_title.tvRight.visibility= View.GONE
            } else {
                _shop_title.tvRight.visibility= View.VISIBLE
            }
        }
        _shop_title.tvRight.clickWithTrigger{
            val frag = UpdateShopMsgFragment()
            val bundle = Bundle()
            bundle.putSerializable("shop_message", shopMessage)
            frag.arguments = bundle
            startForResult(frag, REQUEST_CODE)
        }
    }
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun saveAlbum(bitmap: Bitmap) {
        // The millisecond timestamp gives each save a different file name.
        val name =  "flash_money_" + System.currentTimeMillis() + ".jpg"
        // The toast shows only when the album write reports success, and a failure gives no
        // feedback.
        if (BitmapUtils.addPictureToAlbum(ExpressApplication.instance(),bitmap, name)) {
            Toast.makeText(requireActivity(), resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Denial and never-ask-again both do nothing, so the save is simply dropped.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWritePermissionDenied() {
    }
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWritePermissionNeverAsk() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
