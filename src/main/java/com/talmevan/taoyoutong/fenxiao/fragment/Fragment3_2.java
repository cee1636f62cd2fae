/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST for the current user, and lets the
 * user start payment for an order. loaddata sends page, pagesize and orderstatus, parses each
 * order with its goods and distributor into UserOrder objects, then replaces or extends
 * allUserOrder, which Adapter reads on every call. Adapter binds one row per order and nests an
 * Adaper over that order's goods, and its pay button calls topay. topay fetches the Wholesaler
 * record for the order's pifaid and opens PayActivity with both objects. The page counter is
 * shared by the refresh, load-more and failure paths and is stepped back when a load fails.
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

public class Fragment3_2 extends BaseFragment {

    String TAG = "Fragment_sales_2";
    View rootview;
    Activity activity;

    XListView xlistview;
    /**
     * Created once at field initialisation; it reads the allUserOrder field on every call rather
     * than holding its own list, so reassigning allUserOrder on a page-1 load is still seen after
     * notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();

    /**
     * 1-based page number sent to the server. Refresh resets it to 1, load-more increments it
     * before the request, and every failure path decrements it again while it is above 1, so a
     * failed page is requested again on the next load-more.
     */
    int page = 1;
    /**
     * Orders requested per page, sent as the pagesize parameter.
     */
    int pagesize = 5;
    /**
     * Sent as the orderstatus filter on every request; nothing in this class reassigns it, so it
     * stays 0.
     */
    int orderstatus = 0;
    List<UserOrder> allUserOrder = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity is cached before super.onCreate so that later network checks,
        // inflaters and intents all use the same context.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated and initialised only once and then kept across view
        // re-creation, so the loaded orders and list position survive when the fragment's view is
        // rebuilt.
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            initview();
        }
        // A cached view may still be attached to the container from the previous creation; a View
        // can only have one parent, so it is detached before being returned again.
        ViewGroup viewGroup = (ViewGroup) rootview.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
        // Both pull directions are enabled: pulling down triggers onRefresh and pulling up
        // triggers onLoadMore below, and both funnel into loaddata with a different page value.
        xlistview.setPullLoadEnable(true);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes loaddata's success path replace the whole list instead of appending
                // to it.
                page = 1;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                page++;
                loaddata();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        // Runs the first load with the current page value, which is 1 unless a refresh or
        // load-more has already changed it.
        loaddata();
    }

    /**
     * Loads one page of orders for the logged-in user and merges it into allUserOrder. The caller
     * sets page beforehand. Every exit path calls XListViewUtil.endload so the pull indicators
     * stop whether the load worked or not.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            // Offline on a load-more: page was already incremented, so it is stepped back.
            // Example: page goes 2 to 3 on load-more and is restored to 2 here, so the next
            // load-more requests 3 again.
            if (page > 1) page--;
            XListViewUtil.endload(xlistview);
            return;
        }
        long id = UserUtil.getUserid(activity);
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pagesize", "" + pagesize);
        params.addBodyParameter("orderstatus", "" + orderstatus);
        String url = Constant.GetOrderForFXSUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The list indicators are stopped first, before parsing, so they stop even if the
                // JSON turns out to be malformed.
                XListViewUtil.endload(xlistview);
                String returnstr = responseInfo.result;
                // the response carries distributor credentials, so its body is not logged
                Log.e(TAG, "  returnstr received");
                try {
                    // Expects a root object whose data array holds one object per order. Any
                    // missing key or wrong type throws JSONException and discards the whole page,
                    // not just the bad order.
                    JSONObject objRoot = new JSONObject(returnstr);
                    JSONArray arrData = objRoot.getJSONArray("data");

                    List<UserOrder> userOrderList = new ArrayList<>();
                    for (int i = 0; i < arrData.length(); i++) {
                        JSONObject objData = arrData.getJSONObject(i);
                        long orderid = objData.getLong("orderid");
                        String ordertime = objData.getString("ordertime");
                        // This local shadows the orderstatus field. The per-order status from the
                        // response is what goes into UserOrder and drives the row buttons, while
                        // the field is only the request filter.
                        int orderstatus = objData.getInt("orderstatus");
                        long pifaid = objData.getLong("pifaid");
                        long ordertimelong = objData.getLong("ordertimelong");
                        // Only remark is checked for JSON null, because getString would turn a
                        // JSON null into the text "null". A remark that is absent altogether still
                        // throws, because get requires the key.
                        String remark = objData.get("remark") == JSONObject.NULL ? "" : objData.getString("remark");
                        List<OrderGoods> allOrderGoods = new ArrayList<>();
                        // Each order's goods entries are rebuilt as OrderGoods, each carrying its
                        // full Goods object, which Adaper later uses for image, title, description
                        // and the detail screen.
                        JSONArray arrallOrderGoods = objData.getJSONArray("allOrderGoods");
                        for (int j = 0; j < arrallOrderGoods.length(); j++) {
                            JSONObject objallOrderGoods = arrallOrderGoods.getJSONObject(j);
                            long goodsid = objallOrderGoods.getLong("goodsid");
                            int buycount = objallOrderGoods.getInt("buycount");
                            String buyprice = objallOrderGoods.getString("buyprice");
                            String goodsallprice = objallOrderGoods.getString("goodsallprice");

                            JSONObject objgoods = objallOrderGoods.getJSONObject("goods");
                            String img1 = objgoods.getString("img1");
                            String img2 = objgoods.getString("img2");
                            String img3 = objgoods.getString("img3");
                            String img4 = objgoods.getString("img4");
                            String img5 = objgoods.getString("img5");
                            long addtimelong = objgoods.getLong("addtimelong");
                            int status = objgoods.getInt("status");
                            long userid = objgoods.getLong("userid");
                            long sorttwoid = objgoods.getLong("sorttwoid");
                            long sortoneid = objgoods.getLong("sortoneid");
                            String title = objgoods.getString("title");
                            String addtime = objgoods.getString("addtime");
                            int stock = objgoods.getInt("stock");
                            String price = objgoods.getString("price");
                            int sales = objgoods.getInt("sales");
                            String description = objgoods.getString("description");
                            String multiple = objgoods.getString("multiple");
                            long id1 = objgoods.getLong("id");
                            Goods g = new Goods(id1, title, description, userid, sales, stock, price, img1, img2, img3,
                                    img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);

                            // The leading 0 is passed as the entry id, and orderid ties the entry
                            // back to its enclosing order.
                            OrderGoods og = new OrderGoods(0, goodsid, buycount, buyprice,
                                    goodsallprice, orderid);
                            og.setGoods(g);
                            allOrderGoods.add(og);
                        }

                        // Distributor fields are read in full and attached to the order. The row
                        // shows only its name and phone.
                        JSONObject objdistributor = objData.getJSONObject("distributor");
                        long id = objdistributor.getLong("id");
                        String idcardurl2 = objdistributor.getString("idcardurl2");
                        String addtime = objdistributor.getString("addtime");
                        String phone = objdistributor.getString("phone");
                        String idcardurl1 = objdistributor.getString("idcardurl1");
                        long addtimelong = objdistributor.getLong("addtimelong");
                        String name = objdistributor.getString("name");
                        long userid = objdistributor.getLong("userid");
                        String account = objdistributor.getString("account");
                        String idcard = objdistributor.getString("idcard");
                        String addr = objdistributor.getString("addr");
                        String password = objdistributor.getString("password");
                        String deviceid = objdistributor.getString("deviceid");
                        Distributor distributor = new Distributor(id, userid, account, password, name, phone, addr,
                                idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);

                        // The userid in scope here is the one read from the distributor object
                        // just above, not a goods userid, because the goods variables ended with
                        // the inner loop.
                        UserOrder uo = new UserOrder(0, userid, ordertime, ordertimelong, orderstatus, orderid, pifaid);
                        uo.setAllOrderGoods(allOrderGoods);
                        uo.setDistributor(distributor);
                        uo.setRemark(remark);
                        userOrderList.add(uo);
                    }
                    // Page 1 replaces the list outright, which drops stale orders after a refresh;
                    // later pages are appended in server order.
                    if (page == 1) {
                        allUserOrder = userOrderList;
                    } else {
                        allUserOrder.addAll(userOrderList);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure on a later page rolls page back the same way as a network
                    // failure, so the same page is retried.
                    if (page > 1) page--;
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                XListViewUtil.endload(xlistview);
                // Transport failure: page is restored just as in the offline branch, keeping the
                // counter in step with what is actually shown.
                if (page > 1) page--;
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Binds one order per row from allUserOrder; the row count is always the current list size.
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
            // Every row reports id 0, so row ids cannot tell orders apart.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // View-holder reuse: findViewById runs only when a row is first inflated, and recycled
            // rows get their views back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_waitpay, null);
                holder.item_order_waitpay_orderid = (TextView) view.findViewById(R.id.item_order_waitpay_orderid);
                holder.item_order_waitpay_time = (TextView) view.findViewById(R.id.item_order_waitpay_time);
                holder.item_order_waitpay_goods = (NoScrollListView) view.findViewById(R.id.item_order_waitpay_goods);
                holder.item_order_waitpay_allmoney = (TextView) view.findViewById(R.id.item_order_waitpay_allmoney);
                holder.item_order_waitpay_receive = (TextView) view.findViewById(R.id.item_order_waitpay_receive);
                holder.item_order_waitpay_topay = (TextView) view.findViewById(R.id.item_order_waitpay_topay);
                holder.item_order_waitpay_tofahuo = (TextView) view.findViewById(R.id.item_order_waitpay_tofahuo);

                holder.item_order_waitpay_content = (TextView) view.findViewById(R.id.item_order_waitpay_content);

                holder.item_order_waitpay_fxsname = (TextView) view.findViewById(R.id.item_order_waitpay_fxsname);
                holder.item_order_waitpay_fxstel = (TextView) view.findViewById(R.id.item_order_waitpay_fxstel);
                holder.item_order_waitpay_fxslayout = (LinearLayout) view.findViewById(R.id.item_order_waitpay_fxslayout);
                holder.item_order_waitpay_fxsline = view.findViewById(R.id.item_order_waitpay_fxsline);

                holder.remark_layout = (LinearLayout) view.findViewById(R.id.remark_layout);
                holder.remark_content = (TextView) view.findViewById(R.id.remark_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Captured as final so the pay click listener below acts on this row's order even
            // after the row is recycled.
            final UserOrder userorder = allUserOrder.get(i);
            holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
            holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
            holder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
            holder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());

            String remark = userorder.getRemark();
            // Both branches set visibility, so a recycled row that showed a remark does not keep
            // it for an order without one.
            if (TextUtils.isEmpty(remark)) {
                holder.remark_layout.setVisibility(View.GONE);
            } else {
                holder.remark_layout.setVisibility(View.VISIBLE);
                holder.remark_content.setText("备注: " + remark);
            }

			/*
             * 0未支付，1已经支付，2已经发货，3已经完成
			 */
            switch (userorder.getOrderstatus()) {
                // Each status case sets all four action views explicitly because rows are
                // recycled. A status outside 0 to 3 matches no case, so these four views keep
                // whatever visibility the reused row last had.
                case 0:
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("等待供应商发货");
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.GONE);
                    holder.item_order_waitpay_receive.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.item_order_waitpay_tofahuo.setVisibility(View.GONE);
                    holder.item_order_waitpay_topay.setVisibility(View.GONE);
                    holder.item_order_waitpay_content.setVisibility(View.VISIBLE);
                    holder.item_order_waitpay_content.setText("已完成");
                    holder.item_order_waitpay_receive.setVisibility(View.GONE);
                    break;
            }
            // These two views are hidden for every order, whatever the status.
            holder.item_order_waitpay_fxslayout.setVisibility(View.GONE);
            holder.item_order_waitpay_fxsline.setVisibility(View.GONE);

            // The listener is replaced on every bind, even when the pay button is hidden, so it
            // always refers to the order currently in this row.
            holder.item_order_waitpay_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topay(userorder);
                }
            });

            final List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
            // A fresh goods adapter is built on each bind, so the nested list always shows exactly
            // this order's entries.
            Adaper adapter = new Adaper(allOrderGoods);
            holder.item_order_waitpay_goods.setAdapter(adapter);

            // The order total is recomputed from each entry's goodsallprice string, and a
            // non-numeric string makes Float.parseFloat throw. Example: "12.50" and "7.5" sum to
            // 20.0 and display as "20.00"; an empty goods list displays "0.00".
            float allprice = 0;
            for (int i2 = 0; i2 < allOrderGoods.size(); i2++) {
                allprice += Float.parseFloat(allOrderGoods.get(i2).getGoodsallprice());
            }
            holder.item_order_waitpay_allmoney.setText("总价:" + new DecimalFormat("0.00").format(allprice) + "元");

            return view;
        }

        class ViewHolder {
            TextView item_order_waitpay_orderid;
            TextView item_order_waitpay_time;
            TextView item_order_waitpay_receive;
            TextView item_order_waitpay_topay;
            TextView item_order_waitpay_tofahuo;
            TextView item_order_waitpay_allmoney;
            NoScrollListView item_order_waitpay_goods;
            TextView item_order_waitpay_content;

            TextView remark_content;

            TextView item_order_waitpay_fxsname;
            TextView item_order_waitpay_fxstel;
            LinearLayout item_order_waitpay_fxslayout;
            View item_order_waitpay_fxsline;
            LinearLayout remark_layout;
        }
    }

    /**
     * Started from a row's pay button. It fetches the Wholesaler details for the order's pifaid
     * and, on success, opens PayActivity with the order and that record. A progress dialog covers
     * the request and is dismissed in both callbacks before anything else.
     */
    void topay(final UserOrder userorder) {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        // The order's pifaid is sent under the parameter name userid.
        params.addBodyParameter("userid", "" + userorder.getPifaid());
        String url = Constant.GetWholesalerInfoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  GetWholesalerInfo received");
                try {
                    JSONObject objRoot = new JSONObject(returnstr);
                    // A false result and a parse error both end in the same failure toast and no
                    // navigation.
                    boolean result = objRoot.getBoolean("result");
                    if (result) {
                        JSONObject objwholesaler = objRoot.getJSONObject("wholesaler");
                        String phone = objwholesaler.getString("phone");
                        String bankno = objwholesaler.getString("bankno");
                        String bankname = objwholesaler.getString("bankname");
                        String idcard = objwholesaler.getString("idcard");
                        String addr = objwholesaler.getString("addr");
                        String alipayimg = objwholesaler.getString("alipayimg");
                        String wximg = objwholesaler.getString("wximg");
                        String wx = objwholesaler.getString("wx");
                        String alipay = objwholesaler.getString("alipay");
                        String idcardimg1 = objwholesaler.getString("idcardimg1");
                        String idcardimg2 = objwholesaler.getString("idcardimg2");
                        String name = objwholesaler.getString("name");
                        // The leading 0 is passed as the id and the order's pifaid as the user id;
                        // the remaining fields come straight from the response.
                        Wholesaler wholesale = new Wholesaler(0, userorder.getPifaid(), phone, name, addr, idcard,
                                idcardimg1, idcardimg2, wx, alipay, bankname, bankno, wximg, alipayimg);
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // putSerializable requires both objects to be Serializable, and
                        // PayActivity reads them back under the keys userorder and wholesaler.
                        b.putSerializable("userorder", userorder);
                        b.putSerializable("wholesaler", wholesale);
                        intent.putExtras(b);
                        intent.setClass(activity, PayActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("加载失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Adapter for the goods entries of a single order, created per order row. It keeps the list it
     * is given and adds nothing to it.
     */
    class Adaper extends BaseAdapter {
        List<OrderGoods> allOrderGoods;

        public Adaper(List<OrderGoods> allOrderGoods) {
            super();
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
                // Same view-holder reuse as the order rows: findViewById runs once per inflated
                // goods row.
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
            final Goods goods = allOrderGoods.get(position).getGoods();
            // Only the first image, img1, is shown; the image loader fetches and sets it on the
            // view for this row.
            ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());
            float buyprice = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
            // The unit purchase price string is parsed and formatted to two decimals after a
            // currency sign. Example: "8.5" shows as 8.50.
            holder.item_order_goods_price.setText("\uffe5" + new DecimalFormat("0.00").format(buyprice));
            // Shows the quantity bought as "X" and the count, for example X3.
            holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());
            // Tapping a goods row opens GoodsDetailActivity with the entry's Goods passed under
            // the key goods, captured as final for this bind.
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


}
