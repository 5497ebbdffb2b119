/*
 * Builds its view in code: the terms string goes in a padded TextView inside a ScrollView, so long
 * text scrolls without a layout file.
 */
package com.mirilix.mainadmin;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the terms and the privacy policy. */
public class TermAndConditions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView terms = new TextView(this);
        // These padding values are raw pixels, not dp.
        terms.setPadding(48, 48, 48, 48);
        terms.setText(R.string.terms_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(terms);
        setContentView(scrollView);
    }
}
