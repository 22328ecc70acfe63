// Stand-in for the PickerView wheel library's OnItemSelectedListener (com.contrarywind:wheelview,
// not served here).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
