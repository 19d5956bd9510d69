/*
 * Collects a four-digit MPIN across four single-character fields. If a PIN is already saved under
 * the "mpin" preference key, the entry is checked against it; if none is saved, the PIN is asked
 * for twice and saved once both entries match. onCreate picks the prompt text from whether a PIN
 * is stored, prepares a bottom sheet for devices with no active SIM, and then wires up the fields
 * and the continue button. The click handler keeps its progress in pinEntryCount and mPIN between
 * presses. A successful verify or setup hands the PIN back to the caller through setResult before
 * the activity finishes.
 */
package money.spense.sdk.device_binding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import money.spense.sdk.R
import money.spense.sdk.SpenseSDKSingleton
import money.spense.sdk.SpenseSdk
import money.spense.sdk.databinding.ActivityDeviceBindingBinding
import money.spense.sdk.helper.global.SharedPreferenceManager

class DeviceBindingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDeviceBindingBinding
    private lateinit var sharedPreferenceManager: SharedPreferenceManager
    private val sdk: SpenseSdk = SpenseSDKSingleton.getInstance()
    /**
     * Counts accepted continue presses in the current attempt: 1 after the first full entry and 2
     * after the confirmation. verifyPin and every confirmation set it back to 0.
     */
    private var pinEntryCount: Int = 0
    /**
     * Holds the first entry so the confirmation can be compared with it. This is also the value
     * returned in the result intent.
     */
    private var mPIN: String = ""
    private lateinit var noSimBottomSheetDialog: BottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferenceManager= SharedPreferenceManager(this)
        binding = ActivityDeviceBindingBinding.inflate(layoutInflater)
        if(sharedPreferenceManager.get("mpin","")!= ""){
            binding.title.text = "Enter MPIN"
            binding.subtitle.text = "Enter your 4 digit pin to login securely"
        }else{
            binding.title.text = "Setup MPIN"
            binding.subtitle.text = "Add a 4 digit pin to setup secure login"
        }
        setContentView(binding.root)
        noSimBottomSheetDialog = BottomSheetDialog(this, R.style.SpenseBottomSheetDialog)
        noSimBottomSheetDialog
            .setContentView(LayoutInflater.from(applicationContext).inflate(
                R.layout.no_sim_layout,
                findViewById<LinearLayout>(R.id.noSimBottomSheetContainer)))
        // Because the sheet cannot be cancelled and its back button finishes the activity, a user
        // with no SIM can only leave the screen.
        noSimBottomSheetDialog.setCancelable(false)
        noSimBottomSheetDialog.findViewById<CardView>(R.id.back_button)!!.setOnClickListener {
            finish()
        }
        loadSIMInfo()
        setupUI()
    }

    private fun loadSIMInfo() {
        val subscriptionManager = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // Without READ_PHONE_STATE the SIM check is skipped entirely, and the no-SIM sheet is
        // never shown.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val subscriptionInfo = subscriptionManager.activeSubscriptionInfoList
        // A null subscription list is treated the same as an empty one, meaning no active SIM.
        if (subscriptionInfo.isNullOrEmpty()){
            noSimBottomSheetDialog.show()
        }
    }
    private fun setupUI() {
        binding.pinDigit1.requestFocus()
        configureInputInteractions()
        configureClickBehaviour()
    }

    /**
     * Always restores the setup wording. This is correct because resetUI only runs after a
     * confirmation, and a confirmation only happens in setup mode.
     */
    private fun resetUI(){
        binding.title.text="Setup MPIN"
        binding.subtitle.text="Add a 4 digit pin to setup secure login"
        binding.pinDigit1.requestFocus()
    }

    private fun configureClickBehaviour() {
        binding.continueButton.setOnClickListener {
            if (binding.pinDigit1.text == null ||
                binding.pinDigit2.text == null ||
                binding.pinDigit3.text == null ||
                binding.pinDigit4.text == null
            ) {
                return@setOnClickListener
            }
            // If any field is blank, the press is ignored and not counted.
            if (binding.pinDigit1.text!!.isEmpty() || binding.pinDigit2.text!!.isEmpty() || binding.pinDigit3.text!!.isEmpty() || binding.pinDigit4.text!!.isEmpty()) {
                return@setOnClickListener
            } else
                pinEntryCount++
                // First entry either verifies an existing PIN or starts setup; second entry confirms the new PIN
                if (pinEntryCount==1){
                    mPIN = "" + binding.pinDigit1.text + binding.pinDigit2.text + binding.pinDigit3.text + binding.pinDigit4.text
                    // In setup mode the first entry is only remembered, for example "1234". The
                    // fields are then cleared and the user is asked to enter it again.
                    if(sharedPreferenceManager.get("mpin","")==""){
                        binding.title.text = "Re-enter MPIN"
                        binding.subtitle.text = "Re-enter the 4 digit pin to setup secure login"
                        binding.pinDigit1.requestFocus()
                    }else{
                        verifyPin()

                    }
                }else if(pinEntryCount==2){
                    // Worked example: a first entry of 1234 and a second of 1234 saves "1234" and
                    // returns it. A second entry of 1243 shows "Incorrect Pin" instead, and setup
                    // starts over from the first entry.
                    if(mPIN == "" + binding.pinDigit1.text + binding.pinDigit2.text + binding.pinDigit3.text + binding.pinDigit4.text){
                        sharedPreferenceManager.addDetailToSharedPreferences("mpin", mPIN)
                        openSDK()
                    }else{
                        Toast.makeText(this,"Incorrect Pin",Toast.LENGTH_SHORT).show()
                    }
                    pinEntryCount=0
                    resetUI()
                }
            // The fields are cleared after every counted press, including a failed verify, so each
            // new entry starts empty.
            binding.pinDigit1.setText(null)
            binding.pinDigit2.setText(null)
            binding.pinDigit3.setText(null)
            binding.pinDigit4.setText(null)
        }
    }

    /**
     * Each field's text watcher is given the next field, with none for the last field. Each
     * field's key listener is given the previous field, with none for the first field.
     */
    private fun configureInputInteractions() {
        binding.pinDigit1.addTextChangedListener(
            GenericTextWatcher(binding.pinDigit1, binding.pinDigit2)
        )
        binding.pinDigit2.addTextChangedListener(
            GenericTextWatcher(binding.pinDigit2, binding.pinDigit3)
        )
        binding.pinDigit3.addTextChangedListener(
            GenericTextWatcher(binding.pinDigit3, binding.pinDigit4)
        )
        binding.pinDigit4.addTextChangedListener(
            GenericTextWatcher(binding.pinDigit4, null)
        )
        binding.pinDigit1.setOnKeyListener(
            GenericKeyEvent(binding.pinDigit1, null)
        )
        binding.pinDigit2.setOnKeyListener(
            GenericKeyEvent(binding.pinDigit2, binding.pinDigit1)
        )
        binding.pinDigit3.setOnKeyListener(
            GenericKeyEvent(binding.pinDigit3, binding.pinDigit2)
        )
        binding.pinDigit4.setOnKeyListener(
            GenericKeyEvent(binding.pinDigit4, binding.pinDigit3)
        )
    }


    private fun verifyPin() {
        // Resetting the count here means every verify attempt, whether it succeeds or fails, is
        // treated as a fresh first entry.
        pinEntryCount=0
        if(sharedPreferenceManager.get("mpin","").equals(mPIN)){
            Toast.makeText(this, "PIN Verified", Toast.LENGTH_SHORT )
                .show()
            openSDK()
        }else{
            binding.pinDigit1.requestFocus()
            Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT )
                .show()
        }
    }

    private fun openSDK(){
        val data = Intent()
        // The caller receives the entered PIN under "pin_set" with RESULT_OK. Other exits, such as
        // the no-SIM back button, set no result here.
        data.putExtra("pin_set",mPIN)
        setResult(RESULT_OK, data)
        finish()
    }

}
