/*
 * Drives the home screen: it shows the logged-in profile and shows or hides entry points by
 * account type and tag number. It also checks for a newer resource config and adds the drawer's
 * side menu. When the view is prepared, it asks for resources using the stored resversion, and the
 * observer downloads the config file, refreshes the local database and then saves the new version.
 * It also watches the packing reminder to toggle a badge, then wires each entry to start a host
 * activity with a "fragment_class_name" extra. On resume, it reads the cached login data and
 * passes the profile binding to post.
 */
package com.velmebex.express.amazon.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import app.livedata.LiveDataObserver
import profile.ProfileStore
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.history.HistoryPreFillFragment
import com.velmebex.express.amazon.history.WaitOrderPreFillFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.amazon.material.MaterialActivity
import com.velmebex.express.amazon.material.SellMaterialRecordFragment
import com.velmebex.express.amazon.order.InputPhoneFragment
import com.velmebex.express.amazon.packing.PackingActivity
import com.velmebex.express.amazon.packing.PackingViewModel
import com.velmebex.express.amazon.packing.apply.PackingApplyStatusFragment
import com.velmebex.express.amazon.packing.apply.PackingFragment
import com.velmebex.express.amazon.packing.approval.PackingApprovalFragment
import com.velmebex.express.amazon.prefill.PreFillFragment
import com.velmebex.express.amazon.search.SearchFillFragment
import com.velmebex.express.amazon.util.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

@AndroidEntryPoint
class MainFragment : MainFragmentBase() {

    /**
     * Both view models come from viewModels(), so they are scoped to this fragment.
     */
    private val mainViewModel by viewModels<MainViewModel>()

    private val packingViewModel by viewModels<PackingViewModel>()

    /**
     * Kept so the drawer menu is added only once; it is recovered from childFragmentManager when
     * the fragment already exists there.
     */
    private var leftFragment: LeftFragment? = null
    private var transaction: FragmentTransaction? = null
    private var alertDialog: AlertBuilder<out AlertDialog>? = null


    override fun getLayoutRes(): Int {
        return R.layout.activity_main_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // When no user info is cached, nothing is bound and the sections keep their layout
        // defaults.
        val data = UserDataServiceFileImpl.getInstance().userInfo
        data?.let {
            post { bindLoginData(it, this) }
        }
    }

    private fun bindLoginData(data: LoginResData, fragment: MainFragment) {
        val profile = data.profile
        // ka_self_id wins when non-empty; with ka_self_id "" and id "123", "123" is used.
        val id = if (!TextUtils.isEmpty(profile.ka_self_id)) profile.ka_self_id else profile.id
        val tvTitle = fragment.requireView().findViewById<EditText>(R.id.tv_title)
        // A null account_name gives "123(-) ", trailing space included.
        tvTitle?.setText("$id" + "(${profile.account_name ?: "-"}) ")
        // Primary accounts get the approval entry instead of the _small_count panel, and remind()
        // is requested; its result reaches the remind observer set up in onViewPrepared.
        if (profile.primary_account) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_approval_packing).visibility = View.VISIBLE
            fragment.requireView().findViewById<ScrollView>(R.id._small_count).visibility = View.GONE
            packingViewModel.remind()
        } else if (!profile.primary_account) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_approval_packing).visibility = View.GONE
            fragment.requireView().findViewById<ScrollView>(R.id._small_count).visibility = View.VISIBLE
            // For non-primary accounts, tag 1 shows apply, place order and sell material. Tag 3
            // shows place order only. Tag 6 shows only the wait-pay entry. Any other tag shows
            // apply and place order.
            if (profile.cp_tag_num == 3 || profile.cp_tag_num == 6) {
                fragment.requireView().findViewById<TextView>(R.id._apply_packing).visibility = View.GONE
            } else {
                fragment.requireView().findViewById<TextView>(R.id._apply_packing).visibility = View.VISIBLE
            }
            fragment.requireView().findViewById<ConstraintLayout>(R.id._layout_place_order).visibility = when (profile.cp_tag_num) {
                6 -> View.GONE
                else -> View.VISIBLE
            }
            fragment.requireView().findViewById<TextView>(R.id._sell_material).visibility = when (profile.cp_tag_num) {
                1 -> View.VISIBLE
                else -> View.GONE
            }
            fragment.requireView().findViewById<ConstraintLayout>(R.id._layout_wait_pay_order).visibility = when (profile.cp_tag_num) {
                6 -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // On a successful resource answer, the config file is downloaded from data.download_url,
        // and only then read back and written to the database.
        mainViewModel.sourceResult.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data ->
                // Download the new config file and refresh the local database when it succeeds
                GlobalScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        AppConfig.instance().downloadConfigFile(data.download_url)
                    }
                    // If the download fails, resversion is left unchanged, so the next getResource
                    // call sends the old version again.
                    if (result) {
                        val jsonObject = AppConfig.instance().readConfigData()
                        AppConfig.instance().refreshDb(jsonObject)
                        // Saved as a string and read back below as the version passed to
                        // getResource.
                        ProfileStore.addCustomAppProfile("resversion", "${data.resversion}")
                    }
                }
            }
        })
        // A true reminder shows the approval status icon; false hides it.
        packingViewModel.remind.observe(this, LiveDataObserver {
            it.onSuccess { _, _, remind ->
                requireView().findViewById<ImageView>(R.id._approval_packing_status).visibility = if (remind) View.VISIBLE else View.GONE
            }
        })
        val resversion = ProfileStore.getCustomAppProfile("resversion")
        // An empty stored value, as on first use, sends 0; a stored value that isn't a number
        // would make toLong throw NumberFormatException.
        mainViewModel.getResource(if (TextUtils.isEmpty(resversion)) 0 else resversion.toLong())
        // The transaction is begun on each call but committed only when a new LeftFragment has to
        // be added.
        transaction = childFragmentManager.beginTransaction()
        // Looking it up by container id first prevents a second menu from being stacked after the
        // fragment is recreated.
        leftFragment = leftFragment ?: childFragmentManager.findFragmentById(R.id._drawer_layout) as? LeftFragment
        if (leftFragment == null) {
            leftFragment = LeftFragment()
            transaction?.add(R.id._drawer_layout, leftFragment!!)
            transaction?.commit()
        }
        val ivBack = requireView().findViewById<ImageView>(R.id.iv_back)
        // If the drawer container is open, every drawer is closed; otherwise the left drawer
        // opens.
        ivBack.clickWithTrigger {
            val drawerLayout = requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            if (drawerLayout.isDrawerOpen(requireView().findViewById<FrameLayout>(R.id._drawer_layout))) {
                drawerLayout.closeDrawers()
            } else {
                drawerLayout.openDrawer(Gravity.LEFT)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id._layout_write_pre).clickWithTrigger {
            // BaseActivity receives the screen to show as the fragment's canonical class name
            // under "fragment_class_name"; the other entries below use the same key.
            requireActivity().startActivity<BaseActivity>("fragment_class_name" to PreFillFragment::class.java.canonicalName)
        }

        requireView().findViewById<TextView>(R.id._pre_history).clickWithTrigger {
            requireActivity().startActivity<BaseActivity>("fragment_class_name" to HistoryPreFillFragment::class.java.canonicalName)
        }
        requireView().findViewById<TextView>(R.id._id_query).clickWithTrigger {
            requireActivity().startActivity<BaseActivity>("fragment_class_name" to SearchFillFragment::class.java.canonicalName)
        }

        requireView().findViewById<ConstraintLayout>(R.id._layout_place_order).clickWithTrigger {
            requireActivity().startActivity<BaseActivity>("fragment_class_name" to InputPhoneFragment::class.java.canonicalName)
        }
        // Read once here, so this click handler uses the profile as it was when the view was
        // prepared, not as it was at the latest onResume.
        val loginData = UserDataServiceFileImpl.getInstance().userInfo
        requireView().findViewById<TextView>(R.id._apply_packing).clickWithTrigger {
            // Tag 1 opens the packing form; any other tag, or missing login data, opens the
            // application status screen.
            when (loginData?.profile?.cp_tag_num) {
                1 -> {
                    requireActivity().startActivity<PackingActivity>("fragment_class_name" to PackingFragment::class.java.canonicalName)
                }
                else -> {
                    requireActivity().startActivity<PackingActivity>("fragment_class_name" to PackingApplyStatusFragment::class.java.canonicalName)
                }
            }
        }
        // Shown only to primary accounts by bindLoginData.
        requireView().findViewById<ConstraintLayout>(R.id.layout_approval_packing).clickWithTrigger {
            requireActivity().startActivity<PackingActivity>("fragment_class_name" to PackingApprovalFragment::class.java.canonicalName)
        }

        // Visible only for tag 1, so only those accounts reach the material sales record.
        requireView().findViewById<TextView>(R.id._sell_material).clickWithTrigger {
            requireActivity().startActivity<MaterialActivity>("fragment_class_name" to SellMaterialRecordFragment::class.java.canonicalName)
        }
        // Visible only for tag 6 accounts; it opens the pending-payment order list in
        // BaseActivity.
        requireView().findViewById<ConstraintLayout>(R.id._layout_wait_pay_order).clickWithTrigger {
            requireActivity().startActivity<BaseActivity>("fragment_class_name" to WaitOrderPreFillFragment::class.java.canonicalName)
        }
    }

}
