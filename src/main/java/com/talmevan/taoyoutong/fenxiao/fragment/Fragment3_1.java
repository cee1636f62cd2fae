/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server for the current user, and
 * lets the user pay for an order or confirm its receipt. loaddata posts the page number, page size
 * and orderstatus filter, parses each order with its goods, distributor and delivery details into
 * UserOrder objects, and either replaces or extends allUserOrder, which Adapter renders one order
 * per row. Each row nests an Adaper for that order's goods and sums their line totals. The pay
 * button goes through topay to a wholesaler lookup and then PayActivity. The receive button goes
 * through a confirmation dialog to ConfrmReceive, which marks the order done locally and
 * broadcasts the change.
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
import com.talmevan.taoyoutong.model.Wholesaler;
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

public class Fragment3_1 extends BaseFragment{

	/**
	 * Set in onCreate so the network callbacks, adapters and dialogs all use the host Activity as
	 * their context.
	 */
	Activity activity;
	View rootview;
	XListView xlistview;
	String TAG="Fragment_sales_1";
	/**
	 * Created with the fragment and bound once in findviewWithId; it reads allUserOrder directly,
	 * so a replaced or extended list only appears after notifyDataSetChanged.
	 */
	Adapter adapter=new Adapter();
	/**
	 * 1-based page index sent to the server. Refresh resets it to 1 and load-more increments it.
	 * Each failed load of a later page steps it back, so the same page is requested again.
	 */
	int page=1;
	int pagesize=5;
	/**
	 * Sent unchanged as the orderstatus parameter of every list request; nothing in this class
	 * changes it.
	 */
	int orderstatus=10;
	/**
	 * Backing list for Adapter. loaddata replaces it on page 1 and appends to it on later pages,
	 * and ConfrmReceive edits its entries in place.
	 */
	List<UserOrder> allUserOrder=new ArrayList<UserOrder>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity=getActivity();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept across view recreation, so inflation and initview run only the
		// first time; later calls reuse the same views and list state.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fragment_fragment3_1,container, false);
			initview();
		}

		// A View can have only one parent, so the cached root is detached from any old container
		// before it is returned; adding it while still attached would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void initListener() {
		
		
	}
	@Override
	public void findviewWithId() {
		

		xlistview = (XListView) rootview.findViewById(R.id.xlistview);
		// Both gestures call loaddata. Pull-down restarts at page 1 so the result replaces the
		// list, and pull-up moves to the next page so the result is appended.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true); // 设置可以刷新
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page=1;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// The page is incremented before the request; loaddata undoes this on no network,
				// HTTP failure or bad JSON, so a retry asks for the same page.
				page++;loaddata();
			}
		});
		xlistview.setAdapter(adapter);
		
	
	}
	@Override
	public void initdata() {
		loaddata();
	}

	@Override
	public void onClick(View view) {
		
		
	}
	
	void loaddata(){
		// Without a connection no request is sent. The page counter is rolled back and the list's
		// loading indicator is ended so it does not keep spinning.
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");if (page > 1) page--;XListViewUtil.endload(xlistview);return;
		}
		long userid=UserUtil.getUserid(activity);
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", userid+"");
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("pagesize", pagesize+"");
		params.addBodyParameter("orderstatus", orderstatus+"");
		String url=Constant.GetOrderForFXSUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// The indicator is ended before parsing, so it stops even when the JSON below is
				// malformed.
				XListViewUtil.endload(xlistview);
				String returnstr=result.result;
				// 返回内容含分销商密码，不写入日志
				Log.e(TAG, "  returnstr received");
				try {
					// Each element of "data" is one order. Required keys are read with get*, so a
					// missing key throws JSONException, the whole page is dropped and allUserOrder
					// stays as it was.
					JSONObject jss=new JSONObject(returnstr);
					JSONArray data=jss.getJSONArray("data");
					List<UserOrder> temp=new ArrayList<UserOrder>();
					for(int j=0;j<data.length();j++){
						JSONObject allorder=data.getJSONObject(j);
						long orderid=allorder.getLong("orderid");
						String ordertime=allorder.getString("ordertime");
						int orderstatus=allorder.getInt("orderstatus");
						long pifaid=allorder.getLong("pifaid");
						long ordertimelong=allorder.getLong("ordertimelong");
						//配送信息
						String drivername=allorder.getString("drivername");
						String driverphone=allorder.getString("driverphone");
						String carnumber=allorder.getString("carnumber");
						String expressnumber=allorder.getString("expressnumber");
						// org.json's getString returns the text "null" for a JSON null, so a null
						// remark is mapped to "" here; the row then hides its remark block because
						// TextUtils.isEmpty is true.
						String remark=allorder.get("remark") == JSONObject.NULL ? "" : allorder.getString("remark");
						List<OrderGoods> allOrderGoods=new ArrayList<OrderGoods>();
						JSONArray rtemp=allorder.getJSONArray("allOrderGoods");
						// Each nested entry becomes an OrderGoods with a Goods attached, which the
						// goods sub-list later reads for image, title and description.
						for(int r=0;r<rtemp.length();r++){
							JSONObject allorderGoods=rtemp.getJSONObject(r);
							long goodsid=allorderGoods.getLong("goodsid");
							int buycount=allorderGoods.getInt("buycount");
							String buyprice=allorderGoods.getString("buyprice");
							String goodsallprice=allorderGoods.getString("goodsallprice");
							
							JSONObject goodstemp=allorderGoods.getJSONObject("goods");
							String img1=goodstemp.getString("img1");
							String img2=goodstemp.getString("img2");
							String img3=goodstemp.getString("img3");
							String img4=goodstemp.getString("img4");
							String img5=goodstemp.getString("img5");
							long addtimelong=goodstemp.getLong("addtimelong");
							int status=goodstemp.getInt("status");
							long userid=goodstemp.getLong("userid");
							long sorttwoid=goodstemp.getLong("sorttwoid");
							long sortoneid=goodstemp.getLong("sortoneid");
							String title=goodstemp.getString("title");
							String addtime=goodstemp.getString("addtime");
							int stock=goodstemp.getInt("stock");
							String price=goodstemp.getString("price");
							int sales=goodstemp.getInt("sales");
							String description=goodstemp.getString("description");
							String multiple=goodstemp.getString("multiple");
							long id2=goodstemp.getLong("id");
							Goods goods=new Goods(id2, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid,multiple);
							OrderGoods orderGoods=new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, orderid);
							orderGoods.setGoods(goods);
							allOrderGoods.add(orderGoods);
						}
						
						// 分销商信息
						JSONObject fxs=allorder.getJSONObject("distributor");
						long id=fxs.getLong("id");
						String idcardurl2=fxs.getString("idcardurl2");
						String addtime=fxs.getString("addtime");
						String phone=fxs.getString("phone");
						String idcardurl1=fxs.getString("idcardurl1");
						long addtimelong=fxs.getLong("addtimelong");
						String name=fxs.getString("name");
						long userid=fxs.getLong("userid");
						String account=fxs.getString("account");
						String idcard=fxs.getString("idcard");
						String addr=fxs.getString("addr");
						String password=fxs.getString("password");
						String deviceid=fxs.getString("deviceid");
						Distributor wholesale=new Distributor(id, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
						// The order is built with id 0 and with the distributor's userid read just
						// above, not the requesting user's id; delivery details and remark are
						// added afterwards through setters.
						UserOrder userOrder=new UserOrder(0, userid, ordertime, ordertimelong, orderstatus, orderid, pifaid);
						userOrder.setAllOrderGoods(allOrderGoods);
						userOrder.setDistributor(wholesale);
						userOrder.setCarnumber(carnumber);
						userOrder.setDrivername(drivername);
						userOrder.setDriverphone(driverphone);
						userOrder.setExpressnumber(expressnumber);
						userOrder.setRemark(remark);
						temp.add(userOrder);
					}
					// Page 1 swaps in the new list, dropping old rows after a refresh; later pages
					// append. Example: with pagesize 5, pages 1 and 2 returning 5 and 3 orders
					// leave 8 rows.
					if(page==1){
						allUserOrder=temp;
					}else{
						allUserOrder.addAll(temp);
					}
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (page > 1) page--;
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				XListViewUtil.endload(xlistview);
				// The guard keeps page from falling below 1 when a refresh fails.
				if (page > 1) page--;
			}
		});

	}

	/**
	 * Renders one order per row from allUserOrder and recycles rows through a ViewHolder kept in
	 * each row's tag.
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
			final ViewHolder holder;
			// Child views are looked up once per inflated row and cached in the holder; recycled
			// rows skip the findViewById calls.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay, null);
				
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
				holder.item_order_waitpay_fxsline=(View) convertView.findViewById(R.id.item_order_waitpay_fxsline);
				holder.sudi_layout=(LinearLayout) convertView.findViewById(R.id.sudi_layout);
				holder.sudi_drivername=(TextView) convertView.findViewById(R.id.sudi_drivername);
				holder.sudi_driverphone=(TextView) convertView.findViewById(R.id.sudi_driverphone);
				holder.sudi_carnumber=(TextView) convertView.findViewById(R.id.sudi_carnumber);
				holder.sudi_expressnumber=(TextView) convertView.findViewById(R.id.sudi_expressnumber);
				
				holder.remark_layout=(LinearLayout) convertView.findViewById(R.id.remark_layout);
				holder.remark_content=(TextView) convertView.findViewById(R.id.remark_content);
				
				
				
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final UserOrder userorder=allUserOrder.get(position);
			holder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
			holder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
			holder.item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
			holder.item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());
			
			String remark = userorder.getRemark();
			// Rows are recycled, so both branches set visibility explicitly; otherwise one order's
			// remark block state would carry over to another order.
			if(TextUtils.isEmpty(remark)){
				holder.remark_layout.setVisibility(View.GONE);
			}else{
				holder.remark_layout.setVisibility(View.VISIBLE);
				holder.remark_content.setText("备注: "+remark);
			}
			// The status picks what the row shows. 0 shows the pay button, 1 a
			// waiting-for-shipment note, 2 the delivery details and the receive button, and 3 the
			// delivery details and a completed note. Any other value sets none of these views, so
			// they keep whatever the recycled row last showed.
			switch (userorder.getOrderstatus()) {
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
			}
			// The distributor block and its divider are hidden on every row, after name and phone
			// were filled in above.
			holder.item_order_waitpay_fxslayout.setVisibility(View.GONE);
			holder.item_order_waitpay_fxsline.setVisibility(View.GONE);
			// Listeners are set again on every bind, so they capture the order at this position
			// rather than the order the recycled row showed before.
			holder.item_order_waitpay_topay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topay(userorder);
				}
			});
			holder.item_order_waitpay_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final long orderid=userorder.getOrderid();
					toConfirmReceive(orderid);
				}
			});
			
			
			// A new goods adapter is built on each bind and given this order's goods list.
			final List<OrderGoods> allOrderGoods=userorder.getAllOrderGoods();
			Adaper adaper=new Adaper(allOrderGoods);
			holder.item_order_waitpay_goods.setAdapter(adaper);
			float allmoney=0;
			// Line totals are parsed from strings and summed as floats; a value that is not a
			// number throws NumberFormatException out of getView. Example: "10.5" and "2" give
			// 12.5.
			for(int i=0;i<allOrderGoods.size();i++){
				allmoney+=Float.parseFloat(allOrderGoods.get(i).getGoodsallprice());
			}
			// "0.00" always prints two decimals and a leading zero: 12.5 gives "12.50", 0.5 gives
			// "0.50", and an order with no goods gives "0.00".
			holder.item_order_waitpay_allmoney.setText("总价:"+new DecimalFormat("0.00").format(allmoney)+"元");
			return convertView;
		}
		
		
		class ViewHolder{
			TextView item_order_waitpay_orderid,item_order_waitpay_time,item_order_waitpay_allmoney,sudi_drivername,sudi_driverphone,sudi_carnumber,sudi_expressnumber,
			item_order_waitpay_receive,item_order_waitpay_topay,item_order_waitpay_tofahuo,item_order_waitpay_fxsname,item_order_waitpay_fxstel,item_order_waitpay_content,
			remark_content;
			NoScrollListView item_order_waitpay_goods;
			LinearLayout	item_order_waitpay_fxslayout,remark_layout;
			LinearLayout sudi_layout;
			View item_order_waitpay_fxsline;
		}
	}
	
	/**
	 * 去付款
	 * @param userorder
	 */
	void topay(final UserOrder userorder){
		// When offline, nothing is sent and no loading dialog is shown.
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");return;
		}
		// The dialog is dismissed first in both callbacks, so it closes whether the request
		// succeeds or fails.
		showLoading2("正在加载");
		RequestParams params=new RequestParams();
		// The order's pifaid is sent as the userid of the wholesaler to look up.
		params.addBodyParameter("userid", userorder.getPifaid()+"");
		String url=Constant.GetWholesalerInfoUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				dismissProgressDialog();
				String returnstr=result.result;
				Log.e(TAG, "  GetWholesalerInfo received");
				try {
					JSONObject jss=new JSONObject(returnstr);
					// A false "result" and a parse error both end in the same failure toast, and
					// no screen is opened.
					boolean isok=jss.getBoolean("result");
					if(isok){
						JSONObject wholesale=jss.getJSONObject("wholesaler");
						
						String phone=wholesale.getString("phone");
						String bankno=wholesale.getString("bankno");
						String bankname=wholesale.getString("bankname");
						String idcard=wholesale.getString("idcard");
						String addr=wholesale.getString("addr");
						String alipayimg=wholesale.getString("alipayimg");
						String wximg=wholesale.getString("wximg");
						String wx=wholesale.getString("wx");
						String alipay=wholesale.getString("alipay");
						String idcardimg1=wholesale.getString("idcardimg1");
						String idcardimg2=wholesale.getString("idcardimg2");
						String name=wholesale.getString("name");
						// The Wholesaler gets id 0 and the pifaid as its user id. It is passed to
						// PayActivity with the order as Serializable extras under the keys
						// "wholesaler" and "userorder".
						Wholesaler wholesaler=new Wholesaler(0, userorder.getPifaid(), phone, name, addr, idcard, idcardimg1, idcardimg2, wx, alipay,bankname, bankno, wximg, alipayimg);
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putSerializable("userorder", userorder);
						bundle.putSerializable("wholesaler", wholesaler);
						intent.putExtras(bundle);
						intent.setClass(activity, PayActivity.class);
						startActivity(intent);
					}else{
						showToast("加载失败，请稍后再试");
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
	 * Asks for confirmation first. Only the positive button calls ConfrmReceive; cancelling closes
	 * the dialog without sending a request.
	 */
	void toConfirmReceive(final long orderid){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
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
	* 确认收货
	 */
	void ConfrmReceive(final long orderid){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");return;
		}
		showLoading2("正在加载");
		RequestParams params=new RequestParams();
		// Only the order id is sent; the "result" flag in the reply decides success.
		params.addBodyParameter("orderid", orderid+"");
		String url=Constant.FXSConfirmReceiveOrderUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				dismissProgressDialog();
				String returnstr=result.result;
				Log.e(TAG, "  returnstr "+returnstr);
				try {
					JSONObject jss=new JSONObject(returnstr);
					boolean isok=jss.getBoolean("result");
					if(isok){
						// On success the matching order is set to status 3 locally, so its row
						// redraws with the completed note and delivery details without a reload.
						// The search stops at the first matching id; if the order is no longer
						// listed, nothing changes locally.
						for(int i=0;i<allUserOrder.size();i++){
							UserOrder userOrder=allUserOrder.get(i);
							long ordertemp=userOrder.getOrderid();
							if(ordertemp==orderid){
								allUserOrder.get(i).setOrderstatus(3);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						showToast("订单已完成");
						// The UpdateOrderBroadCast action is sent after the local update so that
						// registered receivers can react to the finished order.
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
	 * Goods sub-list adapter for one order. It keeps the list it was given, and Adapter builds a
	 * new instance each time an order row is bound.
	 */
	class Adaper extends BaseAdapter{
		List<OrderGoods> allOrderGoods;
		public Adaper(List<OrderGoods> allOrderGoods){
			this.allOrderGoods=allOrderGoods;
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
			final ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
				holder.item_order_goods_img=(ImageView) convertView.findViewById(R.id.item_order_goods_img);
				holder.item_order_goods_title=(TextView) convertView.findViewById(R.id.item_order_goods_title);
				holder.item_order_goods_desc=(TextView) convertView.findViewById(R.id.item_order_goods_desc);
				holder.item_order_goods_price=(TextView) convertView.findViewById(R.id.item_order_goods_price);
				holder.item_order_goods_count=(TextView) convertView.findViewById(R.id.item_order_goods_count);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final Goods goods=allOrderGoods.get(position).getGoods();
			// The shared ImageLoader instance fills the view asynchronously; only img1 is shown.
			ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
			holder.item_order_goods_title.setText(goods.getTitle());
			holder.item_order_goods_desc.setText(goods.getDescription());
			// Shows the per-unit buy price from the order, not the goods' list price. Example: "3"
			// prints as "￥3.00".
			float price=Float.parseFloat(allOrderGoods.get(position).getBuyprice());
			holder.item_order_goods_price.setText("￥"+new DecimalFormat("0.00").format(price));
			holder.item_order_goods_count.setText("X"+allOrderGoods.get(position).getBuycount());
			
			// Tapping a goods row opens GoodsDetailActivity with that Goods under the key "goods".
			// The listener is replaced on each bind, so it always refers to the current item.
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
			TextView item_order_goods_title,item_order_goods_desc,item_order_goods_price,item_order_goods_count;
			ImageView item_order_goods_img;
		}
		
	}
}
