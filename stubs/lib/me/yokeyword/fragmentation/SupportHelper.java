// Stand-in for Fragmentation's SupportHelper (me.yokeyword:fragmentationx, not served here):
// hides the soft keyboard, and finds the top and previous fragments of a FragmentManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    private SupportHelper() {
    }

    public static void hideSoftInput(View view) {
        if (view == null || view.getContext() == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The last added fragment of the manager that is an ISupportFragment. */
    static ISupportFragment getTopFragment(FragmentManager fragmentManager) {
        // Reads getFragments() and skips fragments that are not added, where Fragmentation's
        // version scans the manager's active fragments without that check and is public;
        // getPreFragment below differs the same way.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /** The ISupportFragment added just before the given one in its manager. */
    static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) return null;
        List<Fragment> fragments = fragmentManager.getFragments();
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment pre = fragments.get(i);
            if (pre instanceof ISupportFragment && pre.isAdded()) {
                return (ISupportFragment) pre;
            }
        }
        return null;
    }
}
