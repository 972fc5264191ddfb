/*
 * Serializable holder for an app's name, package name and icon string, so instances can be written
 * with Java serialization.
 */
package com.tellanex.videocutter.ringtonmaker.Default;

import java.io.Serializable;

public class AppInfo implements Serializable {

    /**
     * These fields are public, so code can change them directly as well as through the setters.
     */
    public String name, packageName, icon;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
