/*
 * One product as listed by the platform: goods id, title, description, price, stock, sales, image
 * address and a uuid. Only the empty constructor exists, so fields are filled afterwards. imgurl
 * and uuid have getters but no setters, so they stay null unless the private fields are written
 * directly, for example by deserialization.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class PlatformGoods implements Serializable {
    private long goodsid;
    private String title;
    private String describes;
    /**
     * Unlike Goods, the price here is a double. A value like 0.1 is held as a binary approximation
     * and needs formatting before display.
     */
    private double price;
    private int stock;
    private int sales;
    private String imgurl;
    private String uuid;

    public PlatformGoods() {
    }

    public String getDescribes() {
        return describes;
    }

    public long getGoodsid() {
        return goodsid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getPrice() {
        return price;
    }

    public int getSales() {
        return sales;
    }

    public int getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public void setGoodsid(long goodsid) {
        this.goodsid = goodsid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
