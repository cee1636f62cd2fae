/*
 * Shows a paged list of the current user's orders and lets each one be opened for editing,
 * shipping, its payment picture or its goods. loaddata posts the user id, the fixed status, offset
 * and limit, and Gson turns the "rows" array into UserOrder objects in allUserOrder, which the
 * shared adapter reads. Pull-to-refresh, onResume and the update broadcast all set offset to 0 so
 * the next reply replaces the list. Load-more sets offset to the list size so the reply is
 * appended. The receiver is registered in onCreate and unregistered in onDestroy on the same
 * activity.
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

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3_3 extends BaseFragment {

	@Override
	public void initListener() {
		
	}

	@Override
	public void initdata() {
		
	}

	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Log tag for the response log in loaddata.
	 */
	String TAG = "Fragment_sales_3";
	Activity activity;
	
	View rootview;
	XListView xlistview;
	
	/**
	 * One adapter instance is bound in findviewWithId and notified after every successful page, so
	 * it must keep reading the allUserOrder field rather than a copy.
	 */
	Adapter adapter = new Adapter();
	
	/**
	 * Offset is the index of the first row requested. It is set to the number of orders shown on
	 * load-more and resets to 0 on refresh, on resume or on an update broadcast.
	 */
	int offset = 0 ;
	/**
	 * Page size sent to the server. It is also compared with the reply size to decide whether
	 * load-more stays enabled.
	 */
	int limit = 5;
	/**
	 * Sent as the "status" body parameter with every request. Nothing here changes it from 1.
	 */
	int status = 1 ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is kept so onDestroy can unregister the receiver on the same context it was
		// registered with.
		this.activity = getActivity();// getActivity的时候获取主activity
		// From here on, any Constant.UpdateOrderBroadCast intent reloads the first page through
		// UpdateOrderBroadCast.
		activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached, so inflating and initview run once per fragment instance and
		// later calls reuse the built list.
		if(rootview == null){
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
			initview();
		}
		// A view can have only one parent. The cached root is detached from its previous
		// container, or adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	
	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Load-more starts off and is switched on only after a reply fills a whole page.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from the first row, so the reply replaces the list instead
				// of extending it.
				offset = 0 ;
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
	
	/**
	 * Backing list for the adapter. A first-page reply swaps in the list Gson built, and later
	 * pages are appended to it.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();

	@Override
	public void onResume() {
		// The list is reloaded from the first page each time the fragment returns to the
		// foreground.
		offset = 0;
		loaddata();
		super.onResume();
	}
	
	/**
	 * 加载数据
	 */
	void loaddata() {
		// With no network the spinner is stopped and no request is sent. Offset keeps whatever
		// value the caller just set.
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		long userid = UserUtil.getid(activity);
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userid", userid + "");
		requestParams.addBodyParameter("status", status + "");
		requestParams.addBodyParameter("offset", offset + "");
		requestParams.addBodyParameter("limit", limit + "");
		// Snapshot of the offset this request was sent with. If a refresh or broadcast changes
		// offset before the reply arrives, the reply is dropped. For example, a load-more sent
		// with offset 5 is ignored once a refresh has set offset to 0.
		final int requestOffset = offset;
		String url = Constant.getOrderRecordUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The spinner is stopped before the stale check and the parse, so it ends
						// even when the reply is dropped or fails to parse.
						XListViewUtil.endload(xlistview);
						if (requestOffset != offset) {
							return;
						}
						
						String returnstr = responseInfo.result;
						// the response carries account passwords, so its body is not logged
						Log.e(TAG, "  returnstr received");
						
						try {
							JSONObject jsonObject = new JSONObject(returnstr);
							// A reply without "rows" leaves the list, the load-more state and the
							// adapter unchanged.
							if (jsonObject.has("rows")) {
								JSONArray jsonArray = jsonObject.getJSONArray("rows");
								
								// The array is turned back into text so Gson can read it. The
								// TypeToken keeps the List<UserOrder> element type that plain
								// List.class would lose.
								String jarray = jsonArray.toString();
								Gson gson = new Gson();
								Type type = new TypeToken<List<UserOrder>>() {
								}.getType();
								List<UserOrder> userorder = gson.fromJson(jarray, type);
								
								// Offset 0 means first page, so earlier rows are discarded. Any
								// other offset appends after the rows already shown.
								if (offset == 0) {
									allUserOrder = userorder;
								} else {
									allUserOrder.addAll(userorder);
								}
								// A full page of 5 rows may mean more exist, so load-more is
								// enabled. A reply of 3 rows disables it. If the server holds
								// exactly 10 rows, the third request returns 0 and turns it off.
								if (limit == userorder.size()) {
									xlistview.setPullLoadEnable(true);
								} else {
									xlistview.setPullLoadEnable(false);
								}
								adapter.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							// On a JSON error a toast is shown and the list keeps its previous
							// rows.
							e.printStackTrace();
							showToast("加载失败");
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only stops the spinner. The rows already shown and the
						// load-more state stay as they were.
						XListViewUtil.endload(xlistview);
					}
				});
	}


	/**
	 * Binds each UserOrder in allUserOrder to one order row: header, salesman and distributor
	 * blocks, remark, status buttons and a nested goods list with its total.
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
			// Child views are looked up once per inflated row and stored in the tag. A recycled
			// row takes them from the tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_order_waitpay_pfs, null);
				holder.item_order_waitpay_orderid = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_orderid);
				holder.item_order_waitpay_time = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_time);
				holder.item_order_waitpay_goods = (NoScrollListView) convertView
						.findViewById(R.id.item_order_waitpay_goods);
				holder.item_order_waitpay_allmoney = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_allmoney);
				
				holder.item_order_waitpay_showpaypic = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_showpaypic);
				holder.item_order_waitpay_receive = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_receive);
				holder.item_order_waitpay_topay = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_topay);
				holder.item_order_waitpay_tofahuo = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_tofahuo);
				holder.item_order_waitpay_content = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_content);
				holder.item_order_waitpay_fxsname = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_fxsname);
				holder.item_order_waitpay_fxstel = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_fxstel);
				holder.item_order_waitpay_fxslayout = (LinearLayout) convertView
						.findViewById(R.id.item_order_waitpay_fxslayout);
				holder.item_order_waitpay_fxsline =convertView
						.findViewById(R.id.item_order_waitpay_fxsline);
				
				holder.remark_layout = (LinearLayout) convertView
						.findViewById(R.id.remark_layout);
				holder.remark_content = (TextView) convertView
						.findViewById(R.id.remark_content);
				
				holder.item_order_waitpay_updateorder = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_updateorder);
				
				holder.item_order_waitpay_saleline =convertView
						.findViewById(R.id.item_order_waitpay_saleline);
				holder.item_order_waitpay_salelayout = (LinearLayout) convertView
						.findViewById(R.id.item_order_waitpay_salelayout);
				holder.item_order_waitpay_salename = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_salename);
				holder.item_order_waitpay_saletel = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_saletel);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final UserOrder userorder = allUserOrder.get(position);
			
			holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
			
			
			// Rows are recycled, so both branches set visibility explicitly. A row reused from an
			// order with a salesman is hidden again when the new order has none.
			Salesman salesman = userorder.getSalesman();
			if (salesman == null) {
				holder.item_order_waitpay_saleline.setVisibility(View.GONE);
				holder.item_order_waitpay_salelayout.setVisibility(View.GONE);
			} else {
				holder.item_order_waitpay_saleline.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_salelayout.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_salename.setText("管理员:" + userorder.getSalesman().getName());
				holder.item_order_waitpay_saletel.setText("联系电话:" + userorder.getSalesman().getTel());
			}
			
			// The distributor is read without a null check, so each order bound here must carry
			// one. Type 2 picks the visitor label and any other type the distributor label.
			int distributortype = userorder.getDistributor().getType() ;
			// 类型2为游客
			if (distributortype == 2) {
				holder.item_order_waitpay_fxsname.setText("游客"
						+ ":" + userorder.getDistributor().getName());
			} else {
				holder.item_order_waitpay_fxsname.setText("分销商"
						+ ":" + userorder.getDistributor().getName());
			}
			holder.item_order_waitpay_fxstel
					.setText("联系电话:" + userorder.getDistributor().getPhone());

			
			// Null or empty remarks hide the whole remark block.
			String remark = userorder.getRemark();
			if (TextUtils.isEmpty(remark)) {
				holder.remark_layout.setVisibility(View.GONE);
			} else {
				holder.remark_layout.setVisibility(View.VISIBLE);
				holder.remark_content.setText("备注: " + remark);
			}

			// The update button is hidden first. Only statuses 0 and 1 show it again, so statuses
			// 2, 3 and unknown values leave it hidden.
			holder.item_order_waitpay_updateorder.setVisibility(View.GONE);
			
			final int paytype = userorder.getPaytype();
			int orderstatus = userorder.getOrderstatus();
			// Each known status sets all five status views. The default case sets none of them, so
			// their visibility stays as this row view last had it.
			switch (orderstatus) {
			// Awaiting payment: only the waiting text and the update button are visible.
			case 0:
				holder.item_order_waitpay_showpaypic.setVisibility(View.GONE);
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待分销商付款");
				holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				break;
			// Paid: the pay-type label and the ship button are visible, along with the update
			// button.
			case 1:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText(""
						+ returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo
						.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_topay
						.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
				break;
			// Shipped: the pay-type label and a waiting-for-receipt text are shown, with no action
			// buttons.
			case 2:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText(""
						+ returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待分销商确认收货");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			// Done: the pay-type label and the completed text are shown, with no action buttons.
			case 3:
				holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("已完成");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			// Listeners are set again on every bind so they capture this position's order. A
			// recycled row would otherwise open the order it showed before.
			holder.item_order_waitpay_updateorder
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The order travels as a Serializable extra under "userorder". The ship button
					// below uses the same key.
					bundle.putSerializable("userorder", userorder);
					intent.putExtras(bundle);
					
					intent.setClass(activity, UpdateOrderActivity.class);
					startActivity(intent);
				}
			});
			
			holder.item_order_waitpay_tofahuo
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("userorder", userorder);
							intent.putExtras(bundle);
							
							intent.setClass(activity,
									DeliverGoodsActivity.class);
							startActivity(intent);
						}
					});

			// A click does nothing for pay type 4 or when the order has no payment image URL.
			holder.item_order_waitpay_showpaypic
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// 支付方式4没有付款凭证图片
					if (paytype != 4) {
						String payimgurl = userorder.getPayimgurl();
						if (!TextUtils.isEmpty(payimgurl)) {
							ArrayList<String> bitmaps = new ArrayList<String>();
							// The image pager gets a one-element list and starts at index 0, so it
							// shows just this payment picture.
							bitmaps.add(payimgurl + "");
							
							Intent intent = new Intent(activity, ImagePagerActivity.class);
							intent.putExtra("image_urls", bitmaps); // 图片url地址
							intent.putExtra("image_index", 0); // 当前展示的图片位置
							startActivity(intent);
						}
					}
				}
			});
			
			// 处理订单里面的商品
			List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
			// A new goods adapter is built on every bind, so the nested list always shows this
			// order's goods even in a recycled row.
			Adaper adaper = new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adaper);
			// The total is the sum of quantity times unit price. For example, 2 × "12.5" plus 1 ×
			// "3" gives 28.0, shown as "28.00". Each buyprice must parse as a number, or
			// Float.parseFloat throws during binding.
			float allmoney = 0.0f;
			for (int j = 0; j < allOrderGoods.size(); j++) {// 累加每一个商品的价格
				int buynumber = allOrderGoods.get(j).getBuynumber();
				float perprice = Float.parseFloat(allOrderGoods.get(j).getBuyprice());
				allmoney = allmoney + buynumber * perprice;
			}

			// With "0.00" there are always two decimals and a leading zero below 1, so 0.5 shows
			// as "0.50".
			holder.item_order_waitpay_allmoney.setText("总价:"
					+ new DecimalFormat("0.00").format(allmoney) + "元");
			return convertView;
		}
		
		/**
		 * Holds the views found once per inflated order row, kept in the row's tag.
		 */
		class ViewHolder {
			TextView item_order_waitpay_orderid;// 订单编号
			TextView item_order_waitpay_time;// 订单时间
			NoScrollListView item_order_waitpay_goods;// 商品条目
			TextView item_order_waitpay_allmoney;// 总价

			TextView item_order_waitpay_showpaypic;
			TextView item_order_waitpay_receive;
			TextView item_order_waitpay_topay;
			TextView item_order_waitpay_tofahuo;
			TextView item_order_waitpay_content;
			
			LinearLayout remark_layout;//备注信息
			TextView remark_content;
			
			TextView item_order_waitpay_fxsname;
			TextView item_order_waitpay_fxstel;
			LinearLayout item_order_waitpay_fxslayout;
			View item_order_waitpay_fxsline;
			
			TextView item_order_waitpay_updateorder;

			
			LinearLayout item_order_waitpay_salelayout;
			View item_order_waitpay_saleline;
			TextView item_order_waitpay_salename;
			TextView item_order_waitpay_saletel;
			
		}
	}

	
	
	/**
	 * Lists the goods of one order inside its row. It keeps the list reference it is given and
	 * reads it on every call.
	 */
	class Adaper extends BaseAdapter {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_order_goods, null);
				holder.item_order_goods_img = (ImageView) convertView
						.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title = (TextView) convertView
						.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc = (TextView) convertView
						.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price = (TextView) convertView
						.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count = (TextView) convertView
						.findViewById(R.id.item_order_goods_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The goods object is captured for the row's click listener, so it must be final.
			final Goods goods = allOrderGoods.get(position).getGoods();// 完整商品信息
			// ImageLoader fetches the first image asynchronously into this row's image view.
			ImageLoader.getInstance().displayImage(goods.getImg1(),
					holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			
			// The unit price uses the same two-decimal pattern as the order total. For example,
			// "12.5" shows as "￥12.50".
			float perprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			holder.item_order_goods_price.setText("￥"
					+ new DecimalFormat("0.00").format(perprice));
			holder.item_order_goods_count.setText("X"
					+ allOrderGoods.get(position).getBuynumber());
			
			// The click opens the goods detail screen with the full goods object as the "goods"
			// extra.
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

		/**
		 * Holds the views found once per inflated goods row.
		 */
		class ViewHolder {
			ImageView item_order_goods_img;
			TextView item_order_goods_title;
			TextView item_order_goods_desc;
			TextView item_order_goods_price;
			TextView item_order_goods_count;
		}
	}
	
	/**
	 * A single receiver instance is kept so onDestroy can unregister the exact object onCreate
	 * registered.
	 */
	UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();
	
	class UpdateOrderBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An order update restarts from the first page, so the reply replaces every loaded
			// row.
			offset = 0;
			loaddata();
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. Both use the activity reference stored there.
		activity.unregisterReceiver(updateOrderBroadCast);
		super.onDestroy();
	}
}
