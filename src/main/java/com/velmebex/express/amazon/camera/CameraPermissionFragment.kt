/*
 * Lets a subclass get a photo from either the camera or the gallery, behind runtime permission
 * checks. choosePop shows a bottom popup whose buttons call the takePhoto and chooseAlbum wrappers
 * that PermissionsDispatcher derives from the @NeedsPermission annotations. Each activity result
 * is copied to a file through ImageUploadHelper.imageUri2File, and that file's Uri goes to
 * takePhotoResult or chosePhotoResult. Denial callbacks show alert dialogs. Those callbacks work
 * only because onRequestPermissionsResult forwards the grant results to the dispatcher.
 */
package com.velmebex.express.amazon.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.core.content.contentValuesOf
import androidx.lifecycle.lifecycleScope
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.util.ImageUploadHelper
import com.velmebex.express.amazon.util.TakePictureContract
import extension.clickWithTrigger
import java.io.File
import java.lang.ref.SoftReference
import org.jetbrains.anko.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import app.util.dp

@RuntimePermissions
abstract class CameraPermissionFragment : BaseFragment() {

    /**
     * Empty by default for subclasses to override; the annotation requires both camera and storage
     * permission before it runs.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    open fun onCamera() {

    }

    /**
     * Starts at -1 and is overwritten with the argument on every choosePop call, whose default is
     * 0.
     */
    var mChooser = -1
    /**
     * Prefixes the MediaStore display name and is passed to imageUri2File; for example, prefix
     * "avatar" at time 1700000000000 gives "avatar_1700000000000.jpg".
     */
    var mCachePrefix = ""

    /**
     * A null uri ends the result here. Otherwise the copy runs in a lifecycle-bound coroutine, and
     * a null file from the helper silently drops the photo.
     */
    private val mTakePictureLauncher = registerForActivityResult(TakePictureContract()) { uri ->
        uri ?: return@registerForActivityResult
        lifecycleScope.launchWhenCreated {
            val file = ImageUploadHelper.imageUri2File(uri, mCachePrefix) ?: return@launchWhenCreated
            takePhotoResult(Uri.fromFile(file))
        }
    }

    /**
     * Only RESULT_OK with a non-null data Uri continues, so cancelling the picker does nothing.
     */
    private val mChooseAlbumLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val uri = result.data?.data ?: return@registerForActivityResult
        lifecycleScope.launchWhenCreated {
            val file = ImageUploadHelper.imageUri2File(uri, mCachePrefix) ?: return@launchWhenCreated
            chosePhotoResult(Uri.fromFile(file))
        }
    }

    abstract fun takePhotoResult(uri: Uri)

     /**
      * Forwards to takePhotoResult by default, so subclasses that don't care where the photo came
      * from implement just one method.
      */
     open  fun chosePhotoResult(uri: Uri){
        takePhotoResult(uri)
    }

    /**
     * 开启照相机权限被拒绝
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
        openCameraRequireDialog()
    }

    /**
     * 用户拒绝摄像头权限，且不再询问
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraPermissionNeverAsk() {
        // This callback covers both permissions, so it checks which one is still denied to choose
        // the message; both branches send the user to app settings.
        val cameraPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
        if (cameraPermission == PackageManager.PERMISSION_DENIED) {
            requireActivity().alert {
                messageResource = R.string.startCameraPermissionHint
                titleResource = R.string.warning
                isCancelable = false
                positiveButton(R.string.confirm) {
                    openAppSettings(requireActivity())
                    it.dismiss()
                }
            }.show()
        } else {
            //拒绝存储权限
            requireActivity().alert {
                messageResource = R.string.reject_tip
                titleResource = R.string.warning
                isCancelable = false
                positiveButton(R.string.confirm) {
                    openAppSettings(requireActivity())
                    it.dismiss()
                }
            }.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Without forwarding to the dispatcher's two-argument overload, none of the annotated grant,
     * denial or never-ask methods would be called.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * 用户拒绝存储权限，且不再询问
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWriteStoragePermissionNeverAsk() {
        // Unlike the combined never-ask handler, this dialog only dismisses and does not open
        // settings.
        requireActivity().alert {
            messageResource = R.string.reject_tip
            titleResource = R.string.warning
            isCancelable = false
            positiveButton(R.string.confirm) {
                it.dismiss()
            }
        }.show()
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun takePhoto() {
        // The inserted MediaStore row gives the camera a target Uri to write into. From Android Q
        // on, placement uses RELATIVE_PATH; earlier versions need an absolute DATA path under the
        // public Pictures directory.
        val values = contentValuesOf()
        val imageName = mCachePrefix + "_" + System.currentTimeMillis() + ".jpg"
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Pictures")
        } else {
            values.put(MediaStore.MediaColumns.DATA, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageName).absolutePath)
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG")
        // insert can return null; that value is passed to the launcher as is.
        val uri = requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        mTakePictureLauncher.launch(uri)
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun chooseAlbum() {
        // ACTION_PICK on the external images collection opens a gallery picker limited to images.
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        mChooseAlbumLauncher.launch(intent)
    }


    /**
     * The soft reference lets the popup be reclaimed under memory pressure; choosePop rebuilds it
     * when get() returns null.
     */
    private var choosePopRef: SoftReference<PopupWindow>? = null

    /**
     * Builds a full-width popup 160dp tall. Through initCommon it is shown right away, so the
     * first choosePop call both creates and displays it.
     */
    private fun initChoosePop() {
        val popView = LayoutInflater.from(activity).inflate(R.layout.pop_choose, null)
        val pop = PopupWindow(popView, resources.displayMetrics.widthPixels, 160.dp)
        choosePopRef = SoftReference(pop)
        initCommon(pop, popView)
        popView.findViewById<TextView>(R.id.btn_take_photo).clickWithTrigger {
            takePhotoWithPermissionCheck()
            pop.dismiss()
        }
        popView.findViewById<TextView>(R.id.btn_choose_album).clickWithTrigger {
            chooseAlbumWithPermissionCheck()
            pop.dismiss()
        }
    }

    /**
     * Showing dims the activity to alpha 0.5. The dismiss listener restores 1.0, so every way of
     * closing (outside touch, cancel, either action) undims it.
     */
    private fun initCommon(window: PopupWindow, popView: View) {
        window.run {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
            showAtLocation(view, Gravity.BOTTOM, 0, 0)
            setOnDismissListener { setWindowAlpha(1.0f) }
        }
        setWindowAlpha(0.5f)
        popView.findViewById<TextView>(R.id.btn_cancel).clickWithTrigger {
            window.dismiss()
        }
    }

    private fun showChoosePop(window: PopupWindow) {
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.5f)
    }

    /**
     * Changes take effect only when the modified attributes are assigned back to the window.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = _mActivity.window.attributes
        lp.alpha = alpha
        _mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        _mActivity.window.attributes = lp
    }

    /**
     * Toggles the popup: a missing or reclaimed popup is rebuilt and shown, a showing one is
     * dismissed, and a hidden one is shown again.
     */
    fun choosePop(chooser: Int = 0) {
        mChooser = chooser
        val localPop = choosePopRef
        if (localPop == null) {
            initChoosePop()
            return
        }
        val pop = localPop.get()
        if (pop == null) {
            initChoosePop()
            return
        }
        val ref = choosePopRef!!.get()!!
        if (ref.isShowing) {
            ref.dismiss()
        } else {
            showChoosePop(ref)
        }
    }

    fun openCameraRequireDialog() {
        requireActivity().alert {
            messageResource = R.string.needCameraPermission
            titleResource = R.string.warning
            isCancelable = false
            positiveButton(R.string.confirm) {
                it.dismiss()
            }
        }.show()
    }

    /**
     * 跳转应用设置界面
     */
    fun openAppSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not just an Activity; the
        // "package" Uri picks this app's details screen.
        Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }.let {
            context.startActivity(it)
        }
    }
}
