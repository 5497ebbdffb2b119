package com.mirilix.mainadmin.spsEditText;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An EditText of the society selection screen. */
public class SpsEditText extends AppCompatEditText {
    public SpsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
