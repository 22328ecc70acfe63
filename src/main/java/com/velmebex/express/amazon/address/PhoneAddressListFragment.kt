/*
 * Shows the history addresses found for a phone number and returns the one the user taps to the
 * fragment that opened it. The caller must set list and phone before the view is prepared.
 * onViewPrepared then reads address_type from the arguments to pick the title, builds the adapter,
 * fills in the phone and count labels, and wires the back button.
 */
package com.velmebex.express.amazon.address

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.address.adapter.PhoneAddressAdapter
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger

@AndroidEntryPoint
class PhoneAddressListFragment : HiltPhoneAddressListFragment() {
    /**
     * Must be set before onViewPrepared runs. If it is null, the adapter stays empty and the phone
     * and count labels are left unset.
     */
    var list: List<HisAddressData>? = null
    private lateinit var mAdapter: PhoneAddressAdapter
    private var addressType = 1
    var phone: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.fragment_phone_address_layout
    }

    override fun onViewPrepared(rootView: View?, savedInstanceState: Bundle?) {
        // A value of 1 means sender; any other value shows the recipient title.
        addressType = arguments?.getInt("address_type", 1) ?: 1
        requireView().findViewById<TitleBar>(R.id.title_phone_address).tvTitle.text = getString(
            if (addressType == 1) R.string.please_select_sender_information
            else R.string.please_select_recipient_information
        )
        mAdapter = PhoneAddressAdapter(phone) {
            val bundle = Bundle()
            bundle.putSerializable("remind_address_type", it)
            // The result is sent before pop, so the caller receives it as this fragment closes.
            setFragmentResult(-1, bundle)
            pop()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_address).adapter = mAdapter
        list?.let {
            mAdapter.updateData(it)
            requireView().findViewById<TextView>(R.id.phone_msg).text = "${getString(R.string.phone)}$phone"
            requireView().findViewById<TextView>(R.id.address_num).text =
                String.format(getString(R.string.num_of_message), it.size)
        }
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    fun initListener() {
        requireView().findViewById<TitleBar>(R.id.title_phone_address).back.clickWithTrigger {
            pop()
        }
    }
}
