/*
 * Wraps one private SharedPreferences file, by default main_admin, with string, boolean and
 * JSON-object accessors. Every write uses apply(), so the value is in memory at once and reaches
 * disk in the background. Objects are stored through Gson as strings under a key, so a read must
 * use the same key and a compatible class. The protected constructor lets a subclass keep a
 * separate file with the same methods.
 */
package com.mirilix.mainadmin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;

import java.util.ArrayList;

/**
 * The app's stored state: the session, the chosen society and the signed-in societies. Objects are
 * stored as JSON.
 */
public class PreferenceManager {
    protected final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public PreferenceManager(Context context) {
        this(context, "main_admin");
    }

    protected PreferenceManager(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setKeyValueString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getKeyValueString(String key) {
        // A missing key reads as an empty string, never null.
        return sharedPreferences.getString(key, "");
    }

    public String getBaseUrl() {
        return getKeyValueString("base_url");
    }

    public String getApiKey() {
        return getKeyValueString("api_key");
    }

    public void setObject(String key, Object value) {
        setKeyValueString(key, gson.toJson(value));
    }

    public <T> T getObject(String key, Class<T> type) {
        // Gson returns null for empty input, so a key that was never set yields null here.
        return gson.fromJson(getKeyValueString(key), type);
    }

    public void setLocalSociety(String key, ArrayList<SocietyResponce.Society> societies) {
        setObject(key, societies);
    }

    public ArrayList<SocietyResponce.Society> getLocalSociety(String key) {
        ArrayList<SocietyResponce.Society> societies = gson.fromJson(getKeyValueString(key),
                new TypeToken<ArrayList<SocietyResponce.Society>>() {
                }.getType());
        // An absent list parses to null and is replaced by a new empty list, so callers can
        // iterate without a null check.
        return societies == null ? new ArrayList<>() : societies;
    }

    public void setRegisteredUserId(String adminId) {
        setKeyValueString("admin_id", adminId);
    }

    public void setSocietyId(String societyId) {
        setKeyValueString("society_id", societyId);
    }

    public void setLoginSession() {
        sharedPreferences.edit().putBoolean("login_session", true).apply();
    }

    public boolean getLoginSession() {
        return sharedPreferences.getBoolean("login_session", false);
    }
}
