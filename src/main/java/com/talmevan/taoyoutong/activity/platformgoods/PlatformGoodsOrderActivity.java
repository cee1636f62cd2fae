/*
 * Shows the signed-in user's platform-goods orders in a pull-to-refresh list, fetched from the
 * server in pages of limit rows, and lets the user confirm receipt of a shipped order. load()
 * posts userid, offset and limit, and its callback replaces or extends allorder, which is the list
 * the inner Adapter reads on every redraw. Pull-down resets offset to 0, pull-up advances it by
 * limit before calling load(), and the failure paths step it back. confirmreceive() posts one
 * order id and, on success, marks the matching rows as received in place, so the adapter redraws
 * them without a reload.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.PlatformGoods;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformGoodsOrderActivity extends BaseActivity {
	String TAG = "PlatformGoodsOrderActivity";

	ImageView back;
	XListView xlistview;

	/**
	 * Start of the page window sent to the server. It is advanced before a load-more request and
	 * stepped back by limit when that fetch fails or is skipped.
	 */
	int offset=0;
	/**
	 * Page size. A reply with exactly this many rows is taken to mean more rows may follow.
	 */
	int limit=10;

	/**
	 * Rows shown by the adapter. A refresh reassigns the list, load-more appends to it, and
	 * confirmreceive() edits it in place.
	 */
	List<OrderBean> allorder=new ArrayList<>();

	Adapter adapter=new Adapter();

	/**
	 * Set from UserUtil in initdata() before the first load, then sent with every page request.
	 */
	long userid=0;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_goods_order);
		initview();
	}

	@Override public void findviewWithId() {
		back=(ImageView)findViewById(R.id.back);
		xlistview = (XListView) findViewById(R.id.xlistview);
	}

	/**
	 * Uses back and xlistview, so findviewWithId() must have run first. Load-more starts disabled
	 * and is switched on only once a page arrives full.
	 */
	@Override public void initListener() {
		back.setOnClickListener(this);

		// 顶部下拉刷新
		xlistview.setPullRefreshEnable(true);
		// 加载翻页数据
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override public void onRefresh() {
				offset=0;
				load();
			}

			@Override public void onLoadMore() {
				// Example: with limit 10, a second pull-up moves offset from 10 to 20 before
				// load() sends it.
				offset+=limit;
				load();
			}
		});
		xlistview.setAdapter(adapter);
	}

	@Override public void initdata() {
		userid= UserUtil.getid(PlatformGoodsOrderActivity.this);
		offset=0;
		load();
	}

	@Override public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}
	}

	//订单列表
	void load(){
		// Without a network no request is sent. A load-more offset is stepped back so the next
		// pull-up asks for the same page again, for example 20 back to 10.
		if(!BaseUtils.isNetWork(this)){
			showToast("请检查您的网络");
			if(offset>0) offset-=limit;
			XListViewUtil.endload(xlistview);
			return;
		}
		showLoading2("加载中");

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", ""+userid );
		params.addBodyParameter("offset", ""+offset);
		params.addBodyParameter("limit", ""+limit);

		// Copy of the offset this request was sent with. The callbacks compare it with the live
		// field to tell whether a later refresh or load-more has changed it since.
		final int reqOffset=offset;
		final String url= Constant.DistributorGetOrder;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// The dialog and the list spinner are closed before the staleness check, so a
				// dropped reply still ends the loading state.
				XListViewUtil.endload(xlistview);
				if(reqOffset!=offset) return;
				String returnstr=responseInfo.result;
				Log.e(TAG,"DistributorGetOrder  "+returnstr);
				try {
					JSONObject ret=new JSONObject(returnstr);
					// When "result" is false, the list stays as it was, a load-more offset steps
					// back, and nothing is shown to the user.
					if(ret.getBoolean("result")){
						JSONArray array=ret.getJSONArray("data");
						// Gson fills OrderBean fields by matching JSON keys to field names, so a
						// key missing from the reply leaves its field at the Java default.
						List<OrderBean> temp= new Gson().fromJson(array.toString(), new TypeToken<List<OrderBean>>() {
						}.getType());//泛型
						// Offset 0 means a first load or pull-to-refresh, so the list is replaced
						// rather than appended. Replies for an offset that is no longer current are
						// dropped.
						if(reqOffset==0)allorder=temp;
						else {
							allorder.addAll(temp);
						}
						// Example: with limit 10, a reply of 10 rows keeps pull-up enabled, while
						// a reply of 7 or 0 rows disables it because the server has no more rows.
						if(temp.size()==limit) xlistview.setPullLoadEnable(true);
						else xlistview.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
					}
					else if(offset>0) offset-=limit;
				} catch (JSONException e) {
					e.printStackTrace();
					if(offset>0) offset-=limit;
				}
			}
			// A failed request closes the dialog and the spinner and steps a load-more offset back.
			// The list keeps its current contents.
			@Override public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				XListViewUtil.endload(xlistview);
				// Steps back only when this request is still the current one, so a failure for an
				// older page cannot undo a newer offset.
				if(offset==reqOffset&&offset>0) offset-=limit;
			}
		});
	}

	//确认收货
	void confirmreceive(final long id){
		// Unlike load(), there is no offset to restore here, so the toast is the only feedback.
		if(!BaseUtils.isNetWork(this)){
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistview);
			return;
		}
		showLoading2("加载中");

		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ""+id );

		final String url= Constant.DistributorConfirmReceive;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				XListViewUtil.endload(xlistview);
				String returnstr=responseInfo.result;
				Log.e(TAG,"DistributorGetOrder  "+returnstr);
				try {
					JSONObject ret=new JSONObject(returnstr);
					if(ret.getBoolean("result")){
						showToast("操作成功");
						// The status is set to 4 locally instead of reloading the page, so the row
						// switches to the received display on the next redraw. Every row with a
						// matching id is updated.
						for(int i=0;i<allorder.size();i++) if(allorder.get(i).id==id){
							allorder.get(i).orderstatus=4;
						}
						adapter.notifyDataSetChanged();
					}
					else{
						showToast("操作失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed request only closes the dialog. The order keeps status 3, so the button
			// stays and the user can try again.
			@Override public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
			}
		});
	}

	class Adapter extends BaseAdapter{
		@Override public int getCount() {
			return allorder.size();
		}
		@Override public Object getItem(int i) {
			return allorder.get(i);
		}
		@Override public long getItemId(int i) {
			return 0;
		}
		/**
		 * Rows are recycled through the ViewHolder kept in the view tag. Each status case below
		 * therefore sets the label text, colour, background, click listener and shipping
		 * visibility itself, or a recycled row would keep the previous order's button or tracking
		 * info.
		 */
		@Override public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			if(view==null){
				vh=new ViewHolder();
				view = LayoutInflater.from(PlatformGoodsOrderActivity.this).inflate(R.layout.item_platformgoodsorder, null);
				vh.item_platformgoodsorder_tv1=(TextView)view.findViewById(R.id.item_platformgoodsorder_tv1);
				vh.item_platformgoodsorder_tv2=(TextView)view.findViewById(R.id.item_platformgoodsorder_tv2);

				vh.item_order_goods_img=(ImageView) view.findViewById(R.id.item_order_goods_img);
				vh.item_order_goods_title=(TextView) view.findViewById(R.id.item_order_goods_title);
				vh.item_order_goods_desc=(TextView) view.findViewById(R.id.item_order_goods_desc);
				vh.item_order_goods_price=(TextView) view.findViewById(R.id.item_order_goods_price);
				vh.item_order_goods_count=(TextView) view.findViewById(R.id.item_order_goods_count);

				vh.item_deliveryaddress_tv1=(TextView)view.findViewById(R.id.item_deliveryaddress_tv1);
				vh.item_deliveryaddress_tv2=(TextView)view.findViewById(R.id.item_deliveryaddress_tv2);
				vh.item_order_waitpay_allmoney=(TextView)view.findViewById(R.id.item_order_waitpay_allmoney);
				vh.item_order_goods_specname=(TextView)view.findViewById(R.id.item_order_goods_specname);

				vh.item_platformgoodsorder_status=(TextView)view.findViewById(R.id.item_platformgoodsorder_status);

				vh.item_platformgoodsorder_sendlayout=(LinearLayout)view.findViewById(R.id.item_platformgoodsorder_sendlayout);
				vh.item_platformgoodsorder_send1=(TextView)view.findViewById(R.id.item_platformgoodsorder_send1);
				vh.item_platformgoodsorder_send2=(TextView)view.findViewById(R.id.item_platformgoodsorder_send2);
				vh.item_platformgoodsorder_sendline=(View) view.findViewById(R.id.item_platformgoodsorder_sendline);

				vh.item_platformgoodsorder_goodslayout=(LinearLayout)view.findViewById(R.id.item_platformgoodsorder_goodslayout);

				view.setTag(vh);
			}
			else{
				vh=(ViewHolder) view.getTag();
			}
			// bean is final so the click listeners below act on this row's order.
			final OrderBean bean=allorder.get(i);
			vh.item_platformgoodsorder_tv1.setText(""+bean.orderno);
			vh.item_platformgoodsorder_tv2.setText(""+bean.ordertime);
			ImageLoader.getInstance().displayImage(bean.imgurl, vh.item_order_goods_img);
			vh.item_order_goods_title.setText(""+bean.platformgoodsname);
			vh.item_order_goods_desc.setText(""+bean.describes);
			vh.item_order_goods_price.setText("￥"+bean.specprice);
			vh.item_order_goods_count.setText("X"+bean.buycount);
			vh.item_deliveryaddress_tv1.setText(""+bean.name+"  "+bean.phone);
			vh.item_deliveryaddress_tv2.setText(""+bean.addr);
			vh.item_order_waitpay_allmoney.setText("总价:"+bean.totalmoney+"元");
			vh.item_order_goods_specname.setText("规格:"+bean.specname);

			final int orderstatus=bean.orderstatus;
			switch (orderstatus){
				case 1://未支付
					vh.item_platformgoodsorder_status.setText("未支付");
					vh.item_platformgoodsorder_status.setTextColor(getResources().getColor(R.color.col_102));
					vh.item_platformgoodsorder_status.setBackgroundResource(0);
					vh.item_platformgoodsorder_status.setOnClickListener(null);
					vh.item_platformgoodsorder_sendlayout.setVisibility(View.GONE);
					vh.item_platformgoodsorder_sendline.setVisibility(View.GONE);
					break;
				case 2://待发货
					vh.item_platformgoodsorder_status.setText("待发货");
					vh.item_platformgoodsorder_status.setTextColor(getResources().getColor(R.color.col_102));
					vh.item_platformgoodsorder_status.setBackgroundResource(0);
					vh.item_platformgoodsorder_status.setOnClickListener(null);
					vh.item_platformgoodsorder_sendlayout.setVisibility(View.GONE);
					vh.item_platformgoodsorder_sendline.setVisibility(View.GONE);
					break;
				case 3://待收货--确认收货
					// Only status 3 turns the status label into a tappable button. Confirming the
					// dialog sends this order's id to confirmreceive(), and cancelling does
					// nothing.
					vh.item_platformgoodsorder_status.setText("确认收货");
					vh.item_platformgoodsorder_status.setTextColor(getResources().getColor(R.color.white));
					vh.item_platformgoodsorder_status.setBackgroundResource(R.drawable.corners_btn_bg_round3_line);
					vh.item_platformgoodsorder_status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PlatformGoodsOrderActivity.this);
							builder.setTitle("提示");
							builder.setMessage("确认收货吗？");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									confirmreceive(bean.id);
								}
							});
							builder.setNegativeButton("取消", null);
							builder.show();
						}
					});
					vh.item_platformgoodsorder_sendlayout.setVisibility(View.VISIBLE);
					vh.item_platformgoodsorder_sendline.setVisibility(View.VISIBLE);
					vh.item_platformgoodsorder_send1.setText("运单编号:"+bean.sendno);
					vh.item_platformgoodsorder_send2.setText("物流公司:"+bean.sendcompany);
					break;
				case 4://已收货
					vh.item_platformgoodsorder_status.setText("已收货");
					vh.item_platformgoodsorder_status.setTextColor(getResources().getColor(R.color.col_102));
					vh.item_platformgoodsorder_status.setBackgroundResource(0);
					vh.item_platformgoodsorder_status.setOnClickListener(null);
					// Received orders still show the tracking number and carrier, as status 3
					// does, but without the button.
					vh.item_platformgoodsorder_sendlayout.setVisibility(View.VISIBLE);
					vh.item_platformgoodsorder_sendline.setVisibility(View.VISIBLE);
					vh.item_platformgoodsorder_send1.setText("运单编号:"+bean.sendno);
					vh.item_platformgoodsorder_send2.setText("物流公司:"+bean.sendcompany);
					break;
			}

			vh.item_platformgoodsorder_goodslayout.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// Builds a PlatformGoods from the order's own fields and hands it to the
					// detail screen under the "goods" extra. It uses the base goods price rather
					// than the spec price, and zero for sales and stock, since the order carries
					// neither.
					PlatformGoods goods=new PlatformGoods();
					goods.setGoodsid(bean.goodsid);
					goods.setTitle(bean.platformgoodsname);
					goods.setDescribes(bean.describes);
					goods.setSales(0);
					goods.setStock(0);
					goods.setPrice(bean.platformgoodsprice);

					Intent intent=new Intent();
					intent.putExtra("goods",goods);
					intent.setClass(PlatformGoodsOrderActivity.this,PlatformGoodsDetailActivity.class);
					startActivity(intent);
				}
			});

			return view;
		}
		/**
		 * Holds the row's child views, looked up once per inflated view, so getView() avoids
		 * repeating the findViewById calls.
		 */
		class ViewHolder{
			TextView item_platformgoodsorder_tv1,item_platformgoodsorder_tv2,item_order_goods_title,item_order_goods_desc
					,item_order_goods_price,item_order_goods_count,item_deliveryaddress_tv1,item_deliveryaddress_tv2,item_order_waitpay_allmoney
					,item_platformgoodsorder_status,item_platformgoodsorder_send1,item_platformgoodsorder_send2,item_order_goods_specname;
			View item_platformgoodsorder_sendline;
			LinearLayout item_platformgoodsorder_sendlayout,item_platformgoodsorder_goodslayout;
			ImageView item_order_goods_img;
		}
	}

	/**
	 * One order row as returned by the order list call. Field names must match the JSON keys that
	 * Gson reads.
	 */
	class OrderBean{
		long id;
		String orderno;
		long userid;

		long goodsid;
		String platformgoodsuuid;
		String platformgoodsname;
		String imgurl;
		String describes;
		double platformgoodsprice;

		long specid;
		String specname;
		double specprice;
		int buycount;
		double totalmoney;

		String ordermsg;
		int orderstatus;//1 未支付 2 待发货   3待收货（已发货） 4 已收货
		int paytype;
		int deliveryaddressid;

		long ordertimelong;
		String ordertime;
		String paytime;
		String sendno;
		String sendcompany;
		String sendtime;
		String receivetime;

		String name;
		String phone;
		String addr;
	}
}
