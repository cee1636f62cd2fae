/*
 * Shows the current user's collected goods in a pull-to-refresh list with two goods per row, and
 * opens a goods detail screen when either half of a row is tapped. loadgoods posts the user id,
 * page and page size to the collect-list URL and parses each "data" entry's "goods" object into a
 * Goods. A page-1 response replaces allgoods and a later page is appended to it; fenye then cuts
 * allgoods into pairs stored in allgoodsshow, which the inner Adapter reads. The page field is
 * shared by the refresh and load-more listeners and the request callbacks. Each request snapshots
 * it as requestpage, so a stale response is dropped and a failed load-more rolls page back.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.NumberUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 * 页面
 *
 */

public class MyCollectActivity extends BaseActivity {
    /**
     * Log tag; the raw response body is logged under it on every successful request.
     */
    String TAG = "MyCollectActivity";

    ImageView back;
    XListView xlistview;
    /**
     * One-based number of the page last requested: reset to 1 by refresh and initdata, raised by
     * load-more, and lowered again when that load-more fails.
     */
    int page = 1;
    /**
     * Items asked for per request; a response with exactly this many goods is what turns load-more
     * on.
     */
    int pagesize = 10;
    /**
     * Flat list of every loaded goods in server order; a page-1 response replaces the list object,
     * and later pages are appended to it.
     */
    List<Goods> allgoods = new ArrayList<Goods>();
    /**
     * allgoods cut into rows of two by fenye; the rows are subList views of allgoods, so they are
     * rebuilt after every change to allgoods.
     */
    List<List<Goods>> allgoodsshow=new ArrayList<List<Goods>>();
    /**
     * Reads allgoodsshow, so it shows nothing until the first successful parse.
     */
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initview();

    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Load-more starts off and is switched on only after a full page arrives; refresh is
        // always available.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);

        //列表加载事件
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so its response replaces allgoods instead of
                // appending to it.
                page = 1;
                loadgoods();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request; the network check and the callbacks lower it
                // again if this page cannot be loaded.
                page++;
                loadgoods();
            }
        });
        xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        // Initial load of the first page.
        page = 1;
        loadgoods();

    }

    void loadgoods() {

        // With no network, only the load-more increment is undone, so the next pull asks for the
        // same page again; the loading state is ended before returning.
        if (!BaseUtils.isNetWork(MyCollectActivity.this)) {
            showToast("请检查您的网络");
            if (page > 1) {
                page--;
            }
            XListViewUtil.endload(xlistview);
            return;
        }
        // Page this request is for; the callbacks compare it with the live page field to spot
        // responses that a later refresh or load-more has overtaken.
        final int requestpage = page;

        long userid=UserUtil.getUserid(MyCollectActivity.this);

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("userid",""+userid);
        rp.addBodyParameter("page", "" + page);
        rp.addBodyParameter("pagesize", "" + pagesize);

        String url = Constant.ListCollectGoodsForUserUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Called before parsing, so it runs whether or not the JSON is valid.
                        XListViewUtil.endload(xlistview);
                        String dataresult = responseInfo.result;
                        Log.e(TAG, "  returnstr " + dataresult);
                        try {
                            JSONObject jsonObject = new JSONObject(dataresult);
                            // A missing "data" key throws JSONException, which lands in the catch
                            // below and leaves allgoods untouched.
                            JSONArray array = jsonObject.getJSONArray("data");
                            List<Goods> alladdgoods = new ArrayList<Goods>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jso = array.getJSONObject(i);
                                // Each entry wraps its goods in a "goods" object. Any missing key
                                // in any entry throws, which drops the whole page, not just that
                                // entry.
                                JSONObject jso2 = jso.getJSONObject("goods");

                                long id = jso2.getLong("id"); //序号
                                String title = jso2.getString("title"); //标题
                                String description = jso2.getString("description"); //描述
                                long userid = jso2.getLong("userid"); //发布人id
                                int sales = jso2.getInt("sales"); //历史销量
                                int stock = jso2.getInt("stock"); //库存

                                String price = jso2.getString("price");
                                String img1 = jso2.getString("img1");
                                String img2 = jso2.getString("img2");
                                String img3 = jso2.getString("img3");
                                String img4 = jso2.getString("img4");
                                String img5 = jso2.getString("img5");
                                int status = jso2.getInt("status"); //状态
                                String addtime = jso2.getString("addtime"); //添加时间dateformat
                                long addtimelong = jso2.getLong("addtimelong"); //添加时间long
                                long sortoneid = jso2.getLong("sortoneid"); //一级分类id
                                long sorttwoid = jso2.getLong("sorttwoid"); //二级分类id

                                // Kept as a string; getView multiplies it by the price when the
                                // user's show-price flag is 1.
                                String multiple = jso2.getString("multiple"); //价格倍数

                                String brand = jso2.getString("brand");
                                String productno = jso2.getString("productno");
                                String specification = jso2.getString("specification");
                                String packaging = jso2.getString("packaging");

                                String weight = jso2.getString("weight");
                                String loadcost = jso2.getString("loadcost");
                                String series = jso2.getString("series");
                                String pickaddr = jso2.getString("pickaddr");

                                String grade = jso2.getString("grade");
                                String priceunit = jso2.getString("priceunit");

                                // The constructor takes the core fields; the remaining descriptive
                                // fields are set one by one below.
                                Goods addgoods = new Goods(id, title,
                                        description, userid,
                                        sales, stock, price, img1, img2,
                                        img3, img4, img5, status,
                                        addtime, addtimelong, sortoneid, sorttwoid, multiple);

                                addgoods.setBrand(brand);
                                addgoods.setProductno(productno);
                                addgoods.setSpecification(specification);
                                addgoods.setPackaging(packaging);
                                addgoods.setWeight(weight);
                                addgoods.setLoadcost(loadcost);
                                addgoods.setSeries(series);
                                addgoods.setPickaddr(pickaddr);
                                addgoods.setGrade(grade);
                                addgoods.setPriceunit(priceunit);

                                alladdgoods.add(addgoods);

                            }
                            // With pagesize 10, a page of 10 goods enables load-more and a page of
                            // 7 disables it. A final page of exactly 10 still allows one more
                            // request, which returns fewer and then disables it.
                            if (alladdgoods.size() == pagesize) {
                                xlistview.setPullLoadEnable(true);
                            } else {
                                xlistview.setPullLoadEnable(false);
                            }
                            // A page-1 response always replaces the list. A later page is appended
                            // only if requestpage still equals page; after a refresh has reset
                            // page to 1, a late page-3 response is discarded.
                            if (requestpage == 1) {
                                allgoods = alladdgoods;
                            } else if (requestpage == page) {
                                allgoods.addAll(alladdgoods);
                            }

                            //分页
                            allgoodsshow= fenye(allgoods, 2);

                            // allgoodsshow has just been rebuilt from allgoods, so no row still
                            // points at a subList of the list before it changed.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error, page is stepped back only if this was a load-more
                            // and no newer request has since moved page.
                            if (requestpage > 1 && page == requestpage) {
                                page--;
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        XListViewUtil.endload(xlistview);
                        // Same rollback as the parse-error path, so a failed load-more can be
                        // retried for the same page.
                        if (requestpage > 1 && page == requestpage) {
                            page--;
                        }

                    }
                });

    }

    /**
     * Splits alllist into consecutive chunks of shulian items, with any remainder in a shorter
     * last chunk. For example, 5 goods with shulian 2 give yushu 1 and pagetotal 3, and the chunks
     * are [0,2), [2,4) and [4,5). An empty list gives no chunks, and no chunk is ever empty.
     */
    public List<List<Goods>> fenye(List<Goods> alllist, int shulian) {
        List<List<Goods>> shows = new ArrayList<List<Goods>>();

        //每页shulian个产品，共有多少页
        int yushu = alllist.size() % shulian;
        // Count of chunks, rounded up when there is a remainder.
        int pagetotal = 0;
        if (yushu > 0) {
            pagetotal = alllist.size() / shulian + 1;
        } else {
            pagetotal = alllist.size() / shulian;
        }
        //分页处理
        for (int i = 1; i <= pagetotal; i++) {

            int fromIndex = 0;
            int toIndex = 0;
            List<Goods> subList = null;

            // With no remainder every chunk is full, so each one covers shulian items.
            if (yushu == 0) {
                fromIndex = (i - 1) * shulian;
                toIndex = shulian * i;
                subList = alllist.subList(fromIndex,
                        toIndex);
                // Each chunk is also printed to standard output.
                System.out.println(subList);
                shows.add(subList);

            } else {
                // Only the last chunk stops at the list end when there is a remainder; all earlier
                // chunks are full.
                if (i == pagetotal) {
                    fromIndex = (i - 1) * shulian;
                    toIndex = alllist.size();
                    subList = alllist.subList(fromIndex,
                            toIndex);
                    System.out.println(subList);
                    shows.add(subList);
                } else {
                    fromIndex = (i - 1) * shulian;
                    toIndex = shulian * i;
                    subList = alllist.subList(fromIndex,
                            toIndex);
                    System.out.println(subList);
                    shows.add(subList);
                }
            }

        }

        return shows;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per pair of goods.
            return allgoodsshow.size();
        }

        @Override
        public Object getItem(int i) {
            return allgoodsshow.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.item_goods2, null);
                holder.item_fra1_layout1 = (LinearLayout) convertView.findViewById(R.id.item_fra1_layout1);
                holder.item_fra1_img1 = (ImageView) convertView.findViewById(R.id.item_fra1_img1);
                holder.item_fra1_title1 = (TextView) convertView.findViewById(R.id.item_fra1_title1);
                holder.item_fra1_price1 = (TextView) convertView.findViewById(R.id.item_fra1_price1);
                holder.item_fra1_sales1 = (TextView) convertView.findViewById(R.id.item_fra1_sales1);
                holder.item_fra1_stock1 = (TextView) convertView.findViewById(R.id.item_fra1_stock1);

                holder.item_fra1_layout2 = (LinearLayout) convertView.findViewById(R.id.item_fra1_layout2);
                holder.item_fra1_img2 = (ImageView) convertView.findViewById(R.id.item_fra1_img2);
                holder.item_fra1_title2 = (TextView) convertView.findViewById(R.id.item_fra1_title2);
                holder.item_fra1_price2 = (TextView) convertView.findViewById(R.id.item_fra1_price2);
                holder.item_fra1_sales2 = (TextView) convertView.findViewById(R.id.item_fra1_sales2);
                holder.item_fra1_stock2 = (TextView) convertView.findViewById(R.id.item_fra1_stock2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shadows the field: this is the row's pair of one or two goods, final so the click
            // listeners below can capture it.
            final List<Goods> allgoods = allgoodsshow.get(position);

            // Index 0 always exists because fenye never produces an empty chunk.
            ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);
            holder.item_fra1_title1.setText(allgoods.get(0).getTitle());
            holder.item_fra1_stock1.setText(""+allgoods.get(0).getStock());
            holder.item_fra1_sales1.setText(""+allgoods.get(0).getSales());

            //显示倍数后的价格
            int getshowprice = UserUtil.getshowprice(MyCollectActivity.this);
            // When the show-price flag is 1, the price shown is multiple × price formatted by
            // NumberUtil.To2. For example, multiple "2" and price "15.5" give the string "31.0" to
            // format. Otherwise the raw price string is shown.
            if (getshowprice == 1) {
                String s = NumberUtil.To2("" + Float.parseFloat(allgoods.get(0).getMultiple()) * Float.parseFloat(allgoods.get(0).getPrice()));
                holder.item_fra1_price1.setText("" + s);
            } else {
                holder.item_fra1_price1.setText("" + allgoods.get(0).getPrice());
            }
            // The listener is set on every bind, so a recycled row opens the goods it currently
            // shows and not the goods it showed before.
            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyCollectActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods", (Serializable) allgoods.get(0));
                    startActivity(intent);
                }
            });

            // Only the last row can hold a single goods, and only when the total count is odd.
            if (allgoods.size()==2){
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(allgoods.get(1).getTitle());
                holder.item_fra1_stock2.setText(""+allgoods.get(1).getStock());
                holder.item_fra1_sales2.setText(""+allgoods.get(1).getSales());
                //显示倍数后的价格
                if (getshowprice == 1) {
                    // Same multiple × price rule as the first slot.
                    String s = NumberUtil.To2("" + Float.parseFloat(allgoods.get(1).getMultiple()) * Float.parseFloat(allgoods.get(1).getPrice()));
                    holder.item_fra1_price2.setText("" + s);
                } else {
                    holder.item_fra1_price2.setText("" + allgoods.get(1).getPrice());
                }
                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(MyCollectActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goods", (Serializable) allgoods.get(1));
                        startActivity(intent);
                    }
                });
            }else{
                // INVISIBLE rather than GONE keeps the second slot's space, so a lone goods keeps
                // the same position as in full rows.
                holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Caches the two side-by-side slots of one row so findViewById runs only when a row view
         * is first inflated.
         */
        class ViewHolder {

            //商品1
            LinearLayout item_fra1_layout1;
            ImageView item_fra1_img1;
            TextView item_fra1_title1;
            TextView item_fra1_price1;
            TextView item_fra1_sales1;
            TextView item_fra1_stock1;
            //商品2
            LinearLayout item_fra1_layout2;
            ImageView item_fra1_img2;
            TextView item_fra1_title2;
            TextView item_fra1_price2;
            TextView item_fra1_sales2;
            TextView item_fra1_stock2;


        }
    }

}
