/*
 * Gson model shared by both login_controller calls. Fields missing from a response keep their
 * defaults, null for strings and false for flags. The three OTP flags choose the sent-to text and
 * the extra buttons in the OTP dialog. The admin and society fields are what
 * MyLoggedInSocietyActivity copies into the main preferences when a society becomes current.
 */
package com.mirilix.mainadmin.network;

import com.google.gson.annotations.SerializedName;

/** The admin API's answer to both sign-in calls. */
public class AdminLoginResponce {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * A missing flag reads as false; for the voice and email flags that hides the matching dialog
     * button.
     */
    @SerializedName("is_firebase")
    private boolean isFirebase;
    @SerializedName("is_voice_otp")
    private boolean isVoiceOtp;
    @SerializedName("is_email_otp")
    private boolean isEmailOtp;
    @SerializedName("admin_id")
    private String adminId;
    @SerializedName("society_id")
    private String societyId;
    /**
     * Stored as base_url in the preferences when this society becomes current.
     */
    @SerializedName("base_url")
    private String base_url;
    @SerializedName("language_id")
    private String languageId;
    @SerializedName("society_name")
    private String society_name;
    @SerializedName("admin_mobile")
    private String adminMobile;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFirebase() {
        return isFirebase;
    }

    public boolean isVoiceOtp() {
        return isVoiceOtp;
    }

    public boolean isEmailOtp() {
        return isEmailOtp;
    }

    public String getAdminId() {
        return adminId;
    }

    public String getSocietyId() {
        return societyId;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getSociety_name() {
        return society_name;
    }

    public String getAdminMobile() {
        return adminMobile;
    }
}
