/*
 * Shows the upload identity layout with no behaviour of its own yet.
 */
package com.velmebex.express.amazon.prefill

import android.os.Bundle
import android.view.View
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R

class UploadIdentityFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fragment_upload_identity_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds nothing, so the layout stays static.
     */
    override fun onViewPrepared(itemView: View?, savedInstanceState: Bundle?) {
    }
}
