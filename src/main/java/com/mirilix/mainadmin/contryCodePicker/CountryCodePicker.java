package com.mirilix.mainadmin.contryCodePicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The country calling code field; the layout gives the default code. */
public class CountryCodePicker extends AppCompatEditText {
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getSelectedCountryCodeWithPlus() {
        String code = String.valueOf(getText()).trim();
        return code.startsWith("+") ? code : "+" + code;
    }
}
