// Stand-in for IDCardCamera's FullCameraActivity (com.github.wildma:IDCardCamera, not served here):
// the camera-device stand-in of CameraActivity with a full 4:3 frame instead of the card frame.
package com.wildma.idcardcamera.camera;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FullCameraActivity extends CameraActivity {

    public static void toCameraActivity(Fragment fragment, int type) {
        Intent intent = new Intent(fragment.getActivity(), FullCameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        fragment.startActivityForResult(intent, type);
    }

    @Override
    protected float frameRatio() {
        return 4f / 3f;
    }
}
