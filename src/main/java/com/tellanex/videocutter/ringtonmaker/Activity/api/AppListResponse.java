/*
 * Gson target for the app-list reply. The top-level DATA array maps to a list of items, and each
 * item carries a name, an icon and a package name as strings.
 */
package com.tellanex.videocutter.ringtonmaker.Activity.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppListResponse {

    /**
     * Starts as an empty list, so a reply that lacks DATA still gives getItems a list rather than
     * null.
     */
    @Expose
    @SerializedName("DATA")
    private List<AppItem> items = new ArrayList<>();

    public List<AppItem> getItems() {
        return items;
    }


    public class AppItem {
        @Expose
        @SerializedName("Name")
        private String name;
        @Expose
        @SerializedName("Icon")
        private String icon;
        @Expose
        @SerializedName("PackageName")
        private String packageName;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

}
