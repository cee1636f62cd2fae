/*
 * Loads the signed-in user's orders with order status 1 from the server and shows them in a
 * pull-to-refresh XListView. A request is sent by POST, one page at a time. The JSON reply is
 * turned into UserOrder objects, each holding its OrderGoods (each with its Goods) and a
 * Distributor. The page counter and the allUserOrder list are shared by the request code and the
 * outer Adapter. Page 1 replaces the list, while later pages are appended to it. Each order row
 * nests an Adaper that lists that order's goods and opens a goods detail screen when tapped.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
import android.content.Intent;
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

public class Fragment3_3 extends BaseFragment {
    Activity activity;
    View rootview;
    XListView xlistview;
    String TAG = "Fragment_sales_3";
    /**
     * Created once, when the field is set. It reads allUserOrder through the outer instance on
     * every call, so it still sees the new list after page 1 swaps in a new list object.
     */
    Fragment3_3.Adapter adapter = new Fragment3_3.Adapter();
    /**
     * One-based page number. onLoadMore raises it before it sends the request. Every failure path
     * lowers it again while it is above 1, so a failed load-more asks for the same page on the
     * next try.
     */
    int page = 1;
    /**
     * Each request asks the server for up to five orders.
     */
    int pagesize = 5;
    /**
     * Sent as a request filter only. Each row's buttons follow the status that the server returns
     * for that order, not this field.
     */
    int orderstatus = 1;
    /**
     * Holds the orders shown so far, in server order across pages. A successful page 1 replaces
     * it, and any later page adds to its end.
     */
    List<UserOrder> allUserOrder = new ArrayList();

    public Fragment3_3() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Stored for loaddata and both adapters, which use it for the network check, the user id,
        // row inflation and the intents they start.
        this.activity = this.getActivity();
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated and set up only on the first call. Later calls reuse it, so
        // the loaded orders and list state remain when the fragment's view is created again.
        if(this.rootview == null) {
            this.rootview = inflater.inflate(R.layout.fragment_fragment3_1, container, false);
            this.initview();
        }

        // The cached view may still be attached to its old container. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup)this.rootview.getParent();
        if(parent != null) {
            parent.removeView(this.rootview);
        }

        return this.rootview;
    }

    public void findviewWithId() {
        this.xlistview = (XListView)this.rootview.findViewById(R.id.xlistview);
        // Load-more is switched on here, so pulling up fetches the next page and pulling down
        // refreshes from page 1.
        this.xlistview.setPullLoadEnable(true);
        this.xlistview.setPullRefreshEnable(true);
        this.xlistview.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                // With page at 1, the success handler replaces the list instead of appending to
                // it.
                Fragment3_3.this.page = 1;
                Fragment3_3.this.loaddata();
            }

            public void onLoadMore() {
                // For example, page 2 becomes 3 and the request asks for page 3. If that load
                // fails, page goes back to 2.
                ++Fragment3_3.this.page;
                Fragment3_3.this.loaddata();
            }
        });
        // The adapter is attached only once. Later data changes reach the screen through
        // notifyDataSetChanged.
        this.xlistview.setAdapter(this.adapter);
    }

    public void initListener() {
    }

    public void initdata() {
        // Loads whatever page the field holds, which is 1 on the first load.
        this.loaddata();
    }

    void loaddata() {
        // Without a network connection, no request is sent. The load-more step is undone and the
        // pull indicator is closed, so the list does not keep spinning.
        if(!BaseUtils.isNetWork(this.activity)) {
            this.showToast("请检查您的网络");
            // The guard keeps page at 1 or above. A failed refresh leaves it at 1.
            if (this.page > 1) this.page--;
            XListViewUtil.endload(this.xlistview);
        } else {
            // The user id, page, page size and status filter are all sent as string body
            // parameters.
            long userid = UserUtil.getUserid(this.activity);
            RequestParams params = new RequestParams();
            params.addBodyParameter("id", userid + "");
            params.addBodyParameter("page", this.page + "");
            params.addBodyParameter("pagesize", this.pagesize + "");
            params.addBodyParameter("orderstatus", this.orderstatus + "");
            String url = Constant.GetOrderForFXSUrl;
            Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The indicator is stopped before parsing, so a parse error does not leave it
                    // running.
                    XListViewUtil.endload(Fragment3_3.this.xlistview);
                    String returnstr = (String)responseInfo.result;

                    try {
                        // The reply must be an object with a "data" array. Bad JSON or a missing
                        // key throws a JSONException, which is handled below.
                        JSONArray dataArray = (new JSONObject(returnstr)).getJSONArray("data");
                        // Orders are collected here first. If a JSONException occurs partway
                        // through, allUserOrder and the list on screen stay unchanged.
                        List listtemp = new ArrayList();

                        for(int i = 0; i < dataArray.length(); ++i) {
                            JSONObject object = dataArray.getJSONObject(i);
                            long orderid = object.getLong("orderid");
                            String ordertime = object.getString("ordertime");
                            // This local shadows the field. It is the order's own status, which
                            // the row switch in Adapter.getView uses.
                            int orderstatus = object.getInt("orderstatus");
                            long pifaid = object.getLong("pifaid");
                            long ordertimelong = object.getLong("ordertimelong");
                            // A JSON null remark is stored as an empty string, because getString
                            // would turn it into the text "null". The empty value makes the
                            // adapter hide the remark row.
                            String remark = object.get("remark") == JSONObject.NULL ? "" : object.getString("remark");
                            ArrayList orderGoodsList = new ArrayList();
                            // Every goods and order field is read with a required getter. One
                            // missing or wrongly typed field throws, and the whole page is
                            // dropped.
                            JSONArray allOrderGoodsArray = object.getJSONArray("allOrderGoods");

                            for(int j = 0; j < allOrderGoodsArray.length(); ++j) {
                                JSONObject orderGoodsObject = allOrderGoodsArray.getJSONObject(j);
                                long goodsid = orderGoodsObject.getLong("goodsid");
                                int buycount = orderGoodsObject.getInt("buycount");
                                String buyprice = orderGoodsObject.getString("buyprice");
                                String goodsallprice = orderGoodsObject.getString("goodsallprice");
                                JSONObject goodsObject = orderGoodsObject.getJSONObject("goods");
                                String img1 = goodsObject.getString("img1");
                                String img2 = goodsObject.getString("img2");
                                String img3 = goodsObject.getString("img3");
                                String img4 = goodsObject.getString("img4");
                                String img5 = goodsObject.getString("img5");
                                long goodsAddtimelong = goodsObject.getLong("addtimelong");
                                int status = goodsObject.getInt("status");
                                long goodsUserid = goodsObject.getLong("userid");
                                long sorttwoid = goodsObject.getLong("sorttwoid");
                                long sortoneid = goodsObject.getLong("sortoneid");
                                String title = goodsObject.getString("title");
                                String goodsAddtime = goodsObject.getString("addtime");
                                int stock = goodsObject.getInt("stock");
                                String price = goodsObject.getString("price");
                                int sales = goodsObject.getInt("sales");
                                String description = goodsObject.getString("description");
                                String multiple = goodsObject.getString("multiple");
                                long goodsId = goodsObject.getLong("id");
                                // The Goods id comes from the nested object's "id", while the
                                // OrderGoods gets the order item's own "goodsid". Both are passed
                                // as the server sent them.
                                Goods goods1 = new Goods(goodsId, title, description, goodsUserid, sales, stock, price, img1, img2, img3, img4, img5, status, goodsAddtime, goodsAddtimelong, sortoneid, sorttwoid, multiple);
                                // The first argument is always 0L. The enclosing order's orderid
                                // ties the item to its order.
                                OrderGoods ordergoods = new OrderGoods(0L, goodsid, buycount, buyprice, goodsallprice, orderid);
                                ordergoods.setGoods(goods1);
                                orderGoodsList.add(ordergoods);
                            }

                            // The distributor object is required for every order. If it is missing
                            // or null, getJSONObject throws and the page is dropped.
                            JSONObject json1 = object.getJSONObject("distributor");
                            long id1 = json1.getLong("id");
                            String idcardurl2 = json1.getString("idcardurl2");
                            String addtime1 = json1.getString("addtime");
                            String phone1 = json1.getString("phone");
                            String idcardurl1 = json1.getString("idcardurl1");
                            long addtimelong = json1.getLong("addtimelong");
                            String name = json1.getString("name");
                            long userid1 = json1.getLong("userid");
                            String account = json1.getString("account");
                            String idcard = json1.getString("idcard");
                            String addr = json1.getString("addr");
                            String password = json1.getString("password");
                            String deviceid = json1.getString("deviceid");
                            Distributor distributor = new Distributor(id1, userid1, account, password, name, phone1, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime1, addtimelong);
                            // The user id stored on the order is taken from the distributor's
                            // "userid" field, not from the signed-in user. The first argument is
                            // always 0L.
                            UserOrder userorder1 = new UserOrder(0L, userid1, ordertime, ordertimelong, orderstatus, orderid, pifaid);
                            userorder1.setAllOrderGoods(orderGoodsList);
                            userorder1.setDistributor(distributor);
                            userorder1.setRemark(remark);
                            listtemp.add(userorder1);
                        }

                        // Page 1 covers both the first load and a refresh. For example, after
                        // pages 1 and 2 the list holds 10 orders, and a refresh cuts it back to
                        // the 5 orders of page 1.
                        if(Fragment3_3.this.page == 1) {
                            Fragment3_3.this.allUserOrder = listtemp;
                        } else {
                            Fragment3_3.this.allUserOrder.addAll(listtemp);
                        }

                        // Makes the XListView read getCount and getView again from the updated
                        // allUserOrder.
                        Fragment3_3.this.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure undoes the load-more step in the same way as a network
                        // failure, and the list on screen stays as it was.
                        if (Fragment3_3.this.page > 1) Fragment3_3.this.page--;
                    }

                }

                // A failed request stops the indicator and steps a load-more page back; the list
                // already shown is kept.
                public void onFailure(HttpException error, String msg) {
                    XListViewUtil.endload(Fragment3_3.this.xlistview);
                    if (Fragment3_3.this.page > 1) Fragment3_3.this.page--;
                }
            });
        }
    }

    public void onClick(View v) {
    }

    /**
     * Lists the goods of one order inside that order's row. Adapter.getView builds a new one for
     * each binding and passes it that order's OrderGoods list, so it keeps no state of its own
     * beyond that list.
     */
    class Adaper extends BaseAdapter {
        List<OrderGoods> allOrderGoods;

        public Adaper(List<OrderGoods> allOrderGoods) {
            this.allOrderGoods = allOrderGoods;
        }

        public int getCount() {
            return this.allOrderGoods.size();
        }

        public Object getItem(int position) {
            return this.allOrderGoods.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            Fragment3_3.Adaper.ViewHolder holder = null;
            // Views are looked up only when a row is first inflated. Recycled rows bring their
            // holder back through the view's tag.
            if(view == null) {
                holder = new Fragment3_3.Adaper.ViewHolder();
                view = LayoutInflater.from(Fragment3_3.this.activity).inflate(R.layout.item_order_goods, (ViewGroup)null);
                holder.item_order_goods_img = (ImageView)view.findViewById(R.id.item_order_goods_img);
                holder.item_order_goods_title = (TextView)view.findViewById(R.id.item_order_goods_title);
                holder.item_order_goods_desc = (TextView)view.findViewById(R.id.item_order_goods_desc);
                holder.item_order_goods_price = (TextView)view.findViewById(R.id.item_order_goods_price);
                holder.item_order_goods_count = (TextView)view.findViewById(R.id.item_order_goods_count);
                view.setTag(holder);
            } else {
                holder = (Fragment3_3.Adaper.ViewHolder)view.getTag();
            }

            // Declared final so the click listener can capture it. A tap opens GoodsDetailActivity
            // with this Goods as the "goods" extra.
            final Goods goods = ((OrderGoods)this.allOrderGoods.get(i)).getGoods();
            ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());
            // parseFloat throws NumberFormatException if buyprice is not numeric. With the "0.00"
            // pattern, 5 shows as "5.00" and 0.5 as "0.50".
            float price = Float.parseFloat(((OrderGoods)this.allOrderGoods.get(i)).getBuyprice());
            holder.item_order_goods_price.setText("￥" + new DecimalFormat("0.00").format((double)price));
            holder.item_order_goods_count.setText("X" + ((OrderGoods)this.allOrderGoods.get(i)).getBuycount());
            // The listener is set again on every binding, so a recycled row opens the goods it
            // shows now rather than the goods it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("goods", goods);
                    intent.setClass(Fragment3_3.this.activity, GoodsDetailActivity.class);
                    Fragment3_3.this.startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView item_order_goods_count;
            TextView item_order_goods_desc;
            ImageView item_order_goods_img;
            TextView item_order_goods_price;
            TextView item_order_goods_title;

            ViewHolder() {
            }
        }
    }

    /**
     * Shows one row per entry of allUserOrder. Each row shows the order number, time, distributor,
     * remark, status controls, a nested goods list and the total.
     */
    class Adapter extends BaseAdapter {
        Adapter() {
        }

        public int getCount() {
            return Fragment3_3.this.allUserOrder.size();
        }

        public Object getItem(int position) {
            return Fragment3_3.this.allUserOrder.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            Fragment3_3.Adapter.ViewHolder holder = null;
            if(view == null) {
                holder = new Fragment3_3.Adapter.ViewHolder();
                view = LayoutInflater.from(Fragment3_3.this.activity).inflate(R.layout.item_order_waitpay, (ViewGroup)null);
                holder.item_order_waitpay_orderid = (TextView)view.findViewById(R.id.item_order_waitpay_orderid);
                holder.item_order_waitpay_time = (TextView)view.findViewById(R.id.item_order_waitpay_time);
                holder.item_order_waitpay_goods = (NoScrollListView)view.findViewById(R.id.item_order_waitpay_goods);
                holder.item_order_waitpay_allmoney = (TextView)view.findViewById(R.id.item_order_waitpay_allmoney);
                holder.item_order_waitpay_receive = (TextView)view.findViewById(R.id.item_order_waitpay_receive);
                holder.item_order_waitpay_topay = (TextView)view.findViewById(R.id.item_order_waitpay_topay);
                holder.item_order_waitpay_tofahuo = (TextView)view.findViewById(R.id.item_order_waitpay_tofahuo);
                holder.item_order_waitpay_content = (TextView)view.findViewById(R.id.item_order_waitpay_content);
                holder.item_order_waitpay_fxsname = (TextView)view.findViewById(R.id.item_order_waitpay_fxsname);
                holder.item_order_waitpay_fxstel = (TextView)view.findViewById(R.id.item_order_waitpay_fxstel);
                holder.item_order_waitpay_fxslayout = (LinearLayout)view.findViewById(R.id.item_order_waitpay_fxslayout);
                holder.item_order_waitpay_fxsline = view.findViewById(R.id.item_order_waitpay_fxsline);
                holder.remark_layout = (LinearLayout)view.findViewById(R.id.remark_layout);
                holder.remark_content = (TextView)view.findViewById(R.id.remark_content);
                view.setTag(holder);
            } else {
                holder = (Fragment3_3.Adapter.ViewHolder)view.getTag();
            }

            // Declared final so the pay listener below can capture this order.
            final UserOrder userorder = (UserOrder)Fragment3_3.this.allUserOrder.get(i);
            holder.item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
            holder.item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
            holder.item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
            holder.item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());
            String remark = userorder.getRemark();
            // Both branches set the visibility. Rows are recycled, so a row that last showed a
            // remark must be hidden again when the next order has none.
            if(TextUtils.isEmpty(remark)) {
                holder.remark_layout.setVisibility(View.GONE);
            } else {
                holder.remark_layout.setVisibility(View.VISIBLE);
                holder.remark_content.setText("备注: " + remark);
            }

            // Status 0 shows only the pay button. Statuses 1 and 3 show only the content text,
            // each with its own message. Status 2 shows only the receive control. Any other value
            // takes the default branch, which sets no visibility and so keeps whatever the
            // recycled row last showed.
            switch(userorder.getOrderstatus()) {
                default:
                    break;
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
            }

            // The distributor block and its divider are hidden on every row, whatever the status,
            // even though the name and phone texts are filled in above.
            holder.item_order_waitpay_fxslayout.setVisibility(View.GONE);
            holder.item_order_waitpay_fxsline.setVisibility(View.GONE);
            // Attached even when the pay button is hidden. It serializes the whole UserOrder,
            // including its goods and distributor, under "userorder" and opens PayActivity.
            holder.item_order_waitpay_topay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userorder", userorder);
                    intent.putExtras(bundle);
                    intent.setClass(Fragment3_3.this.activity, PayActivity.class);
                    Fragment3_3.this.startActivity(intent);
                }
            });
            List goodslist = userorder.getAllOrderGoods();
            // A new nested adapter is made on each binding. The NoScrollListView shows all of the
            // order's goods inside the row.
            Adaper adapter = Fragment3_3.this.new Adaper(goodslist);
            holder.item_order_waitpay_goods.setAdapter(adapter);
            // The total is the sum of each item's goodsallprice, for example "10.5" + "4.5" =
            // 15.0, shown as "15.00". Float sums can drift by tiny amounts, and the two-decimal
            // format rounds that away. A non-numeric price throws NumberFormatException, and an
            // order with no goods shows "0.00".
            float totalmoney = 0.0F;

            for(int j = 0; j < goodslist.size(); ++j) {
                float price = Float.parseFloat(((OrderGoods)goodslist.get(j)).getGoodsallprice());
                totalmoney += price;
            }

            // Under the "0.00" pattern, a total of 0 shows as "0.00" and 12.345 is rounded to two
            // places.
            DecimalFormat df = new DecimalFormat("0.00");
            holder.item_order_waitpay_allmoney.setText("总价:" + df.format((double)totalmoney) + "元");
            return view;
        }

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
            LinearLayout remark_layout;
            TextView remark_content;

            ViewHolder() {
            }
        }
    }
}
