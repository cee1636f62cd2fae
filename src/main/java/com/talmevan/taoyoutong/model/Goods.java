/*
 * Holds one product: its title and description, the owner's userid, sales and stock counts, a text
 * price, up to five image addresses, a status, an add time, two category ids and a set of text
 * attributes such as brand, grade, weight and packaging. It is Serializable and is nested inside
 * OrderGoods and ShopCart. The long constructor covers the core fields, and the descriptive
 * attributes are filled through setters.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class Goods implements Serializable {
    private long id;
    private String title;
    private String description;
    private long userid;
    private int sales;
    private int stock;
    /**
     * Kept as a String, so any arithmetic on the price needs parsing first.
     */
    private String price;
    /**
     * img1 to img5 are five fixed slots rather than a list. A slot that is never set stays null.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private int status;
    /**
     * Add time is stored twice, as text here and as a number in addtimelong. The constructor takes
     * both and does not derive one from the other.
     */
    private String addtime;
    private long addtimelong;
    private long sortoneid;
    private long sorttwoid;
    private String multiple;
    private String activity_msg;
    private String brand;
    private String grade;
    private String loadcost;
    private String packaging;
    private String pickaddr;
    private String priceunit;
    private String productno;
    private String series;
    private String specification;
    private String weight;

    /**
     * Leaves every field null or 0, for code that fills the fields afterwards.
     */
    public Goods() {
    }

    /**
     * Parameters follow declaration order from id to multiple. The eleven text attributes declared
     * after multiple, from activity_msg to weight, are not set here and stay null until their
     * setters run.
     */
    public Goods(long id, String title, String description, long userid, int sales, int stock, String price, String img1, String img2, String img3, String img4, String img5, int status, String addtime, long addtimelong, long sortoneid, long sorttwoid, String multiple) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.userid = userid;
        this.sales = sales;
        this.stock = stock;
        this.price = price;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.status = status;
        this.addtime = addtime;
        this.addtimelong = addtimelong;
        this.sortoneid = sortoneid;
        this.sorttwoid = sorttwoid;
        this.multiple = multiple;
    }

    public String getActivity_msg() {
        return activity_msg;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getGrade() {
        return grade;
    }

    public long getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg5() {
        return img5;
    }

    public String getLoadcost() {
        return loadcost;
    }

    public String getMultiple() {
        return multiple;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getPickaddr() {
        return pickaddr;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceunit() {
        return priceunit;
    }

    public String getProductno() {
        return productno;
    }

    public int getSales() {
        return sales;
    }

    public String getSeries() {
        return series;
    }

    public long getSortoneid() {
        return sortoneid;
    }

    public long getSorttwoid() {
        return sorttwoid;
    }

    public String getSpecification() {
        return specification;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    public long getUserid() {
        return userid;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Setters exist for every field except id, userid, sales, addtime and addtimelong, so those
     * five are fixed once the object is built.
     */
    public void setActivity_msg(String activity_msg) {
        this.activity_msg = activity_msg;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public void setLoadcost(String loadcost) {
        this.loadcost = loadcost;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public void setPickaddr(String pickaddr) {
        this.pickaddr = pickaddr;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceunit(String priceunit) {
        this.priceunit = priceunit;
    }

    public void setProductno(String productno) {
        this.productno = productno;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSortoneid(long sortoneid) {
        this.sortoneid = sortoneid;
    }

    public void setSorttwoid(long sorttwoid) {
        this.sorttwoid = sorttwoid;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * Any int is stored as given. No range or status transition is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * No lower bound and no check against sales, so a negative count is stored as given.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
