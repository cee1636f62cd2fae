/*
 * One line of an order: which goods, how many, the unit and total prices as text, and the id of
 * the order it belongs to. The six-argument constructor sets those values. The nested Goods and
 * the buynumber and lossnumber counts start unset and are filled only through their setters. Being
 * Serializable lets the line travel inside a UserOrder.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class OrderGoods implements Serializable {
    private long id;
    private long goodsid;
    private int buycount;
    private String buyprice;
    /**
     * Stored as given. It is not computed from buycount and buyprice here, so for example 3 at
     * "2.50" is not checked against "7.50".
     */
    private String goodsallprice;
    private long orderid;
    private Goods goods;
    /**
     * buynumber and lossnumber are separate from buycount. None of the three is derived from
     * another in this class.
     */
    private int buynumber;
    private int lossnumber;

    /**
     * Leaves every field null or 0, including goods, for code that fills them afterwards.
     */
    public OrderGoods() {
    }

    public OrderGoods(long id, long goodsid, int buycount, String buyprice, String goodsallprice, long orderid) {
        this.id = id;
        this.goodsid = goodsid;
        this.buycount = buycount;
        this.buyprice = buyprice;
        this.goodsallprice = goodsallprice;
        this.orderid = orderid;
    }

    public int getBuycount() {
        return buycount;
    }

    public int getBuynumber() {
        return buynumber;
    }

    public String getBuyprice() {
        return buyprice;
    }

    public Goods getGoods() {
        return goods;
    }

    public String getGoodsallprice() {
        return goodsallprice;
    }

    public long getGoodsid() {
        return goodsid;
    }

    public int getLossnumber() {
        return lossnumber;
    }

    public void setBuynumber(int buynumber) {
        this.buynumber = buynumber;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setLossnumber(int lossnumber) {
        this.lossnumber = lossnumber;
    }
}
