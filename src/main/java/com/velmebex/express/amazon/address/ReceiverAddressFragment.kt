/*
 * Reuses the shared address-input screen from BaseInputAddressFragment and only relabels it for
 * the receiver side: the title bar text and the hints of the name and phone inputs.
 */
package com.velmebex.express.amazon.address

import android.os.Bundle
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

class ReceiverAddressFragment : BaseInputAddressFragment(){

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        super.onViewPrepared(view, savedInstanceState)

        // Runs after the base setup so these texts replace the shared ones; with no attached
        // context the two hint expressions yield null.
        requireView().findViewById<TitleBar>(R.id.address_title).tvTitle.text = resources.getText(R.string.fill_collect_address)
        requireView().findViewById<ClearImageEditText>(R.id.input_username).hint = context?.resources?.getString(R.string.receiver_name)
        requireView().findViewById<ClearImageEditText>(R.id.input_phone_number).hint =context?.resources?.getString(R.string.receiver_phone)
    }

}
