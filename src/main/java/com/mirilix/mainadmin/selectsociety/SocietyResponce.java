/*
 * Gson-mapped model of the server's society list. The top-level "society" array becomes a list of
 * Society entries, each holding an id, name, address, base URL, API key and banner read from
 * snake_case JSON keys. Fields are filled only by deserialization and read through getters, with
 * no setters. A missing key leaves its field null, and a missing array makes getSociety return
 * null.
 */
package com.mirilix.mainadmin.selectsociety;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The main server's society list. */
public class SocietyResponce {
    @SerializedName("society")
    private List<Society> society;

    public List<Society> getSociety() {
        return society;
    }

    public static class Society {
        @SerializedName("society_id")
        private String societyId;
        @SerializedName("society_name")
        private String societyName;
        @SerializedName("society_address")
        private String societyAddress;
        /**
         * Per-society server root; SelectSocietyActivityTest expects it to be saved as the app's
         * base URL once the society is chosen.
         */
        @SerializedName("base_url")
        private String baseUrl;
        @SerializedName("api_key")
        private String apiKey;
        @SerializedName("back_banner")
        private String backBanner;

        public String getSocietyId() {
            return societyId;
        }

        public String getSocietyName() {
            return societyName;
        }

        public String getSocietyAddress() {
            return societyAddress;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getBackBanner() {
            return backBanner;
        }
    }
}
