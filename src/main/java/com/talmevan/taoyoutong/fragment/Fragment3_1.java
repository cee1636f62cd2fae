/*
 * Shows the user's orders as a paged, pull-to-refresh list. Each page comes from a POST to
 * Constant.getOrderRecordUrl carrying userid, a fixed status, offset and a limit of 5, and Gson
 * parses the "rows" array into UserOrder objects. The shared allUserOrder list is what the outer
 * Adapter draws: one row per order, with a nested Adaper for that order's goods and a total of
 * quantity times price. Loading restarts from offset 0 on every onResume, on pull-to-refresh and
 * whenever the broadcast registered in onCreate arrives. onDestroy unregisters that broadcast
 * again.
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
import com.talmevan.taoyoutong.activity.DeliverGoodsActivity;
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

public class Fragment3_1 extends BaseFragment {

	/**
	 * Set from getActivity() in onCreate. It is the Context for inflation, the network check,
	 * every Intent and the receiver registration, so it is null before onCreate runs.
	 */
	Activity activity;
	String TAG = "Fragment_sales_1";
	View rootview;
	
	XListView xlistview;
	Adapter adapter = new Adapter();
	/**
	 * Index of the first order to request. 0 means a fresh first page that replaces the list, and
	 * any other value appends to it.
	 */
	int offset = 0;
	/**
	 * Page size sent to the server. A reply of exactly this many rows is also the sign that
	 * another page may exist.
	 */
	int limit = 5;
	
	/**
	 * Sent unchanged as the "status" body parameter of every request. Nothing in this class
	 * changes it.
	 */
	int status = 10;
	/**
	 * 更新订单监听广播
	 */
	UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();
	@Override
	public void findviewWithId() {
		
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Load-more starts off. Only a reply that fills a whole page turns it on.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		// Pull-to-refresh resets offset to 0, so its reply replaces the whole list instead of
		// appending to it.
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
	public void onClick(View v) {
		
	}
	
	/**
	 * Backing list of the outer adapter. A first-page reply replaces this reference with the
	 * freshly parsed list, and later pages are appended to it.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
	@Override
	public void initdata() {
		
	}
	
	@Override
	public void onResume() {
		// Reloads from the first page each time the fragment becomes visible again.
		offset = 0;
		loaddata();
		super.onResume();
	}
	/**
	 * Builds the POST for the current offset and hands it to Xutils. The reply is merged into
	 * allUserOrder, and the list is redrawn.
	 */
	void loaddata(){
		// With no network there is no request. The pull or load indicator is stopped right away so
		// it does not spin forever.
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		long userid = UserUtil.getid(activity);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid+"");
		params.addBodyParameter("status", status+"");
		params.addBodyParameter("offset", offset+"");
		params.addBodyParameter("limit", limit+"");
		
		// Remembers which page this request was for. If a refresh or load-more changes offset
		// before the reply arrives, the reply can then be recognised as out of date.
		final int requestOffset = offset;
		String url = Constant.getOrderRecordUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The indicator is stopped before the staleness check, so it also stops when a
				// reply is discarded.
				XListViewUtil.endload(xlistview);
				// Example: the user loads more (offset 5) and then pulls to refresh (offset 0)
				// before the first reply comes back. The offset-5 reply no longer matches and is
				// dropped, so it cannot append to the refreshed list.
				if(requestOffset != offset){
					return;
				}
				String returnstr = responseInfo.result;
				// the response carries account passwords, so its body is not logged
				Log.e(TAG, " getOrderRecordUrl  returnstr received");
				try {
					JSONObject obj = new JSONObject(returnstr);
					// A reply without "rows" leaves the list and the load-more state untouched. A
					// JSONException is only printed.
					if(obj.has("rows")){
						JSONArray array = obj.getJSONArray("rows");
						java.lang.reflect.Type type = new TypeToken<List<UserOrder>>() {}.getType();
						List<UserOrder> thisUserOrder = new Gson().fromJson(array.toString(), type);
						// offset equals requestOffset here, so this decides replace versus append
						// for the page that was actually requested.
						if(offset == 0){
							allUserOrder = thisUserOrder;
						}else{
							allUserOrder.addAll(thisUserOrder);
						}
						// With limit 5, a reply of 5 rows enables load-more and a reply of 3
						// disables it. If the total is an exact multiple of 5, one more load-more
						// returns 0 rows and then disables it.
						if(limit == thisUserOrder.size()){
							xlistview.setPullLoadEnable(true);
						}else{
							xlistview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request keeps whatever list is already shown.
				XListViewUtil.endload(xlistview);
				Log.e(TAG, "onFailure  "+msg);
			}
		});
	}
	/**
	 * Outer list adapter. Each order row reads allUserOrder directly, so notifyDataSetChanged
	 * after every merge is what makes changes visible.
	 */
	class Adapter extends BaseAdapter {
		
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
			ViewHolder holder = null;
				// Rows are recycled through the tag. That is why every bind below sets visibility
				// and text again instead of relying on the layout's defaults.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.item_order_waitpay_pfs,
							null);
					
					holder.item_order_waitpay_orderid = (TextView) convertView.findViewById(R.id.item_order_waitpay_orderid);
					holder.item_order_waitpay_time = (TextView) convertView.findViewById(R.id.item_order_waitpay_time);
					holder.item_order_waitpay_goods = (NoScrollListView) convertView.findViewById(R.id.item_order_waitpay_goods);
					holder.item_order_waitpay_allmoney = (TextView) convertView.findViewById(R.id.item_order_waitpay_allmoney);
					holder.item_order_waitpay_showpaypic = (TextView) convertView
							.findViewById(R.id.item_order_waitpay_showpaypic);
					holder.item_order_waitpay_receive = (TextView) convertView
							.findViewById(R.id.item_order_waitpay_receive);
					holder.item_order_waitpay_topay = (TextView) convertView.findViewById(R.id.item_order_waitpay_topay);
					holder.item_order_waitpay_tofahuo = (TextView) convertView.findViewById(R.id.item_order_waitpay_tofahuo);
					holder.item_order_waitpay_content = (TextView) convertView.findViewById(R.id.item_order_waitpay_content);
					
					//分销商
					holder.item_order_waitpay_fxsname = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxsname);
					holder.item_order_waitpay_fxstel = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxstel);
					holder.item_order_waitpay_fxslayout = (LinearLayout) convertView.findViewById(R.id.item_order_waitpay_fxslayout);
					holder.item_order_waitpay_fxsline = convertView.findViewById(R.id.item_order_waitpay_fxsline);
					//司机信息
					holder.sudi_layout = (LinearLayout) convertView.findViewById(R.id.sudi_layout);
					holder.sudi_drivername = (TextView) convertView.findViewById(R.id.sudi_drivername);
					holder.sudi_driverphone = (TextView) convertView.findViewById(R.id.sudi_driverphone);
					holder.sudi_carnumber = (TextView) convertView.findViewById(R.id.sudi_carnumber);
					holder.sudi_expressnumber = (TextView) convertView.findViewById(R.id.sudi_expressnumber);
					
					holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
					holder.remark_content = (TextView) convertView.findViewById(R.id.remark_content);
					
					holder.item_order_waitpay_updateorder = (TextView) convertView.findViewById(R.id.item_order_waitpay_updateorder);
					
					holder.item_order_waitpay_saleline = convertView.findViewById(R.id.item_order_waitpay_saleline);
					holder.item_order_waitpay_salelayout = (LinearLayout) convertView.findViewById(R.id.item_order_waitpay_salelayout);
					holder.item_order_waitpay_salename = (TextView) convertView.findViewById(R.id.item_order_waitpay_salename);
					holder.item_order_waitpay_saletel = (TextView) convertView.findViewById(R.id.item_order_waitpay_saletel);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final UserOrder userorder = allUserOrder.get(position);
				
				holder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
				holder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
				
				//销售员
				Salesman saler = userorder.getSalesman();
				// Without a salesman, both the divider and the block are hidden. Otherwise both
				// are shown again, since a recycled row may have hidden them.
				if(saler == null){
					holder.item_order_waitpay_saleline.setVisibility(View.GONE);
					holder.item_order_waitpay_salelayout.setVisibility(View.GONE);
				}else{
					holder.item_order_waitpay_saleline.setVisibility(View.VISIBLE);
					holder.item_order_waitpay_salelayout.setVisibility(View.VISIBLE);
					holder.item_order_waitpay_salename.setText("管理员:"+userorder.getSalesman().getName());
					holder.item_order_waitpay_saletel.setText("联系电话:"+userorder.getSalesman().getTel());
					
				}
				
				//分销商
				if(userorder.getDistributor()==null){
					// A missing distributor still shows both labels, with empty values.
					holder.item_order_waitpay_fxsname.setText("分销商:");
					holder.item_order_waitpay_fxstel.setText("联系电话:");
				}else{
					int type = userorder.getDistributor().getType();
					// Distributor type 2 uses the 游客 prefix. Every other type uses 分销商.
					if(type == 2){
						holder.item_order_waitpay_fxsname.setText("游客:"+userorder.getDistributor().getName());
					}else{
						holder.item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
					}
					holder.item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());
				}
				String remark = userorder.getRemark();
				// A null or empty remark hides the whole remark block.
				if(TextUtils.isEmpty(remark)){
					holder.remark_layout.setVisibility(View.GONE);
				}else{
					holder.remark_layout.setVisibility(View.VISIBLE);
					holder.remark_content.setText("备注: "+remark);
				}
				//点击修改订单
				holder.item_order_waitpay_updateorder.setVisibility(View.GONE);
				
				// The update-order link was hidden just above. Only the status 0 and 1 cases show
				// it again.
				int paytype = userorder.getPaytype();
				int orderstatus = userorder.getOrderstatus();
				
				// The order status decides which views appear. 0 shows only a waiting text. 1
				// shows the payment label and the deliver button. 2 and 3 show the payment label,
				// the driver block and a status text.
				switch (orderstatus) {
				case 0:
					holder.item_order_waitpay_showpaypic.setVisibility(View.GONE);
					holder.sudi_layout.setVisibility(View.GONE);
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
					holder.sudi_layout.setVisibility(View.GONE);
					holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
					holder.item_order_waitpay_topay.setVisibility(View.GONE);
					holder.item_order_waitpay_content.setVisibility(View.GONE);
					holder.item_order_waitpay_receive.setVisibility(View.GONE);
					holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
					holder.item_order_waitpay_showpaypic.setText(""+returnpaytype(paytype));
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
					holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
					holder.item_order_waitpay_showpaypic.setText(""+returnpaytype(paytype));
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
				// Click listeners are set again on every bind. Each one captures this row's order,
				// so a recycled view never opens the order it showed before.
				holder.item_order_waitpay_updateorder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("userorder", userorder);
						intent.putExtras(bundle);
						intent.setClass(activity, UpdateOrderActivity.class);
						startActivity(intent);
					}
				});
				
				
				holder.item_order_waitpay_tofahuo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("userorder", userorder);
						intent.putExtras(bundle);
						intent.setClass(activity, DeliverGoodsActivity.class);
						startActivity(intent);
					}
				});
				holder.item_order_waitpay_showpaypic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Payment type 4 never opens a viewer. For other types, the single payment
						// image opens at index 0, but only if its URL is not empty.
						if (paytype != 4) {
							String payimgurl = userorder.getPayimgurl();
							if (!TextUtils.isEmpty(payimgurl)) {
								ArrayList<String> urls = new ArrayList<String>();
								urls.add("" + payimgurl);
								Intent intent = new Intent(activity,ImagePagerActivity.class);
								intent.putExtra("image_urls", urls);
								intent.putExtra("image_index", 0);
								startActivity(intent);
							}
						}
					}
				});
				List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
				// A new goods adapter is built for every bind, over the list held by this order.
				Adaper adaper = new Adaper(allOrderGoods);
				holder.item_order_waitpay_goods.setAdapter(adaper);
				float allmoney = 0;
				// The total adds buynumber times the parsed buyprice. Example: 2 × "3.5" plus 1 ×
				// "0.25" gives 7.25, shown as "7.25". An order with no goods shows 0.00, and a
				// price string that cannot be parsed throws NumberFormatException.
				for(int z =0;z<allOrderGoods.size();z++){
					int buynumber = allOrderGoods.get(z).getBuynumber();
					Float buyprice = Float.parseFloat(allOrderGoods.get(z).getBuyprice());
					allmoney = allmoney + buynumber * buyprice;
				}
				
				// "0.00" keeps the leading zero: 0.5 becomes "0.50" and 0 becomes "0.00".
				DecimalFormat df = new DecimalFormat("0.00");
				holder.item_order_waitpay_allmoney.setText("总价:"+(df.format(allmoney))+"元");
			return convertView;
		}
		
		class ViewHolder {
			TextView item_order_waitpay_orderid;
			TextView item_order_waitpay_allmoney;
			NoScrollListView item_order_waitpay_goods;
			
			TextView item_order_waitpay_showpaypic;
			TextView item_order_waitpay_receive;
			TextView item_order_waitpay_topay;
			TextView item_order_waitpay_tofahuo;
			TextView item_order_waitpay_content;
			
			TextView item_order_waitpay_fxsname, item_order_waitpay_fxstel;
			LinearLayout item_order_waitpay_fxslayout;
			View item_order_waitpay_fxsline;
			
			LinearLayout sudi_layout;
			TextView sudi_drivername, sudi_driverphone, sudi_carnumber, sudi_expressnumber;
			
			LinearLayout remark_layout;
			TextView remark_content;
			
			TextView item_order_waitpay_time;
			
			TextView item_order_waitpay_updateorder;
			
			View item_order_waitpay_saleline;
			LinearLayout item_order_waitpay_salelayout;
			TextView item_order_waitpay_salename;
			TextView item_order_waitpay_saletel;
			
		}
	}
	/**
	 * Adapter for the goods inside one order. It reads the list passed to its constructor, and
	 * that list belongs to the UserOrder.
	 */
	class Adaper extends BaseAdapter{
		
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_order_goods,null);
				holder.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The item is read once, so the click handler below opens the goods that this row
			// currently shows.
			final Goods goods = allOrderGoods.get(position).getGoods();
			// The image request is issued on every bind, so a recycled row gets this item's image.
			ImageLoader.getInstance().displayImage(goods.getImg1(),holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			
			// Same format as the total. A price of 0.5 shows as "￥0.50".
			float price = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			DecimalFormat df = new DecimalFormat("0.00");
			holder.item_order_goods_price.setText("￥"+(df.format(price)));
			
			// The quantity is shown with an "X" prefix. For example, 3 shows as "X3".
			holder.item_order_goods_count.setText("X"+allOrderGoods.get(position).getBuynumber());
			
			// Tapping a goods row opens its detail screen, with the Goods object passed as the
			// "goods" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("goods", goods);
					intent.setClass(activity, GoodsDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			ImageView item_order_goods_img;
			TextView item_order_goods_title;
			TextView item_order_goods_desc;
			TextView item_order_goods_price;
			TextView item_order_goods_count;
		}
	}
	
	
	
	/**
	 * Any broadcast matching Constant.UpdateOrderBroadCast reloads the first page, replacing the
	 * list.
	 */
	class UpdateOrderBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			offset = 0; 
			loaddata();
		}

	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// Registered on the host activity rather than the fragment. It must stay paired with the
		// unregister in onDestroy.
		IntentFilter filter = new IntentFilter(Constant.UpdateOrderBroadCast);
		activity.registerReceiver(updateOrderBroadCast, filter);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on onCreate having registered it.
		activity.unregisterReceiver(updateOrderBroadCast);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated and initialised only once. When the view is recreated, the
		// same instance with its list and adapter is reused.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
			initview();
		}
		// A view can have only one parent. A cached root still attached to its previous container
		// must be detached before it is returned again.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
}
