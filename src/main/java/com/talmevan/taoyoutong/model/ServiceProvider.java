/*
 * Holds the fields common to every service provider type: id, name, image address, phone, address,
 * description and a numeric grade. Craftsman, Designer, Factory, FamilyDecorationCompany, Freight
 * and Stevedore extend it without adding fields, and Delivery adds a vehicle tonnage. Every field
 * except id has a setter. id stays 0 unless the private field is written directly.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

/** What every service entry of the data management lists has: the supplier fills it in, distributors call it. */
public class ServiceProvider implements Serializable {
    private long id;
    private String name;
    private String img;
    private String phone;
    private String addr;
    private String description;
    /**
     * A double here, while Goods stores its grade as text.
     */
    private double grade;

    public String getAddr() {
        return addr;
    }

    public String getDescription() {
        return description;
    }

    public double getGrade() {
        return grade;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
