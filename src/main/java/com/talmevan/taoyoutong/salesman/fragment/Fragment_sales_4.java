/*
 * Shows a salesman's orders in a pull-to-refresh, load-more list, five per page, fetched by POST
 * from Constant.getSalesmanRecordUrl with a fixed status filter of 2. loaddata builds each request
 * from the shared offset field and parses every returned row into a UserOrder with its goods
 * lines, distributor and salesman. It then either replaces allUserOrder (first page) or appends to
 * it, and tells Adapter to redraw. Refresh, onResume and the UpdateOrderBroadCast receiver all
 * reset offset to 0 before loading, while load-more sets it to the current list size. Adapter
 * draws one order per row and nests an Adaper for that order's goods, whose clicks open
 * DeliverGoodsActivity or GoodsDetailActivity.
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
 * Keeps the view, paging state and order list in fields that loaddata's callback writes and
 * Adapter reads, so a replaced allUserOrder is picked up by the next redraw without rebinding the
 * adapter.
 */
public class Fragment_sales_4 extends BaseFragment {


    String TAG = "Fragment_sales_4";


    /**
     * Assigned in onCreate and then used for receiver registration, the network check and every
     * inflate, so none of those paths may run before onCreate.
     */
    Activity activity;
    /**
     * Kept across onCreateView calls so the list, its adapter and the loaded orders survive when
     * the fragment's view is rebuilt.
     */
    View rootview;
    XListView xlistview;
    /**
     * Created with the fragment and attached once in findviewWithId; it reads allUserOrder on
     * every call rather than holding its own copy.
     */
    Adapter adapter = new Adapter();


    /**
     * offset is the number of orders already shown, e.g. 0, 5, 10. orderstatus is sent as the
     * request's status parameter and is never changed here.
     */
    int offset = 0, limit = 5, orderstatus = 2;
    /**
     * Replaced wholesale when a first-page reply arrives and appended to otherwise; its size is
     * the offset for the next load-more.
     */
    List<UserOrder> allUserOrder = new ArrayList<>();

    /**
     * The same instance must be passed to unregisterReceiver in onDestroy, which is why it is held
     * in a field instead of being created inline.
     */
    UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity must be set before the next line, because registration goes through it; from
        // then on any broadcast with action Constant.UpdateOrderBroadCast triggers a first-page
        // reload.
        activity = getActivity();
        activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and runs initview only the first time; later calls reuse the existing view so
        // listeners and data are not set up twice.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            initview();
        }
        // A reused view may still sit in the container from a previous onCreateView, and Android
        // throws IllegalStateException when a view with a parent is added elsewhere, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {

        xlistview = (XListView) rootview.findViewById(R.id.xlistview);

        // Both gestures are enabled; each sets offset in its callback before calling loaddata,
        // because loaddata reads offset rather than taking it as an argument.
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at the first page, and the reply then replaces the whole
                // list instead of appending.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page starts after the orders already shown.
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
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        // Reloads from the first page, so returning from DeliverGoodsActivity shows updated
        // statuses.
        offset = 0;
        loaddata();
        super.onResume();
    }

    /**
     * Sends one page request for the current offset. Each outcome (no network, success, failure)
     * calls XListViewUtil.endload, so the list's refresh or load-more indicator is stopped
     * whatever happens.
     */
    void loaddata() {
        // With no network, no request is sent and allUserOrder stays as it was; only a toast is
        // shown.
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            return;
        }

        long id = ContextUtil.getSelesmanid();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", id + "");
        // Both time bounds are sent as empty strings; this screen offers no way to set them.
        params.addBodyParameter("begintime", "");
        params.addBodyParameter("endtime", "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("status", orderstatus + "");


        String getSalesmanRecordUrl = Constant.getSalesmanRecordUrl;
        // Captures the offset this request was built with. Example: load-more sends offset 5, then
        // a pull-to-refresh sets offset 0 and sends again; when the offset-5 reply arrives, 5 !=
        // 0, so it is dropped instead of being appended to the fresh list.
        final int requestOffset = offset;
        Xutils.loadData(HttpRequest.HttpMethod.POST, getSalesmanRecordUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before the staleness check and the parse, so the indicator stops even
                // when the reply is ignored or fails to parse.
                XListViewUtil.endload(xlistview);
                if (requestOffset != offset) {
                    return;
                }
                String returnStr = responseInfo.result;
                // the response carries account passwords, so only its size is logged
                Log.e(TAG, "  returnstr length " + (returnStr == null ? 0 : returnStr.length()));
                try {
                    JSONObject myjson = new JSONObject(returnStr);
                    // A reply without "rows" returns without touching the list or redrawing, so
                    // the previous orders stay on screen.
                    if (!myjson.has("rows")) {
                        return;
                    }
                    JSONArray jsonarray = myjson.getJSONArray("rows");

                    // The page is built in its own list so that a JSONException partway through
                    // leaves allUserOrder untouched; the outer catch then skips both the merge and
                    // the redraw.
                    List<UserOrder> allorder = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject obj = jsonarray.getJSONObject(i);

                        long orderid = obj.getLong("orderid");
                        String ordertime = obj.getString("ordertime");
                        // This local shadows the orderstatus field: the field stays 2 as the
                        // request filter, while this value is each order's own status that drives
                        // the switch in Adapter.getView.
                        int orderstatus = obj.getInt("orderstatus");
                        long pifaid = obj.getLong("pifaid");
                        long ordertimelong = obj.getLong("ordertimelong");

                        String drivername = obj.getString("drivername");
                        String driverphone = obj.getString("driverphone");
                        String carnumber = obj.getString("carnumber");
                        String expressnumber = obj.getString("expressnumber");
                        // A JSON null remark becomes an empty string, which TextUtils.isEmpty in
                        // the adapter treats as no remark. A missing "remark" key makes get throw,
                        // which abandons the whole page through the outer catch.
                        String remark = obj.get("remark") == JSONObject.NULL ? "" : obj.getString("remark");

                        List<OrderGoods> allorderGoods = new ArrayList<>();
                        // Each row must carry "allOrderGoods" with a nested "goods" object per
                        // line; a missing key or a wrongly typed value throws JSONException and
                        // drops the entire page, not just this order.
                        JSONArray orderGoodsArr = obj.getJSONArray("allOrderGoods");
                        for (int j = 0; j < orderGoodsArr.length(); j++) {
                            JSONObject orderGoodsObj = orderGoodsArr.getJSONObject(j);

                            long goodsid = orderGoodsObj.getLong("goodsid");
                            int buycount = orderGoodsObj.getInt("buycount");
                            String buyprice = orderGoodsObj.getString("buyprice");
                            String goodsallprice = orderGoodsObj.getString("goodsallprice");

                            JSONObject goodsmyob = orderGoodsObj.getJSONObject("goods");

                            String img1 = goodsmyob.getString("img1");
                            String img2 = goodsmyob.getString("img2");
                            String img3 = goodsmyob.getString("img3");
                            String img4 = goodsmyob.getString("img4");
                            String img5 = goodsmyob.getString("img5");
                            long addtimelong = goodsmyob.getLong("addtimelong");
                            int status = goodsmyob.getInt("status");
                            long userid = goodsmyob.getLong("userid");
                            long sorttwoid = goodsmyob.getLong("sorttwoid");
                            long sortoneid = goodsmyob.getLong("sortoneid");
                            String title = goodsmyob.getString("title");
                            String addtime = goodsmyob.getString("addtime");
                            int stock = goodsmyob.getInt("stock");
                            String price = goodsmyob.getString("price");
                            int sales = goodsmyob.getInt("sales");
                            String description = goodsmyob.getString("description");
                            String multiple = goodsmyob.getString("multiple");
                            long goodsmyid = goodsmyob.getLong("id");

                            // The Goods object is attached to its line so that Adaper can show its
                            // image, title and description and pass it on to GoodsDetailActivity.
                            Goods goodsmy = new Goods(goodsmyid, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);
                            OrderGoods ordergoods = new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, orderid);
                            ordergoods.setGoods(goodsmy);

                            allorderGoods.add(ordergoods);
                        }

                        // Parsed in its own try so that any failure, including an absent
                        // "distributor" key, leaves distributor null and keeps the order; the
                        // adapter then shows empty distributor labels.
                        Distributor distributor = null;
                        try {
                            JSONObject myobj = obj.getJSONObject("distributor");


                            long id = myobj.getLong("id");
                            String idcardurl2 = myobj.getString("idcardurl2");
                            String addtime = myobj.getString("addtime");
                            String phone = myobj.getString("phone");

                            String idcardurl1 = myobj.getString("idcardurl1");
                            long addtimelong = myobj.getLong("addtimelong");
                            String name = myobj.getString("name");
                            long userid = myobj.getLong("userid");
                            String account = myobj.getString("account");
                            String idcard = myobj.getString("idcard");
                            String addr = myobj.getString("addr");
                            String password = myobj.getString("password");
                            String deviceid = myobj.getString("deviceid");

                            distributor = new Distributor(id, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Same handling as the distributor: a missing or malformed "sale" object
                        // leaves salesman null, and the row shows empty administrator labels.
                        Salesman salesman = null;
                        try {
                            JSONObject myobjmy = obj.getJSONObject("sale");
                            long id = myobjmy.getLong("id");
                            String txurl = myobjmy.getString("txurl");
                            String nickname = myobjmy.getString("nickname");
                            String name = myobjmy.getString("name");

                            String tel = myobjmy.getString("tel");
                            String create_time = myobjmy.getString("create_time");
                            long userid = myobjmy.getLong("userid");
                            String account = myobjmy.getString("account");
                            String gender = myobjmy.getString("gender");
                            String password = myobjmy.getString("password");
                            String registrationid = myobjmy.getString("registrationid");


                            salesman = new Salesman(id, txurl, nickname, name, tel, create_time, userid, account, gender, password, registrationid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        UserOrder userOrder = new UserOrder(0, id, ordertime, ordertimelong, orderstatus, orderid, pifaid);
                        userOrder.setAllOrderGoods(allorderGoods);
                        userOrder.setDistributor(distributor);
                        userOrder.setSalesman(salesman);
                        userOrder.setCarnumber(carnumber);
                        userOrder.setDrivername(drivername);
                        userOrder.setDriverphone(driverphone);
                        userOrder.setExpressnumber(expressnumber);
                        userOrder.setRemark(remark);
                        allorder.add(userOrder);
                    }

                    // Reads the current offset, which equals requestOffset because stale replies
                    // returned earlier. Example: a first page of 5 replaces the list, a load-more
                    // reply of 3 brings it to 8, and the next load-more sends offset 8.
                    if (offset == 0) {
                        allUserOrder = allorder;
                    } else {
                        allUserOrder.addAll(allorder);
                    }

                    // Needed after both replace and append; Adapter reads the field on the next
                    // pass, so the new list object is picked up without calling setAdapter again.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the list is left as it was and no message is shown; the indicator is
                // still stopped so the user can pull again.
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * Draws one order per row from allUserOrder; position indexes straight into that list, so
     * count and item always agree with the current field.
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
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: findViewById runs only for a newly inflated row and the holder is
            // cached in its tag, so every bind below must reset anything that differs between
            // orders.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_salesman, null);

                holder.item_order_waitpay_orderid = (TextView) convertView.findViewById(R.id.item_order_waitpay_orderid);
                holder.item_order_waitpay_time = (TextView) convertView.findViewById(R.id.item_order_waitpay_time);
                holder.item_order_waitpay_goods = (NoScrollListView) convertView.findViewById(R.id.item_order_waitpay_goods);
                holder.item_order_waitpay_allmoney = (TextView) convertView.findViewById(R.id.item_order_waitpay_allmoney);
                holder.item_order_waitpay_receive = (TextView) convertView.findViewById(R.id.item_order_waitpay_receive);
                holder.item_order_waitpay_fxsname = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxsname);
                holder.item_order_waitpay_fxstel = (TextView) convertView.findViewById(R.id.item_order_waitpay_fxstel);
                holder.item_order_waitpay_topay = (TextView) convertView.findViewById(R.id.item_order_waitpay_topay);
                holder.item_order_waitpay_tofahuo = (TextView) convertView.findViewById(R.id.item_order_waitpay_tofahuo);
                holder.item_order_waitpay_content = (TextView) convertView.findViewById(R.id.item_order_waitpay_content);
                holder.item_order_waitpay_fxslayout = (LinearLayout) convertView.findViewById(R.id.item_order_waitpay_fxslayout);
                holder.item_order_waitpay_fxsline = convertView.findViewById(R.id.item_order_waitpay_fxsline);

                holder.sudi_layout = (LinearLayout) convertView.findViewById(R.id.sudi_layout);
                holder.sudi_drivername = (TextView) convertView.findViewById(R.id.sudi_drivername);
                holder.sudi_driverphone = (TextView) convertView.findViewById(R.id.sudi_driverphone);
                holder.sudi_carnumber = (TextView) convertView.findViewById(R.id.sudi_carnumber);
                holder.sudi_expressnumber = (TextView) convertView.findViewById(R.id.sudi_expressnumber);

                holder.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
                holder.remark_content = (TextView) convertView.findViewById(R.id.remark_content);


                holder.item_order_waitpay_salesname = (TextView) convertView.findViewById(R.id.item_order_waitpay_salesname);
                holder.item_order_waitpay_salestel = (TextView) convertView.findViewById(R.id.item_order_waitpay_salestel);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserOrder userorder = allUserOrder.get(position);

            holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
            holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());

            // A null distributor means its parse failed; the labels are still set so a recycled
            // row does not keep the previous order's name and phone.
            if (userorder.getDistributor() == null) {
                holder.item_order_waitpay_fxsname.setText("分销商:");
                holder.item_order_waitpay_fxstel.setText("联系电话:");
            } else {
                holder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
                holder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
            }

            String  remark = userorder.getRemark();
            // isEmpty covers both null and the empty string produced by the parse for a JSON null
            // remark.
            if (TextUtils.isEmpty(remark) ) {
                holder.remark_layout.setVisibility(View.GONE);
            } else {
                holder.remark_layout.setVisibility(View.VISIBLE);
                holder.remark_content.setText("备注: "+remark);
            }


//      0 待付款     1 待发货       2  已发货(待用户收货)    3 已经收货
            switch (userorder.getOrderstatus()) {
                // Each case sets the visibility of every toggled view because rows are recycled; a
                // status outside 0–3 matches no case and keeps whatever the view's previous order
                // left.
                case 0:
                    holder.sudi_layout.setVisibility(View.GONE);
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);

                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待分销商付款");
                    break;
                // Only status 1 shows the deliver button, whose listener below opens
                // DeliverGoodsActivity for this order.
                case 1:
                    holder.sudi_layout.setVisibility(View.GONE);

                    holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;

                // Statuses 2 and 3 both show the delivery details block and differ only in the
                // status text.
                case 2:

                    holder.sudi_layout.setVisibility(View.VISIBLE);
                    holder.sudi_drivername.setText("司机姓名:" + userorder.getDrivername());
                    holder.sudi_driverphone.setText("司机电话:" + userorder.getDriverphone());
                    holder.sudi_carnumber.setText("汽车车牌号:" + userorder.getCarnumber());
                    holder.sudi_expressnumber.setText("速递单号:" + userorder.getExpressnumber());


                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待分销商确认收货");
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;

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

            //发货
            holder.item_order_waitpay_tofahuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind and captures the order at this
                    // position, so a recycled row always opens the order it currently shows;
                    // putSerializable requires UserOrder to be Serializable.
                    Intent it = new Intent();
                    Bundle bun = new Bundle();
                    bun.putSerializable("userorder", userorder);
                    it.putExtras(bun);
                    it.setClass(activity, DeliverGoodsActivity.class);
                    startActivity(it);
                }
            });


            // A new Adaper is made on each bind and holds this order's own goods list, so the
            // nested list never shows a previous order's lines.
            final List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
            Adaper adapayorder = new Adaper(allOrderGoods);
            holder.item_order_waitpay_goods.setAdapter(adapayorder);

            // Sums each line's goodsallprice as a float. For example, "12.5" and "3" give 15.5,
            // which "0.00" formats as "15.50". A total of 0 formats as "0.00". A value that is not
            // a number throws NumberFormatException from parseFloat.
            float allmoney = 0;
            for (int i = 0; i < allOrderGoods.size(); i++) {
                allmoney = allmoney + Float.parseFloat(allOrderGoods.get(i).getGoodsallprice());
            }
            holder.item_order_waitpay_allmoney.setText("总价:" + new DecimalFormat("0.00").format(allmoney) + "元");
            Salesman salesman = userorder.getSalesman();
            // Null when the "sale" object failed to parse; labels are cleared so the recycled row
            // shows no stale administrator.
            if(salesman!=null)
            {
                holder.item_order_waitpay_salesname.setText("管理员:"+salesman.getName());
                holder.item_order_waitpay_salestel.setText("管理员电话:"+salesman.getTel());
            }else
            {
                holder.item_order_waitpay_salesname.setText("管理员:" );
                holder.item_order_waitpay_salestel.setText("管理员电话:"  );
            }



            return convertView;
        }

        /**
         * Caches one row's views; fields follow the layout ids so bind code can reach them without
         * repeated lookups.
         */
        class ViewHolder {

            TextView item_order_waitpay_orderid;
            TextView item_order_waitpay_time;
            NoScrollListView item_order_waitpay_goods;
            TextView item_order_waitpay_allmoney;

            LinearLayout sudi_layout;


            TextView sudi_carnumber; //汽车车牌号
            TextView sudi_drivername;  //司机姓名
            TextView sudi_driverphone;  //司机电话
            TextView sudi_expressnumber; // 速递单号


            TextView item_order_waitpay_receive;
            TextView item_order_waitpay_fxsname;
            TextView item_order_waitpay_topay;
            TextView item_order_waitpay_tofahuo;
            TextView item_order_waitpay_content;


            TextView item_order_waitpay_salesname; //管理员姓名
            TextView item_order_waitpay_salestel; //管理员电话


            View item_order_waitpay_fxsline;
            LinearLayout item_order_waitpay_fxslayout;

            LinearLayout remark_layout;
            TextView remark_content; //备注的内容


            TextView item_order_waitpay_fxstel;


        }


    }


    /**
     * Shows the goods lines of one order inside that order's row; it keeps the list it is given by
     * reference and reads it on every call.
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
        public Object getItem(int id) {
            return allOrderGoods.get(id);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Same recycling as Adapter: views are looked up once per inflated row and later
                // binds reuse the cached holder.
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


            // The Goods is always set during parsing in loaddata, so rows built there never have a
            // null goods here.
            final Goods goods = allOrderGoods.get(position).getGoods();

            // Only img1 is shown; the loader fills the ImageView itself, and because it is called
            // on every bind, a recycled row gets this line's image.
            ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());

            // The unit price is parsed and formatted to two decimals, e.g. "8" becomes 8.0 and
            // shows "￥8.00"; a value that is not a number throws NumberFormatException. The count
            // shows as "X3" for 3.
            float price = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
            holder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format(price));
            holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());


            // The whole row is the click target and opens GoodsDetailActivity with the Goods
            // captured at bind time under "goods".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("goods", goods);
                    it.setClass(activity, GoodsDetailActivity.class);
                    startActivity(it);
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


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate on the same activity; skipping it would leave
        // the receiver registered after the fragment is gone.
        activity.unregisterReceiver(updateOrderBroadCast);
        super.onDestroy();
    }

    /**
     * Stays registered from onCreate to onDestroy, so an update broadcast reloads the first page
     * even while the fragment is not shown.
     */
    class UpdateOrderBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // Resetting offset first makes the reply replace the list, and makes any load-more
            // reply still in flight be dropped as stale.
            offset = 0;
            loaddata();
        }
    }
}
