/*
 * Reuses the shared address-input screen from BaseInputAddressFragment and only relabels it for
 * the sender side, setting the title bar text and the hints of the name and phone inputs.
 */
package com.velmebex.express.amazon.address

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

/**
 * Suppresses Android lint's ValidFragment check for this class.
 */
@SuppressLint("ValidFragment")
class SenderAddressFragment : BaseInputAddressFragment(){

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        super.onViewPrepared(view, savedInstanceState)

        // Called after super so these labels override the base setup; if the context is gone, the
        // hint expressions below produce null.
        requireView().findViewById<TitleBar>(R.id.address_title).tvTitle.text = resources.getText(
            R.string.fill_sender_address)
        requireView().findViewById<ClearImageEditText>(R.id.input_username).hint=context?.resources?.getString(R.string.sender_name)
        requireView().findViewById<ClearImageEditText>(R.id.input_phone_number).hint=context?.resources?.getString(R.string.sender_phone)
    }

}
