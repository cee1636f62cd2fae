/*
 * Holds one wholesaler's account, contact, payment and location details as a Serializable object,
 * so a whole record can be put into an Intent extra. The fourteen-argument constructor fills the
 * identity, contact and payment fields. The getters expose only some of the fields, and no setters
 * exist.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

/**
 * Serializable is needed because screens hand this object to one another as an Intent extra, and
 * every field type here is a primitive or a String.
 */
public class Wholesaler implements Serializable {
    private long id;
    private long userid;
    private String phone;
    private String name;
    private String addr;
    private String idcard;
    private String idcardimg1;
    private String idcardimg2;
    private String wx;
    private String alipay;
    private String bankname;
    private String bankno;
    private String wximg;
    private String alipayimg;
    private String companyname;
    private String province;
    private String city;
    private String district;
    /**
     * The coordinates are plain doubles, so an unset location reads as 0.0 rather than null.
     */
    private double longitude;
    private double latitude;

    public Wholesaler() {
    }

    /**
     * This constructor leaves companyname, province, city, district, longitude and latitude at
     * their defaults, which are null and 0.0.
     */
    public Wholesaler(long id, long userid, String phone, String name, String addr, String idcard, String idcardimg1, String idcardimg2, String wx, String alipay, String bankname, String bankno, String wximg, String alipayimg) {
        this.id = id;
        this.userid = userid;
        this.phone = phone;
        this.name = name;
        this.addr = addr;
        this.idcard = idcard;
        this.idcardimg1 = idcardimg1;
        this.idcardimg2 = idcardimg2;
        this.wx = wx;
        this.alipay = alipay;
        this.bankname = bankname;
        this.bankno = bankno;
        this.wximg = wximg;
        this.alipayimg = alipayimg;
    }

    public String getAddr() {
        return addr;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getAlipayimg() {
        return alipayimg;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankno() {
        return bankno;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public long getUserid() {
        return userid;
    }

    public String getWximg() {
        return wximg;
    }
}
