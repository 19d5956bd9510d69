/*
 * Runs the device-binding step. On creation it reads a stored mpin value and launches either the
 * binding screen or the waiting screen. It then reacts to the result code those screens return.
 */
package money.spense.sdk

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import money.spense.sdk.device_binding.DeviceBindingActivity
import money.spense.sdk.device_binding.DeviceBindingWaitingActivity
import money.spense.sdk.helper.global.SharedPreferenceManager

class BlankActivity : AppCompatActivity() {
    private lateinit var sharedPreferenceManager: SharedPreferenceManager;
    /**
     * Created as a property initializer so the launcher exists before the activity starts, which
     * AndroidX requires. On RESULT_OK it shows a toast and finishes; any other code shows a toast
     * and leaves the blank layout open.
     */
    private val deviceBindingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val data = result.data
        println(data)
        if (result.resultCode == RESULT_OK) {
            // Handle successful device binding
            Toast.makeText(this, "Device Binding Completed", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            // Handle case where device binding was not successful or was canceled
            Toast.makeText(this, "Something went wrong! Please try again", Toast.LENGTH_SHORT).show()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)
        sharedPreferenceManager = SharedPreferenceManager(this)

        val intent: Intent;
        // A stored mpin that is not the empty string, which is also the default passed to get,
        // launches DeviceBindingActivity; otherwise DeviceBindingWaitingActivity is launched.
        if (sharedPreferenceManager.get("mpin", "") != "") {
            intent = Intent(this, DeviceBindingActivity::class.java);
        } else {
            intent = Intent(this, DeviceBindingWaitingActivity::class.java);
        }
        deviceBindingLauncher.launch(intent)
    }
}
