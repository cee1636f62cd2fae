/*
 * Shows a salesman's order records as a paged, pull-to-refresh list, and links each order to
 * screens for shipping, editing it, or viewing one of its goods. loaddata posts the salesman id,
 * the paging window and a status filter, then parses each returned row into a UserOrder together
 * with its goods, distributor and salesman. Depending on offset, the parsed page either replaces
 * allUserOrder or is appended to it. Adapter reads that shared list and, for each order, builds an
 * Adaper for the nested goods list. The first page is reloaded on resume, on pull-to-refresh and
 * on each update broadcast. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talmevan.taoyoutong.salesman.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 销售记录
 */
public class Fragment_sales_1 extends BaseFragment {
    /**
     * Host activity captured in onCreate; the same reference registers and unregisters the
     * receiver, inflates rows and starts the detail screens.
     */
    Activity activity;
    /**
     * Cached root view, so the layout is inflated and wired only once however many times
     * onCreateView runs.
     */
    View rootview;
    XListView xlistview;
    String TAG = "Fragment_sales_1";
    /**
     * Row adapter that reads allUserOrder directly at each call, so replacing that list reference
     * in loaddata takes effect on the next notifyDataSetChanged without creating a new adapter.
     */
    Adapter adapter = new Adapter();
    /**
     * Index of the first order to request; 0 means the response replaces the list, and any other
     * value means it is appended.
     */
    int offset = 0;
    /**
     * Page size sent as the limit parameter; each request asks for at most 5 orders.
     */
    int limit = 5;
    /**
     * Value sent unchanged as the status request parameter. The order status parsed inside
     * loaddata is a separate local that shadows this field.
     */
    int orderstatus = 10;
    /**
     * Orders loaded so far, in server order; Adapter indexes this list by row position.
     */
    List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
    UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();

    /**
     * Registers for the update broadcast before the view exists, so an update that arrives while
     * this fragment is alive triggers a reload; onDestroy undoes this with the same activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set up the list only on the first call; later calls reuse the same
        // hierarchy, adapter and listeners.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            initview();
        }
        // The cached root may still be attached to the container from an earlier onCreateView;
        // Android rejects adding a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
        // Enables both gestures: pulling down reloads page one and pulling up requests the next
        // page.
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so the response replaces the whole list
                // instead of appending duplicates.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page starts after the orders already held. For example, with 10 orders
                // loaded, offset becomes 10 and the request asks for orders 10 to 14.
                offset = allUserOrder.size();
                loaddata();
            }
        });
        // The adapter is attached once here; later data changes only call notifyDataSetChanged.
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initdata() {
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Each time the fragment comes back into view, for example after returning from the shipping
     * or edit screen, the first page is fetched again and any extra pages loaded earlier are
     * dropped.
     */
    @Override
    public void onResume() {
        offset = 0;
        loaddata();
        super.onResume();
    }

    /**
     * 加载数据
     */
    void loaddata() {
        // Without a network connection, no request is sent: a toast is shown and the list's
        // loading indicator is stopped so the gesture does not keep spinning.
        if (BaseUtils.isNetWork(activity) == false) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        // Identifies the salesman whose records are requested; the same id is later stored on
        // every parsed UserOrder.
        long id = ContextUtil.getSelesmanid();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        // Empty begin and end times are sent as they are, with no date range supplied by this
        // screen.
        params.addBodyParameter("begintime", "");
        params.addBodyParameter("endtime", "");
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("status", "" + orderstatus);
        String getSalesmanRecordUrl = Constant.getSalesmanRecordUrl;
        // Snapshot of the page start this request was made for, compared when the response
        // arrives.
        final int requestOffset = offset;
        Xutils.loadData(HttpRequest.HttpMethod.POST, getSalesmanRecordUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // The loading indicator is stopped before the staleness check, so it also ends for
                // responses that are then discarded.
                XListViewUtil.endload(xlistview);
                // If a refresh or load-more changed offset while this request was in flight, the
                // response belongs to another page and is ignored. For example, a load-more sent
                // at offset 10 followed by a refresh to 0 means the offset-10 response is dropped.
                if (requestOffset != offset) {
                    return;
                }
                String returnstr = stringResponseInfo.result;
                try {
                    JSONObject jsstr = new JSONObject(returnstr);
                    // A response with no rows key leaves the current list and display unchanged.
                    if (jsstr.has("rows")) {
                        JSONArray rows = jsstr.getJSONArray("rows");
                        // Orders are collected into a temporary list first; a JSONException on any
                        // required field jumps to the outer catch, so a malformed page changes
                        // nothing instead of leaving the list half updated.
                        List<UserOrder> alltmp = new ArrayList<UserOrder>();
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject tmpstr = rows.getJSONObject(i);
                            long orderid = tmpstr.getLong("orderid");
                            String ordertime = tmpstr.getString("ordertime");
                            int orderstatus = tmpstr.getInt("orderstatus");
                            long pifaid = tmpstr.getLong("pifaid");
                            long ordertimelong = tmpstr.getLong("ordertimelong");
                            String drivername = tmpstr.getString("drivername");
                            String driverphone = tmpstr.getString("driverphone");
                            String carnumber = tmpstr.getString("carnumber");
                            String expressnumber = tmpstr.getString("expressnumber");
                            // Remark may be JSON null; mapping it to an empty string lets getView
                            // hide the remark block with TextUtils.isEmpty.
                            String remark = tmpstr.get("remark") == JSONObject.NULL ? "" : tmpstr.getString("remark");
                            List<OrderGoods> allOrderGoods = new ArrayList<OrderGoods>();
                            // Each order's goods are rebuilt as OrderGoods entries, each carrying
                            // its full Goods record, so the nested list and the goods detail
                            // screen need no further request.
                            JSONArray allOrderGoodsStr = tmpstr.getJSONArray("allOrderGoods");
                            for (int j = 0; j < allOrderGoodsStr.length(); j++) {
                                JSONObject allOrderGoodsStrdate = allOrderGoodsStr.getJSONObject(j);
                                long goodsid = allOrderGoodsStrdate.getLong("goodsid");
                                int buycount = allOrderGoodsStrdate.getInt("buycount");
                                String buyprice = allOrderGoodsStrdate.getString("buyprice");
                                String goodsallprice = allOrderGoodsStrdate.getString("goodsallprice");
                                int buynumber = allOrderGoodsStrdate.getInt("buynumber");
                                int lossnumber = allOrderGoodsStrdate.getInt("lossnumber");
                                JSONObject goodsstrs = allOrderGoodsStrdate.getJSONObject("goods");
                                String img1 = goodsstrs.getString("img1");
                                String img2 = goodsstrs.getString("img2");
                                String img3 = goodsstrs.getString("img3");
                                String img4 = goodsstrs.getString("img4");
                                String img5 = goodsstrs.getString("img5");
                                long addtimelong = goodsstrs.getLong("addtimelong");
                                int status = goodsstrs.getInt("status");
                                long userid = goodsstrs.getLong("userid");
                                long sorttwoid = goodsstrs.getLong("sorttwoid");
                                long sortoneid = goodsstrs.getLong("sortoneid");
                                String title = goodsstrs.getString("title");
                                String addtime = goodsstrs.getString("addtime");
                                int stock = goodsstrs.getInt("stock");
                                String price = goodsstrs.getString("price");
                                int sales = goodsstrs.getInt("sales");
                                String description = goodsstrs.getString("description");
                                String multiple = goodsstrs.getString("multiple");
                                long idxxx = goodsstrs.getLong("id");
                                Goods goods = new Goods(idxxx, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);
                                // The OrderGoods is built with a local id of 0 and linked to its
                                // order through orderid; buynumber and lossnumber are not
                                // constructor arguments and are set separately.
                                OrderGoods goodsi = new OrderGoods(0L, goodsid, buycount, buyprice, goodsallprice, orderid);
                                goodsi.setGoods(goods);
                                goodsi.setBuynumber(buynumber);
                                goodsi.setLossnumber(lossnumber);
                                allOrderGoods.add(goodsi);
                            }
                            //如果里面有Distributor
                            Distributor distributor = null;
                            try {
                                // Distributor data is optional. If the key is missing or any field
                                // fails to parse, the exception is caught here, distributor stays
                                // null, and the order is still kept; getView then shows empty
                                // distributor labels.
                                JSONObject distributorstr = tmpstr.getJSONObject("distributor");
                                long ido = distributorstr.getLong("id");
                                String idcardurl2 = distributorstr.getString("idcardurl2");
                                String addtime = distributorstr.getString("addtime");
                                String phone = distributorstr.getString("phone");
                                String idcardurl1 = distributorstr.getString("idcardurl1");
                                long addtimelong = distributorstr.getLong("addtimelong");
                                String name = distributorstr.getString("name");
                                long userid = distributorstr.getLong("userid");
                                String account = distributorstr.getString("account");
                                String idcard = distributorstr.getString("idcard");
                                String addr = distributorstr.getString("addr");
                                String password = distributorstr.getString("password");
                                String deviceid = distributorstr.getString("deviceid");
                                distributor = new Distributor(ido, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //如果里面有Salesman
                            Salesman salesman = null;
                            try {
                                // The nested salesman is read from the sale key with the same
                                // fallback: any failure leaves salesman null without dropping the
                                // order.
                                JSONObject salesmanstr = tmpstr.getJSONObject("sale");
                                long idsales = salesmanstr.getLong("id");
                                String txurl = salesmanstr.getString("txurl");
                                String nickname = salesmanstr.getString("nickname");
                                String name = salesmanstr.getString("name");
                                String tel = salesmanstr.getString("tel");
                                String create_time = salesmanstr.getString("create_time");
                                long userid = salesmanstr.getLong("userid");
                                String account = salesmanstr.getString("account");
                                String gender = salesmanstr.getString("gender");
                                String password = salesmanstr.getString("password");
                                String registrationid = salesmanstr.getString("registrationid");
                                salesman = new Salesman(idsales, txurl, nickname, name, tel, create_time, userid, account, gender, password, registrationid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The order is created with a local id of 0 and the requesting
                            // salesman's id. Delivery fields and remark are set afterward through
                            // setters.
                            UserOrder userOrder = new UserOrder(0L, id, ordertime, ordertimelong, orderstatus, orderid, pifaid);
                            userOrder.setAllOrderGoods(allOrderGoods);
                            userOrder.setDistributor(distributor);
                            userOrder.setSalesman(salesman);
                            userOrder.setCarnumber(carnumber);
                            userOrder.setDrivername(drivername);
                            userOrder.setDriverphone(driverphone);
                            userOrder.setExpressnumber(expressnumber);
                            userOrder.setRemark(remark);
                            alltmp.add(userOrder);
                        }
                        // After the staleness check, offset still equals the requested page start,
                        // so a first-page response replaces the list and a later page is appended
                        // to it.
                        if (offset == 0) {
                            allUserOrder = alltmp;
                        } else {
                            allUserOrder.addAll(alltmp);
                        }
                        // Redraws rows from allUserOrder; nested goods adapters are recreated as
                        // rows are rebound.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * 订单adapter
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per loaded order; an empty list shows no rows.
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
         * Binds one order row using the holder pattern: views are looked up once per inflated row
         * and reused through the tag when the list recycles it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row uses default list layout parameters and
                // not those from a parent container.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_salesman, null);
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
                holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
                holder.remark_content = (TextView) convertView.findViewById(R.id.remark_content);
                holder.item_order_waitpay_salesname = (TextView) convertView.findViewById(R.id.item_order_waitpay_salesname);
                holder.item_order_waitpay_salestel = (TextView) convertView.findViewById(R.id.item_order_waitpay_salestel);
                holder.item_order_waitpay_updateorder = (TextView) convertView.findViewById(R.id.item_order_waitpay_updateorder);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserOrder userOrder = allUserOrder.get(position);
            // Final copy so the click listeners created below can capture this row's order.
            final UserOrder userorder = userOrder;
            holder.item_order_waitpay_orderid.setText("编号:" + userOrder.getOrderid());
            holder.item_order_waitpay_time.setText("时间:" + userOrder.getOrdertime());
            // An order without parsed distributor data shows the labels with no value, which also
            // clears text left over from a recycled row.
            if (userOrder.getDistributor() == null) {
                holder.item_order_waitpay_fxsname.setText("分销商:");
                holder.item_order_waitpay_fxstel.setText("联系电话:");
            } else {
                holder.item_order_waitpay_fxsname.setText("分销商:" + userOrder.getDistributor().getName());
                holder.item_order_waitpay_fxstel.setText("联系电话:" + userOrder.getDistributor().getPhone());
            }
            String remark = userOrder.getRemark();
            // The remark block is shown only for a non-empty remark, and hidden otherwise, so a
            // recycled row never keeps another order's remark.
            if (TextUtils.isEmpty(remark)) {
                holder.remark_layout.setVisibility(View.GONE);
            } else {
                holder.remark_layout.setVisibility(View.VISIBLE);
                holder.remark_content.setText("备注: " + remark);
            }
            // The edit action is hidden first and made visible only for status 0 and 1, so a
            // recycled row cannot keep it from a different order.
            holder.item_order_waitpay_updateorder.setVisibility(View.GONE);
            // Each handled status sets every status-dependent view explicitly. Statuses other than
            // 0 to 3 match no case, so those views keep whatever visibility the row view already
            // had.
            switch (userOrder.getOrderstatus()) {
                // Status 0 waits for the distributor to pay: only the waiting message and the edit
                // action are shown.
                case 0:
                    //待付款
                    holder.sudi_layout.setVisibility(View.GONE);
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待分销商付款");
                    holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
                    break;
                // Status 1 waits for shipment: the ship button and the edit action are shown, and
                // delivery details stay hidden.
                case 1:
                    //待发货
                    holder.sudi_layout.setVisibility(View.GONE);
                    holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    holder.item_order_waitpay_updateorder.setVisibility(View.VISIBLE);
                    break;
                // Status 2 has shipped and waits for the distributor to confirm receipt: driver,
                // plate and tracking details are filled in and the waiting message is shown.
                case 2:
                    //待收货
                    holder.sudi_layout.setVisibility(View.VISIBLE);
                    holder.sudi_drivername.setText("司机姓名:" + userOrder.getDrivername());
                    holder.sudi_driverphone.setText("司机电话:" + userOrder.getDriverphone());
                    holder.sudi_carnumber.setText("汽车车牌号:" + userOrder.getCarnumber());
                    holder.sudi_expressnumber.setText("速递单号:" + userOrder.getExpressnumber());
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待分销商确认收货");
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
                // Status 3 is complete: the same delivery details are shown with a finished
                // message and no actions.
                case 3:
                    //交易完成
                    holder.sudi_layout.setVisibility(View.VISIBLE);
                    holder.sudi_drivername.setText("司机姓名:" + userOrder.getDrivername());
                    holder.sudi_driverphone.setText("司机电话:" + userOrder.getDriverphone());
                    holder.sudi_carnumber.setText("汽车车牌号:" + userOrder.getCarnumber());
                    holder.sudi_expressnumber.setText("速递单号:" + userOrder.getExpressnumber());
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("已完成");
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
            }
            // Listeners are set on every bind, even on recycled rows, so each button always
            // carries the order shown in its row. The ship button passes the order as a
            // Serializable extra under the userorder key.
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
            // Opens the edit screen with the same userorder extra; the edit view is visible only
            // for statuses 0 and 1, so it can be tapped only there.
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
            // A new goods adapter is created on each bind, so the nested list always shows the
            // goods of the order currently bound to the row.
            List<OrderGoods> allOrderGoods = userOrder.getAllOrderGoods();
            Adaper adaper = new Adaper(allOrderGoods);
            holder.item_order_waitpay_goods.setAdapter(adaper);
            // The total is computed here as the sum of buyprice times buynumber, not read from
            // goodsallprice or buycount. For example, 12.5 × 2 plus 3 × 4 gives 37, shown as
            // 总价:37.00元. A buyprice that is not numeric makes parseFloat throw.
            float allmoney = 0;
            for (int i = 0; i < allOrderGoods.size(); i++) {
                int buynumber = allOrderGoods.get(i).getBuynumber();
                allmoney = allmoney + (Float.parseFloat(allOrderGoods.get(i).getBuyprice()) * buynumber);
            }
            DecimalFormat def = new DecimalFormat("0.00");
            String moneystr = def.format(allmoney);
            holder.item_order_waitpay_allmoney.setText("总价:" + moneystr + "元");
            // Missing salesman data shows empty administrator labels, clearing text from a
            // recycled row.
            Salesman salesman = userorder.getSalesman();
            if (salesman != null) {
                holder.item_order_waitpay_salesname.setText("管理员:" + salesman.getName());
                holder.item_order_waitpay_salestel.setText("管理员电话:" + salesman.getTel());
            } else {
                holder.item_order_waitpay_salesname.setText("管理员:");
                holder.item_order_waitpay_salestel.setText("管理员电话:");
            }
            return convertView;
        }

        /**
         * Holds the views of one order row so rebinding avoids repeated findViewById calls; it is
         * stored as the row's tag.
         */
        class ViewHolder {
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
    }

    /**
     * 订单商品adapter
     */
    class Adaper extends BaseAdapter {
        /**
         * The goods of a single order, taken from UserOrder by reference and not copied.
         */
        List<OrderGoods> allOrderGoods;

        public Adaper(List<OrderGoods> allOrderGoods) {
            this.allOrderGoods = allOrderGoods;
        }

        @Override
        public int getCount() {
            // One row per ordered item; an order without goods gives an empty nested list.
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
            // Uses the same holder pattern as the order rows: views are looked up once per
            // inflated view and reused through its tag.
            ViewHolder holder = null;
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
            OrderGoods orderGoods = allOrderGoods.get(position);
            Goods goods = orderGoods.getGoods();
            // Only the first product image is shown, loaded by the shared Universal Image Loader
            // instance into the row's image view.
            ImageLoader imageLoader = ImageLoader.getInstance();
            String img1 = goods.getImg1();
            imageLoader.displayImage(img1, holder.item_order_goods_img);
            // Final copy so the row's click listener opens the goods that belong to this row.
            final Goods goods1 = goods;
            holder.item_order_goods_title.setText(goods1.getTitle());
            holder.item_order_goods_desc.setText(goods1.getDescription());
            // Shows the unit buyprice with two decimals, for example 8.5 shown as ￥8.50, and the
            // quantity from buynumber, matching the values used for the order total.
            float goodsprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
            DecimalFormat df = new DecimalFormat("0.00");
            String goodsprices = df.format(goodsprice);
            holder.item_order_goods_price.setText("￥" + goodsprices);
            holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuynumber());
            // Tapping a goods row opens the goods detail screen with this row's Goods object as
            // the goods extra; the listener is replaced on each bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("goods", goods1);
                    intent.setClass(activity, GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one goods row so recycled rows skip the lookups.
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
     * 更新广播接收
     */
    class UpdateOrderBroadCast extends BroadcastReceiver {

        /**
         * Any broadcast with the update action reloads the first page, replacing the current list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            offset = 0;
            loaddata();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same activity and receiver that onCreate registered, so no reload
        // runs after the fragment is destroyed.
        activity.unregisterReceiver(updateOrderBroadCast);
        super.onDestroy();
    }
}
