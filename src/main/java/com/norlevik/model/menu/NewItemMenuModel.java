/*
 * One menu entry: a number, text fields, an icon, an action identifier and an active flag kept as
 * a String, plus minimum and maximum Android versions that are only readable.
 */
package com.norlevik.model.menu;

public class NewItemMenuModel {

    public int id;
    public String name;
    public String highlights;
    public String icon;
    public String actionId;
    public String active;
    /**
     * Private, with no setter, unlike the public fields above; the shown code reads it only
     * through its getter and never compares it with a running version.
     */
    private String minVersionAndroid;
    private String maxVersionAndroid;

    public String getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public String getMaxVersionAndroid() {
        return maxVersionAndroid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActive() {
        return active;
    }

    public String getHighlights() {
        return highlights;
    }

    public String getIcon() {
        return icon;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     * The only setter, so active is the one field changed through a method rather than by writing
     * the public field.
     */
    public void setActive(String active) {
        this.active = active;
    }
}
