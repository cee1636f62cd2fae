/*
 * Shows a pull-to-refresh list of orders with status 0 for the user id from UserUtil, fetched from
 * the order-record endpoint five orders per page. Resume, pull-to-refresh and the update-order
 * broadcast reset offset to 0 and reload the first page, while load-more sets offset to the number
 * of orders held and appends the result. loaddata posts userid, status, offset and limit, parses
 * the rows array with Gson into allUserOrder, and notifies Adapter, which binds each order and
 * builds an Adaper for that order's goods. The receiver is registered on the activity in onCreate
 * and must be unregistered on the same activity in onDestroy.
 */
package com.talmevan.taoyoutong.fragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.activity.UpdateOrderActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.Salesman;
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

public class Fragment3_2 extends BaseFragment {
	/**
	 * Inflated once and kept across view recreations; onCreateView detaches it from any earlier
	 * parent before returning it.
	 */
	View rootview;
	Activity activity;
	XListView xlistview;
	
	
	String TAG = "Fragment_sales_2";
	Adapter adapter = new Adapter();
	
	/**
	 * Row index of the page to fetch, set to the number of orders shown on load-more. With limit 5
	 * it takes the values 0, 5, 10 and so on.
	 */
	int offset = 0;
	/**
	 * Page size sent as the limit parameter, and also compared with the returned row count to
	 * decide whether load-more stays enabled.
	 */
	int limit = 5;

	/**
	 * Sent as the status body parameter on every request; nothing in this class changes it from 0.
	 */
	int status = 0;
	/**
	 * Backing list for Adapter. First-page loads replace it with a new list and later pages append
	 * to it, and its size becomes the next load-more offset.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activity is assigned before registering, so the same Activity instance registers the
		// receiver here and unregisters it in onDestroy.
		activity = getActivity();
		
		
		activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initview runs only on the first inflation; later calls reuse the cached view with its
		// listener and adapter already set.
		if ( null == rootview) {
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
			initview();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Pull-load starts disabled and is turned on only after a response returns a full page.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				offset = 0;
				loaddata();
			}
			
			@Override
			public void onLoadMore() {
				// The next page starts after the orders already shown. With limit 5, the second
				// load-more asks for rows 10 to 14.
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
		// This runs on every resume from the first page, including the first display.
		offset = 0;
		loaddata();
		super.onResume();
	}

	void loaddata() {
		
		// Without a network the request is skipped, but endload still stops any refresh or
		// load-more indicator the user started.
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		
		long userid = UserUtil.getid(activity);
		// Captures the offset this request was sent with, so onSuccess can recognise a reply that
		// a later refresh or load-more has overtaken.
		final int requestOffset = offset;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid+"");
		params.addBodyParameter("status", status+"");
		params.addBodyParameter("offset", offset+"");
		params.addBodyParameter("limit", limit+"");

		String url = Constant.getOrderRecordUrl;
		
		Xutils.loadData(HttpRequest.HttpMethod.POST , url , params , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply for an older offset is dropped without touching the list or the
				// indicator. For example, a load-more sent with offset 5 followed by a refresh
				// that sets offset 0 makes the offset-5 reply return here.
				if(requestOffset != offset){
					return;
				}
				XListViewUtil.endload(xlistview);
				
				String returnstr = responseInfo.result;
				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");
				try {
					JSONObject json = new JSONObject(returnstr);
					// A body without rows leaves the list, the adapter and the pull-load state
					// unchanged.
					if(json.has("rows")){
						JSONArray rows = json.getJSONArray("rows");
						
						Gson gson = new Gson();
						List<UserOrder> newalluerorder = gson.fromJson(rows.toString(), new TypeToken<List<UserOrder>>() {}.getType());
						// offset equals requestOffset here because of the check above, so 0 means
						// a first-page load that replaces every shown order.
						if(offset ==0){
							allUserOrder = newalluerorder;
						}else{
							allUserOrder.addAll(newalluerorder);
						}
						// A full page means more rows may exist: 5 rows keeps load-more on, 3 rows
						// turns it off. If exactly 5 rows remained, the next load-more returns 0
						// rows and then disables it.
						if(limit == newalluerorder.size()){
							xlistview.setPullLoadEnable(true);
						}else{
							xlistview.setPullLoadEnable(false);
						}
						
						adapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					// A malformed body is only printed; endload has already run, so the indicator
					// still stops.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the indicator stops; the orders already shown stay in place.
				XListViewUtil.endload(xlistview);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {

	}
	
	UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();
	/**
	 * Any broadcast with the Constant.UpdateOrderBroadCast action reloads the first page and
	 * replaces the shown orders.
	 */
	class UpdateOrderBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			offset = 0;
			loaddata();
		}
	}
	
	/**
	 * Renders allUserOrder with a ViewHolder kept in each row's tag, so recycled rows skip the
	 * findViewById calls but keep the visibility their previous order set.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_pfs, null);
				holder.item_order_waitpay_orderid=(TextView) convertView.findViewById(R.id.item_order_waitpay_orderid);
				holder.item_order_waitpay_time=(TextView) convertView.findViewById(R.id.item_order_waitpay_time);
				holder.item_order_waitpay_goods=(NoScrollListView) convertView.findViewById(R.id.item_order_waitpay_goods);
				holder.item_order_waitpay_allmoney=(TextView) convertView.findViewById(R.id.item_order_waitpay_allmoney);
				holder.item_order_waitpay_showpaypic=(TextView) convertView.findViewById(R.id.item_order_waitpay_showpaypic);
				holder.item_order_waitpay_receive=(TextView) convertView.findViewById(R.id.item_order_waitpay_receive);
				holder.item_order_waitpay_topay=(TextView) convertView.findViewById(R.id.item_order_waitpay_topay);
				holder.item_order_waitpay_tofahuo=(TextView) convertView.findViewById(R.id.item_order_waitpay_tofahuo);
				holder.item_order_waitpay_content=(TextView) convertView.findViewById(R.id.item_order_waitpay_content);

				holder.item_order_waitpay_fxsname=(TextView) convertView.findViewById(R.id.item_order_waitpay_fxsname);
				holder.item_order_waitpay_fxstel=(TextView) convertView.findViewById(R.id.item_order_waitpay_fxstel);
				holder.item_order_waitpay_fxslayout=(LinearLayout) convertView.findViewById(R.id.item_order_waitpay_fxslayout);
				holder.item_order_waitpay_fxsline=convertView.findViewById(R.id.item_order_waitpay_fxsline);
				holder.remark_layout=(LinearLayout) convertView.findViewById(R.id.remark_layout);
				holder.remark_content=(TextView) convertView.findViewById(R.id.remark_content);
				holder.item_order_waitpay_updateorder=(TextView) convertView.findViewById(R.id.item_order_waitpay_updateorder);
				holder.item_order_waitpay_saleline=convertView.findViewById(R.id.item_order_waitpay_saleline);
				holder.item_order_waitpay_salelayout=(LinearLayout) convertView.findViewById(R.id.item_order_waitpay_salelayout);
				holder.item_order_waitpay_salename=(TextView) convertView.findViewById(R.id.item_order_waitpay_salename);
				holder.item_order_waitpay_saletel=(TextView) convertView.findViewById(R.id.item_order_waitpay_saletel);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final UserOrder userorder = allUserOrder.get(position);
			
			holder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
			
			
			Salesman salesman = userorder.getSalesman();
			// Rows are recycled, so both branches set visibility explicitly; the salesman line and
			// layout show only when the order has a salesman.
			if(salesman == null){
				holder.item_order_waitpay_saleline.setVisibility(View.GONE);
				holder.item_order_waitpay_salelayout.setVisibility(View.GONE);
			}else{
				holder.item_order_waitpay_saleline.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_salelayout.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_salename.setText("管理员:"+userorder.getSalesman().getName());
				holder.item_order_waitpay_saletel.setText("联系电话:"+userorder.getSalesman().getTel());
			}
			
			// Distributor type 2 gets a different name prefix from every other type;
			// getDistributor is dereferenced without a null check, so each order needs one.
			if(2== userorder.getDistributor().getType()){
				holder.item_order_waitpay_fxsname.setText("游客:"+userorder.getDistributor().getName());
			}else{
				holder.item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
			}
			holder.item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());
			
			String remark = userorder.getRemark();
			if(TextUtils.isEmpty(remark)){
				holder.remark_layout.setVisibility(View.GONE);
			}else{
				holder.remark_layout.setVisibility(View.VISIBLE);
				holder.remark_content.setText("备注: "+remark);
			}
			// Hidden first so that a recycled row shows the update button only when the status
			// case below turns it on, which happens only for statuses 0 and 1.
			holder.item_order_waitpay_updateorder.setVisibility(View.GONE);
		
			final int paytype = userorder.getPaytype();
			int orderstatus = userorder.getOrderstatus();
			
			// Status chooses the visible texts: 0 shows the waiting text, 1 shows the pay-type
			// label and the tofahuo button, and 2 and 3 show the pay-type label together with a
			// status text.
			switch (orderstatus) {
			case 0:
				holder.item_order_waitpay_showpaypic.setVisibility(View.GONE);
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.GONE);

				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待分销商付款");
				
				holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				
				break;
			case 1:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText(""+returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.GONE);

				holder.item_order_waitpay_content.setVisibility(View.GONE);
			
				holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText(""+returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);

				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待分销商确认收货");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
			
				break;
			case 3:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText(""+returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);

				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("已完成");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;

			default:
				break;
			}


			
			// userorder is final, so the click opens UpdateOrderActivity with the order bound at
			// this position, passed as a Serializable extra under "userorder".
			holder.item_order_waitpay_updateorder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userorder", userorder);
					intent.putExtras(bundle);
					intent.setClass(activity,UpdateOrderActivity.class);
					startActivity(intent);
				}
			});

			
			holder.item_order_waitpay_showpaypic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Pay type 4 never opens an image. Other types open ImagePagerActivity on a
					// one-item list starting at index 0, and only when a pay image URL is set.
					if(paytype != 4){
						String payimgurl = userorder.getPayimgurl();
						
						if(!TextUtils.isEmpty(payimgurl)){
							ArrayList<String> urls = new ArrayList<String>();
							urls.add(""+payimgurl);
							Intent intent_img = new Intent(activity, ImagePagerActivity.class);
							intent_img.putExtra("image_urls", urls);
							intent_img.putExtra("image_index", 0);
							startActivity(intent_img);
						}
					}
				}
			});
			
			
			
			final List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
		
			// 加载商品明细
			Adaper adaper_ordergoods = new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adaper_ordergoods);
			
			// The total is the sum of buynumber times the parsed buyprice. For example, 2 ×
			// "12.50" plus 1 × "3" gives 28.0, shown as 28.00. buyprice must be numeric text, or
			// Float.parseFloat throws NumberFormatException.
			float allmoney = 0;
			for(int i=0;i<allOrderGoods.size();i++){
				int buynumber = allOrderGoods.get(i).getBuynumber();
				float buyprice = Float.parseFloat(allOrderGoods.get(i).getBuyprice());
				allmoney += (buynumber*buyprice);
			}
			// The "0.00" pattern always keeps one integer digit, so 0.5 prints as "0.50" and 0
			// prints as "0.00".
			holder.item_order_waitpay_allmoney.setText("总价:"+new DecimalFormat("0.00").format(allmoney)+"元");
			
			return convertView;
		}
		

		class ViewHolder{
			TextView item_order_waitpay_orderid;
			TextView item_order_waitpay_time;
			NoScrollListView item_order_waitpay_goods;
			TextView item_order_waitpay_allmoney;
			TextView item_order_waitpay_showpaypic;
			TextView item_order_waitpay_receive;
			TextView item_order_waitpay_topay;
			TextView item_order_waitpay_tofahuo;
			TextView item_order_waitpay_content;

			TextView item_order_waitpay_fxsname;
			TextView item_order_waitpay_fxstel;
			LinearLayout item_order_waitpay_fxslayout;
			View item_order_waitpay_fxsline;
			LinearLayout remark_layout;
			TextView remark_content;
			TextView item_order_waitpay_updateorder;
			
			
			LinearLayout item_order_waitpay_salelayout;
			TextView item_order_waitpay_salename;
			TextView item_order_waitpay_saletel;
			View item_order_waitpay_saleline;
		}
	}
	
	/**
	 * 订单商品明细
	 */
	class Adaper extends BaseAdapter{

		/**
		 * Goods of one order, held by reference; getView reads getGoods, getBuyprice and
		 * getBuynumber from each entry.
		 */
		List<OrderGoods> allOrderGoods;
		public Adaper(List<OrderGoods> allOrderGoods) {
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
			View view;
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
				holder.item_order_goods_img = (ImageView) view.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title = (TextView) view.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc = (TextView) view.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price = (TextView) view.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count = (TextView) view.findViewById(R.id.item_order_goods_count);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// goods is final, so the row click opens GoodsDetailActivity with the goods bound at
			// this position.
			final Goods goods = allOrderGoods.get(position).getGoods();
			
			ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			// The unit price uses the same "0.00" pattern as the order total, so "7.5" shows as
			// ￥7.50.
			float price = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			holder.item_order_goods_price.setText("￥"+new DecimalFormat("0.00").format(price));
			
			holder.item_order_goods_count.setText("X"+allOrderGoods.get(position).getBuynumber());
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("goods", goods);
					intent.setClass(activity, GoodsDetailActivity.class);
					startActivity(intent);
					
				}
			});
			
			return view;
		}
		
		class ViewHolder{
			ImageView item_order_goods_img;
			TextView item_order_goods_title;
			TextView item_order_goods_desc;
			TextView item_order_goods_price;
			TextView item_order_goods_count;
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering a receiver that is not
		// registered, or unregistering it twice, makes unregisterReceiver throw
		// IllegalArgumentException.
		activity.unregisterReceiver(updateOrderBroadCast);
		super.onDestroy();
	}
}
