/*
 * A form field that pairs a text box with an icon, an underline, an error label and, for
 * passwords, a reveal button. The Type read from XML sets the hint, keyboard variation, icon,
 * error text and the test that decides validity. Each edit goes through afterTextChanged, which
 * recolours the underline, shows or hides the error and notifies the optional ValidationListener.
 * Focus changes go through setFocusVisuals, and the reveal button toggles masking.
 */
package org.mellevan.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

class ValidationEditText(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener {
    private lateinit var type: Type;

    /**
     * Each constant holds the XML value it is matched by, its resources, an input-type variation
     * and its validity test. Password accepts "abcd1234" (8 characters) and rejects "abcd123".
     */
    enum class Type(val value: String, val hint: Int, val inputType: Int, val drawable: Int, val error: Int, val validate: (text: String) -> Boolean) {
        Name("name", R.string.name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, R.drawable.icon_name, R.string.name_invalid, {text -> text.isNotEmpty() }),
        Email("email", R.string.email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.drawable.icon_email, R.string.email_invalid, {text -> Patterns.EMAIL_ADDRESS.matcher(text).matches()}),
        Password("password", R.string.password, InputType.TYPE_TEXT_VARIATION_PASSWORD, R.drawable.icon_password, R.string.password_invalid, {text -> text.length >= 8});

        companion object {
            /**
             * Returns null for a value that no constant carries, which leaves the caller's default
             * in place.
             */
            fun fromValue(value: String) = Type.values().firstOrNull() {t -> t.value == value }
        }
    }

    interface ValidationListener {
        fun onValidationChanged(validationEditText: ValidationEditText)
    }

    init {
        inflate(context, R.layout.validation_edit_text, this);

        var placeholder: String = ""

        context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.ValidationEditText, 0, 0).apply {
                try {
                    // Name is assigned first, so type is initialised even when the attribute is
                    // absent or unknown.
                    type = Type.Name
                    // index 2: the field type attribute
                    getString(R.styleable.ValidationEditText_fieldType)?.let {
                        Type.fromValue(it)?.let { t ->
                            type = t }
                    }

                    // The hint comes from the chosen type unless a placeholder attribute overrides
                    // it, so this must run after the type is settled.
                    placeholder = resources.getString(type.hint)
                    getString(NavigationBarAttrs.ValidationEditText_placeholder)?.let { placeholder = it }

                    // index 1: whether the leading icon is shown
                    if (!getBoolean(R.styleable.ValidationEditText_showIcon, true)) {
                        // INVISIBLE keeps the icon's slot in the layout while the text padding is
                        // cleared.
                        findViewById<ToggleButton>(R.id.imageView).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.editText).setPadding(0, 0, 0, 0);
                    }
                } finally {
                    // recycle sits in finally, so the typed array is returned even if reading an
                    // attribute throws.
                    recycle()
                }
        }

        val drawable = resources.getDrawable(type.drawable, null)

        findViewById<ToggleButton>(R.id.imageView).background = drawable;

        findViewById<EditText>(R.id.editText).hint = placeholder;
        // The variation constants carry no input class, so TYPE_CLASS_TEXT is added; Email gives
        // TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        findViewById<EditText>(R.id.editText).inputType = InputType.TYPE_CLASS_TEXT or type.inputType;
        // The transformation is set explicitly so that the masking follows the field type; only
        // Password starts masked.
        findViewById<EditText>(R.id.editText).transformationMethod =  if(type == Type.Password) PasswordTransformationMethod() else null
        findViewById<EditText>(R.id.editText).onFocusChangeListener = this;
        findViewById<EditText>(R.id.editText).addTextChangedListener(this);

        // The error text is fixed per type, and only its visibility changes afterwards.
        findViewById<TextView>(R.id.errorTextView).text = resources.getString(type.error)
        findViewById<TextView>(R.id.errorTextView).visibility = View.INVISIBLE

        findViewById<Button>(R.id.revealPasswordButton).setOnClickListener(this);
        findViewById<Button>(R.id.revealPasswordButton).visibility = View.INVISIBLE

        setFocusVisuals(false);
    }

    /**
     * Tracks whether the password is revealed; false matches the masked start set in init.
     */
    private var shown = false;
    private var validationListener: ValidationListener? = null;

    fun setValidationListener(listener: ValidationListener?) {
        validationListener = listener;
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // An empty field never shows the error, even though every type's test fails on empty text,
        // so a blank field is not flagged.
        if (!isValid() && findViewById<EditText>(R.id.editText).text.isNotEmpty()) {
            findViewById<TextView>(R.id.errorTextView).visibility = View.VISIBLE
            findViewById<View>(R.id.underlineView).setBackgroundColor(ContextCompat.getColor(context, R.color.tammyfit_red))
        }
        else {
            findViewById<TextView>(R.id.errorTextView).visibility = View.INVISIBLE
            findViewById<View>(R.id.underlineView).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.tammyfit_black
                )
            )
        }

        // The listener hears every edit, valid or not, and can call isValid itself.
        validationListener?.onValidationChanged(this);
    }

    fun getText(): String {
        return findViewById<EditText>(R.id.editText).text.toString();
    }

    fun isValid(): Boolean {
        // Validity is recomputed from the current text on each call.
        return type.validate(findViewById<EditText>(R.id.editText).text.toString());
    }

    override fun onClick(v: View?) {
        if (v != findViewById<Button>(R.id.revealPasswordButton))
            return;

        // Each tap flips the state, so a second tap undoes the first.
        shown = !shown;

        if (shown) {
            findViewById<EditText>(R.id.editText).transformationMethod = null;
            findViewById<Button>(R.id.revealPasswordButton).setBackgroundResource(R.drawable.icon_showpassword);
        }
        else {
            findViewById<EditText>(R.id.editText).transformationMethod = PasswordTransformationMethod();
            findViewById<Button>(R.id.revealPasswordButton).setBackgroundResource(R.drawable.icon_hidepassword)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        setFocusVisuals(hasFocus);
    }

    private fun setFocusVisuals(hasFocus: Boolean) {
        // Focus is mirrored in the icon's checked state.
        findViewById<ToggleButton>(R.id.imageView).isChecked = hasFocus;

        // On each focus change this replaces any underline colour afterTextChanged set, while the
        // error label keeps its visibility.
        var underlineColor = R.color.tammyfit_gray_light;
        if (hasFocus)
            underlineColor = R.color.tammyfit_black;

        findViewById<View>(R.id.underlineView).setBackgroundColor(ContextCompat.getColor(context, underlineColor));

        var visibility = View.INVISIBLE
        // The reveal button appears only for a Password field that has focus.
        if(hasFocus && type == Type.Password)
            visibility = View.VISIBLE

        findViewById<Button>(R.id.revealPasswordButton).visibility = visibility;
    }
}
