/*
 * Preference row with an editable field that holds its value in text and reports changes through
 * PreferenceChangeListener. On bind the field is emptied and shows the stored value only as a
 * hint. Gaining focus applies the input type and opens the keyboard, and losing focus writes the
 * value back into the field and closes the keyboard. Edits count only while the field has focus.
 */
package org.mellevan.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.preference.PreferenceViewHolder
import org.mellevan.R
import org.mellevan.referrals.closeKeyboard

class EditTextPreference constructor(context: Context, attributeSet: AttributeSet? = null)
                                                                            : Preference(context, attributeSet), View.OnFocusChangeListener, TextWatcher {

    interface PreferenceChangeListener {
        fun onEdited(preference: EditTextPreference)
    }

    private var listener: PreferenceChangeListener? = null

    /**
     * Set from focus changes; afterTextChanged uses it to tell user typing from text set in code.
     */
    private var focused = false
    private var inputType = InputType.TYPE_CLASS_TEXT
    private var text = ""
    private var enabled = true

    fun getEditedText() = text

    fun setListener(listener: PreferenceChangeListener?) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun afterTextChanged(editable: Editable?) {
        // Because focused is already false when focus is lost, the setText on blur does not reach
        // the listener.
        if (!focused)
            return

        // A null editable is stored as an empty string.
        this.text = editable?.toString() ?: ""
        listener?.onEdited(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    /**
     * Changes only the stored value; the field shows it at the next bind or focus change.
     */
    fun setEditedText(text: String) {
        this.text = text
    }

    fun setInputType(inputType: Int) {
        this.inputType = inputType
    }

    // The meal and macro rows take numbers with decimals (the entry screens ask for two places)
    fun setDecimalPlaces(places: Int) {
        setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        val editText = view as? EditText ?: return

        // When disabled, focus changes leave the focused flag and the field untouched, so typing
        // is not recorded.
        if (!enabled)
            return

        focused = hasFocus
        when (hasFocus) {
            true -> {
                editText.hint = text
                editText.inputType = inputType
                (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {
                editText.setText(text)
                // Puts the cursor after the restored text.
                editText.setSelection(text.length)
                editText.closeKeyboard()
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.findViewById<EditText>(R.id.valueEditText).apply {
            // Clearing the text keeps a recycled row from showing stale input; the value appears
            // only as a hint until the field is focused.
            text = null
            hint = this@EditTextPreference.text
            addTextChangedListener(this@EditTextPreference)
            onFocusChangeListener = this@EditTextPreference
        }
    }
}
