/*
 * Lists the societies saved under SELECTED_SOCIETY_LIST and, on a tap, makes that society current.
 * Each society's sign-in response is stored as JSON under its own society id. Switching reads that
 * object back, copies its admin id, society id, base URL, language, name and mobile into the main
 * preferences, then restarts FullscreenActivity in a fresh task. The add button opens the location
 * filter to sign in to another society.
 */
package com.mirilix.mainadmin.multiSocietySelection;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirilix.mainadmin.FullscreenActivity;
import com.mirilix.mainadmin.PreferenceManager;
import com.mirilix.mainadmin.R;
import com.mirilix.mainadmin.VariableBag;
import com.mirilix.mainadmin.addMoreSociety.AddMoreFilterActivity;
import com.mirilix.mainadmin.network.AdminLoginResponce;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;

import java.util.ArrayList;
import java.util.List;

/** The societies signed in to: choosing one makes it current; "add society" adds another. */
public class MyLoggedInSocietyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_logged_in_society);
        PreferenceManager preferenceManager = new PreferenceManager(this);
        List<SocietyResponce.Society> societies = preferenceManager.getLocalSociety(VariableBag.SELECTED_SOCIETY_LIST);
        // names follows the order of societies, so a list position indexes both lists.
        List<String> names = new ArrayList<>();
        for (SocietyResponce.Society society : societies) {
            names.add(society.getSocietyName());
        }
        ListView listView = findViewById(R.id.lv_society);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The society id is the key under which that society's AdminLoginResponce was saved
            // with setObject.
            AdminLoginResponce responce = preferenceManager.getObject(societies.get(position).getSocietyId(), AdminLoginResponce.class);
            preferenceManager.setRegisteredUserId(responce.getAdminId());
            preferenceManager.setSocietyId(responce.getSocietyId());
            preferenceManager.setKeyValueString("base_url", responce.getBase_url());
            preferenceManager.setKeyValueString("languageId", responce.getLanguageId());
            preferenceManager.setKeyValueString("society_name", responce.getSociety_name());
            preferenceManager.setKeyValueString("admin_mobile", responce.getAdminMobile());
            Intent intent = new Intent(this, FullscreenActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity on the stack, so the launcher rebuilds
            // from the values just written and Back cannot reach the previous society's screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        findViewById(R.id.btn_add_society).setOnClickListener(v -> startActivity(new Intent(this, AddMoreFilterActivity.class)));
    }
}
