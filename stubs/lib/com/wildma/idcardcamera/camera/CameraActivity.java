// Stand-in for IDCardCamera's CameraActivity (com.github.wildma:IDCardCamera, not served here): a
// camera-device stand-in. It shows the frame the card is held in and a shutter button; there is
// no camera, so the shutter writes a blank frame-sized JPEG (what an empty camera sees) to the
// cache and returns its path under IMAGE_PATH with RESULT_CODE, as the real activity does.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static final String TAKE_TYPE = "take_type";
    public static final String IMAGE_PATH = "image_path";
    public static final int RESULT_CODE = 0x12;

    /** Opens the camera; the result comes back to the fragment under requestCode (also the picture type). */
    public static void toCameraActivity(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        fragment.startActivityForResult(intent, type);
    }

    /** Width over height of the picture: an ID card. */
    protected float frameRatio() {
        return 85.6f / 54f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        Button shutter = new Button(this);
        shutter.setText("Take photo");
        shutter.setOnClickListener(v -> takePicture());
        root.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private void takePicture() {
        int width = 1280;
        int height = Math.round(width / frameRatio());
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "idcard_" + getIntent().getIntExtra(TAKE_TYPE, 0) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }
}
