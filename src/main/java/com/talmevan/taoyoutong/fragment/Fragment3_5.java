/*
 * Shows a paged, pull-to-refresh list of the current user's orders and sends `status` 3 with each
 * request. Each order row lists its goods in a nested list and shows a total price. onResume,
 * pull-to-refresh and the broadcast registered in onCreate all reset `offset` to 0 and call
 * loaddata, while load-more sets `offset` to the number of orders already held. loaddata POSTs
 * userid, status, offset and limit. On a current reply it replaces or extends `allUserOrder`,
 * enables load-more only after a full page, and notifies Adapter. Adapter builds each order row
 * from its orderstatus and gives each row its own Adaper for the goods, whose rows open the goods
 * detail screen.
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

public class Fragment3_5 extends BaseFragment {


    String TAG = "Fragment_sales_5";
    Activity activity;
    View rootview;
    /**
     * Assigned in findviewWithId; loaddata and its callbacks end this list's refresh and load
     * indicators.
     */
    XListView xlistview;
    /**
     * Created at field init so it exists before findviewWithId attaches it; it reads the
     * `allUserOrder` field on every call, so swapping that field for a new list is picked up after
     * notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();

    /**
     * Row index the next request starts from; 0 marks a first page, whose reply replaces the list
     * instead of extending it.
     */
    int offset = 0;
    /**
     * Page size sent to the server; a reply with exactly this many rows is what turns load-more
     * on.
     */
    int limit = 5;
    /**
     * Sent as the "status" body parameter on every request and not changed anywhere in this class.
     */
    int status = 3;
    /**
     * Backing list for Adapter; a first-page reply replaces the whole object, and later pages
     * append to it.
     */
    List<UserOrder> allUserOrder = new ArrayList<>();

    /**
     * Kept in a field so the same receiver instance that onCreate registers can be unregistered in
     * onDestroy.
     */
    UpdateOrderBroadCast updateOrderBroadCast = new UpdateOrderBroadCast();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        // Any broadcast with the action Constant.UpdateOrderBroadCast makes the list reload from
        // its first page; the registration lives until onDestroy, not just while the view is
        // shown.
        activity.registerReceiver(updateOrderBroadCast, new IntentFilter(Constant.UpdateOrderBroadCast));
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so initview runs only on the first
        // inflation and the loaded rows survive view recreation.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            initview();
        }

        ViewGroup parent = (ViewGroup) rootview.getParent();
        // A cached view can still be attached to the container from an earlier pass; Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
        // Load-more starts off and is switched on only by loaddata after a full page arrives.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);

        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at row 0 makes the reply replace the list rather than append to it.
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
        // Reloads from the first page on every resume, replacing the list.
        offset = 0;
        loaddata();
        super.onResume();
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

    /**
     * Without a network it shows a toast, ends the list's indicators and sends nothing, so the
     * list keeps its current rows.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        long userid = UserUtil.getid(activity);
        // Captures the offset this request was sent with. For example, load-more sends offset 5,
        // then a resume resets offset to 0 before the reply; the offset-5 reply is then discarded
        // in onSuccess.
        final int requestOffset = offset;

        RequestParams params = new RequestParams();
        // All four values go as strings in the POST body; userid comes from UserUtil.getid for the
        // current activity.
        params.addBodyParameter("userid", userid + "");
        params.addBodyParameter("status", status + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        String urlStr = Constant.getOrderRecordUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ended before the stale check, so even a discarded reply stops the spinner.
                XListViewUtil.endload(xlistview);
                // A response for an offset that has since changed is dropped.
                if (requestOffset != offset) {
                    return;
                }
                String returnstr = responseInfo.result;
                // the response carries account passwords, so its body is not logged
                Log.e(TAG, "  returnstr received");
                try {
                    JSONObject jsonobject = new JSONObject(returnstr);
                    // A body without "rows" leaves both the list and the load-more state
                    // unchanged. A JSONException is only printed and likewise changes nothing.
                    if (jsonobject.has("rows")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("rows");
                        Gson gson = new Gson();
                        // Gson maps each row onto a UserOrder, including the nested goods list,
                        // salesman and distributor that getView reads.
                        List<UserOrder> getallUserOrder = gson.fromJson(jsonarray.toString(), new TypeToken<List<UserOrder>>() {
                        }.getType());
                        // Because the stale check passed, this offset is the one the request was
                        // sent with. At 0 the new list object replaces all old rows; otherwise its
                        // rows go after the existing ones.
                        if (offset == 0) {
                            allUserOrder = getallUserOrder;
                        } else {
                            allUserOrder.addAll(getallUserOrder);
                        }
                        // With limit 5, a reply of 5 rows keeps load-more on. A reply of 3 rows,
                        // or 0, is treated as the last page and turns it off.
                        if (limit == getallUserOrder.size()) {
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
            public void onFailure(HttpException e, String s) {
                // A failed request only ends the indicators; the list and the load-more setting
                // stay as they were.
                XListViewUtil.endload(xlistview);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate on the same activity.
        activity.unregisterReceiver(updateOrderBroadCast);
        super.onDestroy();
    }

    /**
     * Renders one row per UserOrder in allUserOrder, reading the field at call time.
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
            View view = null;
            // A row view is inflated and its children cached in a ViewHolder tag only when there
            // is no view to recycle. Otherwise the tag's holder is reused, so views keep text and
            // visibility from the order they last showed, and the code below resets what it
            // touches.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay_pfs, null);
                holder.item_order_waitpay_orderid = (TextView) view.findViewById(R.id.item_order_waitpay_orderid);
                holder.item_order_waitpay_time = (TextView) view.findViewById(R.id.item_order_waitpay_time);
                holder.item_order_waitpay_goods = (NoScrollListView) view.findViewById(R.id.item_order_waitpay_goods);
                holder.item_order_waitpay_allmoney = (TextView) view.findViewById(R.id.item_order_waitpay_allmoney);
                holder.item_order_waitpay_showpaypic = (TextView) view.findViewById(R.id.item_order_waitpay_showpaypic);
                holder.item_order_waitpay_receive = (TextView) view.findViewById(R.id.item_order_waitpay_receive);
                holder.item_order_waitpay_topay = (TextView) view.findViewById(R.id.item_order_waitpay_topay);
                holder.item_order_waitpay_tofahuo = (TextView) view.findViewById(R.id.item_order_waitpay_tofahuo);
                holder.item_order_waitpay_content = (TextView) view.findViewById(R.id.item_order_waitpay_content);

                holder.item_order_waitpay_fxsname = (TextView) view.findViewById(R.id.item_order_waitpay_fxsname);
                holder.item_order_waitpay_fxstel = (TextView) view.findViewById(R.id.item_order_waitpay_fxstel);
                holder.item_order_waitpay_fxslayout = (LinearLayout) view.findViewById(R.id.item_order_waitpay_fxslayout);
                holder.item_order_waitpay_fxsline = view.findViewById(R.id.item_order_waitpay_fxsline);

                holder.sudi_layout = (LinearLayout) view.findViewById(R.id.sudi_layout);
                holder.sudi_drivername = (TextView) view.findViewById(R.id.sudi_drivername);
                holder.sudi_driverphone = (TextView) view.findViewById(R.id.sudi_driverphone);
                holder.sudi_carnumber = (TextView) view.findViewById(R.id.sudi_carnumber);
                holder.sudi_expressnumber = (TextView) view.findViewById(R.id.sudi_expressnumber);

                holder.remark_layout = (LinearLayout) view.findViewById(R.id.remark_layout);
                holder.remark_content = (TextView) view.findViewById(R.id.remark_content);

                holder.item_order_waitpay_saleline = view.findViewById(R.id.item_order_waitpay_saleline);
                holder.item_order_waitpay_salelayout = (LinearLayout) view.findViewById(R.id.item_order_waitpay_salelayout);
                holder.item_order_waitpay_salename = (TextView) view.findViewById(R.id.item_order_waitpay_salename);
                holder.item_order_waitpay_saletel = (TextView) view.findViewById(R.id.item_order_waitpay_saletel);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

                view = convertView;
            }
            final UserOrder userorder = allUserOrder.get(position);

            holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
            holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());

            Salesman salesman = userorder.getSalesman();
            // Without a salesman, both the divider and the salesman block are hidden; otherwise
            // both are shown again, which a recycled row may need.
            if (salesman == null) {
                holder.item_order_waitpay_saleline.setVisibility(View.GONE);
                holder.item_order_waitpay_salelayout.setVisibility(View.GONE);
            } else {
                holder.item_order_waitpay_saleline.setVisibility(View.VISIBLE);
                holder.item_order_waitpay_salelayout.setVisibility(View.VISIBLE);
                holder.item_order_waitpay_salename.setText("管理员:" + userorder.getSalesman().getName());
                holder.item_order_waitpay_saletel.setText("联系电话:" + userorder.getSalesman().getTel());
            }

            if (userorder.getDistributor() == null) {
                // With no distributor, the labels are set to bare prefixes so a recycled row does
                // not keep the previous order's name and phone.
                holder.item_order_waitpay_fxsname.setText("分销商:");
                holder.item_order_waitpay_fxstel.setText("联系电话:");
            } else {
                // A distributor of type 2 is labelled with "游客" instead of "分销商"; the phone line
                // is the same for both.
                if (userorder.getDistributor().getType() == 2) {
                    holder.item_order_waitpay_fxsname.setText("游客:" + userorder.getDistributor().getName());
                } else {
                    holder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
                }
                holder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
            }

            String remark = userorder.getRemark();
            // isEmpty treats both null and "" as no remark and hides the block.
            if (TextUtils.isEmpty(remark)) {
                holder.remark_layout.setVisibility(View.GONE);
            } else {
                holder.remark_layout.setVisibility(View.VISIBLE);
                holder.remark_content.setText("备注: " + remark);
            }

            final int paytype = userorder.getPaytype();
            int orderstatus = userorder.getOrderstatus();

            // Statuses 0 to 3 each set visibility on the pay-type, delivery, tofahuo, topay,
            // content and receive views. Status 0 shows only a waiting text and status 1 shows the
            // pay type and the tofahuo view. Statuses 2 and 3 also show driver and express details
            // and differ only in the content text. A value outside 0 to 3 matches no case.
            switch (orderstatus) {
                case 0: { //待付款
                    holder.item_order_waitpay_showpaypic.setVisibility(View.GONE);

                    holder.sudi_layout.setVisibility(View.GONE);

                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);


                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待分销商付款");
                    break;
                }
                case 1: {
                    holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
                    // The label text comes from returnpaytype for this order's paytype.
                    holder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
                    holder.sudi_layout.setVisibility(View.GONE);

                    holder.item_order_waitpay_tofahuo.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);


                    holder.item_order_waitpay_content.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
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
                }
                case 3: {
                    holder.item_order_waitpay_showpaypic.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_showpaypic.setText("" + returnpaytype(paytype));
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
            }

            // Set on every bind, replacing the listener a recycled row had for its earlier order.
            // A tap does nothing when paytype is 4 or the order has no pay image URL. Otherwise it
            // opens ImagePagerActivity with a one-item URL list at index 0.
            holder.item_order_waitpay_showpaypic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paytype != 4) {
                        String payimgurl = userorder.getPayimgurl();
                        if (!TextUtils.isEmpty(payimgurl)) {
                            ArrayList<String> arrList = new ArrayList<String>();
                            arrList.add("" + payimgurl);
                            Intent intent = new Intent(activity, ImagePagerActivity.class);
                            intent.putExtra("image_urls", arrList);
                            intent.putExtra("image_index", 0);
                            startActivity(intent);
                        }
                    }
                }
            });

            final List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
            // A fresh Adaper is made on each bind, over this order's own goods list.
            Adaper adaper = new Adaper(allOrderGoods);
            holder.item_order_waitpay_goods.setAdapter(adaper);

            float allprice = 0;
            // Each goods line's getGoodsallprice string must parse as a float; a non-numeric value
            // throws NumberFormatException out of getView. An order with no goods totals 0.
            for (int i = 0; i < allOrderGoods.size(); i++) {
                allprice += Float.parseFloat(allOrderGoods.get(i).getGoodsallprice());
            }

            // "0.00" keeps two decimals and a leading zero: 12.5 + 7.5 gives "20.00", while 0
            // gives "0.00" and 0.5 gives "0.50".
            holder.item_order_waitpay_allmoney.setText("总价:" + new DecimalFormat("0.00").format(allprice) + "元");

            return view;
        }

        class ViewHolder {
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

            LinearLayout sudi_layout;
            TextView sudi_drivername;
            TextView sudi_driverphone;
            TextView sudi_carnumber;
            TextView sudi_expressnumber;
            LinearLayout remark_layout;
            TextView remark_content;

            View item_order_waitpay_saleline;
            LinearLayout item_order_waitpay_salelayout;
            TextView item_order_waitpay_salename;
            TextView item_order_waitpay_saletel;
        }
    }

    /**
     * Renders the goods lines of a single order. The constructor stores the given list reference,
     * and every call reads from it.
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
            ViewHolder holder = null;
            View view = null;

            // Recycles row views the same way as Adapter, caching the five child views in a tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_goods, null);
                holder.item_order_goods_img = (ImageView) view.findViewById(R.id.item_order_goods_img);
                holder.item_order_goods_title = (TextView) view.findViewById(R.id.item_order_goods_title);
                holder.item_order_goods_desc = (TextView) view.findViewById(R.id.item_order_goods_desc);
                holder.item_order_goods_price = (TextView) view.findViewById(R.id.item_order_goods_price);
                holder.item_order_goods_count = (TextView) view.findViewById(R.id.item_order_goods_count);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            final Goods goods = allOrderGoods.get(position).getGoods();
            // Universal Image Loader loads getImg1 into the recycled ImageView, so a reused row
            // gets this goods' image instead of the old one.
            ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());

            // The buy price string is parsed and shown with two decimals after "￥"; for example
            // "8" becomes "￥8.00" and "8.5" becomes "￥8.50".
            float buyprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
            holder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format(buyprice));

            // The count is shown after an "X", so a count of 3 reads "X3".
            holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The Goods object travels as the "goods" extra, which GoodsDetailActivity
                    // receives as the item to show.
                    intent.putExtra("goods", goods);
                    intent.setClass(activity, GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });

            return view;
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
     * Each received broadcast reloads the list from its first page.
     */
    class UpdateOrderBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting to 0 makes the reply replace the list; any reply still pending for another
            // offset is then discarded by the stale check.
            offset = 0;
            loaddata();
        }
    }
}
