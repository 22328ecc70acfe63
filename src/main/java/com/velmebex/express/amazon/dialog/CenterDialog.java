/*
 * Dialog that shows a layout supplied by the caller, centres its window, and can be told through
 * setBackPressed to ignore the back key.
 */
package com.velmebex.express.amazon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends Dialog {
    public static int defaultWidth = 160;
    public static int defaultHeight = 120;

    public boolean backPressed = false;

    public CenterDialog(Context context, View layout, int style) {
        this(context, defaultWidth, defaultHeight, layout, style);
    }

    @Override
    public void onBackPressed() {
        // When backPressed is true the back key is swallowed and the dialog stays open. With the
        // default of false, normal back handling applies.
        if (!backPressed) {
            super.onBackPressed();
        }
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public CenterDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity is changed on the window's current attributes, which are then written back.
        // Setting the field alone would not reach the window until setAttributes is called.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

}
