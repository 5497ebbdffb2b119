package com.mirilix.mainadmin.addMoreSociety;

import android.content.Context;

import com.mirilix.mainadmin.PreferenceManager;

/** The society being added, kept apart from the current one until its sign-in succeeds. */
public class AddMoreSocietyPreferenceManager extends PreferenceManager {
    public AddMoreSocietyPreferenceManager(Context context) {
        super(context, "add_more_society");
    }

    public String getBackBanner() {
        return getKeyValueString("back_banner");
    }

    public void clearPreferences() {
        sharedPreferences.edit().clear().apply();
    }
}
