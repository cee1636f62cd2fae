/*
 * One read-only contact entry: id, name, nickname, account, phone, address and a phone device id.
 * It has no constructor or setters, so values reach it only when the private fields are written
 * directly.
 */
package com.talmevan.taoyoutong.model;

public class DistributorBookBean {
    private long id;
    private String name;
    private String nickname;
    private String account;
    private String phone;
    private String addr;
    private String phonedeviceid;

    public String getAccount() {
        return account;
    }

    public String getAddr() {
        return addr;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhonedeviceid() {
        return phonedeviceid;
    }
}
