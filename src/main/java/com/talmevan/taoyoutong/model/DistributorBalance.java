/*
 * One balance record: an int type, an amount stored as text and a time stored as text. It is
 * read-only through its getters.
 */
package com.talmevan.taoyoutong.model;

public class DistributorBalance {
    private int type;
    private String money;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
