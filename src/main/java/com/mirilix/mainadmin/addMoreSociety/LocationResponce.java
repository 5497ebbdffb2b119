package com.mirilix.mainadmin.addMoreSociety;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The main server's list of countries, of a country's states or of a state's cities. */
public class LocationResponce {
    @SerializedName("list")
    private List<Location> list;

    public List<Location> getList() {
        return list;
    }

    public static class Location {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
