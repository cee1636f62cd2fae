/*
 * Shows the order records of the salesman whose id ContextUtil holds, in a paged list with
 * pull-to-refresh and load-more. loaddata posts the salesman id, offset, a limit of five and a
 * status filter to the record endpoint. It parses each returned row into a UserOrder with its
 * goods lines, distributor and salesman, then either replaces or extends allUserOrder, which the
 * outer Adapter renders. Paging restarts at offset zero on resume, on pull-to-refresh and when the
 * update-order broadcast arrives, while load-more continues from the current list size. Each card
 * builds a nested adapter for its goods, and its buttons open the update-order or deliver-goods
 * screens with the order attached.
 */
package com.talmevan.taoyoutong.salesman.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DeliverGoodsActivity;
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.activity.UpdateOrderActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;
import com.talmevan.taoyoutong.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_sales_3 extends BaseFragment{

	String TAG="Fragment_sales_3";
	View rootview;
	Activity activity;
	XListView xlistview;
	Adapter adapter=new Adapter();
	/**
	 * Offset of the next request. 0 means a first page whose result replaces the list, and any
	 * other value appends. Refresh, resume and broadcasts reset it to 0, and load-more sets it to
	 * the list size.
	 */
	int offset=0;
	/**
	 * Page size sent as limit; with 5 orders loaded, load-more asks for offset 5, limit 5.
	 */
	int limit=5;
	/**
	 * Status filter sent with every request. Nothing here changes it, so requests always ask for
	 * status 1, while each parsed row keeps its own status for display.
	 */
	int orderstatus=1;
	/**
	 * Backing list for Adapter; a first page swaps in a new list instead of clearing this one.
	 */
	List<UserOrder> allUserOrder=new ArrayList<UserOrder>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is inflated and initialised only once and reused by later onCreateView calls,
		// so the list and its adapter binding survive view recreation.
		if(rootview==null){
			rootview=inflater.inflate(R.layout.fragment_fragment3_1, container,false);
			initview();
		}
		// A reused root may still be attached to the container from an earlier onCreateView; it is
		// detached first because a view that already has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
	    return rootview;
	}
	/**
	 * Created with the fragment, so the instance registered in onCreate is the same one
	 * unregistered in onDestroy.
	 */
	UpdateOrderBroadCast updateOrderBroadCast=new UpdateOrderBroadCast();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 activity=getActivity();
		 // Registered on the Activity from onCreate until onDestroy, so reload broadcasts arrive
		 // for the fragment's whole lifetime, not just while it is visible.
		 activity.registerReceiver(updateOrderBroadCast,new IntentFilter(Constant.UpdateOrderBroadCast));
		 super.onCreate(savedInstanceState);
	}
	class UpdateOrderBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			offset=0;
		    loaddata();
		}
	}
	@Override
	public void findviewWithId() {
		xlistview=(XListView) rootview.findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		// Pull-to-refresh starts over at offset 0. Load-more asks for the rows after those already
		// held, so with 10 orders loaded it requests offset 10.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				offset=0;
				loaddata();
			}
			@Override
			public void onLoadMore() {
				offset = allUserOrder.size();
				loaddata();
			}
		});
		xlistview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initdata() {
		
	}

	@Override
	public void onResume() {
		// Each resume reloads the first page, so returning from the update or delivery screens
		// shows current data.
		offset = 0;
		loaddata();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate; leaving it registered would keep delivering
		// broadcasts to a destroyed fragment.
		activity.unregisterReceiver(updateOrderBroadCast);
		super.onDestroy();
	}

	/**
	 * Fetches one page of order records for the current offset and merges it into allUserOrder.
	 * Without a network it only shows a toast and ends the list's loading state, leaving the list
	 * unchanged.
	 */
	void loaddata(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
     	    XListViewUtil.endload(xlistview);
    		return ;
    	}
		
		long id=ContextUtil.getSelesmanid();
		RequestParams params =new RequestParams();
		// Begin and end times are sent empty, so the server gets only the salesman id, the paging
		// window and the status filter to select by.
		params.addBodyParameter("id", id+"");
		params.addBodyParameter("begintime", "");
		params.addBodyParameter("endtime", "");
		params.addBodyParameter("offset", offset+"");
		params.addBodyParameter("limit", limit+"");
		params.addBodyParameter("status", orderstatus+"");
		String getSalesmanRecordUrl=Constant.getSalesmanRecordUrl;
		// Offset captured at send time. If a refresh or load-more changes offset before this reply
		// arrives, the reply is stale and is dropped. Example: load-more sends offset 5, then a
		// pull-to-refresh sets offset 0; the offset-5 reply sees 0 != 5 and returns without
		// touching the list.
		final int requestOffset = offset;
		Xutils.loadData(HttpRequest.HttpMethod.POST, getSalesmanRecordUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading indicator is stopped before the staleness check, so even a dropped
				// reply ends the pull animation.
				XListViewUtil.endload(xlistview);
				if (requestOffset != offset) {
					return;
				}
				String returnstr=responseInfo.result;
				// the response carries account passwords, so only its size is logged
				Log.e(TAG, "  returnstr length "+(returnstr==null?0:returnstr.length()));
				try {
					JSONObject jsonObject=new JSONObject(returnstr);
					// A response without rows leaves both the list and the adapter untouched.
					if(jsonObject.has("rows")){
						JSONArray rows=jsonObject.getJSONArray("rows");
						// Rows are collected into a new list that is committed only after every
						// row parses. A JSONException in any row skips the commit, so a partly
						// parsed page never reaches the adapter.
						List<UserOrder> newallUserOrder=new ArrayList<UserOrder>();
						for(int i=0;i<rows.length();i++){
							JSONObject rowsobject= rows.getJSONObject(i);
							// Every field read here with getLong, getInt or getString is required.
							// A missing key throws JSONException, and the whole page is rejected
							// with the parse-failure toast.
							long orderid=rowsobject.getLong("orderid");
							String ordertime=rowsobject.getString("ordertime");
							// This local shadows the orderstatus field, so the row's own status
							// goes into UserOrder while the request filter stays unchanged.
							int orderstatus=rowsobject.getInt("orderstatus");
							long pifaid=rowsobject.getLong("pifaid");
							long ordertimelong=rowsobject.getLong("ordertimelong");
							String drivername=rowsobject.getString("drivername");
							String driverphone=rowsobject.getString("driverphone");
							String carnumber=rowsobject.getString("carnumber");
							String expressnumber=rowsobject.getString("expressnumber");
							// A remark of JSON null becomes an empty string, which makes the
							// adapter hide the remark block; a missing remark key still throws
							// through get.
							String remark=rowsobject.get("remark") == JSONObject.NULL ? "" : rowsobject.getString("remark");
							
							List<OrderGoods> allOrderGoods=new ArrayList<OrderGoods>();
							// Each order must carry a goods-line array, and each line must carry a
							// nested goods object; either one missing rejects the page.
							JSONArray allOrderGoodsJsonArray=rowsobject.getJSONArray("allOrderGoods");
							for(int j=0;j<allOrderGoodsJsonArray.length();j++){
								JSONObject orderGoodsJsonObject= allOrderGoodsJsonArray.getJSONObject(j);
								
								long goodsid =orderGoodsJsonObject.getLong("goodsid");
								int buycount= orderGoodsJsonObject.getInt("buycount");
								String buyprice=orderGoodsJsonObject.getString("buyprice");
								String  goodsallprice=orderGoodsJsonObject.getString("goodsallprice");
								int  buynumber=orderGoodsJsonObject.getInt("buynumber");
								int  lossnumber =orderGoodsJsonObject.getInt("lossnumber");
								
								JSONObject orderGoodsGoods=orderGoodsJsonObject.getJSONObject("goods");
								String img1= orderGoodsGoods.getString("img1");
								String  img2=orderGoodsGoods.getString("img2");
								String  img3=orderGoodsGoods.getString("img3");
								String  img4=orderGoodsGoods.getString("img4");
								String img5 = orderGoodsGoods.getString("img5");
								long addtimelong = orderGoodsGoods.getLong("addtimelong");
								int status= orderGoodsGoods.getInt("status");
								long userid= orderGoodsGoods.getLong("userid");
                                long sorttwoid =orderGoodsGoods.getLong("sorttwoid");
								
                                long sortoneid=orderGoodsGoods.getLong("sortoneid");
                                
                                 String    title=orderGoodsGoods.getString("title");
								
                                 String addtime=orderGoodsGoods.getString("addtime");
                                 int stock=orderGoodsGoods.getInt("stock");
                                 String price=orderGoodsGoods.getString("price");
                                 int sales= orderGoodsGoods.getInt("sales");
                                 String description=orderGoodsGoods.getString("description");
                                 String multiple=  orderGoodsGoods.getString("multiple");
                                 
                                 long tmpid=orderGoodsGoods.getLong("id");
                                 
                                 Goods goods=new Goods(tmpid, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);
								
								 // buynumber, set just below, is the quantity the adapter
								 // multiplies by buyprice for the total; buycount goes only into
								 // the constructor.
								 OrderGoods orderGoods=new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, orderid);
								 orderGoods.setGoods(goods);
								 orderGoods.setBuynumber(buynumber);
								 orderGoods.setLossnumber(lossnumber);
								 allOrderGoods.add(orderGoods);
							}
							
							
							Distributor  distributor=null;
							// Distributor and salesman are parsed in their own try blocks that
							// catch any exception. A missing or null object, or any missing field
							// in it, leaves that reference null while the order is still kept.
							try {
								JSONObject distributorObject=rowsobject.getJSONObject("distributor");
								long distributorid=distributorObject.getLong("id");
								String idcardurl2=distributorObject.getString("idcardurl2");
								String distributoraddtime=distributorObject.getString("addtime");
								String distributorphone=distributorObject.getString("phone");
								String idcardurl1=distributorObject.getString("idcardurl1");
								long distributoraddtimelong=distributorObject.getLong("addtimelong");
								String distributorname=distributorObject.getString("name");
								long  distributoruserid=distributorObject.getLong("userid");
								String distributoraccount=distributorObject.getString("account");
								String idcard=distributorObject.getString("idcard");
								String distributoraddr =distributorObject.getString("addr");
								String distributorpassword=distributorObject.getString("password");
								String deviceid=distributorObject.getString("deviceid");
								distributor=new Distributor(distributorid,distributoruserid, distributoraccount, distributorpassword, distributorname, distributorphone, distributoraddr, idcard, idcardurl1, idcardurl2, deviceid, distributoraddtime, distributoraddtimelong);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							Salesman salesman=null;
							try {
								JSONObject salesObject=   rowsobject.getJSONObject("sale");
								long salesid=salesObject.getLong("id");
								String txurl=salesObject.getString("txurl");
								String nickname=salesObject.getString("nickname");
								String salesname=salesObject.getString("name");
								String tel=salesObject.getString("tel");
								String create_time=salesObject.getString("create_time");
								long salesmanuserid=salesObject.getLong("userid");
								String salesaccount= salesObject.getString("account");
								String gender=salesObject.getString("gender");
								String salespassword= salesObject.getString("password");
								String registrationid=salesObject.getString("registrationid");
								salesman=new Salesman(salesid, txurl, nickname, salesname, tel, create_time, salesmanuserid, salesaccount, gender, salespassword, registrationid);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// The salesman id read from ContextUtil is passed in alongside this
							// row's order id, time, status and pifaid.
							UserOrder userOrder=new UserOrder(0, id, ordertime, ordertimelong, orderstatus, orderid, pifaid);
							userOrder.setAllOrderGoods(allOrderGoods);
							userOrder.setDistributor(distributor);
							userOrder.setSalesman(salesman);
							
							userOrder.setCarnumber(carnumber);
							userOrder.setDrivername(drivername);
							userOrder.setDriverphone(driverphone);
							userOrder.setExpressnumber(expressnumber);
							userOrder.setRemark(remark);
							
							newallUserOrder.add(userOrder);
						}
						
						// Offset 0 replaces the list with the new page and any other offset
						// appends. Because stale replies returned early, offset here equals the
						// offset this page was requested with.
						if(offset==0){
							allUserOrder=newallUserOrder;
						}else{
							allUserOrder.addAll(newallUserOrder);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure a toast is shown and the previously displayed list stays
					// as it was.
					showToast("数据解析失败");
				}
				
			}
			@Override
			public void onFailure(HttpException exception, String msg) {
				// Network failures only stop the loading indicator; the list keeps its contents
				// and no message is shown.
				XListViewUtil.endload(xlistview);
			}
		});
	}
	
	/**
	 * Renders one card per UserOrder. It reads the allUserOrder field on every call, so
	 * reassigning the field and then calling notifyDataSetChanged is enough to show a new first
	 * page.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return allUserOrder.size();
		}
		@Override
		public Object getItem(int position) {
			return allUserOrder.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Recycled rows reuse the ViewHolder stored as their tag; otherwise the row layout is
			// inflated and all its views are looked up once.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_salesman, null);
				holder.item_order_waitpay_orderid=(TextView) convertView.findViewById(R.id.item_order_waitpay_orderid);
				holder.item_order_waitpay_time=(TextView) convertView.findViewById(R.id.item_order_waitpay_time);
				holder.item_order_waitpay_goods=(NoScrollListView) convertView.findViewById(R.id.item_order_waitpay_goods);
				holder.item_order_waitpay_allmoney=(TextView) convertView.findViewById(R.id.item_order_waitpay_allmoney);
				holder.item_order_waitpay_receive=(TextView) convertView.findViewById(R.id.item_order_waitpay_receive);
				holder.item_order_waitpay_topay=(TextView) convertView.findViewById(R.id.item_order_waitpay_topay);
				holder.item_order_waitpay_tofahuo=(TextView) convertView.findViewById(R.id.item_order_waitpay_tofahuo);
				holder.item_order_waitpay_content=(TextView) convertView.findViewById(R.id.item_order_waitpay_content);
				holder.item_order_waitpay_fxsname=(TextView) convertView.findViewById(R.id.item_order_waitpay_fxsname);
				holder.item_order_waitpay_fxstel=(TextView) convertView.findViewById(R.id.item_order_waitpay_fxstel);
				holder.item_order_waitpay_fxslayout=(LinearLayout) convertView.findViewById(R.id.item_order_waitpay_fxslayout);
				holder.item_order_waitpay_fxsline=convertView.findViewById(R.id.item_order_waitpay_fxsline);
				
				holder.sudi_layout=(LinearLayout) convertView.findViewById(R.id.sudi_layout);
				holder.sudi_drivername=(TextView) convertView.findViewById(R.id.sudi_drivername);
				holder.sudi_driverphone=(TextView) convertView.findViewById(R.id.sudi_driverphone);
				holder.sudi_carnumber=(TextView) convertView.findViewById(R.id.sudi_carnumber);
				holder.sudi_expressnumber=(TextView) convertView.findViewById(R.id.sudi_expressnumber);
				
				holder.remark_layout=(LinearLayout) convertView.findViewById(R.id.remark_layout);
				holder.remark_content=(TextView) convertView.findViewById(R.id.remark_content);
				
				holder.item_order_waitpay_salesname=(TextView) convertView.findViewById(R.id.item_order_waitpay_salesname);
				holder.item_order_waitpay_salestel=(TextView) convertView.findViewById(R.id.item_order_waitpay_salestel);
				
				holder.item_order_waitpay_updateorder=(TextView) convertView.findViewById(R.id.item_order_waitpay_updateorder);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final UserOrder userorder=allUserOrder.get(position);
			
			holder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
			
			// A null distributor, whether missing or failed in parsing, still shows both labels
			// with empty values.
			if(userorder.getDistributor()==null){
				holder.item_order_waitpay_fxsname.setText("分销商:");
				holder.item_order_waitpay_fxstel.setText("联系电话:");
			}else{
				holder.item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
				holder.item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());
			}
			String remarkcontent=userorder.getRemark();
			 if(TextUtils.isEmpty(remarkcontent)){
				   holder.remark_layout.setVisibility(View.GONE);
			 }else{
				   holder.remark_layout.setVisibility(View.VISIBLE);
				   holder.remark_content.setText("备注: "+remarkcontent);
			 }
			
			// Hidden first because rows are recycled; only statuses 0 and 1 turn it back on, so a
			// view reused for a status 2 or 3 order does not keep the button.
			holder.item_order_waitpay_updateorder.setVisibility(View.GONE);
			
			// Status selects the visible parts. 0 shows a waiting-for-payment note, 1 shows the
			// deliver button, and 2 and 3 show the delivery details with waiting-for-receipt or
			// completed text; any other value changes none of these views.
			switch (userorder.getOrderstatus()) {
			  //  0  为待付款 （客户没有付款）   1为 待发货 （已经付款，没发货）
			case 0:
				 holder.sudi_layout.setVisibility(View.GONE);
				 holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				 holder.item_order_waitpay_topay.setVisibility(View.GONE);
				 holder.item_order_waitpay_receive.setVisibility(View.GONE);
				 holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				 holder.item_order_waitpay_content.setText("等待分销商付款");
				 holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				 break;
			case 1:
				 holder.sudi_layout.setVisibility(View.GONE);
				 holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
				 holder.item_order_waitpay_topay.setVisibility(View.GONE);
				 holder.item_order_waitpay_content.setVisibility(View.GONE);
				 holder.item_order_waitpay_receive.setVisibility(View.GONE);
				 holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				break;
		    // Statuses 2 and 3 fill the same delivery block from the driver, car and express
		    // fields; only the status text differs.
		    case 2:
		    	 holder.sudi_layout.setVisibility(View.VISIBLE);
				 holder.sudi_drivername.setText("司机姓名:"+userorder.getDrivername());
				 holder.sudi_driverphone.setText("司机电话:"+userorder.getDriverphone());
				 holder.sudi_carnumber.setText("汽车车牌号:"+userorder.getCarnumber());
				 holder.sudi_expressnumber.setText("速递单号:"+userorder.getExpressnumber());
				 
				 holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				 holder.item_order_waitpay_topay.setVisibility(View.GONE);
				 holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				 holder.item_order_waitpay_content.setText("等待分销商确认收货");
				 holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			case 3:
				 holder.sudi_layout.setVisibility(View.VISIBLE);
				 holder.sudi_drivername.setText("司机姓名:"+userorder.getDrivername());
				 holder.sudi_driverphone.setText("司机电话:"+userorder.getDriverphone());
				 holder.sudi_carnumber.setText("汽车车牌号:"+userorder.getCarnumber());
				 holder.sudi_expressnumber.setText("速递单号:"+userorder.getExpressnumber());
				 
				 holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				 holder.item_order_waitpay_topay.setVisibility(View.GONE);
				 holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				 holder.item_order_waitpay_content.setText("已完成");
				 holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			 
			 // Listeners are set on every bind, replacing those left by the recycled row, so each
			 // click targets this position's order. The order travels as a Serializable extra
			 // under userorder.
			 holder.item_order_waitpay_updateorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					 Bundle bundle =new Bundle();
					 bundle.putSerializable("userorder", userorder);
					 intent.putExtras(bundle);
					 intent.setClass(activity, UpdateOrderActivity.class);
		        	 startActivity(intent);
				}
			});
			 // The deliver button opens DeliverGoodsActivity with the same userorder extra; it is
			 // visible only for status 1.
			 holder.item_order_waitpay_tofahuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					 Bundle bundle =new Bundle();
					 bundle.putSerializable("userorder", userorder);
					 intent.putExtras(bundle);
					 intent.setClass(activity, DeliverGoodsActivity.class);
		        	 startActivity(intent);
				}
			});
			 
			 
			List<OrderGoods> allOrderGoods=userorder.getAllOrderGoods();
			// A new goods adapter is built on every bind from this order's goods list.
			Adaper adapter=new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adapter);
			
			// Total is the sum of buynumber times buyprice over the goods lines, formatted to two
			// decimals. Example: lines of 3 at 2.50 and 1 at 4.00 give 11.5, shown as 总价:11.50元.
			// An empty goods list gives 0.00, and a buyprice that is not a number makes parseFloat
			// throw NumberFormatException.
			float allmoney=0;
			for(int i=0;i<allOrderGoods.size();i++){
				int buynumber = allOrderGoods.get(i).getBuynumber();
				String buyprice=allOrderGoods.get(i).getBuyprice();
				float price = Float.parseFloat(buyprice);
				allmoney+=buynumber*price;
			}
			DecimalFormat  df=new DecimalFormat("0.00");
			holder.item_order_waitpay_allmoney.setText("总价:"+df.format(allmoney)+"元");
			
			// A null salesman shows the labels with empty values, as is done for the distributor.
			Salesman salesman=userorder.getSalesman();
			if (salesman!=null) {
				holder.item_order_waitpay_salesname.setText("管理员:"+salesman.getName());
				holder.item_order_waitpay_salestel.setText("管理员电话:"+salesman.getTel());
			}else{
				holder.item_order_waitpay_salesname.setText("管理员:");
				holder.item_order_waitpay_salestel.setText("管理员电话:");
			}
			 
			return convertView;
		}
		
		
		class ViewHolder{
			TextView item_order_waitpay_orderid;
			TextView item_order_waitpay_time;
			NoScrollListView item_order_waitpay_goods;
			TextView item_order_waitpay_allmoney;
			TextView item_order_waitpay_receive;
			TextView item_order_waitpay_topay;
			TextView item_order_waitpay_tofahuo;
			TextView item_order_waitpay_content;
			TextView item_order_waitpay_fxsname;
			TextView item_order_waitpay_fxstel;
			LinearLayout item_order_waitpay_fxslayout;
			View item_order_waitpay_fxsline;
			
		    LinearLayout sudi_layout;
	        TextView sudi_drivername;
	        TextView sudi_driverphone;
	        TextView sudi_carnumber;
	        TextView sudi_expressnumber;
	        
	        LinearLayout remark_layout;
	        TextView remark_content;
	        
	        TextView item_order_waitpay_salesname;
	        TextView item_order_waitpay_salestel;
	        
	        TextView item_order_waitpay_updateorder;
	        
			}
		
		/**
		 * Lists the goods lines of one order inside the card's NoScrollListView, holding the list
		 * reference it was given.
		 */
		class Adaper extends BaseAdapter{
			List<OrderGoods> allOrderGoods;
			public Adaper(List<OrderGoods> allOrderGoods) {
				super();
				this.allOrderGoods = allOrderGoods;
			}
			@Override
			public int getCount() {
				return allOrderGoods.size();
			}
			@Override
			public Object getItem(int position) {
				return allOrderGoods.get(position);
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				if(convertView==null){
				convertView=	LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
				  holder=new ViewHolder();
				  holder.item_order_goods_img=(ImageView) convertView.findViewById(R.id.item_order_goods_img);
				  holder.item_order_goods_title=(TextView) convertView.findViewById(R.id.item_order_goods_title);
				  holder.item_order_goods_desc=(TextView) convertView.findViewById(R.id.item_order_goods_desc);
				  holder.item_order_goods_price=(TextView) convertView.findViewById(R.id.item_order_goods_price);
				  holder.item_order_goods_count=(TextView) convertView.findViewById(R.id.item_order_goods_count);
				  convertView.setTag(holder);
				}else{
				  holder=(ViewHolder) convertView.getTag();
				}
				// Each line's nested Goods supplies the image, title and description; the image
				// comes from img1 through the ImageLoader singleton.
				final   Goods goods=allOrderGoods.get(position).getGoods();
				ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
				holder.item_order_goods_title.setText(goods.getTitle());
				holder.item_order_goods_desc.setText(goods.getDescription());
				
				String buyprice=allOrderGoods.get(position).getBuyprice();
				// Unit price is shown with two decimals, so a buyprice of 2.5 shows ￥2.50; the
				// count beside it is buynumber prefixed with X.
				float price =Float.parseFloat(buyprice);
				DecimalFormat  df=new DecimalFormat("0.00");
				holder.item_order_goods_price.setText("￥"+df.format(price));
				
				holder.item_order_goods_count.setText("X"+allOrderGoods.get(position).getBuynumber());
				
				// Tapping a goods line opens GoodsDetailActivity with the goods object as the
				// goods extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
					    intent.putExtra("goods", goods);
					    intent.setClass(activity, GoodsDetailActivity.class);
					    startActivity(intent);
					}
				});
				
				return convertView;
			}
			class ViewHolder{
				ImageView item_order_goods_img;
				TextView item_order_goods_title;
				TextView item_order_goods_desc;
				TextView item_order_goods_price;
				TextView item_order_goods_count;
				
			}
			
		}
		
	}
	/**
	 * Implements onClick from the base type; it does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}

	
}
