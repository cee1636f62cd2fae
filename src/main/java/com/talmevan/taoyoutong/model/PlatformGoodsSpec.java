/*
 * One read-only specification of a platform product: an id, a spec name, a price as a double and
 * an int kc. It has no setters, so values arrive only by writing the private fields directly.
 */
package com.talmevan.taoyoutong.model;

public class PlatformGoodsSpec {
    private long id;
    private String spec_name;
    private double goods_price;
    private int kc;

    public double getGoods_price() {
        return goods_price;
    }

    public long getId() {
        return id;
    }

    public int getKc() {
        return kc;
    }

    public String getSpec_name() {
        return spec_name;
    }
}
