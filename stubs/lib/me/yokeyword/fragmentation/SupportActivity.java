// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentationx, not served here): an
// AppCompatActivity that shows ISupportFragments in a container through its FragmentManager and
// hands back presses to the top one first.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportActivity extends AppCompatActivity {

    /** Shows the first fragment in the container; it goes on the back stack like every later one. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && dispatchBackPressed((Fragment) top)) {
            return;
        }
        onBackPressedSupport();
    }

    /** The visible child fragments hear of it first, then the fragment itself. */
    private boolean dispatchBackPressed(Fragment fragment) {
        if (fragment.isAdded()) {
            ISupportFragment child = SupportHelper.getTopFragment(fragment.getChildFragmentManager());
            if (child != null && !((Fragment) child).isHidden() && dispatchBackPressed((Fragment) child)) {
                return true;
            }
        }
        return ((ISupportFragment) fragment).onBackPressedSupport();
    }

    /** Pops the top fragment, or closes the activity when only the root is left. */
    public void onBackPressedSupport() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            // This calls finish directly, where Fragmentation uses
            // ActivityCompat.finishAfterTransition, so no exit transition runs.
            finish();
        }
    }
}
