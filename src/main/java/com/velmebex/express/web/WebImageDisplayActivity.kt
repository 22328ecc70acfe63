/*
 * Reads the image list and start index from its intent and shows them in one plain ImageView
 * loaded by Glide.
 */
package com.velmebex.express.web

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lzy.imagepicker.bean.ImageItem

/** Shows the page's images one at a time, from the selected one; a tap shows the next. */
class WebImageDisplayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
        // Without this extra the first image is shown.
        var position = intent.getIntExtra("selected_image_position", 0)
        val imageView = ImageView(this)
        setContentView(imageView)
        Glide.with(this).load(images[position].path).into(imageView)
        imageView.setOnClickListener {
            // Wraps around: with three images, a tap on the last, index 2, returns to index 0.
            position = (position + 1) % images.size
            Glide.with(this).load(images[position].path).into(imageView)
        }
    }
}
