package com.widget.picker.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The text field of the tag dialog; its length limit comes from the layout's maxLength. */
class ContentEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
