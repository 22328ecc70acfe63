/*
 * Runs an identity-document photo form: the user picks ID card or passport, supplies photos from
 * the camera or the album, may type a document number, and submits. onViewPrepared reads the
 * fragment arguments into fields and wires the views in initViews. It then launches coroutines
 * that prefill the form after a 300 ms post, from getApproveReject when the approve state equals
 * ApproveState.REJECT's ordinal, and from searchApprove when updateApprove is set. Photo requests
 * pass through PermissionsDispatcher-checked methods, and results return in onActivityResult keyed
 * by the codes 162–165 set as PhotoView tags; photo changes lead to updateNextButtonState.
 * nextClick validates the number and hands the chosen views to submitWithObjectKeys or
 * submitWithUpload.
 */
package com.velmebex.identity.certification

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.callback.PhotoListener
import app.dialog.LoadingDialog
import app.tabs.BaseFragment
import app.util.IdValidator
import app.util.toChooseAlbum
import app.util.toTakePhoto

import com.velmebex.express.amazon.R
import com.velmebex.identity.data.ApproveInfo
import com.velmebex.identity.data.RejectBody
import com.velmebex.identity.widget.PhotoView
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class IdCardFragment : BaseFragment(), PhotoListener {

    companion object {
        /**
         * Argument keys read in onViewPrepared, initViews and onActivityResult; the int and
         * boolean ones fall back to defaults when absent.
         */
        const val UPDATE_APPROVE_KEY = "update_approve"
        const val SHOW_INPUT_KEY = "show_input"
        const val CARD_TYPE_KEY = "card_type"
        const val SHOW_RIGHT_TEXT_SKIP_KEY = "show_right_text_skip"
        const val TITLE_COLOR_KEY = "title_color"
        const val CUSTOMER_TYPE_KEY = "customer_type"
        const val CUSTOMER_MOBILE_KEY = "customer_mobile"
        /**
         * onActivityResult checks this request code first, so a result for it is handled only as
         * the COD flow and never reaches the photo branches.
         */
        const val COD_REQUEST_CODE = 5

        /**
         * Values for cardType. Only PASSPORT_TYPE and VISA_TYPE show the back ID-card photo, and
         * in updateNextButtonState only PASSPORT_TYPE also requires that back photo.
         */
        const val ID_CARD_TYPE = 1
        const val PASSPORT_TYPE = 2
        const val VISA_TYPE = 3

        const val OPEN_COD_FLAG_KEY = "open_cod_flag"
    }

    /**
     * Defaults to ID_CARD_TYPE, which is also used when the fragment has no arguments.
     */
    internal var cardType: Int = ID_CARD_TYPE
    /**
     * Nullable because it is read through arguments?; with no arguments it becomes null, and since
     * null != 0 the number row is then shown and validated.
     */
    internal var showInput: Int? = 0
    internal var openCodFlag = false
    private var updateApprove = false
    var customer_mobile: String? = null
    /**
     * Single service object behind every server call and navigation step here: approve state,
     * reject data, approval search, COD result, skip, back and success.
     */
    internal val messageService: IdCertificationBiz =
        IdCertificationBizImplHelper.messageService


    override fun getLayoutRes() = R.layout.fragment_idcard_certification

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // Arguments are read before initViews and the coroutines, which depend on cardType,
        // showInput and updateApprove being set.
        cardType = arguments?.getInt(CARD_TYPE_KEY, ID_CARD_TYPE) ?: ID_CARD_TYPE
        showInput = arguments?.getInt(SHOW_INPUT_KEY, 0)
        openCodFlag = arguments?.getBoolean(OPEN_COD_FLAG_KEY, false) ?: false
        updateApprove = arguments?.getBoolean(UPDATE_APPROVE_KEY, false) ?: false
        customer_mobile = arguments?.getString(CUSTOMER_MOBILE_KEY)

        // The certificate-number row follows showInput: 0 hides it, and any other value, null
        // included, shows it.
        requireView().findViewById<ConstraintLayout>(R.id._certificates_num_layout).visibility =
            if (showInput != 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // A TITLE_COLOR_KEY value of 1 paints the title bar white; any other value leaves the
        // layout's colour.
        if (arguments?.getInt(TITLE_COLOR_KEY, 0) == 1) {
            requireView().findViewById<TitleBar>(R.id.titleBar).setBackgroundColor(Color.parseColor("#ffffff"))
        }

        // Must run before the prefill coroutines, because the posted fill methods click the type
        // radio buttons whose listeners initViews installs.
        initViews()
        // launchWhenCreated suspends until the lifecycle is at least CREATED. This block and the
        // next one run independently, so with updateApprove set and a REJECT state both prefill
        // paths can post fills.
        lifecycleScope.launchWhenCreated {
            val approveState = messageService.getApproveState(_mActivity)
            // Only a state equal to the REJECT ordinal loads reject details; a null or any other
            // state loads nothing.
            if (approveState != null && approveState == ApproveState.REJECT.ordinal) {
                val rejectBody = messageService.getApproveReject(_mActivity)
                fillRejectInfo(rejectBody)
            }
        }
        lifecycleScope.launchWhenCreated {
            if (updateApprove) {
                val approveInfo = messageService.searchApprove()
                fillApproveInfo(approveInfo)
            }
        }

        // Evaluated against the initial ID-card selection; the posted fills later re-run it
        // through the type buttons, or set nextBtn directly.
        updateNextButtonState()
    }

    /**
     * A null body only refreshes the button. nationality_category 1 fills the ID-card side and any
     * other value the passport side. postDelayed on radio_group runs the fill 300 ms later on the
     * UI thread; if the view is already gone, nothing is posted.
     */
    private fun fillRejectInfo(rejectBody: RejectBody?) {
        if (rejectBody != null) {
            if (rejectBody.nationality_category == 1) {
                view?.findViewById<RadioGroup>(R.id.radio_group)
                    ?.postDelayed({ fillRejectedIdCard(this, rejectBody) }, 300)
            } else {
                view?.findViewById<RadioGroup>(R.id.radio_group)
                    ?.postDelayed({ fillRejectedPassport(this, rejectBody) }, 300)
            }
        }


        // Runs before the posted fill; the fill itself reaches updateNextButtonState again through
        // callOnClick on the type button.
        updateNextButtonState()
    }

    /**
     * Skips when the info is null or nextBtn cannot be found. credentials_category 1 selects the
     * ID-card fill and any other value the passport fill, both posted 300 ms later.
     */
    private fun fillApproveInfo(approveInfo: ApproveInfo?) {
        if (approveInfo != null && view?.findViewById<Button>(R.id.nextBtn) != null) {
            if (approveInfo.credentials_category == 1) {
                view?.findViewById<RadioGroup>(R.id.radio_group)
                    ?.postDelayed({ fillApprovedIdCard(this, approveInfo) }, 300)
            } else {
                view?.findViewById<RadioGroup>(R.id.radio_group)
                    ?.postDelayed({ fillApprovedPassport(this, approveInfo) }, 300)
            }
        }
    }

    /**
     * PhotoListener callback after a photo is removed; it re-evaluates whether Next may be
     * enabled.
     */
    override fun delete() {
        updateNextButtonState()
    }

    /**
     * On API 33+, if both media permissions are already held, only CAMERA is requested; otherwise
     * camera plus media. Below 33, camera plus the legacy storage permissions are requested. Once
     * granted, each path ends in toTakePhoto with the same code.
     */
    override fun takePhoto(code: Int) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasMediaPermission()) {
                checkCameraOnlyWithPermissionCheck(code)
            } else {
                checkCameraNewWithPermissionCheck(
                    code
                )
            }
        } else {
            checkCameraOldWithPermissionCheck(
                code
            )
        }
    }

    /**
     * True only when both READ_MEDIA_IMAGES and READ_MEDIA_AUDIO are granted; if either is
     * missing, takePhoto and chooseAlbum use the wider permission request.
     */
    private fun hasMediaPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            _mActivity,
            Manifest.permission.READ_MEDIA_IMAGES
        ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
            _mActivity,
            Manifest.permission.READ_MEDIA_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * On API 33+, when the media permissions are held, the album opens without any request, so
     * CAMERA is not checked on that path. Otherwise the same permission sets as checkCameraNew or
     * checkCameraOld are requested.
     */
    override fun chooseAlbum(code: Int) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (hasMediaPermission()) {
                toChooseAlbum(this, code)
            } else {
                checkStorageNewWithPermissionCheck(
                    code
                )
            }
        } else {
            checkStorageOldWithPermissionCheck(
                code
            )
        }
    }

    //Android13 选择图片 需要 Cemera 权限 和 MEDIA-IMAGES 权限
    @NeedsPermission(value = [Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO])
    fun checkStorageNew(code: Int) {
        // Reached only after checkStorageNewWithPermissionCheck has obtained all three
        // permissions.
        toChooseAlbum(this, code)
    }

    //Android13 选择图片 和 拍照 需要 Cemera 权限
    @NeedsPermission(value = [Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO])
    fun checkCameraNew(code: Int) {
        // Reached from takePhoto on API 33+ when the media permissions were missing.
        toTakePhoto(this, code)
    }

    @NeedsPermission(
        value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE]
    )
    /**
     * Pre-33 photo path; checkStorageOld is guarded by the same three-permission set.
     */
    fun checkCameraOld(code: Int) {
        toTakePhoto(this, code)
    }

    @NeedsPermission(value = [Manifest.permission.CAMERA])
    fun checkCameraOnly(code: Int) {
        // Used when the media permissions are already granted, so only CAMERA has to be asked for.
        toTakePhoto(this, code)
    }

    /**
     * Both denial callbacks are declared for the CAMERA-only request and share one informational
     * dialog.
     */
    @OnPermissionDenied(value = [Manifest.permission.CAMERA])
    fun onCameraPermissionDenied() {
        showPermissionDeniedDialog()
    }

    @OnNeverAskAgain(value = [Manifest.permission.CAMERA])
    fun onCameraPermissionNeverAsk() {
        showPermissionDeniedDialog()
    }

    /**
     * Skipped when the fragment is detached and context is null. The confirm button only closes
     * the dialog; no retry follows.
     */
    private fun showPermissionDeniedDialog() {
        context?.run {
            AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.warning))
                .setMessage(getString(R.string.permission))
                .setPositiveButton(getString(R.string.confirm)) { di, i -> ignoreDialogClick(di, i) }
                .show()
        }
    }

    /**
     * The lint check is suppressed because this override forwards the result to the dispatcher
     * below.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher helper, which runs the pending
        // @NeedsPermission method or a denial callback. Without this call, a granted permission
        // would never continue to the camera or album.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * No-op handler for the denial dialog's confirm button.
     */
    private fun ignoreDialogClick(dialog: DialogInterface, i: Int) {}

    @NeedsPermission(value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE])
    fun checkStorageOld(code: Int) {
        toChooseAlbum(this, code)
    }

    /**
     * Three cases, checked in order: the COD request code, result code 18 carrying a file path
     * extra, and any other result whose data holds a Uri. Only the photo cases refresh the Next
     * button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data Intent the COD result is dropped. cod_enable defaults to false when the
        // extra is missing.
        if (requestCode == COD_REQUEST_CODE) {
            if (data != null) {
                val codEnable = data.getBooleanExtra("cod_enable", false)
                messageService.codResult(codEnable)
                // In skip mode the flow ends through skip, otherwise through afterSucceeded.
                if (arguments?.getBoolean(SHOW_RIGHT_TEXT_SKIP_KEY, false) == true) {
                    messageService.skip(_mActivity)
                } else {
                    messageService.afterSucceeded(_mActivity)
                }
            }
        } else if (resultCode == 18) {
            // Result code 18 returns the image path as an extra; other results carry a content Uri
            when (requestCode) {

                // Codes 162–165 are the tags set on the four PhotoViews in initViews, so each
                // result lands in the view that started it. A missing image_path extra passes null
                // to setImage.
                162 -> {
                    val shotUrl = data?.getStringExtra("image_path")
                    requireView().findViewById<PhotoView>(R.id.front_id_card).setImage(shotUrl)
                }
                163 -> {
                    val shotUrl = data?.getStringExtra("image_path")
                    requireView().findViewById<PhotoView>(R.id.back_id_card).setImage(shotUrl)
                }
                164 -> {
                    val shotUrl = data?.getStringExtra("image_path")
                    requireView().findViewById<PhotoView>(R.id.front_visa).setImage(shotUrl)
                }
                165 -> {
                    val shotUrl = data?.getStringExtra("image_path")
                    requireView().findViewById<PhotoView>(R.id.back_visa).setImage(shotUrl)
                }
            }
            // Runs for every request code under result 18, including codes that match no branch.
            updateNextButtonState()
        } else if (data?.data != null) {
            // The Uri's string form becomes the image source; resultCode is not checked on this
            // path.
            when (requestCode) {

                162 -> {
                    requireView().findViewById<PhotoView>(R.id.front_id_card)
                        .setImage(data?.getData().toString())
                }
                163 -> {
                    requireView().findViewById<PhotoView>(R.id.back_id_card)
                        .setImage(data?.getData().toString())
                }
                164 -> {
                    requireView().findViewById<PhotoView>(R.id.front_visa)
                        .setImage(data?.getData().toString())
                }
                165 -> {
                    requireView().findViewById<PhotoView>(R.id.back_visa)
                        .setImage(data?.getData().toString())
                }
            }
            // Not reached when data or its Uri is null, so the button then keeps its state.
            updateNextButtonState()
        }
    }

    /**
     * Does nothing when the view or the id_card button is missing. A photo is acceptable when its
     * failed-tip image is hidden. When the tip is visible, the photo is acceptable only if it
     * holds a tag under its own id (the object_key set by the reject fill) and reports changed.
     * Example: a rejected front photo with key K and changed = false gives false, so nextBtn stays
     * disabled until the photo is replaced.
     */
    private fun updateNextButtonState() {

        view?.findViewById<RadioButton>(R.id.id_card)?.run {
            if (isChecked) {
                // A photo marked as failed only counts once it has a stored key and was changed
                val frontId = requireView().findViewById<PhotoView>(R.id.front_id_card)
                val canNext1 = when (frontId.tips_image.visibility) {
                    View.VISIBLE -> {
                        if (frontId.getTag(frontId.id) != null) {
                            frontId.changed
                        } else {
                            false
                        }
                    }
                    else -> {
                        true
                    }
                }

                // With cardType PASSPORT_TYPE, both ID-card photos must be acceptable.
                // Every other card type is decided by the front photo alone.
                val canNext2 = when (cardType) {
                    // Example: cardType 2 with an acceptable front photo but a back photo whose
                    // tip is visible and unchanged gives canNext2 = false; with cardType 1 the
                    // same views give true.
                    PASSPORT_TYPE -> {
                        canNext1 && requireView().findViewById<PhotoView>(R.id.back_id_card).let {
                            when (it.tips_image.visibility) {
                                View.VISIBLE -> {
                                    if (it.getTag(it.id) != null) {
                                        it.changed
                                    } else {
                                        false
                                    }
                                }
                                else -> true
                            }
                        }
                    }
                    else -> canNext1
                }


                requireView().findViewById<Button>(R.id.nextBtn).isEnabled = canNext2
            } else {
                // The passport side checks front_visa only; back_visa never takes part in this
                // rule.
                val canNext1 = requireView().findViewById<PhotoView>(R.id.front_visa).let {
                    when (it.tips_image.visibility) {
                        View.VISIBLE -> {
                            if (it.getTag(it.id) != null) {
                                it.changed
                            } else {
                                false
                            }
                        }
                        else -> true
                    }
                }
                requireView().findViewById<Button>(R.id.nextBtn).isEnabled = canNext1
            }
        }
    }

    /**
     * Two paths share the same validation. With updateApprove set it calls submitWithObjectKeys
     * and returns; otherwise it builds a non-cancelable LoadingDialog and calls submitWithUpload.
     * Both pick the front and back views from the id_card radio button and launch under
     * launchWhenResumed, so submission waits while the fragment is paused.
     */
    fun nextClick() {
        if (updateApprove) {
            // front is the path of whichever front PhotoView matches the selected type.
            val front: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
                requireView().findViewById<PhotoView>(R.id.front_id_card).path
            } else {
                requireView().findViewById<PhotoView>(R.id.front_visa).path
            }

            val id: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
                // The number is checked only while the input row is shown (showInput not 0). An
                // empty value or a failed check shows a toast and returns before anything is
                // submitted. ID cards use IdValidator.isNumber and passports
                // IdValidator.isPassport.
                if (showInput != 0) {
                    if (requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString().isEmpty()) {
                        Toast.makeText(requireActivity(), R.string.please_input_id_card, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (!IdValidator.isNumber(requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString())) {
                        Toast.makeText(requireActivity(), R.string.please_input_id_card, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                }
                "BOIC"
            } else {
                if (showInput != 0) {
                    if (requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString().isEmpty()) {
                        Toast.makeText(requireActivity(), R.string.please_input_passport, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (!IdValidator.isPassport(requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString())) {
                        Toast.makeText(requireActivity(), R.string.please_input_passport, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                }
                "TVPP-"
            }
            // A passport submission has no back photo, so backId is empty.
            val backId: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
                requireView().findViewById<PhotoView>(R.id.back_id_card).path
            } else {
                ""
            }

            var frontUrl: String? = ""
            var backUrl: String? = ""
            var folderPath = ""
            var credentialsCategory = 0
            var frontImageName: String? = ""
            var backImageName: String? = ""
            val frontView: View
            val backView: View

            // The branch sets the folder prefix, the credentials category (1 for ID card, 99
            // otherwise) and the two views passed on.
            if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
                frontUrl =
                    requireView().findViewById<PhotoView>(R.id.front_id_card).getTag(R.id.front_id_card) as? String
                backUrl = requireView().findViewById<PhotoView>(R.id.back_id_card)
                    .getTag(R.id.back_id_card) as? String
                folderPath = "FOID-"
                credentialsCategory = 1
                frontImageName = requireView().findViewById<PhotoView>(R.id.front_id_card)
                    .getTag(R.id.tag_name) as? String
                backImageName = requireView().findViewById<PhotoView>(R.id.back_id_card)
                    .getTag(R.id.tag_name) as? String
                frontView = requireView().findViewById(R.id.front_id_card)
                backView = requireView().findViewById(R.id.back_id_card)
            } else {
                frontUrl =
                    requireView().findViewById<PhotoView>(R.id.front_visa).getTag(R.id.front_visa) as? String
                backUrl = ""
                folderPath = "PPIP-"
                credentialsCategory = 99
                backImageName = ""
                frontImageName = requireView().findViewById<PhotoView>(R.id.front_visa)
                    .getTag(R.id.tag_name) as? String
                frontView = requireView().findViewById(R.id.front_visa)
                backView = requireView().findViewById(R.id.back_visa)
            }

            // launchWhenResumed holds the submit until the fragment is resumed; the return after
            // it keeps the upload path below from also running.
            lifecycleScope.launchWhenResumed {
                submitWithObjectKeys(
                    folderPath,
                    front,
                    frontView,
                    id,
                    backId,
                    backView,
                    credentialsCategory
                )
            }
            return
        }


        // The upload path repeats the front, number and back checks of the update path.
        val front: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
            requireView().findViewById<PhotoView>(R.id.front_id_card).path
        } else {
            requireView().findViewById<PhotoView>(R.id.front_visa).path
        }

        val id: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
            if (showInput != 0) {
                if (requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), R.string.please_input_id_card, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (!IdValidator.isNumber(requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString())) {
                    Toast.makeText(requireActivity(), R.string.please_input_id_card, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
            }
            "BOIC"
        } else {
            if (showInput != 0) {
                if (requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), R.string.please_input_passport, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (!IdValidator.isPassport(requireView().findViewById<ClearImageEditText>(R.id._certificates_num).text.toString())) {
                    Toast.makeText(requireActivity(), R.string.please_input_passport, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
            }
            "TVPP-"
        }
        val backId: String = if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
            requireView().findViewById<PhotoView>(R.id.back_id_card).path
        } else {
            ""
        }

        var folderPath = ""
        var credentialsCategory = 0
        val frontView: View
        val backView: View

        // The same prefix, category and view choice as the update path, without reading the stored
        // tags.
        if (requireView().findViewById<RadioButton>(R.id.id_card).isChecked) {
            folderPath = "FOID-"
            credentialsCategory = 1
            frontView = requireView().findViewById(R.id.front_id_card)
            backView = requireView().findViewById(R.id.back_id_card)
        } else {
            folderPath = "PPIP-"
            credentialsCategory = 99
            frontView = requireView().findViewById(R.id.front_visa)
            backView = requireView().findViewById(R.id.back_visa)
        }

        // Non-cancelable, so a back press cannot dismiss it. It is created here and passed to
        // submitWithUpload; this method neither shows nor dismisses it.
        val loadingDialog = LoadingDialog(_mActivity).apply {
            setCancelable(false)
        }
        lifecycleScope.launchWhenResumed {
            submitWithUpload(
                loadingDialog, folderPath, front, frontView, id,
                backId, backView, credentialsCategory
            )
        }
    }

    /**
     * Requires fragment arguments; !! throws without them. In skip mode the back arrow is hidden,
     * and the right text becomes a skip action that asks for confirmation before calling skip.
     */
    private fun initViews() {
        if (arguments!!.getBoolean(SHOW_RIGHT_TEXT_SKIP_KEY, false)) {
            requireView().findViewById<TitleBar>(R.id.titleBar).run {
                back.visibility = View.GONE
                tvRight.visibility = View.VISIBLE
                tvRight.text = getString(R.string.identify_photo_skip)
                tvRight.setOnClickListener {
                    onSkipClick(
                        this@IdCardFragment,
                        it
                    )
                }
            }
        } else {
            requireView().findViewById<TitleBar>(R.id.titleBar).back.visibility = View.VISIBLE
        }
        // The back ID-card photo is shown only for PASSPORT_TYPE or VISA_TYPE; onIdCardTypeClick
        // applies the same rule.
        requireView().findViewById<PhotoView>(R.id.back_id_card).visibility =
            if (cardType == PASSPORT_TYPE || cardType == VISA_TYPE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Setting isChecked does not fire the click listener installed below, so onIdCardTypeClick
        // does not run here; the layout's own visibility applies until a type is clicked.
        requireView().findViewById<RadioButton>(R.id.id_card).run {
            isChecked = true
        }

        requireView().findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener {
            onBackClick(
                this@IdCardFragment,
                it
            )
        }

        requireView().findViewById<RadioButton>(R.id.id_card).setOnClickListener {
            onIdCardTypeClick(this@IdCardFragment, it)
        }
        requireView().findViewById<RadioButton>(R.id.passport).setOnClickListener {
            onPassportTypeClick(this@IdCardFragment, it)
        }

        // Each PhotoView gets this fragment as its callback and a plain tag equal to the code that
        // onActivityResult matches. This plain tag is separate from the keyed tags (view id,
        // tag_name) set by the fill methods.
        requireView().findViewById<PhotoView>(R.id.front_id_card).run {
            popCallBack = this@IdCardFragment
            tag = 162
            setOnClickListener {
                onFrontIdCardClick(
                    this@IdCardFragment,
                    it
                )
            }
        }
        requireView().findViewById<PhotoView>(R.id.back_id_card).run {
            popCallBack = this@IdCardFragment
            tag = 163
            setOnClickListener {
                onBackIdCardClick(
                    this@IdCardFragment,
                    it
                )
            }
        }

        requireView().findViewById<PhotoView>(R.id.front_visa).run {
            popCallBack = this@IdCardFragment
            tag = 164
            setOnClickListener {
                onFrontVisaClick(
                    this@IdCardFragment,
                    it
                )
            }
        }
        requireView().findViewById<PhotoView>(R.id.back_visa).run {
            popCallBack = this@IdCardFragment
            tag = 165
            setOnClickListener {
                onBackVisaClick(
                    this@IdCardFragment,
                    it
                )
            }
        }

        // Next goes through onNextBtnClick to nextClick. Its enabled state is managed by
        // updateNextButtonState and by the approved fills.
        requireView().findViewById<Button>(R.id.nextBtn).setOnClickListener {
            onNextBtnClick(
                this,
                it
            )
        }
    }

    /**
     * Runs from the 300 ms post. callOnClick runs onIdCardTypeClick to switch the layout and
     * refresh the button, then the group is checked to match. One image fills the front only; two
     * or more fill front and back from entries 0 and 1 and ignore the rest; an empty list leaves
     * the photos untouched.
     */
    private fun fillRejectedIdCard(fragment: IdCardFragment, rejectBody: RejectBody) {
        if (fragment.view?.findViewById<RadioButton>(R.id.id_card) != null) {
            fragment.requireView().findViewById<RadioButton>(R.id.id_card).callOnClick()
            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group)
                .check(fragment.requireView().findViewById<RadioButton>(R.id.id_card).id)
        }
        if (rejectBody.image_info_list.size == 1) {
            val frontIdCard = fragment.view?.findViewById<PhotoView>(R.id.front_id_card)
            frontIdCard?.setImageUrl(rejectBody.image_info_list[0].object_url)
            // The failed tip makes updateNextButtonState demand a stored key and a change before
            // this photo counts.
            frontIdCard?.showFailedTip()
            if (frontIdCard != null) {
                frontIdCard.setTag(frontIdCard.id, rejectBody.image_info_list[0].object_key)
            }
        } else if (rejectBody.image_info_list.size >= 2) {
            val frontIdCard = fragment.view?.findViewById<PhotoView>(R.id.front_id_card)
            val backIdCard = fragment.view?.findViewById<PhotoView>(R.id.back_id_card)
            frontIdCard?.setImageUrl(rejectBody.image_info_list[0].object_url)
            backIdCard?.setImageUrl(rejectBody.image_info_list[1].object_url)
            frontIdCard?.showFailedTip()
            backIdCard?.showFailedTip()
            // Keys are stored only when both views exist; otherwise neither photo gets one.
            if (frontIdCard != null && backIdCard != null) {
                frontIdCard.setTag(frontIdCard.id, rejectBody.image_info_list[0].object_key)
                backIdCard.setTag(backIdCard.id, rejectBody.image_info_list[1].object_key)
            }
        }
        // The remark is offered even when the image list is empty.
        fragment.showErrorTip(rejectBody.remark)
    }

    /**
     * Passport variant of the reject fill: only the first image is used, shown on front_visa with
     * its failed tip and object_key.
     */
    private fun fillRejectedPassport(fragment: IdCardFragment, rejectBody: RejectBody) {
        if (fragment.view?.findViewById<RadioButton>(R.id.id_card) != null) {
            fragment.requireView().findViewById<RadioButton>(R.id.passport).callOnClick()
            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group)
                .check(fragment.requireView().findViewById<RadioButton>(R.id.passport).id)
        }
        if (rejectBody.image_info_list.isNotEmpty()) {
            val frontVisa = fragment.view?.findViewById<PhotoView>(R.id.front_visa)
            frontVisa?.setImageUrl(rejectBody.image_info_list[0].object_url)
            frontVisa?.showFailedTip()
            if (frontVisa != null && fragment.view?.findViewById<PhotoView>(R.id.back_visa) != null) {
                frontVisa.setTag(frontVisa.id, rejectBody.image_info_list[0].object_key)
            }
        }
        fragment.showErrorTip(rejectBody.remark)
    }

    /**
     * Switches to ID card, forces nextBtn enabled whatever the photo state, and restores the
     * number. The 13-character filter is installed before setText, so a longer credentials_num is
     * cut to 13. Images fill as in the reject fill but without failed tips, storing both
     * object_key and image_name as keyed tags.
     */
    private fun fillApprovedIdCard(fragment: IdCardFragment, approveInfo: ApproveInfo) {
        if (fragment.view?.findViewById<RadioButton>(R.id.id_card) != null) {
            // callOnClick must come first, because onIdCardTypeClick may clear the number field;
            // filling afterwards keeps credentials_num.
            fragment.requireView().findViewById<RadioButton>(R.id.id_card).callOnClick()
            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group)
                .check(fragment.requireView().findViewById<RadioButton>(R.id.id_card).id)
            fragment.requireView().findViewById<Button>(R.id.nextBtn).isEnabled = true
            fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text =
                fragment.resources.getString(R.string.id_card_id)
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(13))
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num)
                .setText(approveInfo.credentials_num)
            if (approveInfo.images.size == 1) {
                val frontIdCard = fragment.view?.findViewById<PhotoView>(R.id.front_id_card)
                frontIdCard?.setImageUrl(approveInfo.images[0].object_url)
                if (frontIdCard != null) {
                    frontIdCard.setTag(frontIdCard.id, approveInfo.images[0].object_key)
                    frontIdCard.setTag(R.id.tag_name, approveInfo.images[0].image_name)
                }
            } else if (approveInfo.images.size >= 2) {
                val frontIdCard = fragment.view?.findViewById<PhotoView>(R.id.front_id_card)
                val backIdCard = fragment.view?.findViewById<PhotoView>(R.id.back_id_card)
                frontIdCard?.setImageUrl(approveInfo.images[0].object_url)
                backIdCard?.setImageUrl(approveInfo.images[1].object_url)
                if (frontIdCard != null && backIdCard != null) {
                    frontIdCard.setTag(frontIdCard.id, approveInfo.images[0].object_key)
                    backIdCard.setTag(backIdCard.id, approveInfo.images[1].object_key)
                    frontIdCard.setTag(R.id.tag_name, approveInfo.images[0].image_name)
                    backIdCard.setTag(R.id.tag_name, approveInfo.images[1].image_name)
                }
            }
        }
    }

    /**
     * Passport variant: the number is set before the 10-character filter is installed, so the
     * filter limits later edits rather than this text. Only images[0] is used, on front_visa, with
     * object_key and image_name kept as keyed tags.
     */
    private fun fillApprovedPassport(fragment: IdCardFragment, approveInfo: ApproveInfo) {
        if (fragment.view?.findViewById<RadioButton>(R.id.id_card) != null) {
            fragment.requireView().findViewById<RadioButton>(R.id.passport).callOnClick()
            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group)
                .check(fragment.requireView().findViewById<RadioButton>(R.id.passport).id)
            fragment.requireView().findViewById<Button>(R.id.nextBtn).isEnabled = true
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num)
                .setText(approveInfo.credentials_num)
            fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text =
                fragment.resources.getString(R.string.passport_id)
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            if (approveInfo.images.isNotEmpty()) {
                val frontVisa = fragment.view?.findViewById<PhotoView>(R.id.front_visa)
                frontVisa?.setImageUrl(approveInfo.images[0].object_url)
                if (frontVisa != null && fragment.view?.findViewById<PhotoView>(R.id.back_visa) != null) {
                    frontVisa.setTag(frontVisa.id, approveInfo.images[0].object_key)
                    frontVisa.setTag(R.id.tag_name, approveInfo.images[0].image_name)
                }
            }
        }
    }

    /**
     * Does nothing when the fragment is detached.
     */
    internal fun showToast(message: String) {
        context?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the error link and installs a listener that builds a new dialog on each click with the
     * reason text. dialog is captured by the confirm listener and assigned after show(), so
     * tvConfirm dismisses the dialog it belongs to.
     */
    private fun showErrorTip(reason: String) {
        view?.findViewById<TextView>(R.id.error_tip)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.error_tip)?.setOnClickListener {
            context?.let { context ->
                var dialog: AlertDialog? = null
                val builder = AlertDialog.Builder(context)
                val contentView = LayoutInflater.from(activity).inflate(R.layout.error_reason_layout, null)
                contentView.findViewById<TextView>(R.id.tvHint).text = reason
                contentView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dialog?.dismiss() }
                dialog = builder.setView(contentView).show()
            }
        }
    }

    /**
     * Back navigation is handed to the service with the host activity.
     */
    private fun onBackClick(fragment: IdCardFragment, v: View) {
        fragment.messageService.onBack(fragment._mActivity)
    }

    /**
     * The confirmation uses Anko's alert; only the yes button calls skip, and no just closes it.
     */
    private fun onSkipClick(fragment: IdCardFragment, v: View) {
        fragment.requireActivity().alert {
            message = fragment.getString(R.string.identify_photo_skip)
            yesButton { fragment.messageService.skip(fragment._mActivity) }
            noButton { }
        }.show()
    }

    /**
     * The number is cleared only when the label currently shows another type, so repeated clicks
     * on the same type keep what was typed. It then applies a 13-character limit, shows the
     * ID-card photos, hides the visa ones and refreshes Next.
     */
    private fun onIdCardTypeClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text.toString() !=
            fragment.resources.getString(R.string.id_card_id)
        ) {
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).setText("")
        }
        fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text =
            fragment.resources.getString(R.string.id_card_id)
        fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(13))
        fragment.requireView().findViewById<PhotoView>(R.id.back_visa).visibility = View.GONE
        fragment.requireView().findViewById<PhotoView>(R.id.front_visa).visibility = View.GONE
        fragment.requireView().findViewById<PhotoView>(R.id.front_id_card).visibility = View.VISIBLE
        // Same back-photo rule as initViews.
        fragment.requireView().findViewById<PhotoView>(R.id.back_id_card).visibility =
            if (fragment.cardType != PASSPORT_TYPE && fragment.cardType != VISA_TYPE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        fragment.requireView().findViewById<TextView>(R.id.tips).text =
            fragment.getString(R.string.identify_idcard_tip)
        fragment.updateNextButtonState()
    }

    /**
     * Mirror for passports: a 10-character limit and only front_visa shown, then Next is
     * refreshed.
     */
    private fun onPassportTypeClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text.toString() !=
            fragment.resources.getString(R.string.passport_id)
        ) {
            fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).setText("")
        }
        fragment.requireView().findViewById<TextView>(R.id._certificates_num_txt).text =
            fragment.resources.getString(R.string.passport_id)
        fragment.requireView().findViewById<ClearImageEditText>(R.id._certificates_num).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        fragment.requireView().findViewById<PhotoView>(R.id.back_visa).visibility = View.GONE
        fragment.requireView().findViewById<PhotoView>(R.id.front_visa).visibility = View.VISIBLE
        fragment.requireView().findViewById<PhotoView>(R.id.front_id_card).visibility = View.GONE
        fragment.requireView().findViewById<PhotoView>(R.id.back_id_card).visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tips).text =
            fragment.getString(R.string.identify_visa_tip)
        fragment.updateNextButtonState()
    }

    /**
     * isToDelete chooses between the delete popup and the chooser popup; the other three photo
     * handlers follow the same pattern for their own view.
     */
    private fun onFrontIdCardClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<PhotoView>(R.id.front_id_card).isToDelete) {
            fragment.requireView().findViewById<PhotoView>(R.id.front_id_card).deletePop()
        } else {
            fragment.requireView().findViewById<PhotoView>(R.id.front_id_card).choosePop()
        }
    }

    private fun onBackIdCardClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<PhotoView>(R.id.back_id_card).isToDelete) {
            fragment.requireView().findViewById<PhotoView>(R.id.back_id_card).deletePop()
        } else {
            fragment.requireView().findViewById<PhotoView>(R.id.back_id_card).choosePop()
        }
    }

    private fun onFrontVisaClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<PhotoView>(R.id.front_visa).isToDelete) {
            fragment.requireView().findViewById<PhotoView>(R.id.front_visa).deletePop()
        } else {
            fragment.requireView().findViewById<PhotoView>(R.id.front_visa).choosePop()
        }
    }

    private fun onBackVisaClick(fragment: IdCardFragment, v: View) {
        if (fragment.requireView().findViewById<PhotoView>(R.id.back_visa).isToDelete) {
            fragment.requireView().findViewById<PhotoView>(R.id.back_visa).deletePop()
        } else {
            fragment.requireView().findViewById<PhotoView>(R.id.back_visa).choosePop()
        }
    }

    /**
     * Forwards to nextClick, which holds all validation and submission.
     */
    private fun onNextBtnClick(fragment: IdCardFragment, v: View) {
        fragment.nextClick()
    }
}
