/*
 * Decides the launch on the stored session flag. Without a sign-in, it hands off to the society
 * selection and closes. With one, it shows the society name and admin mobile held in
 * PreferenceManager and links to the list of signed-in societies.
 */
package com.mirilix.mainadmin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirilix.mainadmin.multiSocietySelection.MyLoggedInSocietyActivity;
import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;

/** The launcher: the current society and admin once signed in, else the society selection. */
public class FullscreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = new PreferenceManager(this);
        // getLoginSession defaults to false, so a fresh install always goes to the selection
        // screen.
        if (!preferenceManager.getLoginSession()) {
            startActivity(new Intent(this, SelectSocietyActivity.class));
            // finish() plus return keep this screen off the back stack and skip setContentView, so
            // Back from the selection does not land on an empty launcher.
            finish();
            return;
        }
        setContentView(R.layout.activity_fullscreen);
        ((TextView) findViewById(R.id.tv_society_name)).setText(preferenceManager.getKeyValueString("society_name"));
        ((TextView) findViewById(R.id.tv_admin_mobile)).setText(preferenceManager.getKeyValueString("admin_mobile"));
        findViewById(R.id.btn_my_societies).setOnClickListener(v -> startActivity(new Intent(this, MyLoggedInSocietyActivity.class)));
    }
}
