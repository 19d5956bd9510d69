package money.spense.sdk.device_binding

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Moves the focus from a PIN box to the next one once a digit is typed.
 */
class GenericTextWatcher(private val view: EditText, private val next: EditText?) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        if (editable.length == 1) {
            next?.requestFocus()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
