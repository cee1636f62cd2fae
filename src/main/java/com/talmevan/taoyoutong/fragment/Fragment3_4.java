/*
 * Shows one user's orders for a single status in a pull-to-refresh list that pages five orders at
 * a time, and draws each order with its goods, contacts, delivery details and total. loaddata
 * posts userid, status, offset and limit to the order-record URL. On success the returned rows
 * replace the shared allUserOrder list when offset is 0, or are appended to it otherwise, and the
 * outer Adapter reads that list. A first page is requested on every resume, on pull-to-refresh and
 * whenever the update-order broadcast arrives, while load-more asks for the page after the orders
 * already held. The receiver is registered in onCreate and unregistered in onDestroy on the same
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
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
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

public class Fragment3_4 extends BaseFragment {

	String TAG = "Fragment_sales_4";
	View rootview;
	/**
	 * Captured once in onCreate and used for the network check, user id, inflation, intents and
	 * receiver registration, so it must be set before any load runs.
	 */
	Activity activity;

	XListView xlistview;
	Adapter adapter = new Adapter();

	/**
	 * Row index of the page being requested; callbacks compare it against the value captured when
	 * their request was sent.
	 */
	int offset = 0;
	/**
	 * Page size sent to the server and also the threshold that decides whether load-more stays
	 * enabled.
	 */
	int limit = 5;
	/**
	 * Sent unchanged as the status parameter of every request; nothing in this class changes it.
	 */
	int status = 2;
	/**
	 * Backing list for the outer adapter; a first-page response replaces the reference rather than
	 * clearing it.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// The receiver field is initialised during construction, so it is already non-null here;
		// registering before super.onCreate keeps the pairing with the unregister in onDestroy.
		activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across view recreation, so the layout is inflated and initview
		// runs only the first time.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
			initview();
		}
		// A cached root may still be attached to the container from an earlier pass; it is
		// detached so returning it does not fail on being added to a second parent.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Load-more starts off and is switched on only after a full page arrives.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh always restarts from the first page, which makes the response replace
				// the list instead of appending to it.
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
	public void onResume() {
		// Runs on every resume and reloads from the first page.
		offset = 0;
		loaddata();
		super.onResume();
	}

	void loaddata() {
		// Without a network no request is sent, but the list's loading indicators are still ended
		// so a pull gesture does not stay stuck.
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		long userid = UserUtil.getid(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid + "");
		params.addBodyParameter("status", status + "");
		params.addBodyParameter("offset", offset + "");
		params.addBodyParameter("limit", limit + "");
		String url = Constant.getOrderRecordUrl;
		// Snapshot of the offset this request asked for, used to recognise responses that no
		// longer match the current page.
		final int requestOffset = offset;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Drops a response whose page has been superseded. For example, load-more sets
				// offset to 5 and sends request A, then a refresh sets offset to 0 and sends
				// request B; when A returns, 5 differs from 0, so its rows are not appended to the
				// fresh list.
				if (requestOffset != offset) {
					return;
				}
				XListViewUtil.endload(xlistview);
				String returnstr = responseInfo.result;
				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");
				try {
					JSONObject jsonObject = new JSONObject(returnstr);
					// A response without a rows array leaves the list and the load-more state as
					// they were.
					if (jsonObject.has("rows")) {
						JSONArray rows = jsonObject.getJSONArray("rows");
						Gson gson = new Gson();
						List<UserOrder> list = gson.fromJson(rows.toString(),
								new TypeToken<List<UserOrder>>() {
								}.getType());
						// At this point offset equals requestOffset, so this chooses replace for
						// the first page and append for later pages.
						if (offset == 0) {
							allUserOrder = list;
						} else {
							allUserOrder.addAll(list);
						}
						// A full page suggests more may follow: 5 rows enables load-more, 3 rows
						// disables it. If the last page holds exactly 5, the next load-more
						// returns 0 rows and disables it then.
						if (limit == list.size()) {
							xlistview.setPullLoadEnable(true);
						} else {
							xlistview.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure only the loading indicators are ended; the list keeps its previous
				// contents.
				XListViewUtil.endload(xlistview);
			}
		});
	}

	/**
	 * Binds one row per order in allUserOrder, reusing recycled row views through the ViewHolder
	 * stored as the view's tag.
	 */
	class Adapter extends BaseAdapter {
		public int getCount() {
			return allUserOrder.size();
		}

		public Object getItem(int position) {
			return allUserOrder.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder from their tag, so every field below must be reset for each position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_pfs, null);
				viewHolder.item_order_waitpay_orderid = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_orderid);
				viewHolder.item_order_waitpay_time = (TextView) convertView.findViewById(R.id.item_order_waitpay_time);
				viewHolder.item_order_waitpay_goods = (NoScrollListView) convertView
						.findViewById(R.id.item_order_waitpay_goods);
				viewHolder.item_order_waitpay_allmoney = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_allmoney);
				viewHolder.item_order_waitpay_showpaypic = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_showpaypic);
				viewHolder.item_order_waitpay_receive = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_receive);

				viewHolder.item_order_waitpay_topay = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_topay);
				viewHolder.item_order_waitpay_tofahuo = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_tofahuo);

				viewHolder.item_order_waitpay_content = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_content);
				viewHolder.item_order_waitpay_fxsname = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_fxsname);
				viewHolder.item_order_waitpay_fxstel = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_fxstel);

				viewHolder.item_order_waitpay_fxslayout = (LinearLayout) convertView
						.findViewById(R.id.item_order_waitpay_fxslayout);
				viewHolder.item_order_waitpay_fxsline = convertView.findViewById(R.id.item_order_waitpay_fxsline);

				viewHolder.sudi_layout = (LinearLayout) convertView.findViewById(R.id.sudi_layout);
				viewHolder.sudi_drivername = (TextView) convertView.findViewById(R.id.sudi_drivername);
				viewHolder.sudi_driverphone = (TextView) convertView.findViewById(R.id.sudi_driverphone);
				viewHolder.sudi_carnumber = (TextView) convertView.findViewById(R.id.sudi_carnumber);
				viewHolder.sudi_expressnumber = (TextView) convertView.findViewById(R.id.sudi_expressnumber);

				viewHolder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
				viewHolder.remark_content = (TextView) convertView.findViewById(R.id.remark_content);

				viewHolder.item_order_waitpay_saleline = convertView.findViewById(R.id.item_order_waitpay_saleline);
				viewHolder.item_order_waitpay_salelayout = (LinearLayout) convertView
						.findViewById(R.id.item_order_waitpay_salelayout);
				viewHolder.item_order_waitpay_salename = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_salename);
				viewHolder.item_order_waitpay_saletel = (TextView) convertView
						.findViewById(R.id.item_order_waitpay_saletel);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final UserOrder userorder = allUserOrder.get(position);
			viewHolder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
			viewHolder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
			Salesman salesman = userorder.getSalesman();
			// The salesman block and its divider are shown only when the order carries a salesman,
			// and hidden otherwise so a recycled row does not keep another order's contact.
			if (salesman == null) {
				viewHolder.item_order_waitpay_saleline.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_salelayout.setVisibility(View.GONE);
			} else {
				viewHolder.item_order_waitpay_saleline.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_salelayout.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_salename.setText("管理员:" + userorder.getSalesman().getName());
				viewHolder.item_order_waitpay_saletel.setText("联系电话:" + userorder.getSalesman().getTel());
			}
			// Distributor type 2 is labelled as a tourist; any other type gets the distributor
			// label.
			if (userorder.getDistributor().getType() == 2) {
				viewHolder.item_order_waitpay_fxsname.setText("游客:" + userorder.getDistributor().getName());
			} else {
				viewHolder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
			}
			viewHolder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
			String remark = userorder.getRemark();
			// An empty or null remark hides the remark block entirely.
			if (TextUtils.isEmpty(remark)) {
				viewHolder.remark_layout.setVisibility(View.GONE);
			} else {
				viewHolder.remark_layout.setVisibility(View.VISIBLE);
				viewHolder.remark_content.setText("备注: " + remark);
			}
			final int paytype = userorder.getPaytype();
			int orderstatus = userorder.getOrderstatus();
			// orderstatus: 0 等待付款
			// 1 代表已付款
			// 2 代表店主已发货
			// 3 代表已完成(分销商收货)
			switch (orderstatus) {
			case 0:
				viewHolder.item_order_waitpay_showpaypic.setVisibility(View.GONE);
				viewHolder.sudi_layout.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_content.setText("等待分销商付款");
				break;
			case 1:
				viewHolder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				// The payment label text comes from returnpaytype for the order's paytype.
				viewHolder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
				viewHolder.sudi_layout.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_content.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
				viewHolder.sudi_layout.setVisibility(View.VISIBLE);
				viewHolder.sudi_drivername.setText("司机姓名:" + userorder.getDrivername());
				viewHolder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
				viewHolder.sudi_carnumber.setText("汽车车牌号:" + userorder.getCarnumber());
				viewHolder.sudi_expressnumber.setText("速递单号:" + userorder.getExpressnumber());
				viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_content.setText("等待分销商确认收货");
				viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
				viewHolder.sudi_layout.setVisibility(View.VISIBLE);
				viewHolder.sudi_drivername.setText("司机姓名:" + userorder.getDrivername());
				viewHolder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
				viewHolder.sudi_carnumber.setText("汽车车牌号:" + userorder.getCarnumber());
				viewHolder.sudi_expressnumber.setText("速递单号:" + userorder.getExpressnumber());
				viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
				viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				viewHolder.item_order_waitpay_content.setText("已完成");
				viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// The listener is set on every bind because the row view is reused; each bind replaces
			// it with one that captures this position's order and paytype.
			viewHolder.item_order_waitpay_showpaypic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// paytype 4 has no payment picture to show
					if (paytype != 4) {
						String payimgurl = userorder.getPayimgurl();
						// When the order has no payment image URL the tap does nothing; otherwise
						// the single URL is opened in the image pager at index 0.
						if (!TextUtils.isEmpty(payimgurl)) {
							ArrayList<String> urls = new ArrayList<String>();
							urls.add(payimgurl + "");
							Intent intent = new Intent(activity, ImagePagerActivity.class);
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", 0);
							startActivity(intent);
						}
					}
				}
			});
			List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
			// A new goods adapter is created for each bind, so the nested list always shows this
			// order's goods.
			Adaper adaper = new Adaper(allOrderGoods);
			viewHolder.item_order_waitpay_goods.setAdapter(adaper);
			float allmoney = 0;
			// The total is the sum of each item's goodsallprice parsed as a float; for example
			// "3.2" and "4" give 7.2, shown as "7.20". A price string that is not numeric makes
			// Float.parseFloat throw, and nothing here catches it.
			for (int i = 0; i < allOrderGoods.size(); i++) {
				OrderGoods orderGoods = allOrderGoods.get(i);
				allmoney = allmoney + Float.parseFloat(orderGoods.getGoodsallprice());
			}
			// "0.00" always gives two decimals and keeps a zero integer part. For example, 12.5
			// becomes "12.50" and 0.5 becomes "0.50". An empty order totals 0, which is shown as
			// "0.00".
			String format = new DecimalFormat("0.00").format(allmoney);
			viewHolder.item_order_waitpay_allmoney.setText("总价:" + format + "元");
			return convertView;
		}

		class ViewHolder {
			TextView item_order_waitpay_orderid, item_order_waitpay_time, item_order_waitpay_allmoney,
					item_order_waitpay_showpaypic, item_order_waitpay_receive, item_order_waitpay_topay,
					item_order_waitpay_tofahuo, item_order_waitpay_content, item_order_waitpay_fxsname,
					item_order_waitpay_fxstel;
			NoScrollListView item_order_waitpay_goods;
			LinearLayout item_order_waitpay_fxslayout, sudi_layout, remark_layout;
			TextView sudi_drivername, sudi_driverphone, sudi_carnumber, sudi_expressnumber, remark_content;

			View item_order_waitpay_fxsline;
			View item_order_waitpay_saleline;
			LinearLayout item_order_waitpay_salelayout;
			TextView item_order_waitpay_salename, item_order_waitpay_saletel;
		}

		/**
		 * Lists the goods of one order inside the order row, backed by the list handed to its
		 * constructor.
		 */
		class Adaper extends BaseAdapter {
			List<OrderGoods> allOrderGoods;

			public Adaper(List<OrderGoods> allOrderGoods) {
				this.allOrderGoods = allOrderGoods;
			}

			public int getCount() {
				return allOrderGoods.size();
			}

			public Object getItem(int position) {
				return allOrderGoods.get(position);
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Inside this nested adapter, ViewHolder resolves to its own nested class, not the
				// order-row holder of the outer adapter.
				ViewHolder vHolder;
				if (convertView == null) {
					vHolder = new ViewHolder();
					convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
					vHolder.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
					vHolder.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
					vHolder.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
					vHolder.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
					vHolder.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);
					convertView.setTag(vHolder);
				} else {
					vHolder = (ViewHolder) convertView.getTag();
				}
				// The same Goods object is captured by the click listener below, so a tap opens
				// the item bound at this moment.
				final Goods goods = allOrderGoods.get(position).getGoods();
				ImageLoader.getInstance().displayImage(goods.getImg1(), vHolder.item_order_goods_img);
				vHolder.item_order_goods_title.setText(goods.getTitle());
				vHolder.item_order_goods_desc.setText(goods.getDescription());
				// The unit buy price is reformatted to two decimals; for example "8" is shown as
				// "￥8.00" and "2.5" as "￥2.50".
				float buyprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
				vHolder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format(buyprice));
				vHolder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());
				// Like the order row, the click listener is replaced on every bind so a recycled
				// goods row opens the current item.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						// The tapped goods travels to the detail screen under the "goods" key.
						intent.putExtra("goods", goods);
						intent.setClass(activity, GoodsDetailActivity.class);
						startActivity(intent);
					}
				});
				return convertView;
			}

			class ViewHolder {
				TextView item_order_goods_title, item_order_goods_desc, item_order_goods_price, item_order_goods_count;
				ImageView item_order_goods_img;
			}
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initdata() {

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Reacts to the Constant.UpdateOrderBroadCast action registered in onCreate by reloading from
	 * the first page, so orders changed elsewhere replace the current list.
	 */
	class UpdateOrderBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Resetting offset before loading also causes any in-flight load-more response to be
			// dropped by the offset check in onSuccess.
			offset = 0;
			loaddata();
		}
	}

	@Override
	public void onDestroy() {
		// Must use the same activity and receiver instance as the registration in onCreate.
		activity.unregisterReceiver(updateOrderBroadCast);
		super.onDestroy();
	}

	UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();
}
