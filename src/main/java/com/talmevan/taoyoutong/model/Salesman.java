/*
 * A salesman account holding contact, login and profile details plus creation time and ids. Values
 * come only from the eleven-argument constructor or stay at defaults after the empty one, because
 * there are no setters. It is Serializable so it can be nested in a UserOrder.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class Salesman implements Serializable {
    private long id;
    private String txurl;
    private String nickname;
    private String name;
    private String tel;
    private String create_time;
    private long userid;
    private String account;
    private String gender;
    private String password;
    private String registrationid;

    /**
     * Leaves every field null or 0.
     */
    public Salesman() {
    }

    /**
     * Parameters follow field declaration order, from id first to registrationid last. Swapping
     * two String arguments would compile silently, because most parameters share that type.
     */
    public Salesman(long id, String txurl, String nickname, String name, String tel, String create_time, long userid, String account, String gender, String password, String registrationid) {
        this.id = id;
        this.txurl = txurl;
        this.nickname = nickname;
        this.name = name;
        this.tel = tel;
        this.create_time = create_time;
        this.userid = userid;
        this.account = account;
        this.gender = gender;
        this.password = password;
        this.registrationid = registrationid;
    }

    public String getAccount() {
        return account;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGender() {
        return gender;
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

    public String getPassword() {
        return password;
    }

    public String getTel() {
        return tel;
    }
}
