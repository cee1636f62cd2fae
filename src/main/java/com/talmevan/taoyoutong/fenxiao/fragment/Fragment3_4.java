/*
 * Shows a paged, pull-to-refresh list of distributor orders that the server returns for the
 * logged-in user, asking only for order status 2. loaddata posts the page number and page size,
 * parses each order with its goods and distributor into model objects, and either replaces or
 * extends allUserOrder, which both list adapters read. Adapter renders one row per order,
 * switching buttons and delivery details by status, and nests an Adaper list of that order's
 * goods. Confirming receipt runs through a dialog and a POST, then marks the matching order as
 * status 3 in memory and broadcasts an update.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.PayActivity;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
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

public class Fragment3_4 extends BaseFragment{
	
	String TAG = "Fragment_sales_4";

	/**
	 * Cached in onCreate and used for network checks, inflating rows, dialogs and intents, so it
	 * must be set before any load or bind runs.
	 */
	Activity activity;
	/**
	 * Kept across onCreateView calls so the inflated layout, list position and loaded data survive
	 * when the fragment's view is recreated.
	 */
	View rootview;
	
	XListView xlistview;
	/**
	 * A single adapter bound once to the list; it reads the allUserOrder field on each call, so
	 * reassigning that field still shows up after notifyDataSetChanged.
	 */
	Adapter adapter = new Adapter();
	/**
	 * One-based page index sent to the server; it is moved forward before a load-more request and
	 * moved back when that request fails, so it always names the last page that actually loaded.
	 */
	int page = 1;
	int pagesize = 5;
	
	/**
	 * Fixed status filter sent with every list request; the status of each parsed order comes from
	 * the server instead and can differ from this value.
	 */
	int orderstatus = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and runs initview; later calls return the same view, so
		// setup and listeners are not repeated.
		if(rootview==null){
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container,false);
			initview();
		}
		// A View can have only one parent, so the cached root is detached from its old container
		// first; returning it while still attached would make the framework throw when it adds it
		// again.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if(parent!=null){
			parent.removeView(rootview);
		}
		return rootview;
	}


	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		// Refresh resets to page 1 so the result replaces the list; load more asks for the next
		// page, which is appended. Example: after pages 1 and 2 are shown, load more sends page 3
		// and on success adds up to five more orders.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				loaddata();
			}
			@Override
			public void onLoadMore() {
				page++;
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
		loaddata();
	}

	/**
	 * Backing list for the order rows; page 1 replaces it with a new list and later pages append
	 * to it.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
	
	
	void loaddata(){
		// Without a network no request is sent, so the page increment from load more is undone and
		// the pull indicator is stopped; page 1 is never lowered below 1.
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
			if (page > 1) page--;
			XListViewUtil.endload(xlistview);
			return;
		}

		long userid = UserUtil.getUserid(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ""+userid);
		params.addBodyParameter("page", ""+page);
		params.addBodyParameter("pagesize", ""+pagesize);
		params.addBodyParameter("orderstatus", ""+orderstatus);
		String url = Constant.GetOrderForFXSUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the refresh or load-more indicator before parsing, so it ends even if
				// parsing fails below.
				XListViewUtil.endload(xlistview);
				String returnstr = responseInfo.result;
				// the response carries distributor passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");
				try {
					JSONObject jsonobject = new JSONObject(returnstr);
					// Any missing key or wrong type in the response throws JSONException, which
					// drops the whole page and reaches the catch below; only remark accepts a JSON
					// null.
					JSONArray jsonarray = jsonobject.getJSONArray("data");
					List<UserOrder> userOrder = new ArrayList<UserOrder>();
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject thisjsonobj = jsonarray.getJSONObject(i);
						long orderid = thisjsonobj.getLong("orderid");
						String ordertime = thisjsonobj.getString("ordertime");
						// Shadows the field filter with this order's own status, which later
						// drives the row layout.
						int orderstatus = thisjsonobj.getInt("orderstatus");
						long pifaid = thisjsonobj.getLong("pifaid");
						long ordertimelong = thisjsonobj.getLong("ordertimelong");
						String drivername = thisjsonobj.getString("drivername");
						String driverphone = thisjsonobj.getString("driverphone");
						String carnumber = thisjsonobj.getString("carnumber");
						String expressnumber = thisjsonobj.getString("expressnumber");
						// A JSON null remark becomes an empty string so the row can hide the
						// remark section with a plain emptiness check.
						String remark = thisjsonobj.get("remark") == JSONObject.NULL ? "" : thisjsonobj.getString("remark");
						
						List<OrderGoods> allOrderGoods = new ArrayList<OrderGoods>();
						JSONArray jsonarray1 = thisjsonobj.getJSONArray("allOrderGoods");
						// Each goods entry becomes an OrderGoods with a local id of 0 and the
						// parent orderid, with the full Goods object attached for the nested list.
						for (int j = 0; j < jsonarray1.length(); j++) {
							JSONObject thisjsonobj1 = jsonarray1.getJSONObject(j);
							long goodsid = thisjsonobj1.getLong("goodsid");
							int buycount = thisjsonobj1.getInt("buycount");
							String buyprice = thisjsonobj1.getString("buyprice");
							String goodsallprice = thisjsonobj1.getString("goodsallprice");
							
							JSONObject goodsjsonobject = thisjsonobj1.getJSONObject("goods");
							String img1 = goodsjsonobject.getString("img1");
							String img2 = goodsjsonobject.getString("img2");
							String img3 = goodsjsonobject.getString("img3");
							String img4 = goodsjsonobject.getString("img4");
							String img5 = goodsjsonobject.getString("img5");
							long addtimelong = goodsjsonobject.getLong("addtimelong");
							int status = goodsjsonobject.getInt("status");
							// Seller user id of this goods item; it lives only inside this loop
							// and does not affect the order built below.
							long userid = goodsjsonobject.getLong("userid");
							long sorttwoid = goodsjsonobject.getLong("sorttwoid");
							long sortoneid = goodsjsonobject.getLong("sortoneid");
							String title = goodsjsonobject.getString("title");
							String addtime = goodsjsonobject.getString("addtime");
							int stock = goodsjsonobject.getInt("stock");
							String price = goodsjsonobject.getString("price");
							int sales = goodsjsonobject.getInt("sales");
							String description = goodsjsonobject.getString("description");
							String multiple = goodsjsonobject.getString("multiple");
							long goodsid1 = goodsjsonobject.getLong("id");
							
							Goods goods = new Goods(goodsid1,title,description,userid,sales,stock,price,img1,img2,img3,img4,img5,status,addtime,addtimelong,sortoneid,sorttwoid,multiple);
							
							OrderGoods orderGoods = new OrderGoods(0L, goodsid, buycount, buyprice, goodsallprice, orderid);
							orderGoods.setGoods(goods);
							allOrderGoods.add(orderGoods);
						}
						
						JSONObject jsonobject1 = thisjsonobj.getJSONObject("distributor");
						long distributorid = jsonobject1.getLong("id");
						String idcardurl2 = jsonobject1.getString("idcardurl2");
						String addtime = jsonobject1.getString("addtime");
						String phone = jsonobject1.getString("phone");
						String idcardurl1 = jsonobject1.getString("idcardurl1");
						long addtimelong = jsonobject1.getLong("addtimelong");
						String name = jsonobject1.getString("name");
						// The distributor's user id; it is the userid passed into the UserOrder
						// below, not the logged-in user id sent in the request.
						long userid = jsonobject1.getLong("userid");
						String account = jsonobject1.getString("account");
						String idcard = jsonobject1.getString("idcard");
						String addr = jsonobject1.getString("addr");
						String password = jsonobject1.getString("password");
						String deviceid = jsonobject1.getString("deviceid");
						Distributor distributor = new Distributor(distributorid, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
						
						// The order gets a local id of 0; orderid is the server key used later to
						// find it when receipt is confirmed.
						UserOrder order = new UserOrder(0L, userid, ordertime, ordertimelong, orderstatus, orderid, pifaid);
						order.setAllOrderGoods(allOrderGoods);
						order.setDistributor(distributor);
						order.setCarnumber(carnumber);
						order.setDrivername(drivername);
						order.setDriverphone(driverphone);
						order.setExpressnumber(expressnumber);
						order.setRemark(remark);
						
						userOrder.add(order);
					}
					
					// Page 1 replaces the list, dropping earlier pages; any other page appends.
					// Example: page 2 with 5 orders after 5 shown gives 10 rows.
					if(page==1){
						allUserOrder = userOrder;
					}else{
						allUserOrder.addAll(userOrder);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure leaves allUserOrder unchanged and rolls the page back, so
					// the next load more asks for the same page again.
					if (page > 1) page--;
					showToast("加载失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				XListViewUtil.endload(xlistview);
				// Network errors roll the page back like a parse failure, but show no message.
				if (page > 1) page--;
			}
		});
	}
	
	/**
	 * Binds one order per row, reading allUserOrder directly; getItemId returns 0 for every row.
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
			return 0;
		}

		/**
		 * Uses a view holder so recycled rows skip the lookups; every bind must set each view's
		 * visibility again, because a recycled row keeps whatever the previous order left.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay, null);
				holder.item_order_waitpay_orderid = (TextView) convertView.findViewById(R.id.item_order_waitpay_orderid);
				holder.item_order_waitpay_time = (TextView) convertView.findViewById(R.id.item_order_waitpay_time);
				holder.item_order_waitpay_goods = (NoScrollListView) convertView.findViewById(R.id.item_order_waitpay_goods);
				holder.item_order_waitpay_allmoney = (TextView) convertView.findViewById(R.id.item_order_waitpay_allmoney);
				
				holder.item_order_waitpay_receive = (TextView) convertView.findViewById(R.id.item_order_waitpay_receive);
				holder.item_order_waitpay_topay = (TextView) convertView.findViewById(R.id.item_order_waitpay_topay);
				holder.item_order_waitpay_tofahuo = (TextView) convertView.findViewById(R.id.item_order_waitpay_tofahuo);
				holder.item_order_waitpay_content = (TextView) convertView.findViewById(R.id.item_order_waitpay_content);
				
				holder.item_order_waitpay_fxsname = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxsname);
				holder.item_order_waitpay_fxstel = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxstel);

				holder.item_order_waitpay_fxslayout = (LinearLayout) convertView.findViewById(R.id.item_order_waitpay_fxslayout);
				holder.item_order_waitpay_fxsline = convertView.findViewById(R.id.item_order_waitpay_fxsline);
				
				holder.sudi_layout = (LinearLayout) convertView.findViewById(R.id.sudi_layout);
				holder.sudi_drivername = (TextView) convertView.findViewById(R.id.sudi_drivername);
				holder.sudi_driverphone = (TextView) convertView.findViewById(R.id.sudi_driverphone);
				holder.sudi_carnumber = (TextView) convertView.findViewById(R.id.sudi_carnumber);
				holder.sudi_expressnumber = (TextView) convertView.findViewById(R.id.sudi_expressnumber);
				holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
				holder.remark_content = (TextView) convertView.findViewById(R.id.remark_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			final UserOrder userorder = allUserOrder.get(position);
			holder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
			holder.item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
			holder.item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());
			
			String remark = userorder.getRemark();
			if(TextUtils.isEmpty(remark)){
				holder.remark_layout.setVisibility(View.GONE);
			}else{
				holder.remark_layout.setVisibility(View.VISIBLE);
				holder.remark_content.setText("备注: "+remark);
			}
			int orderstatus = userorder.getOrderstatus();
			// Status 0 shows the pay button, 1 shows waiting text, 2 shows delivery details and
			// the receive button, and 3 shows delivery details with a completed note. The other
			// action button is hidden in every listed case. Any other status hits default and
			// changes nothing, so the row keeps the visibilities of whichever order used it
			// before.
			switch (orderstatus) {
			case 0://未支付
				holder.sudi_layout.setVisibility(View.GONE);
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.GONE);
				break;
			case 1:
				holder.sudi_layout.setVisibility(View.GONE);
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待供应商发货");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			case 2:
				holder.sudi_layout.setVisibility(View.VISIBLE);
				holder.sudi_drivername.setText("司机姓名:"+userorder.getDrivername());
				holder.sudi_driverphone.setText("司机电话:"+userorder.getDriverphone());
				holder.sudi_carnumber.setText("汽车车牌号:"+userorder.getCarnumber());
				holder.sudi_expressnumber.setText("速递单号:"+userorder.getExpressnumber());
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.VISIBLE);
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
		
			// The distributor section is always hidden, even though its name and phone text are
			// filled in above.
			holder.item_order_waitpay_fxslayout.setVisibility(View.GONE);
			holder.item_order_waitpay_fxsline.setVisibility(View.GONE);

			// Listeners are set again on each bind so they capture this row's order rather than
			// the one the recycled view first showed.
			holder.item_order_waitpay_topay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle=new Bundle();  
					// The whole order is passed to the payment screen as a Serializable extra
					// under the key "userorder".
					bundle.putSerializable("userorder", userorder);
					intent.putExtras(bundle);
					intent.setClass(activity, PayActivity.class);
					startActivity(intent);
				}
			});

			holder.item_order_waitpay_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long orderid = userorder.getOrderid();
					toConfirmReceive(orderid);
				}
			});

			List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
			// A fresh goods adapter is made on each bind, so the nested list always shows this
			// order's items.
			Adaper adapter = new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adapter);
			float allfs=0;
			// The total is the sum of each item's goodsallprice string parsed as a float; a
			// non-numeric value throws NumberFormatException and fails the bind. Example: "12.5"
			// and "3" add to 15.5, shown as 15.50 with the two-decimal pattern.
			for (int i = 0; i < allOrderGoods.size(); i++) {
				String goodsallprice = allOrderGoods.get(i).getGoodsallprice();
				allfs=allfs+Float.parseFloat(goodsallprice);
			}
			holder.item_order_waitpay_allmoney.setText("总价:"+new DecimalFormat("0.00").format(allfs)+"元");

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

		}
	}
	
	/**
	 * Nested adapter listing the goods of one order; it holds the list it is given and never
	 * changes it.
	 */
	class Adaper extends BaseAdapter{

		public Adaper(List<OrderGoods> allOrderGoods) {
			this.allOrderGoods = allOrderGoods;
		}
		List<OrderGoods> allOrderGoods;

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
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
				holder.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Uses the Goods attached during parsing, so each OrderGoods must have one or this
			// throws.
			final Goods goods = allOrderGoods.get(position).getGoods();
			
			// Only the first image is shown in the order row.
			ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			
			// Shows the unit buy price, not the line total, after a full-width yuan sign and
			// formatted to two decimals; the count is shown after it as a multiplier.
			float price = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			holder.item_order_goods_price.setText("\uffe5"+new DecimalFormat("0.00").format(price));
			holder.item_order_goods_count.setText("X"+allOrderGoods.get(position).getBuycount());

			// Tapping an item opens its detail screen with the parsed Goods object passed under
			// the key "goods".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("goods", goods);
					intent.setClass(activity,GoodsDetailActivity.class);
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
	
	
	
	/**
	 * Asks for confirmation first; only the positive button sends the request, and the negative
	 * button just closes the dialog.
	 */
	void toConfirmReceive(final long orderid){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("您确定已经收货吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConfrmReceive(orderid);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * Posts only the order id. On a true result the order is updated in memory instead of
	 * reloading the list.
	 */
	void ConfrmReceive(final long orderid){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
			return;
		}
		// The progress dialog is dismissed at the start of both callbacks, so it closes whatever
		// the outcome.
		showLoading2("正在加载");
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderid", ""+orderid);
		String url = Constant.FXSConfirmReceiveOrderUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String returnstr = responseInfo.result;
				Log.e(TAG, "  returnstr "+returnstr);
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(returnstr);
					boolean result = jsonobject.getBoolean("result");
					if(result){
						// Marks the first order with a matching orderid as status 3, which the row
						// switch shows as completed. If no order matches, nothing changes, but the
						// success message and broadcast still go out.
						for (int i = 0; i < allUserOrder.size(); i++) {
							long thisorderid = allUserOrder.get(i).getOrderid();
							if(orderid==thisorderid){
								allUserOrder.get(i).setOrderstatus(3);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						showToast("订单已完成");
						// Tells other screens listening for this action that order data changed,
						// so they can refresh their own lists.
						activity.sendBroadcast(new Intent(Constant.UpdateOrderBroadCast));
					}else{
						showToast("确认收货失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showToast("加载失败，请稍后再试");
			}
		});
	}

	/**
	 * No click handling is done at the fragment level; row buttons use their own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

}
