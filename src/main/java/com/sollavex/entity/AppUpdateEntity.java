/*
 * Gson target for an update-check response: the top-level "android" key is read into one nested
 * bean holding the download links, version data, flags and display text for the Android build.
 */
package com.sollavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppUpdateEntity implements Serializable {

    @SerializedName("android")
    public AndroidBean android;

    /**
     * Most values, including the forced and open flags, stay as strings; only version_code becomes
     * an int, which is left at 0 when the key is absent.
     */
    public static class AndroidBean {

        @SerializedName("link")
        public String link;
        @SerializedName("add_time")
        public String addTime;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("version")
        public String version;
        @SerializedName("id")
        public String id;
        @SerializedName("version_code")
        public int versionCode;
        @SerializedName("type")
        public String type;
        @SerializedName("is_forced")
        public String isForced;
        @SerializedName("description")
        public String description;
        @SerializedName("google_link")
        public String googleLink;
        @SerializedName("is_open")
        public String isOpen;
        @SerializedName("text")
        public List<String> text;
    }
}
