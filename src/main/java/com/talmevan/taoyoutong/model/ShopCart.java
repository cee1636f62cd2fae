/*
 * One cart entry: the goods id and buy count, the owning user, and the add time as text and as a
 * long. It can also hold the full Goods once that is attached, plus a selected flag. The
 * constructor sets the six stored fields, while goods starts null and isselect false until
 * setGoods and setIsselect run, so callers must check getGoods for null.
 */
package com.talmevan.taoyoutong.model;

public class ShopCart {
    private long id;
    private long userid;
    private long goodsid;
    private int buycount;
    private String addtime;
    private long addtimelong;
    private Goods goods;
    private boolean isselect;

    public ShopCart(long id, long userid, long goodsid, int buycount, String addtime, long addtimelong) {
        this.id = id;
        this.userid = userid;
        this.goodsid = goodsid;
        this.buycount = buycount;
        this.addtime = addtime;
        this.addtimelong = addtimelong;
    }

    public int getBuycount() {
        return buycount;
    }

    public Goods getGoods() {
        return goods;
    }

    public long getGoodsid() {
        return goodsid;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
