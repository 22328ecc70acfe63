/*
 * A photo-slot view that inflates a layout chosen by styled attributes and shows an image over
 * placeholder tips. It also offers bottom popups for taking or choosing a photo, or for deleting
 * the current one. choosePop and deletePop toggle popups cached behind SoftReference, rebuilding
 * one whenever the reference is missing or cleared. Popups dim the host window when window_alpha
 * is non-zero and pass user choices to popCallBack. setImage, setImageUrl and the delete
 * confirmation change isToDelete, path and changed together.
 */
package com.velmebex.identity.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.PhotoListener
import app.util.dp
import app.util.ImageCompressor
import com.bumptech.glide.Glide
import com.velmebex.express.amazon.R
import dagger.hilt.android.internal.managers.ViewComponentManager
import java.lang.ref.SoftReference
import kotlin.jvm.JvmOverloads

class PhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    lateinit var image: ImageView
    lateinit var tips_image: ImageView
    lateinit var tips_text: TextView
    private lateinit var root: ConstraintLayout
    /**
     * Set to true by setImage and setImageUrl, and reset to false only by the delete confirmation.
     */
    var isToDelete = false
    private var layoutId = 0
    private var imageBackground = 0
    private var tipsImageId = 0
    /**
     * A value of 0f means no dimming; any other value becomes the host window's alpha while a
     * popup is shown.
     */
    private var windowAlpha: Float = 0f
    /**
     * A soft reference lets the popup be reclaimed under memory pressure; choosePop and deletePop
     * then build a new one.
     */
    private var choosePopRef: SoftReference<PopupWindow>? = null
    private var deletePopRef: SoftReference<PopupWindow>? = null
    private var tipsTextValue = ""
    private var dimenRatio = ""

    /**
     * Only setImage fills this and sets changed; setImageUrl leaves both as they were.
     */
    var path: String = ""
    var changed = false
    var popCallBack: PhotoListener? = null

    init {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IDC_PhotoView)
        // Whatever layout is used must contain views with the ids image, tips_image, tips_text and
        // failed_tip, which this class looks up.
        layoutId = typedArray.getResourceId(R.styleable.IDC_PhotoView_layout_id, R.layout.take_photo_id_card)
        //tips
        tipsTextValue = typedArray.getString(R.styleable.IDC_PhotoView_tips_text) ?: ""
        // A default of 0 passed to setBackgroundResource leaves the root with no background.
        imageBackground = typedArray.getResourceId(R.styleable.IDC_PhotoView_image_background, 0)
        tipsImageId = typedArray.getResourceId(R.styleable.IDC_PhotoView_tips_image, 0)
        windowAlpha = typedArray.getFloat(R.styleable.IDC_PhotoView_window_alpha, 0f)
        dimenRatio = typedArray.getString(R.styleable.IDC_PhotoView_dimen_ratio) ?: ""
        typedArray.recycle()
        root = LayoutInflater.from(context).inflate(layoutId, this, true) as ConstraintLayout
        image = findViewById(R.id.image)
        tips_image = findViewById(R.id.tips_image)
        tips_text = findViewById(R.id.tips_text)
        root.setBackgroundResource(imageBackground)
        tips_text.text = tipsTextValue
        tips_image.setImageResource(tipsImageId)

        val layoutParams = image.layoutParams as ConstraintLayout.LayoutParams
        // This edits the existing params in place before the first layout pass, so a ratio such as
        // "3:2" takes effect without calling setLayoutParams.
        layoutParams.dimensionRatio = dimenRatio
    }

    /**
     * The first call, or a call after the reference was cleared, creates the popup, and setupPopup
     * shows it at once. Later calls hide the popup if it is showing and show it again otherwise.
     */
    fun choosePop() {
        val popWindowRef = choosePopRef
        if (popWindowRef == null) {
            createChoosePop()
            return
        }
        val popWindow = popWindowRef.get() ?: run {
            createChoosePop()
            return
        }
        if (popWindow.isShowing) {
            popWindow.dismiss()
        } else {
            showPopup(popWindow)
        }
    }

    fun deletePop() {
        val popWindowRef = deletePopRef
        if (popWindowRef == null) {
            createDeletePop()
            return
        }
        val popWindow = popWindowRef.get() ?: run {
            createDeletePop()
            return
        }

        if (popWindow.isShowing) {
            popWindow.dismiss()
        } else {
            showPopup(popWindow)
        }

    }


    private fun createChoosePop() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.photo_pop_choose, null)
        val popWindow = PopupWindow(
            contentView,
            context.resources.displayMetrics.widthPixels,
            160.dp
        )
        // The popup is cached before setup, so a quick second choosePop call finds it showing and
        // dismisses it.
        choosePopRef = SoftReference(popWindow)
        setupPopup(popWindow, contentView)
        // 设置按钮点击事件
        contentView.findViewById<View>(R.id.btn_take_photo).setOnClickListener {
            onTakePhotoClick(popWindow)
        }
        contentView.findViewById<View>(R.id.btn_choose_album).setOnClickListener {
            onChooseAlbumClick(popWindow)
        }
    }

    private fun setupPopup(popWindow: PopupWindow, contentView: View) {
        popWindow.isOutsideTouchable = true
        // Together with the background drawable, these settings let a tap outside the popup, or
        // the back key, dismiss it.
        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
        // setupPopup shows the popup as well as configuring it, which is why the create paths
        // return without calling showPopup.
        popWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
        if (windowAlpha != 0f) {
            // The host Activity is reached either directly or through the base context of Hilt's
            // fragment wrapper; any other context skips dimming.
            val window = when (context) {
                is Activity -> (context as Activity).window
                is ViewComponentManager.FragmentContextWrapper -> ((context as ViewComponentManager.FragmentContextWrapper).baseContext as Activity).window
                else -> null
            }
            if (window != null) {
                val lp = window.attributes
                lp.alpha = windowAlpha
                window.attributes = lp

                // The listener is added once, when the popup is created, and stays on the reused
                // popup, so every later dismiss restores alpha to 1.
                popWindow.setOnDismissListener {
                    resetWindowAlpha(window)
                }
            }
        }
        // Both popup layouts must supply btn_cancel.
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(popWindow)
        }
    }

    private fun createDeletePop() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_delete, null)
        val popWindow = PopupWindow(
            contentView,
            context.resources.displayMetrics.widthPixels,
            106.dp
        )
        deletePopRef = SoftReference(popWindow)
        setupPopup(popWindow, contentView)
        contentView.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            onDeleteConfirmClick(popWindow)
        }

    }

    private fun showPopup(popWindow: PopupWindow) {
        // The dim is applied again here because the earlier dismiss reset alpha to 1.0.
        if (windowAlpha != 0f) {
            val window = when (context) {
                is Activity -> (context as Activity).window
                is ViewComponentManager.FragmentContextWrapper -> ((context as ViewComponentManager.FragmentContextWrapper).baseContext as Activity).window
                else -> null
            }
            if (window != null) {
                val lp = window.attributes
                lp.alpha = windowAlpha
                window.attributes = lp
            }
        }
        popWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0)
    }

    // 点击事件处理
    private fun onTakePhotoClick(popWindow: PopupWindow) {
        // The view's tag must be an Int before either button is clicked, otherwise this cast
        // throws.
        popCallBack?.takePhoto(tag as Int)
        popWindow.dismiss()
    }

    private fun onChooseAlbumClick(popWindow: PopupWindow) {
        popCallBack?.chooseAlbum(tag as Int)
        popWindow.dismiss()
    }

    private fun resetWindowAlpha(window: Window) {
        val lp = window.attributes
        lp.alpha = 1.0f
        window.attributes = lp
    }

    private fun onCancelClick(popWindow: PopupWindow) {
        popWindow.dismiss()
    }

    /**
     * Returns the view to its empty state by clearing the image, showing the tips and clearing the
     * failure tip, path and changed, and only then notifies popCallBack.
     */
    private fun onDeleteConfirmClick(popWindow: PopupWindow) {
        image.setImageResource(android.R.color.transparent)
        isToDelete = false
        popWindow.dismiss()
        tips_image.visibility = View.VISIBLE
        tips_text.visibility = View.VISIBLE
        path = ""
        findViewById<TextView>(R.id.failed_tip).visibility = View.GONE
        changed = false
        popCallBack?.delete()
    }


    /**
     * The image loads asynchronously through Glide, but path and changed are not updated, so a
     * remote image does not count as changed.
     */
    fun setImageUrl(path: String) {
        isToDelete = true
        Glide.with(context).load(path).into(image)
        tips_image.visibility = View.INVISIBLE
        tips_text.visibility = View.INVISIBLE
    }

    //设置照片后的展示
    fun setImage(path: String?) {
        path ?: return
        // If there is no content URI or no compressed bitmap, the method returns early and the
        // previous image and state stay as they were.
        val fileUri = ImageCompressor.getImageContentUri(path) ?: return
        val result = ImageCompressor.getCompressBitmap(fileUri, context)
        // Only the second element of the compressor's result pair, the bitmap, is used here.
        val bitmap = result.second ?: return
        isToDelete = true
        Glide.with(context).load(bitmap).into(image)
        tips_image.visibility = View.INVISIBLE
        tips_text.visibility = View.INVISIBLE
        this.path = path
        changed = true
    }

    fun showFailedTip() {
        // The failure tip stays visible until a delete is confirmed.
        findViewById<TextView>(R.id.failed_tip).visibility = View.VISIBLE
    }


}
