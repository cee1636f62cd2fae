/*
 * Shows a pull-to-refresh, paged list of a distributor's orders, requesting status 3 from the
 * order endpoint by POST with the stored user id. onCreateView inflates and caches the root view
 * once. The XListView listener sets page and calls loaddata, whose callback parses each JSON order
 * into a UserOrder with nested OrderGoods, Goods and a Distributor, then replaces or extends
 * allUserOrder. Adapter draws each order from that shared list, picking visible views by order
 * status and summing line totals, and builds an Adaper for each order's goods rows. page is shared
 * state: it moves before a request and steps back when the request fails.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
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

//分销商 已完成
public class Fragment3_5 extends BaseFragment {

	/**
	 * Inflated once and kept across view recreation, so list position and loaded data survive when
	 * the fragment's view is rebuilt.
	 */
	View rootview;
	String TAG = "Fragment_sales_5";
	XListView xlistview;
	/**
	 * Created with the fragment; it reads allUserOrder on every call, so it sees that field even
	 * after reassignment.
	 */
	Adapter adapter = new Adapter();
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and initview run only on the first call; later calls hand back the cached
		// view.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fragment_fragment3_1, container,
					false);
			initview();
		}
		// A View can have only one parent, and adding one that still has a parent throws
		// IllegalStateException, so the cached view is detached from its old container first.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void findviewWithId() {
		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Both gestures only adjust page before loading; whether the result replaces or extends
		// the list is decided in loaddata's callback from page alone.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request, so a failed load must undo it; the failure paths
				// below do that.
				page++;
				loaddata();
			}
		});
		xlistview.setAdapter(adapter);
	}

	@Override
	public void initdata() {
		loaddata();
	}

	/**
	 * One-based page number sent to the server; page 1 means replace the list, any higher page
	 * means append.
	 */
	int page = 1;
	int pagesize = 5;
	/**
	 * Sent as the requested order status; the adapter still switches on each order's own status
	 * from the response.
	 */
	int orderstatus = 3;
	/**
	 * Backing list for Adapter; it is replaced on page 1 and appended to on later pages.
	 */
	List<UserOrder> allUserOrder = new ArrayList<UserOrder>();

	void loaddata() {
		// With no network, no request is sent; the page counter is rolled back and the pull
		// indicator is stopped so the list doesn't stay in its loading state.
		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查您的网络");
			// The page > 1 guard keeps page at least 1: a refresh at page 1 stays 1, while a
			// load-more that moved 2 to 3 returns to 2.
			if (page > 1) page--;
			XListViewUtil.endload(xlistview);
			return;
		}
		// 1 网络请求获取数据
		long userid = UserUtil.getUserid(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", userid + "");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pagesize", pagesize + "");
		params.addBodyParameter("orderstatus", orderstatus + "");
		String url = Constant.GetOrderForFXSUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stopped first so the indicator ends whether parsing below succeeds or throws.
				XListViewUtil.endload(xlistview);
				String returnstr = responseInfo.result;
				// the response carries distributor passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");
				try {
					JSONObject object = new JSONObject(returnstr);
					JSONArray array = object.getJSONArray("data");
					// Orders are collected into a fresh list and only merged after the whole array
					// parses, so a JSONException partway through leaves allUserOrder unchanged.
					List<UserOrder> allUserOrder_new = new ArrayList<UserOrder>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.getJSONObject(i);

						long orderid = ob.getLong("orderid");
						String ordertime = ob.getString("ordertime");
						// This local shadows the orderstatus field; the value stored on each
						// UserOrder is the one from the response.
						int orderstatus = ob.getInt("orderstatus");
						long pifaid = ob.getLong("pifaid");
						long ordertimelong = ob.getLong("ordertimelong");
						String drivername = ob.getString("drivername");
						String driverphone = ob.getString("driverphone");
						String carnumber = ob.getString("carnumber");
						String expressnumber = ob.getString("expressnumber");
                        // A JSON null remark becomes "", which the adapter treats as empty and
                        // hides the remark row; a missing remark key makes get throw, dropping the
                        // whole page.
                        String remark=ob.get("remark") == JSONObject.NULL ? "" : ob.getString("remark");

						List<OrderGoods> allOrderGoods = new ArrayList<OrderGoods>();
						JSONArray orderArray = ob.getJSONArray("allOrderGoods");
						for (int j = 0; j < orderArray.length(); j++) {
							JSONObject orderob = orderArray.getJSONObject(j);
							long goodsid = orderob.getLong("goodsid");
							int buycount = orderob.getInt("buycount");
							String buyprice = orderob.getString("buyprice");
							String goodsallprice = orderob.getString("goodsallprice");

							JSONObject goodsob = orderob.getJSONObject("goods");
							String img1 = goodsob.getString("img1");
							String img2 = goodsob.getString("img2");
							String img3 = goodsob.getString("img3");
							String img4 = goodsob.getString("img4");
							String img5 = goodsob.getString("img5");
							long addtimelong = goodsob.getLong("addtimelong");
							int status = goodsob.getInt("status");
							// This userid is scoped to the goods loop and shadows the outer one;
							// it only feeds the Goods constructor.
							long userid = goodsob.getLong("userid");
							long sorttwoid = goodsob.getLong("sorttwoid");
							long sortoneid = goodsob.getLong("sortoneid");
							String title = goodsob.getString("title");
							String addtime = goodsob.getString("addtime");
							int stock = goodsob.getInt("stock");
							String price = goodsob.getString("price");
							int sales = goodsob.getInt("sales");
							String description = goodsob.getString("description");
							String multiple = goodsob.getString("multiple");
							long id = goodsob.getLong("id");
							Goods goods = new Goods(id, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime,
									addtimelong, sortoneid, sorttwoid, multiple);
							// The OrderGoods gets 0 as its first constructor argument and takes
							// orderid from the enclosing order.
							OrderGoods og = new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, orderid);
							og.setGoods(goods);
							allOrderGoods.add(og);
						}

						JSONObject distributorob = ob.getJSONObject("distributor");
						long id = distributorob.getLong("id");
						String idcardurl2 = distributorob.getString("idcardurl2");
						String addtime = distributorob.getString("addtime");
						String phone = distributorob.getString("phone");
						String idcardurl1 = distributorob.getString("idcardurl1");
						long addtimelong = distributorob.getLong("addtimelong");
						String name = distributorob.getString("name");
						long userid = distributorob.getLong("userid");
						String account = distributorob.getString("account");
						String idcard = distributorob.getString("idcard");
						String addr = distributorob.getString("addr");
						String password = distributorob.getString("password");
						String deviceid = distributorob.getString("deviceid");
						Distributor distributor = new Distributor(id, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);

						// The userid in scope here is the distributor's, declared just above, so
						// each UserOrder carries the distributor's userid, not the logged-in
						// user's.
						UserOrder userorder = new UserOrder(0, userid, ordertime, ordertimelong, orderstatus, orderid, pifaid);
						userorder.setAllOrderGoods(allOrderGoods);
						userorder.setDistributor(distributor);
						userorder.setCarnumber(carnumber);
						userorder.setDrivername(drivername);
						userorder.setDriverphone(driverphone);
						userorder.setExpressnumber(expressnumber);
						userorder.setRemark(remark);
						allUserOrder_new.add(userorder);

					}
					// Example: refresh sets page 1 and the five parsed orders become the whole
					// list; a load-more to page 2 appends up to five more after them.
					if (page == 1) {
						allUserOrder = allUserOrder_new;
					} else {
						allUserOrder.addAll(allUserOrder_new);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error nothing is merged, so the page number is stepped back and
					// the next load-more asks for the same page again.
					if (page > 1) page--;
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				XListViewUtil.endload(xlistview);
				// Same rollback as the parse-error path, so a failed load-more is retried at the
				// same page.
				if (page > 1) page--;

			}
		});
	}

	/**
	 * Draws one row per UserOrder, holding views in a ViewHolder kept in the row's tag so recycled
	 * rows skip findViewById.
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
			// Every row reports id 0; the list does not use stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row inflates item_order_waitpay and caches all its children; a recycled row
			// reuses them, so every visibility and text below must be set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay, null);
				holder = new ViewHolder();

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
				holder.item_order_waitpay_fxsline = (View) convertView.findViewById(R.id.item_order_waitpay_fxsline);

				holder.sudi_layout = (LinearLayout) convertView.findViewById(R.id.sudi_layout);
				holder.sudi_drivername = (TextView) convertView.findViewById(R.id.sudi_drivername);
				holder.sudi_driverphone = (TextView) convertView.findViewById(R.id.sudi_driverphone);
				holder.sudi_carnumber = (TextView) convertView.findViewById(R.id.sudi_carnumber);
				holder.sudi_expressnumber = (TextView) convertView.findViewById(R.id.sudi_expressnumber);
                holder.remark_layout=(LinearLayout) convertView.findViewById(R.id.remark_layout);
                holder.remark_content=(TextView) convertView.findViewById(R.id.remark_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserOrder userorder = allUserOrder.get(position);
			holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
			holder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
			holder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
			String remark=userorder.getRemark();
			// Both branches set visibility, so a recycled row that showed a remark is hidden when
			// this order has none.
			if (TextUtils.isEmpty(remark)) {
				holder.remark_layout.setVisibility(View.GONE);
			}else {
				holder.remark_layout.setVisibility(View.VISIBLE);
				holder.remark_content.setText("备注: " + remark);
			}
			//0 显示去付款，1 显示待发货，2 显示已发货，3 显示已完成
			switch (userorder.getOrderstatus()) {
			// Statuses 0 to 3 each set the same group of views; any other status leaves those
			// views as the recycled row last had them.
			case 0:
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
				holder.item_order_waitpay_receive.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("等待供应商发货");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);

				break;
			// Shipped orders show the driver and express details plus the receive button and hide
			// the status text.
			case 2:
				holder.sudi_layout.setVisibility(View.VISIBLE);
				holder.sudi_drivername.setText("司机姓名:" + userorder.getDrivername());
				holder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
				holder.sudi_carnumber.setText("汽车车牌号:" + userorder.getCarnumber());
				holder.sudi_expressnumber.setText("速递单号:" + userorder.getExpressnumber());
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.GONE);
				holder.item_order_waitpay_receive.setVisibility(View.VISIBLE);
				break;

			// Completed orders keep the delivery details and show a fixed status text in place of
			// any button.
			case 3:
				holder.sudi_layout.setVisibility(View.VISIBLE);
				holder.sudi_drivername.setText("司机姓名:" + userorder.getDrivername());
				holder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
				holder.sudi_carnumber.setText("汽车车牌号:" + userorder.getCarnumber());
				holder.sudi_expressnumber.setText("速递单号:" + userorder.getExpressnumber());
				holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
				holder.item_order_waitpay_topay.setVisibility(View.GONE);
				holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
				holder.item_order_waitpay_content.setText("已完成");
				holder.item_order_waitpay_receive.setVisibility(View.GONE);

				break;
			}

			// The distributor block and its divider are hidden for every order, whatever the
			// status.
			holder.item_order_waitpay_fxslayout.setVisibility(View.GONE);
			holder.item_order_waitpay_fxsline.setVisibility(View.GONE);

			// The button is only visible for status 0, but the listener is attached on every bind.
			// putSerializable needs UserOrder to be Serializable, and PayActivity reads it under
			// the "userorder" key.
			holder.item_order_waitpay_topay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("userorder", userorder);
					intent.putExtras(bundle);
					intent.setClass(activity, PayActivity.class);
					startActivity(intent);
				}
			});

			// A new goods adapter is built on each bind, so a recycled row always shows this
			// order's goods.
			List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
			Adaper adaper = new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adaper);
			// Sums each line's goodsallprice as a float; a value that is not a number makes
			// parseFloat throw out of getView.
			float all = 0;
			for (int j = 0; j < allOrderGoods.size(); j++) {
				all = all + Float.parseFloat(allOrderGoods.get(j).getGoodsallprice());
			}
			// "0.00" gives two decimals: lines "12.5" and "7.5" sum to 20 and show 总价:20.00元, and
			// an order with no goods shows 0.00.
			holder.item_order_waitpay_allmoney.setText("总价:" + new DecimalFormat("0.00").format(all) + "元");
			return convertView;
		}

		class ViewHolder {
			TextView item_order_waitpay_orderid;
			TextView item_order_waitpay_time;
			TextView item_order_waitpay_allmoney;
			TextView item_order_waitpay_receive;
			TextView item_order_waitpay_topay;
			TextView item_order_waitpay_tofahuo;
			TextView item_order_waitpay_content;
			TextView item_order_waitpay_fxsname;
			TextView item_order_waitpay_fxstel;
			LinearLayout item_order_waitpay_fxslayout;
			View item_order_waitpay_fxsline;
			NoScrollListView item_order_waitpay_goods;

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
	 * Lists the goods of one order inside its row; it keeps the list it was given and reads it on
	 * each call.
	 */
	class Adaper extends BaseAdapter {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
				holder.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The Goods comes from the OrderGoods built in loaddata, so every row here has one;
			// the click below captures it for the detail screen.
			final Goods goods = allOrderGoods.get(position).getGoods();
			ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			// buyprice is parsed and reformatted to two decimals, so "8" shows as ￥8.00.
			float buyprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			holder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format(buyprice));
			holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());
			// The listener goes on the whole row, replaced on each bind so a recycled row opens
			// the goods it now shows.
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
	 * No listeners or clicks are wired at fragment level; all interaction goes through the
	 * XListView listener and the row click handlers.
	 */
	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

}
