package money.spense.sdk.device_binding

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

/**
 * Moves the focus back to the previous PIN box when delete is pressed on an empty box.
 */
class GenericKeyEvent(private val view: EditText, private val previous: EditText?) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL &&
            view.text.isNullOrEmpty() && previous != null
        ) {
            previous.requestFocus()
            return true
        }
        return false
    }
}
