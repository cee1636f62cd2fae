/*
 * Holds a distributor account: identity, login, contact details, an ID card number with two image
 * addresses, a device id and an add time kept both as text and as a long. The long constructor
 * sets the thirteen account fields. nickname, avatar and sex can be set later through setters.
 * type has neither a constructor parameter nor a setter, so it stays 0 unless the private field is
 * written directly. Being Serializable lets a distributor travel inside a UserOrder.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class Distributor implements Serializable {
    private long id;
    private long userid;
    private String account;
    private String password;
    private String name;
    private String phone;
    private String addr;
    private String idcard;
    private String idcardurl1;
    private String idcardurl2;
    private String deviceid;
    /**
     * Add time is stored as text here and separately as a number in addtimelong. Neither is
     * derived from the other.
     */
    private String addtime;
    private long addtimelong;
    private String nickname;
    private String avatar;
    private String sex;
    private int type;

    /**
     * Leaves every field null or 0, for code that fills the fields afterwards.
     */
    public Distributor() {
    }

    /**
     * Parameters follow field declaration order from id to addtimelong. nickname, avatar, sex and
     * type are not set here and stay null or 0.
     */
    public Distributor(long id, long userid, String account, String password, String name, String phone, String addr, String idcard, String idcardurl1, String idcardurl2, String deviceid, String addtime, long addtimelong) {
        this.id = id;
        this.userid = userid;
        this.account = account;
        this.password = password;
        this.name = name;
        this.phone = phone;
        this.addr = addr;
        this.idcard = idcard;
        this.idcardurl1 = idcardurl1;
        this.idcardurl2 = idcardurl2;
        this.deviceid = deviceid;
        this.addtime = addtime;
        this.addtimelong = addtimelong;
    }

    public String getAccount() {
        return account;
    }

    public String getAddr() {
        return addr;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcardurl1() {
        return idcardurl1;
    }

    public String getIdcardurl2() {
        return idcardurl2;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
