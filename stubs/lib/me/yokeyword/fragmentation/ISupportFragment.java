// Stand-in for Fragmentation's ISupportFragment (me.yokeyword:fragmentationx, not served here):
// what SupportActivity needs of the fragments it shows.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    /** Back press handed to the top fragment; true when the fragment consumed it. */
    boolean onBackPressedSupport();

    /** Result of a fragment started with startForResult, delivered when that fragment is popped. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void setFragmentResult(int resultCode, Bundle bundle);
}
