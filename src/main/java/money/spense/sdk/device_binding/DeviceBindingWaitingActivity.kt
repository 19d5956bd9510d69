/*
 * Binds the device to the user's mobile number by sending an SMS from a chosen SIM, then asks the
 * backend whether the binding succeeded. The flow runs in this order: onCreate checks the
 * phone-state permission, loadSIMInfo picks a SIM, initiateDeviceBinding POSTs device details, and
 * sendSms texts back the returned auth code. The sent-SMS broadcast then starts status polling,
 * which leads either to DeviceBindingActivity or to failDeviceBinding. The steps share mutable
 * fields (selected SIM, subscription list, device id, auth code, status), and each step reads what
 * the step before it wrote.
 */
package money.spense.sdk.device_binding

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import money.spense.sdk.R
import money.spense.sdk.databinding.ActivityDeviceBindingWaitingBinding
import money.spense.sdk.helper.APICall
import money.spense.sdk.helper.global.EnvManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Activity with a waiting screen that drives the SMS binding handshake and forwards
 * DeviceBindingActivity's result to its own caller.
 */
class DeviceBindingWaitingActivity : AppCompatActivity() {
    /**
     * Filled by initiateDeviceBinding from the server's device_auth field; sendSms puts it in the
     * message body.
     */
    private var deviceAuthCode = ""
    /**
     * Starts as "PENDING" and is overwritten by each poll; the polling loop runs only while it
     * still equals "PENDING".
     */
    internal var status = "PENDING"

    private lateinit var deviceUUID: String

    /**
     * Server-assigned id from the bind POST; failDeviceBinding sends it, and it stays 0 if that
     * POST never returned one.
     */
    private var deviceId = 0

    private lateinit var binding: ActivityDeviceBindingWaitingBinding

    private lateinit var subscriptionInfoList: List<SubscriptionInfo>

    private lateinit var noSimBottomSheetDialog: BottomSheetDialog

    /**
     * On RESULT_OK the data from DeviceBindingActivity passes straight to this activity's caller;
     * otherwise this activity finishes without setting a result, so the caller sees the default
     * RESULT_CANCELED.
     */
    private val deviceBindingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK, result.data)
                finish()
            } else {
                Toast.makeText(
                    this,
                    "Something went wrong! Please try again",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }

    /**
     * Called once the SMS is reported sent, and it polls until the status leaves "PENDING". For
     * example, a poll returning {"status":"SUCCESS"} ends the loop with true and opens
     * DeviceBindingActivity, while {"status":"FAILURE"} ends it with false and fails the binding.
     */
    private fun callGetDeviceBindingStatusInLoop() {
        lifecycleScope.launch {
            println("callGetDeviceBindingStatusInLoop")
            // On the 30 s timeout this yields null, which fails the binding like a final non-SUCCESS
            // status.
            val result = withTimeoutOrNull(30000) {
                // Poll the binding status until the server reports a final state
                while (status == "PENDING") {
                    // The callback-based API call is wrapped so the loop can suspend until each
                    // response arrives; a null response or one without "status" counts as still
                    // pending.
                    status = suspendCancellableCoroutine { continuation ->
                        getDeviceBindingStatus { response ->
                            val newStatus =
                                if (response != null && response.has("status")) response["status"].toString()
                                else "PENDING"
                            // After the timeout cancels the wait, a late callback must not resume
                            // the continuation, so the resume is skipped.
                            if (continuation.isActive) {
                                continuation.resume(newStatus)
                            }
                        }
                    }
                }
                // This becomes the block's value; only the exact string "SUCCESS" counts as
                // success.
                status == "SUCCESS"
            }
            if (result != true) {
                println("here result false")
                failDeviceBinding()
            } else {
                println("here result true")
                navigateToSetMPIN()
            }
        }
    }

    /**
     * Launched through deviceBindingLauncher so that the MPIN screen's result is relayed back to
     * this activity's caller.
     */
    private fun navigateToSetMPIN() {
        val intent = Intent(this, DeviceBindingActivity::class.java)
        deviceBindingLauncher.launch(intent)
    }

    /**
     * The status is looked up by the ANDROID_ID-based device UUID, not by deviceId.
     */
    internal fun getDeviceBindingStatus(callback: APICall.Callback) {
        APICall.callAPI(
            this, "GET",
            EnvManager.hostName + "/api/device/binding/status/" + deviceUUID,
            JSONObject(), callback
        )
    }

    /**
     * Reports failure to the backend with a PUT that carries deviceId. The failure screen replaces
     * the waiting animation only when the response confirms device_binding_status is "FAILURE".
     */
    private fun failDeviceBinding() {
        val parameterObject = JSONObject()
        parameterObject.put("device_id", deviceId)
        APICall.callAPI(
            this,
            "PUT",
            EnvManager.hostName + "/api/device/bind",
            parameterObject
        ) {
            if (it.length() > 0) {
                if (it.has("device_binding_status") && it["device_binding_status"] == "FAILURE") {
                    binding.gifRelativeLayout.visibility = View.GONE
                    binding.failureLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Receives the broadcast from the sent PendingIntent in sendSms; polling starts only after the
     * radio reports the SMS as sent.
     */
    private val sentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    callGetDeviceBindingStatusInLoop()
                }
                // Any error code (generic failure, no service, radio off, ...) fails the binding.
                else -> {
                    failDeviceBinding()
                }
            }
        }
    }

    /**
     * Delivery reports only log on success and fail the binding on RESULT_CANCELED; any other
     * result code is ignored.
     */
    private val deliveredReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    println("SMS Delivered")
                }
                Activity.RESULT_CANCELED -> {
                    failDeviceBinding()
                }
            }
        }
    }

    /**
     * Registered as not exported and matched by the SENT/DELIVERED actions, so SMS results arrive
     * only while the activity is resumed.
     */
    override fun onResume() {
        super.onResume()
        // register sent & delivered receiver
        ContextCompat.registerReceiver(
            this, sentReceiver, IntentFilter(SENT), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this, deliveredReceiver, IntentFilter(DELIVERED), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Balances the registrations in onResume; each receiver is registered and unregistered once
     * per resume/pause cycle.
     */
    override fun onPause() {
        super.onPause()
        // unregister receivers
        unregisterReceiver(sentReceiver)
        unregisterReceiver(deliveredReceiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //ViewBinding
        binding = ActivityDeviceBindingWaitingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ANDROID_ID is read before any API call, since both the bind POST and the status URL use
        // it.
        deviceUUID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // Set click listener for sim list view
        binding.simListView.setOnItemClickListener { parent, view, position, id ->
            selectedSim = position
            binding.simCardLayout.visibility = View.GONE
            binding.gifRelativeLayout.visibility = View.VISIBLE
            // The tapped position was stored in selectedSim just above, so sendSms uses that list
            // entry's subscription.
            initiateDeviceBinding()
        }

        // Show bottom sheet for when no sim is detected
        noSimBottomSheetDialog = BottomSheetDialog(this, R.style.SpenseBottomSheetDialog)
        val noSimBottomSheetLayout =
            findViewById<LinearLayout>(R.id.noSimBottomSheetContainer)
        noSimBottomSheetDialog.setContentView(
            LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.no_sim_layout, noSimBottomSheetLayout
            )
        )
        // Because it cannot be cancelled, the no-SIM sheet cannot be dismissed by back press or an
        // outside tap.
        noSimBottomSheetDialog.setCancelable(false)

        // show sim list view if a sim is detected
        requestReadPhoneStatePermission()
    }

    // Function to request READ_PHONE_STATE permission
    private fun requestReadPhoneStatePermission() {
        // If permission is granted, the SIMs load at once. If it is not granted and no rationale
        // is due, the system dialog is shown. When a rationale is due, neither branch runs and
        // nothing loads.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            loadSIMInfo()
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            // Launch permission popup.
            readPhoneStateRequestPermissionLauncher.launch(
                arrayOf(Manifest.permission.READ_PHONE_STATE)
            )
        }
    }

    // Callback for READ_PHONE_STATE permission status
    private val readPhoneStateRequestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            // Only an explicit grant of READ_PHONE_STATE continues to loadSIMInfo; a denial leaves
            // the screen as it is.
            if (it.containsKey(Manifest.permission.READ_PHONE_STATE) &&
                it[Manifest.permission.READ_PHONE_STATE] == true
            ) {
                loadSIMInfo()
            }
        }

    // Customized ListView Adapter
    private class SimListAdapter(
        context: Context,
        private val resource: Int,
        private val items: List<SubscriptionInfo>
    ) :
        ArrayAdapter<SubscriptionInfo>(context, resource, items) {
        /**
         * Renders each subscription as one row; SIM slots are 0-based, so slot 0 with carrier X
         * shows "SIM 1 - X".
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            // A recycled row view is reused when the list provides one, and a new row is inflated
            // otherwise.
            val view = convertView ?: inflater.inflate(resource, parent, false)

            val textView: TextView = view.findViewById(R.id.simInfoTextView)
            val item = items[position]
            textView.text = "SIM " + (item.simSlotIndex + 1) + " - " + item.carrierName
            return view
        }
    }

    // Function to load SIM info and update the sim card list view
    private fun loadSIMInfo() {
        val subscriptionManager =
            getSystemService(
                Context.TELEPHONY_SUBSCRIPTION_SERVICE
            ) as SubscriptionManager
        // The permission is checked again here because reading activeSubscriptionInfoList requires
        // READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Some phones report no list at all when there is no active SIM.
        subscriptionInfoList = subscriptionManager.activeSubscriptionInfoList ?: emptyList()
        if (subscriptionInfoList.isEmpty()) {
            noSimBottomSheetDialog.show()
            return
        }
        // With exactly one SIM, binding starts at once with selectedSim still at its default of 0,
        // skipping the picker.
        if (subscriptionInfoList.size == 1) {
            binding.simCardLayout.visibility = View.GONE
            binding.gifRelativeLayout.visibility = View.VISIBLE
            initiateDeviceBinding()
        }
        // The adapter's positions match subscriptionInfoList indices, which is what lets
        // selectedSim index that list in sendSms.
        val adapter = SimListAdapter(this, R.layout.sim_list_item, subscriptionInfoList)
        binding.simListView.adapter = adapter
    }

    /**
     * Index into subscriptionInfoList, set by a list tap; it defaults to 0 for the single-SIM
     * path.
     */
    private var selectedSim = 0

    /**
     * Registers this device with the backend and, on a usable response, sends the binding SMS.
     */
    private fun initiateDeviceBinding() {
        val parameterObject = JSONObject()
        parameterObject.put("device_uuid", deviceUUID)
        parameterObject.put("manufacturer", Build.MANUFACTURER)
        parameterObject.put("model", Build.MODEL)
        parameterObject.put("os", "Android")
        parameterObject.put("os_version", Build.VERSION.RELEASE)
        parameterObject.put("app_version", "0.0.1")

        // The response handler runs the rest of the handshake: it either shows the server's error
        // or stores the id and auth code and then sends the SMS.
        APICall.callAPI(
                this,
                "POST",
                EnvManager.hostName + "/api/device/bind",
                parameterObject
        ) {
            println("initiateDeviceBinding " + it)
            try {
                if (it != null && it.length() > 0) {
                    // A response with type "danger" is an error: its message is shown and no SMS
                    // is sent.
                    if (it.has("type") && it["type"] == "danger") {
                        Toast.makeText(this, it["message"] as String, Toast.LENGTH_SHORT).show()
                    } else {
                        // If either cast fails, the exception is caught below, so no SMS is sent
                        // and the user sees nothing.
                        deviceId = it["device_id"] as Int
                        deviceAuthCode = it["device_auth"] as String

                        sendSms()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendSms() {
        try {
            val smsManager: SmsManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later the per-subscription manager is obtained from the system
                // service; older versions use the static factory.
                smsManager = getSystemService(SmsManager::class.java)
                    .createForSubscriptionId(subscriptionInfoList[selectedSim].subscriptionId)
            } else {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(
                    subscriptionInfoList[selectedSim].subscriptionId
                )
            }
            // Both PendingIntents use request code 0 but differ by action, so they stay distinct;
            // FLAG_UPDATE_CURRENT reuses an existing one with the same action. Android 12 (API S)
            // and later require a mutability flag; the receivers read only the result code.
            val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // Tagged with the app's package so that the SMS result broadcast reaches only this
            // app's receivers.
            val sentPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(
                    this, 0,
                    Intent(SENT).setPackage(packageName), pendingFlags
                )
            val deliveredPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(
                    this, 0,
                    Intent(DELIVERED).setPackage(packageName), pendingFlags
                )
            // The SMS goes to this fixed number, and its body carries the auth code returned by
            // initiateDeviceBinding.
            val phoneNumber = "5550100000"
            val messageBody = "CGFWT $deviceAuthCode"
            smsManager.sendTextMessage(
                phoneNumber, null,
                messageBody, sentPendingIntent, deliveredPendingIntent
            )
        } catch (ex: Exception) {
            // Any failure while sending, such as a missing subscription or a SecurityException, is
            // shown as a toast and the flow stops there.
            Toast.makeText(applicationContext, ex.message.toString(), Toast.LENGTH_LONG).show()
            ex.printStackTrace()
        }
    }

    /**
     * These action strings must match both the IntentFilters in onResume and the intents built in
     * sendSms.
     */
    companion object {
        private const val SENT = "SMS_SENT"
        private const val DELIVERED = "SMS_DELIVERED"
    }
}
