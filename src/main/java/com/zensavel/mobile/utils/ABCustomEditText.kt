package com.zensavel.mobile.utils

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The app's text field, used in its layouts next to ABCustomTextView. */
open class ABCustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /** An EditText always has its text, empty or not. */
    override fun getText(): Editable = super.getText()!!
}
