/*
 * Debug screen for switching the API host and gateway host at runtime. It lists twenty generated
 * candidates of each kind, and a radio pair chooses which list is visible; a host can also be
 * typed in. Every selection writes UrlConfig, persists the value through ProfileStore, then
 * relaunches the app and kills the current process. The row equal to the current UrlConfig value
 * is highlighted when bound.
 */
package com.velmebex.express.amazon.util

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.tabs.BaseFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.core.UrlConfig
import com.velmebex.widget.input.ClearImageEditText
import extension.clickWithTrigger
import profile.ProfileStore
import org.jetbrains.anko.backgroundColor
import java.util.LinkedHashSet

class UpdateUrlFragment : BaseFragment() {

  override fun getLayoutRes() = R.layout.fragment_update_url_layout

  @SuppressLint("SetTextI18n")
  private var hostAdapter: BaseAdapter<String>? = null
  private var gatewayAdapter: BaseAdapter<String>? = null

  override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
    // The label shows the host in effect, and the edit box starts with the same value so it can be
    // tweaked.
    requireView().findViewById<TextView>(R.id._old_url).text = UrlConfig.debugApiHost
    requireView().findViewById<ClearImageEditText>(R.id._new_url).setText(UrlConfig.debugApiHost)

    requireView().findViewById<Button>(R.id._url_update).clickWithTrigger {
      val go2 = requireView().findViewById<ClearImageEditText>(R.id._new_url).text.toString().trim()
      // Only blank input is rejected; surrounding whitespace is trimmed before the value is saved.
      if (go2.isEmpty()) {
        Toast.makeText(requireActivity(), "输入baseUrl，不能为空", Toast.LENGTH_SHORT).show()
        return@clickWithTrigger
      }

      //保存HOST
      UrlConfig.debugApiHost =
        requireView().findViewById<ClearImageEditText>(R.id._new_url).text.toString().trim()
      // Persisted before the restart because the process is killed right after, losing anything
      // held only in memory.
      ProfileStore.addCustomAppProfile("DEBUG_HOST", UrlConfig.debugApiHost)

      //重启app
      val intent = ExpressApplication.instance()
        .packageManager.getLaunchIntentForPackage(ExpressApplication.instance().packageName)
      intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      ExpressApplication.instance().startActivity(intent)
      // Killing the current process after the launch request makes the app come back in a fresh
      // process, so no state from this run survives.
      Process.killProcess(Process.myPid())
    }

    // Both lists are filled up front; these radio buttons only toggle which RecyclerView is shown.
    requireView().findViewById<RadioButton>(R.id.url_1).clickWithTrigger {
      requireView().findViewById<RecyclerView>(R.id._url_list).visibility = View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id._url_list_2).visibility = View.GONE
    }
    requireView().findViewById<RadioButton>(R.id.url_2).clickWithTrigger {
      requireView().findViewById<RecyclerView>(R.id._url_list).visibility = View.GONE
      requireView().findViewById<RecyclerView>(R.id._url_list_2).visibility = View.VISIBLE
    }

    hostAdapter = object : BaseAdapter<String>(R.layout.item_host) {
      override fun fillData(holder: BaseViewHolder, pos: Int, data: String) {
        holder.findView<TextView>(R.id._host).text = data
        // The highlight needs an exact string match, so a host typed without the trailing '/'
        // highlights no row.
        holder.findView<View>(R.id._host).backgroundColor =
          if (UrlConfig.debugApiHost == data) {
            resources.getColor(R.color.color_ffd1)
          } else {
            resources.getColor(R.color.color_f8f8)
          }
      }
    }
    hostAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<String> {
      override fun onItemClick(item: String, pos: Int) {
        //保存HOST
        UrlConfig.debugApiHost = item
        //刷新
        requireView().findViewById<ClearImageEditText>(R.id._new_url).setText(UrlConfig.debugApiHost)
        requireView().findViewById<TextView>(R.id._old_url).text = UrlConfig.debugApiHost
        hostAdapter?.notifyDataSetChanged()
        ProfileStore.addCustomAppProfile("DEBUG_HOST", UrlConfig.debugApiHost)

        //重启app
        val intent = ExpressApplication.instance()
          .packageManager.getLaunchIntentForPackage(ExpressApplication.instance().packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ExpressApplication.instance().startActivity(intent)
        Process.killProcess(Process.myPid())
      }
    })

    // LinkedHashSet keeps the generated order and would drop duplicates.
    val list = LinkedHashSet<String>()
    for (i in 1..20) {
      if (i < 10) {
        list.add("https://dev0${i}-th-api.courier.example/")
      } else {
        list.add("https://dev${i}-th-api.courier.example/")
      }
    }

    hostAdapter?.updateData(list)
    requireView().findViewById<RecyclerView>(R.id._url_list).adapter = hostAdapter

    // Mirrors hostAdapter for the gateway host, comparing rows with debugApiShopHost.
    gatewayAdapter = object : BaseAdapter<String>(R.layout.item_host) {
      override fun fillData(holder: BaseViewHolder, pos: Int, data: String) {
        holder.findView<TextView>(R.id._host).text = data
        holder.findView<View>(R.id._host).backgroundColor =
          if (UrlConfig.debugApiShopHost == data) {
            resources.getColor(R.color.color_ffd1)
          } else {
            resources.getColor(R.color.color_f8f8)
          }
      }
    }
    gatewayAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<String> {
      override fun onItemClick(item: String, pos: Int) {
        //保存HOST
        UrlConfig.debugApiShopHost = item

        //刷新
        gatewayAdapter?.notifyDataSetChanged()
        // Stored under a separate key from the API host, so the two choices persist independently.
        ProfileStore.addCustomAppProfile("DEBUG_HOST_GET_WAY", UrlConfig.debugApiShopHost)

        //重启app
        val intent = ExpressApplication.instance()
          .packageManager.getLaunchIntentForPackage(ExpressApplication.instance().packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ExpressApplication.instance().startActivity(intent)
        Process.killProcess(Process.myPid())
      }
    })

    val list2 = LinkedHashSet<String>()
    for (i in 1..20) {
      if (i < 10) {
        // Here the number follows a hyphen: i = 3 gives dev-03-th-gateway-app-customer.
        list2.add("https://dev-0${i}-th-gateway-app-customer.courier.example/")
      } else {
        list2.add("https://dev-${i}-th-gateway-app-customer.courier.example/")
      }
    }

    gatewayAdapter?.updateData(list2)
    requireView().findViewById<RecyclerView>(R.id._url_list_2).adapter = gatewayAdapter
  }
}
