/*
 * Holds one notification setting as a description, a value and a key (all strings) plus an int id,
 * with unchecked getters and setters.
 */
package com.midatix.instamour.model;

public class NotificationModel {
    private String strNotifDesc;
    private String strNotifValue;
    private int id;
    private String strNotifKey;

    public String getStrNotifKey() {
        return strNotifKey;
    }

    public void setStrNotifKey(String strNotifKey) {
        this.strNotifKey = strNotifKey;
    }

    public String getStrNotifDesc() {
        return strNotifDesc;
    }

    public void setStrNotifDesc(String strNotifDesc) {
        this.strNotifDesc = strNotifDesc;
    }

    public String getStrNotifValue() {
        return strNotifValue;
    }

    public void setStrNotifValue(String strNotifValue) {
        this.strNotifValue = strNotifValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The parameter order is description, value, id, key, which differs from the field order, so
     * callers must pass the arguments by position in this order.
     */
    public NotificationModel(String strNotifDesc, String strNotifValue, int id, String strNotifKey) {
        this.strNotifDesc = strNotifDesc;
        this.strNotifValue = strNotifValue;
        this.id = id;
        this.strNotifKey = strNotifKey;
    }
}
