/*
 * Holds one delivery address: contact name, phone, address text and an id. It is Serializable so
 * an address can be passed on whole. No constructor or setter assigns id, so it stays 0 unless the
 * private field is written directly.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class DeliveryAddress implements Serializable {
    private long id;
    private String name;
    private String phone;
    private String addr;

    public String getAddr() {
        return addr;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
