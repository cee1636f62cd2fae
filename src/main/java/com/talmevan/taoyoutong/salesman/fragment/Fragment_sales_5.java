/*
 * Shows a salesman's orders that the server filters by status 3, five at a time, in a
 * pull-to-refresh list that reloads from the first page on resume, on refresh and when the
 * update-order broadcast arrives. loaddata posts the salesman id, offset, limit and status, then
 * parses each returned row into a UserOrder with its line goods, distributor and salesman. It
 * either replaces or extends allUserOrder before notifying the outer adapter. The fields offset
 * and allUserOrder are shared by the listeners, the reply callback and both adapters. Each order
 * row builds its own inner adapter to list that order's goods with image, unit price and count.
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
 * 已完成
 */
public class Fragment_sales_5 extends BaseFragment {

    /**
     * Log tag used by the reply callback in loaddata.
     */
    String TAG = "Fragment_sales_5";
    Activity activity;
    View rootview;
    XListView xlistview;
    Adapter adapter = new Adapter();
    /**
     * Start index of the next request. Refresh, resume and the broadcast set it to 0, which makes
     * the reply replace the list. Load-more sets it to the current list size, which makes the
     * reply append.
     */
    int offset = 0;
    /**
     * Page size sent to the server. Each load-more sets offset to the orders already shown, so
     * pages start at 0, 5, 10 and so on.
     */
    int limit = 5;
    /**
     * Status filter sent as the "status" parameter. Rendering instead switches on each row's own
     * orderstatus, which the parsing loop reads into a local of the same name.
     */
    int orderstatus = 3;
    /**
     * Backing list for Adapter. A first-page reply assigns a new list rather than clearing this
     * one, and getCount and getView read the field on every call, so they always see the current
     * list.
     */
    List<UserOrder> allUserOrder = new ArrayList<>();
    UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();
    /**
     * Restarts paging at 0 and reloads whenever the update-order broadcast arrives, for example
     * after another screen changes an order.
     */
    class UpdateOrderBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            offset = 0;
            loaddata();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment, including while its view is detached.
        activity.registerReceiver(updateOrderBroadCast,new IntentFilter(Constant.UpdateOrderBroadCast));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout is kept across view recreations, so initview runs only on the first
        // inflation.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            initview();
        }
        // A kept rootview may still be attached to the container it was shown in before. It is
        // removed from that parent, because a view can have only one parent when it is returned
        // again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }

        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
        // Both gestures are enabled, and both route to loaddata with a different offset.
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down always reloads the first page, and its reply replaces the whole
                // list.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page starts after what is shown. For example, with 10 orders listed,
                // offset becomes 10 and the server is asked for orders 10 to 14.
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
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        // Every resume reloads the list from the first page.
        offset = 0;
        loaddata();
        super.onResume();
    }

    void loaddata() {

        // Without a network, the pending pull gesture is closed with endload and no request is
        // sent, so the list stays as it was.
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        // The salesman id is sent as "id" and is also the id passed into every parsed UserOrder.
        long id = ContextUtil.getSelesmanid();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",""+id);
        params.addBodyParameter("begintime","");
        params.addBodyParameter("endtime","");
        params.addBodyParameter("offset",""+offset);
        params.addBodyParameter("limit",""+limit);
        params.addBodyParameter("status",""+orderstatus);
        String url = Constant.getSalesmanRecordUrl;
        // A reply for an offset that is no longer current is dropped.
        final int requestOffset = offset;
        // The reply arrives asynchronously, and offset may have been changed by another gesture in
        // the meantime.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The pull indicator is closed before the stale check, so a dropped reply still
                // ends the gesture.
                XListViewUtil.endload(xlistview);
                // Example: a refresh sends offset 0, then a load-more sets offset to 5 before the
                // first reply arrives. The offset-0 reply sees 0 != 5 and is ignored, and only the
                // offset-5 reply is applied.
                if (requestOffset != offset) {
                    return;
                }
                String returnstr = responseInfo.result;
                // the response carries account passwords, so only its size is logged
                Log.e(TAG,"  returnstr length "+(returnstr==null?0:returnstr.length()));
                JSONObject returnjson;
                // The whole page is parsed inside one try. A JSONException in any row, such as a
                // missing orderid or allOrderGoods, discards the page, because allUserOrder is
                // only touched after the loop completes.
                try {
                    returnjson = new JSONObject(returnstr);
                    // A reply without "rows" leaves the list unchanged and triggers no adapter
                    // notification.
                    if(returnjson.has("rows")){
                        JSONArray rows = returnjson.getJSONArray("rows");
                        List<UserOrder> perorders = new ArrayList<>();
                        for ( int i = 0 ; i < rows.length(); i++)
                        {
                            JSONObject jsonObject = rows.getJSONObject(i);
                            String ordertime = jsonObject.getString("ordertime");
                            // This local shadows the orderstatus field. It holds the row's real
                            // status, which getView uses to choose the row's buttons and labels.
                            int orderstatus = jsonObject.getInt("orderstatus");
                            long orderid = jsonObject.getLong("orderid");
                            long pifaid = jsonObject.getLong("pifaid");
                            long ordertimelong = jsonObject.getLong("ordertimelong");
                            String drivername = jsonObject.getString("drivername");
                            String driverphone = jsonObject.getString("driverphone");
                            String carnumber = jsonObject.getString("carnumber");
                            String expressnumber = jsonObject.getString("expressnumber");
                            // get throws when "remark" is absent, which drops the page. Only an
                            // explicit JSON null is turned into an empty string.
                            String remark = jsonObject.get("remark") == JSONObject.NULL ? "" : jsonObject.getString("remark");
                            List<OrderGoods> perordergoods = new ArrayList<>();
                            // Each order's line items are required. Each line item also needs a
                            // nested "goods" object, or the page is dropped.
                            JSONArray allordergoods = jsonObject.getJSONArray("allOrderGoods");
                            for (int j = 0 ; j < allordergoods.length(); j++)
                            {
                                JSONObject ordergoodsjson = allordergoods.getJSONObject(j);
                                long goodsid = ordergoodsjson.getLong("goodsid");
                                int buycount = ordergoodsjson.getInt("buycount");
                                String buyprice = ordergoodsjson.getString("buyprice");
                                String goodsallprice = ordergoodsjson.getString("goodsallprice");

                                JSONObject goodsjson = ordergoodsjson.getJSONObject("goods");
                                String img1 = goodsjson.getString("img1");
                                String img2 = goodsjson.getString("img2");
                                String img3 = goodsjson.getString("img3");
                                String img4 = goodsjson.getString("img4");
                                String img5 = goodsjson.getString("img5");
                                long addtimelong = goodsjson.getLong("addtimelong");
                                int status = goodsjson.getInt("status");

                                long userid1 = goodsjson.getLong("userid");
                                long sorttwoid = goodsjson.getLong("sorttwoid");
                                long sortoneid = goodsjson.getLong("sortoneid");
                                String title = goodsjson.getString("title");
                                String addtime = goodsjson.getString("addtime");
                                int stock = goodsjson.getInt("stock");
                                String price = goodsjson.getString("price");
                                int sales = goodsjson.getInt("sales");
                                String description = goodsjson.getString("description");
                                String multiple = goodsjson.getString("multiple");
                                long id = goodsjson.getLong("id");
                                // The full Goods is kept on its line item so the inner adapter can
                                // show the image, title and description, and can pass it to the
                                // detail screen.
                                Goods goods = new Goods(id,title,description,userid1,sales,stock,price,img1,img2,img3,img4,img5,status,addtime,addtimelong,sortoneid,sorttwoid,multiple);

                                // Each line item records the parent orderid, and its own first
                                // field is 0.
                                OrderGoods ordergoods = new OrderGoods(0,goodsid,buycount,buyprice,goodsallprice,orderid);
                                ordergoods.setGoods(goods);
                                perordergoods.add(ordergoods);
                            }
                            // The distributor is parsed under its own catch-all. A missing or
                            // malformed object leaves it null without losing the order, and
                            // getView then prints empty distributor labels.
                            Distributor distributor = null;
                            try {
                                JSONObject distributorjson = jsonObject.getJSONObject("distributor");
                                long id = distributorjson.getLong("id");
                                String idcardurl2 = distributorjson.getString("idcardurl2");
                                String addtime = distributorjson.getString("addtime");
                                String phone = distributorjson.getString("phone");
                                String idcardurl1 = distributorjson.getString("idcardurl1");
                                long addtimelong = distributorjson.getLong("addtimelong");
                                String name = distributorjson.getString("name");
                                long userid1 = distributorjson.getLong("userid");
                                String account = distributorjson.getString("account");
                                String idcard = distributorjson.getString("idcard");
                                String addr = distributorjson.getString("addr");
                                String password = distributorjson.getString("password");
                                String deviceid = distributorjson.getString("deviceid");
                                distributor = new Distributor(id, userid1, account,  password,  name,  phone,  addr,idcard,  idcardurl1,  idcardurl2,  deviceid,  addtime,  addtimelong);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The salesman block follows the same rule: any failure leaves it
                            // null, and getView prints empty labels.
                            Salesman salesman = null;
                            try {
                                JSONObject salejson = jsonObject.getJSONObject("sale");
                                long id2 = salejson.getLong("id");
                                String txurl = salejson.getString("txurl");
                                String nickname = salejson.getString("nickname");
                                String name = salejson.getString("name");
                                String tel = salejson.getString("tel");
                                String create_time = salejson.getString("create_time");
                                long userid2 = salejson.getLong("userid");
                                String account = salejson.getString("account");
                                String gender = salejson.getString("gender");
                                String password = salejson.getString("password");
                                String registrationid = salejson.getString("registrationid");
                                salesman = new Salesman(id2,txurl,nickname,name,tel,create_time,userid2,account,gender,password,registrationid);
                            }catch (Exception e){

                                e.printStackTrace();
                            }
                            // The goods and distributor ids are scoped to their own blocks, so id
                            // here is the salesman id read before the request.
                            UserOrder perorder = new UserOrder(0,id,ordertime,ordertimelong,orderstatus,orderid,pifaid);
                            perorder.setAllOrderGoods(perordergoods);
                            perorder.setDistributor(distributor);
                            perorder.setSalesman(salesman);
                            perorder.setCarnumber(carnumber);
                            perorder.setDrivername(drivername);
                            perorder.setDriverphone(driverphone);
                            perorder.setExpressnumber(expressnumber);
                            perorder.setRemark(remark);
                            perorders.add(perorder);
                        }
                        // This reads the current offset, which the stale check has just matched to
                        // requestOffset. A first page replaces the list. For example, after 5
                        // orders are shown, a load-more page of 3 makes the list 8 long.
                        if(offset == 0){
                            allUserOrder = perorders;
                        }else {
                            allUserOrder.addAll(perorders);
                        }
                        // The list view is redrawn only after the merge, so a partial page is
                        // never shown.
                        adapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the pull gesture, and the shown orders stay.
                XListViewUtil.endload(xlistview);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Skipping it would leak the receiver on the
        // activity.
        activity.unregisterReceiver(updateOrderBroadCast);
        super.onDestroy();
    }

    /**
     * Binds one order per row from allUserOrder. Every bind sets the row's labels, visibilities,
     * button listener, goods adapter and total, so recycled rows carry nothing over from their
     * previous order.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allUserOrder.size();
        }

        @Override
        public Object getItem(int i) {
            return allUserOrder.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // View-holder pattern: the view lookups run once per inflated row, and recycled rows
            // take the cached references from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_salesman, null);
                viewHolder.item_order_waitpay_orderid = (TextView) view.findViewById(R.id.item_order_waitpay_orderid);
                viewHolder.item_order_waitpay_time = (TextView) view.findViewById(R.id.item_order_waitpay_time);
                viewHolder.item_order_waitpay_goods = (NoScrollListView) view.findViewById(R.id.item_order_waitpay_goods);
                viewHolder.item_order_waitpay_allmoney =(TextView) view.findViewById(R.id.item_order_waitpay_allmoney);
                viewHolder.item_order_waitpay_receive = (TextView) view.findViewById(R.id.item_order_waitpay_receive);
                viewHolder.item_order_waitpay_topay = (TextView) view.findViewById(R.id.item_order_waitpay_topay);
                viewHolder.item_order_waitpay_tofahuo = (TextView) view.findViewById(R.id.item_order_waitpay_tofahuo);
                viewHolder.item_order_waitpay_content = (TextView) view.findViewById(R.id.item_order_waitpay_content);
                viewHolder.item_order_waitpay_fxsname = (TextView) view.findViewById(R.id.item_order_waitpay_fxsname);
                viewHolder.item_order_waitpay_fxstel = (TextView) view.findViewById(R.id.item_order_waitpay_fxstel);
                viewHolder.item_order_waitpay_fxslayout = (LinearLayout) view.findViewById(R.id.item_order_waitpay_fxslayout);
                viewHolder.item_order_waitpay_fxsline =  view.findViewById(R.id.item_order_waitpay_fxsline);
                viewHolder.sudi_layout = (LinearLayout) view.findViewById(R.id.sudi_layout);
                viewHolder.sudi_drivername = (TextView) view.findViewById(R.id.sudi_drivername);
                viewHolder.sudi_driverphone = (TextView) view.findViewById(R.id.sudi_driverphone);
                viewHolder.sudi_carnumber = (TextView) view.findViewById(R.id.sudi_carnumber);
                viewHolder.sudi_expressnumber = (TextView) view.findViewById(R.id.sudi_expressnumber);
                viewHolder.remark_layout = (LinearLayout) view.findViewById(R.id.remark_layout);
                viewHolder.remark_content = (TextView) view.findViewById(R.id.remark_content);
                viewHolder.item_order_waitpay_salesname = (TextView) view.findViewById(R.id.item_order_waitpay_salesname);
                viewHolder.item_order_waitpay_salestel = (TextView)view.findViewById(R.id.item_order_waitpay_salestel);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Declared final so the deliver button's listener can capture this row's order.
            final UserOrder userorder = allUserOrder.get(i);
            viewHolder.item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
            viewHolder.item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
            // A null distributor comes from a failed parse. The labels are still reset so a
            // recycled row does not keep another order's distributor.
            if(userorder.getDistributor() == null){
                viewHolder.item_order_waitpay_fxsname.setText("分销商:");
                viewHolder.item_order_waitpay_fxstel.setText("联系电话:");
            }else {
                viewHolder.item_order_waitpay_fxsname.setText("分销商:"+ userorder.getDistributor().getName());
                viewHolder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
            }

            // A JSON null remark is stored as an empty string when parsed, so the remark row is
            // hidden for it.
            String remark = userorder.getRemark();
            if(TextUtils.isEmpty(remark)){
                viewHolder.remark_layout.setVisibility(View.GONE);
            }else {
                viewHolder.remark_layout.setVisibility(View.VISIBLE);
                viewHolder.remark_content.setText("备注: "+remark);
            }
            // Each handled case sets the visibility of every toggled view, because a recycled row
            // may last have shown a different status.
            switch (userorder.getOrderstatus()){
                case 0:
                    viewHolder.sudi_layout.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    viewHolder.item_order_waitpay_content.setText("等待分销商付款");
                    break;
                // Only status 1 shows the deliver button and hides the status text and courier
                // block.
                case 1:
                    viewHolder.sudi_layout.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
                    viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_content.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
                case 2:
                    // Statuses 2 and 3 fill the courier block from the driver, car and express
                    // fields parsed from the row. They differ only in the status text.
                    viewHolder.sudi_layout.setVisibility(View.VISIBLE);
                    viewHolder.sudi_drivername.setText("司机姓名:" +userorder.getDrivername());
                    viewHolder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
                    viewHolder.sudi_carnumber.setText("汽车车牌号:"+userorder.getCarnumber());
                    viewHolder.sudi_expressnumber.setText("速递单号:"+userorder.getExpressnumber());
                    viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    viewHolder.item_order_waitpay_content.setText("等待分销商确认收货");
                    viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.sudi_layout.setVisibility(View.VISIBLE);
                    viewHolder.sudi_drivername.setText("司机姓名:" +userorder.getDrivername());
                    viewHolder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
                    viewHolder.sudi_carnumber.setText("汽车车牌号:"+userorder.getCarnumber());
                    viewHolder.sudi_expressnumber.setText("速递单号:"+userorder.getExpressnumber());
                    viewHolder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_topay.setVisibility(View.GONE);
                    viewHolder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    viewHolder.item_order_waitpay_content.setText("已完成");
                    viewHolder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
            }


            //我要发货
            viewHolder.item_order_waitpay_tofahuo.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind, so the captured order always matches the
                // row. A click passes that order, as a Serializable extra, to
                // DeliverGoodsActivity.
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userorder",userorder);
                    intent.putExtras(bundle);
                    intent.setClass(activity,DeliverGoodsActivity.class);
                    startActivity(intent);
                }
            });

            // A fresh goods adapter is built for each bind and reads this order's list directly.
            final List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
            Adaper adapter = new Adaper(allOrderGoods);
            viewHolder.item_order_waitpay_goods.setAdapter(adapter);
            // The order total is summed from each line's goodsallprice string. A non-numeric value
            // throws NumberFormatException during binding.
            float price = 0;
            for (int j = 0; j < allOrderGoods.size(); j++) {
                price += Float.parseFloat(allOrderGoods.get(j).getGoodsallprice());
            }

            // "0.00" always prints two decimals and a leading zero for values below one. For
            // example, 12.5 + 7.5 prints as "20.00", 0.5 as "0.50", and an order with no goods as
            // "0.00".
            viewHolder.item_order_waitpay_allmoney.setText("总价:" + new DecimalFormat("0.00").format(price) + "元");
            // A null salesman comes from a failed parse of "sale". Both labels are reset in either
            // branch so recycled rows stay correct.
            Salesman salesman = userorder.getSalesman();
            if(salesman != null){
                viewHolder.item_order_waitpay_salesname.setText("管理员:"+ salesman.getName());
                viewHolder.item_order_waitpay_salestel.setText("管理员电话:"+salesman.getTel());
            }else {
                viewHolder.item_order_waitpay_salesname.setText("管理员:");
                viewHolder.item_order_waitpay_salestel.setText("管理员电话:");
            }
            return view;
        }

        /**
         * Caches the order row's views. The distributor layout and line references are looked up
         * but not changed in getView.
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
            TextView item_order_waitpay_salesname;
            TextView item_order_waitpay_salestel;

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
     * Lists the goods of one order inside its order row. It keeps the list it is given and does
     * not copy it, so later changes to that order's goods show on the next bind.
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
        public Object getItem(int i) {
            return allOrderGoods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Rows are inflated without a parent and cached through their own ViewHolder, as
                // in the outer adapter.
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
                viewHolder.item_order_goods_img = (ImageView) view.findViewById(R.id.item_order_goods_img);
                viewHolder.item_order_goods_title = (TextView) view.findViewById(R.id.item_order_goods_title);
                viewHolder.item_order_goods_desc = (TextView) view.findViewById(R.id.item_order_goods_desc);
                viewHolder.item_order_goods_price = (TextView) view.findViewById(R.id.item_order_goods_price);
                viewHolder.item_order_goods_count = (TextView) view.findViewById(R.id.item_order_goods_count);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The parser sets a Goods on every line item, so the getter calls below rely on it
            // being present.
            final Goods goods = allOrderGoods.get(i).getGoods();
            // Only img1 is shown. ImageLoader loads it asynchronously into the recycled ImageView.
            ImageLoader.getInstance().displayImage(goods.getImg1(), viewHolder.item_order_goods_img);
            viewHolder.item_order_goods_title.setText(goods.getTitle());
            viewHolder.item_order_goods_desc.setText(goods.getDescription());
            // buyprice is the unit price and is formatted with the same "0.00" pattern, so 3
            // prints as "3.00" and 0.8 as "0.80". A non-numeric value throws here.
            float price = Float.parseFloat(allOrderGoods.get(i).getBuyprice());
            viewHolder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format(price));
            // Shows the bought quantity as a multiplier, for example "X3".
            viewHolder.item_order_goods_count.setText("X" + allOrderGoods.get(i).getBuycount());
            // The click listener is replaced on every bind and opens GoodsDetailActivity with this
            // row's Goods as the "goods" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("goods",goods);
                    intent.setClass(activity,GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Caches the goods row's views so rebinding a recycled row needs no lookups.
         */
        class ViewHolder {
            ImageView item_order_goods_img;
            TextView item_order_goods_title;
            TextView item_order_goods_desc;
            TextView item_order_goods_price;
            TextView item_order_goods_count;
        }
    }
}
