/*
 * Holds one order: who placed it and when, its status, order and pifaid numbers, the list of
 * OrderGoods lines and the total price as text. It also carries delivery and payment details such
 * as car number, driver, express number, payment image address and pay type. It nests a
 * Distributor and a Salesman and is Serializable, so the whole tree can be passed on together.
 */
package com.talmevan.taoyoutong.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class UserOrder implements Serializable {
    private long id;
    private long userid;
    private String ordertime;
    private long ordertimelong;
    private int orderstatus;
    private long orderid;
    private long pifaid;
    /**
     * Not set by either constructor. It stays null until setAllOrderGoods or a JSON reader fills
     * it, so callers must handle null.
     */
    private List<OrderGoods> allOrderGoods;
    /**
     * Stored as given. It is not summed from the order lines here.
     */
    private String allprice;
    private String carnumber;
    private Distributor distributor;
    private String drivername;
    private String driverphone;
    private String expressnumber;
    private String payimgurl;
    private int paytype;
    private String remark;
    /**
     * Gson writes this field as "salesman" and, when reading, also accepts "sale". If both keys
     * appear in the JSON, the one read last wins.
     */
    @SerializedName(value = "salesman", alternate = {"sale"})
    private Salesman salesman;

    /**
     * Leaves every field null or 0, for code that fills the fields afterwards. Gson uses a
     * no-argument constructor when one exists.
     */
    public UserOrder() {
    }

    /**
     * Sets only the seven core ids, times and status. The goods lines, prices, delivery details
     * and nested people stay unset.
     */
    public UserOrder(long id, long userid, String ordertime, long ordertimelong, int orderstatus, long orderid, long pifaid) {
        this.id = id;
        this.userid = userid;
        this.ordertime = ordertime;
        this.ordertimelong = ordertimelong;
        this.orderstatus = orderstatus;
        this.orderid = orderid;
        this.pifaid = pifaid;
    }

    public List<OrderGoods> getAllOrderGoods() {
        return allOrderGoods;
    }

    public String getAllprice() {
        return allprice;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public Distributor getDistributor() {
        return distributor;
    }

    public String getDrivername() {
        return drivername;
    }

    public String getDriverphone() {
        return driverphone;
    }

    public String getExpressnumber() {
        return expressnumber;
    }

    public long getOrderid() {
        return orderid;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getPayimgurl() {
        return payimgurl;
    }

    public int getPaytype() {
        return paytype;
    }

    public long getPifaid() {
        return pifaid;
    }

    public String getRemark() {
        return remark;
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setAllOrderGoods(List<OrderGoods> allOrderGoods) {
        this.allOrderGoods = allOrderGoods;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public void setDistributor(Distributor distributor) {
        this.distributor = distributor;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public void setDriverphone(String driverphone) {
        this.driverphone = driverphone;
    }

    public void setExpressnumber(String expressnumber) {
        this.expressnumber = expressnumber;
    }

    /**
     * Any int is stored. No status transition is checked here.
     */
    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Replaces the nested Salesman reference as given, including with null.
     */
    public void setSalesman(Salesman salesman) {
        this.salesman = salesman;
    }
}
