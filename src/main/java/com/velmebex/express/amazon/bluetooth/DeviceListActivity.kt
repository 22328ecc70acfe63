/*
 * Shows bonded Bluetooth devices and devices found by discovery in two lists, and finishes with
 * the tapped entry as its result. onCreate sets a cancelled result, then initAdapters fills the
 * paired list, setListeners routes clicks to the top-level handlers, and registerReceivers
 * subscribes DiscoveryReceiver to found and finished broadcasts. A scan appends newly found,
 * unbonded named devices and switches the empty-state views when it ends. A tap on either list
 * reaches sendResult, which cancels discovery, stores the DeviceData in the extras and finishes.
 */
package com.velmebex.express.amazon.bluetooth

import adapter.DeviceListAdapter
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.guide.WelcomeActivity
import java.util.ArrayList

/**
 * Bluetooth device picker: lists paired devices, runs discovery for new ones,
 * and returns the selected [DeviceData] to the caller via RESULT_OK.
 */
class DeviceListActivity : Activity() {

    /**
     * These lateinit fields are set only in initAdapters, so onCreate must call it before
     * listeners or broadcasts can read them.
     */
    lateinit var mPairedDevicesArrayAdapter: DeviceListAdapter
    lateinit var mNewDevicesArrayAdapter: DeviceListAdapter
    lateinit var mBtAdapter: BluetoothAdapter

    /**
     * Any configuration change relaunches the app from WelcomeActivity in a fresh task and ends
     * this process, so no UI state survives.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Restart the app from the welcome screen and kill the current process
        val intent = Intent.makeRestartActivityTask(
            ExpressApplication.instance().mTopActivity?.let {
                // The ComponentName is built only when mTopActivity is non-null.
                ComponentName(
                    it,
                    WelcomeActivity::class.java
                )
            }
        )
        // The relaunch must be requested before killProcess, since nothing after that call runs.
        ExpressApplication.instance().startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_device)
        // Back or any exit without a tap returns RESULT_CANCELED (0); only sendResult replaces it.
        setResult(RESULT_CANCELED)

        initAdapters()
        setListeners()
        registerReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Discovery belongs to the adapter and would outlive this screen, so it is stopped and the
        // receiver removed before the views go away.
        if (mBtAdapter.isDiscovering) {
            mBtAdapter.cancelDiscovery()
        }
        unregisterReceiver(receiver)
    }

    /**
     * The spinner shown here is hidden only when ACTION_DISCOVERY_FINISHED arrives in
     * DiscoveryReceiver.
     */
    fun doDiscovery() {
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        // Results are cleared only when a scan was already running; if none was, earlier finds
        // stay in the list.
        if (mBtAdapter.isDiscovering) {
            mBtAdapter.cancelDiscovery()
            mNewDevicesArrayAdapter.clearData()
        }
        findViewById<LinearLayout>(R.id.other_view).visibility = View.VISIBLE
        mBtAdapter.startDiscovery()
    }

    fun initAdapters() {
        mPairedDevicesArrayAdapter = DeviceListAdapter(ArrayList(), this)
        mNewDevicesArrayAdapter = DeviceListAdapter(ArrayList(), this)

        findViewById<ListView>(R.id.paired_devices).adapter = mPairedDevicesArrayAdapter
        findViewById<ListView>(R.id.new_devices).adapter = mNewDevicesArrayAdapter

        mBtAdapter = BluetoothAdapter.getDefaultAdapter()
        val pairedDevices: Set<BluetoothDevice> = mBtAdapter.bondedDevices
        // With bonded devices the paired list is shown and the discovery section hidden; with
        // none, the hint reads none_paired.
        if (pairedDevices.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.match_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.no_match).visibility = View.GONE
            findViewById<LinearLayout>(R.id.list_print).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.other_view).visibility = View.GONE

            for (device in pairedDevices) {
                // Bonded devices with a null or empty name are skipped, so the list can stay empty
                // even when the bonded set is not.
                if (!TextUtils.isEmpty(device.name)) {
                    mPairedDevicesArrayAdapter.addNew(
                        DeviceData(
                            device.name,
                            device.address
                        )
                    )
                }
            }
        } else {
            findViewById<TextView>(R.id.hint_message).text =
                resources.getText(R.string.none_paired)
            findViewById<LinearLayout>(R.id.list_print).visibility = View.GONE
            findViewById<LinearLayout>(R.id.no_match).visibility = View.VISIBLE
        }
    }

    fun setListeners() {
        findViewById<TextView>(R.id.tv_know).setOnClickListener { view -> onKnowClicked(this, view) }
        findViewById<Button>(R.id.button_scan).setOnClickListener { view -> onScanClicked(this, view) }
        findViewById<ListView>(R.id.paired_devices).setOnItemClickListener { parent, view, position, id ->
            onPairedDeviceClicked(this, parent, view, position, id)
        }
        findViewById<ListView>(R.id.new_devices).setOnItemClickListener { parent, view, position, id ->
            onNewDeviceClicked(this, parent, view, position, id)
        }
    }

    /**
     * One receiver is registered under two filters; the single unregisterReceiver in onDestroy
     * removes both.
     */
    fun registerReceivers() {
        val foundFilter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        registerReceiver(receiver, foundFilter)

        val finishedFilter = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        registerReceiver(receiver, finishedFilter)
    }

    /**
     * The whole DeviceData, not just the address, is stored under EXTRA_DEVICE_ADDRESS, so the
     * caller must read it back as a Serializable and cast it.
     */
    fun sendResult(data: DeviceData) {
        mBtAdapter.cancelDiscovery()
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable(EXTRA_DEVICE_ADDRESS, data)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Created once with the activity so registration and unregistration use the same instance.
     */
    private val receiver = DiscoveryReceiver()

    private inner class DiscoveryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Bonded devices are dropped because initAdapters already lists them.
                    if (device == null || device.bondState == BluetoothDevice.BOND_BONDED) return
                    // Unnamed or address-less devices are ignored; no duplicate check is made
                    // here, so a device reported twice reaches addNew twice.
                    val name = device.name ?: return
                    val address = device.address ?: return
                    mNewDevicesArrayAdapter.addNew(DeviceData(name, address))
                }

                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    // Example: a scan that found nothing leaves count 0, so no_match shows with
                    // none_found and list_print hides; with one or more finds the list stays
                    // visible.
                    if (mNewDevicesArrayAdapter.count == 0) {
                        findViewById<LinearLayout>(R.id.no_match).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.hint_message).text =
                            resources.getText(R.string.none_found)
                        findViewById<LinearLayout>(R.id.list_print).visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        @Suppress("unused")
        const val REQUEST_CODE_SCAN = 1001

        @Suppress("unused")
        const val REQUEST_CODE_PAIR = 1002

        @Suppress("unused")
        const val REQUEST_CODE_CONNECT = 1003

        @Suppress("unused")
        const val REQUEST_CODE_DISCOVER = 1004

        /**
         * Same value as Activity.RESULT_CANCELED; inside this class the name resolves to this
         * constant.
         */
        const val RESULT_CANCELED = 0

        @Suppress("unused")
        const val STATE_LISTENING = 1

        @Suppress("unused")
        const val STATE_CONNECTED = 2

        /**
         * Extra key that carries the serialized DeviceData in the result intent.
         */
        var EXTRA_DEVICE_ADDRESS = "device_address"

        @Suppress("unused")
        const val DEFAULT_DEVICE_CODE = "AA0007"
    }
}

// ---------------------------- View click handlers ---------------------------

private fun onKnowClicked(activity: DeviceListActivity, view: View) {
    // Starts a scan and switches from the paired view to the discovery list.
    activity.doDiscovery()
    activity.findViewById<LinearLayout>(R.id.no_match).visibility = View.GONE
    activity.findViewById<LinearLayout>(R.id.list_print).visibility = View.VISIBLE
    activity.findViewById<LinearLayout>(R.id.match_list).visibility = View.GONE
}

private fun onScanClicked(activity: DeviceListActivity, view: View) {
    activity.findViewById<ListView>(R.id.new_devices)
    activity.doDiscovery()
}

private fun onPairedDeviceClicked(
    activity: DeviceListActivity,
    view: AdapterView<*>,
    itemView: View,
    position: Int,
    id: Long
) {
    // The position indexes the paired adapter; the cast throws ClassCastException if the item is
    // not a DeviceData.
    val data = activity.mPairedDevicesArrayAdapter.getItem(position) as DeviceData
    activity.sendResult(data)
}

private fun onNewDeviceClicked(
    activity: DeviceListActivity,
    view: AdapterView<*>,
    itemView: View,
    position: Int,
    id: Long
) {
    // Same as for paired devices, but indexes the discovery adapter.
    val data = activity.mNewDevicesArrayAdapter.getItem(position) as DeviceData
    activity.sendResult(data)
}
