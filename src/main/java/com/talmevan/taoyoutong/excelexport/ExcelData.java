package com.talmevan.taoyoutong.excelexport;

import java.io.Serializable;

public class ExcelData implements Serializable {
	public String orderid; // 订单编号
	public String ordertime;// 订单时间
	public String allprice;// 订单总价
	public String orderstatus; // 订单状态
	public String salename;// 管理员名称
	public String distributorname ; // 分销商名称
	public String distributorphone ; // 分销商手机
	public String goodsname;// 商品名称
	public String goodsbuyprice;// 商品购买价格
	public int      buycount; // 商品购买数量
	public String goodsallprice; // 商品总价
}
