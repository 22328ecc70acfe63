// Stand-in for PickerView's CustomListener (com.contrarywind:Android-PickerView, not served here):
// hands over the custom layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
