/*
 * Shows the goods of one first-level category in a two-column list that supports pull-to-refresh
 * and load-more, filtered by an optional second-level category and two sort toggles. The intent
 * supplies the category ids and the subcategory list, and the spinner, sort taps and refresh all
 * feed into loadgoods. loadgoods posts the current filters with offset and limit, then either
 * replaces or appends to allgoods. It then regroups allgoods into pairs with fenye for the
 * adapter. The shared offset is advanced before a load-more and rolled back when that request
 * fails, and stale load-more responses are dropped.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.NumberUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowSortGoodsActivity2 extends BaseActivity {

    /**
     * Log tag for every Log.e call in this activity.
     */
    String TAG = "ShowSortGoodsActivity2";


    ImageView back;

    XListView xlistview;
    TextView tv_sortname;
    LinearLayout condition_layout_1;
    ImageView condition_layout_1_jt;
    LinearLayout condition_layout_2;
    ImageView condition_layout_2_jt;
    TextView condition_layout_3;
    NiceSpinner sorttwospnner=null;


    /**
     * Both ids are sent with every request. A sorttwoid of 0 matches the entry that initdata puts
     * at the head of allSortTwo.
     */
    long sortoneid = 0;
    long sorttwoid = 0;
    /**
     * Replaced in initdata by a new list with an id-0 entry first, so spinner positions index
     * straight into it.
     */
    List<SortTwo> allSortTwo = new ArrayList<SortTwo>();
    String sortname;


    /**
     * Each tap flips sales or price between 1 and 0, and both flags are posted with every request.
     */
    int sales = 1;//销量排序 1/0 切换
    int price = 1;//价格排序 1/0 切换
    /**
     * offset is the index of the first item requested. limit is both the page size and the test
     * for whether another page may exist.
     */
    int offset = 0;
    int limit = 10;
    /**
     * allgoods is the flat list of loaded goods, and allgoodsshow is its pairs rebuilt after each
     * load. The adapter reads only allgoodsshow.
     */
    List<Goods> allgoods = new ArrayList<Goods>();
    List<List<Goods>> allgoodsshow = new ArrayList<List<Goods>>();
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sort_goods2);


        allSortTwo = (List<SortTwo>) getIntent().getSerializableExtra("allSortTwo");

        sortoneid = getIntent().getLongExtra("sortoneid", 0);
        sorttwoid = getIntent().getLongExtra("sorttwoid", 0);
        sortname = getIntent().getStringExtra("sortname");

        Log.e(TAG, "allSortTwo  " + allSortTwo.size());


        initview();


    }


    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);
        tv_sortname = (TextView) findViewById(R.id.tv_sortname);
        condition_layout_1 = (LinearLayout) findViewById(R.id.condition_layout_1);
        condition_layout_1_jt = (ImageView) findViewById(R.id.condition_layout_1_jt);
        condition_layout_2 = (LinearLayout) findViewById(R.id.condition_layout_2);
        condition_layout_2_jt = (ImageView) findViewById(R.id.condition_layout_2_jt);
        condition_layout_3 = (TextView) findViewById(R.id.condition_layout_3);
        sorttwospnner = (NiceSpinner) findViewById(R.id.sorttwospnner);


    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        condition_layout_1.setOnClickListener(this);
        condition_layout_2.setOnClickListener(this);
        condition_layout_3.setOnClickListener(this);

        // Load-more stays off until a response returns a full page.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at the first page, and the response then replaces allgoods
                // instead of appending.
                offset = 0;
                loadgoods();
            }

            @Override
            public void onLoadMore() {
                // offset is advanced before the request, and loadgoods steps it back by limit if
                // that request cannot complete.
                offset += limit;
                loadgoods();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {

        offset = 0;
        loadgoods();

        // The prepended entry has id 0, so choosing spinner position 0 sends sorttwoid 0.
        SortTwo sortTwo = new SortTwo(0L, "全部分类", 0L);
        List<SortTwo> sortTwo1 = new ArrayList<SortTwo>();
        sortTwo1.add(sortTwo);
        sortTwo1.addAll(allSortTwo);
        allSortTwo = sortTwo1;

        //下拉框
        List<String> dataset = new ArrayList<>();
        // Spinner labels follow allSortTwo order, which lets a selected position map back to an
        // id.
        for (int i = 0; i < allSortTwo.size(); i++) {
            dataset.add(allSortTwo.get(i).getName());
        }
        sorttwospnner.attachDataSource(dataset);

        sorttwospnner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position counts the prepended entry. Position 0 gives id 0, and position 1 gives
                // the first subcategory from the intent.
                sorttwoid = allSortTwo.get(position).getId();
                offset = 0;
                loadgoods();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_sortname.setText(sortname);
    }


    /**
     * Fetches one page using the current filters and offset. On success it updates allgoods,
     * allgoodsshow and the load-more switch.
     */
    void loadgoods() {

        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            // Offline, a load-more's advance is undone so the next attempt asks for the same page.
            // For example, offset 20 goes back to 10, and offset 0 is left alone.
            if (offset > 0) {
                offset -= limit;
            }
            return;
        }

        showLoading2("加载中");

        RequestParams params = new RequestParams();
        params.addBodyParameter("sortoneid", "" + sortoneid);
        params.addBodyParameter("sorttwoid", "" + sorttwoid);
        params.addBodyParameter("sales", "" + sales);
        params.addBodyParameter("price", "" + price);
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);

        Log.e(TAG, "sortoneid  " + sortoneid);
        Log.e(TAG, "sorttwoid  " + sorttwoid);
        Log.e(TAG, "sales  " + sales);
        Log.e(TAG, "price  " + price);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);

        // Snapshot of the offset this request asked for, so the callbacks can tell whether offset
        // has moved since.
        final int reqOffset = offset;
        String url = Constant.getGoodsBySortUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, " loadgoods   returnstr " + returnstr);
                // Drops a load-more response once offset has changed. For example, load-more at 10
                // is in flight, the user refreshes and offset becomes 0, so the response with
                // reqOffset 10 is ignored. First-page responses are always applied, and the
                // spinner and dialog are closed in either case.
                if (reqOffset != 0 && reqOffset != offset) {
                    return;
                }
                try {

                    JSONObject object = new JSONObject(returnstr);
                    JSONArray rows = object.getJSONArray("rows");

                    // Gson turns the rows array into Goods objects.
                    List<Goods> datas = new Gson().fromJson(rows.toString(), new TypeToken<List<Goods>>() {
                    }.getType());
                    // Exactly limit items (10) means more may follow, and fewer switches load-more
                    // off. If the total is an exact multiple of 10, one extra request comes back
                    // empty.
                    if (datas.size() == limit) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }
                    // A first-page response (new sort, filter, refresh or return from detail)
                    // replaces the list, and any later page is appended.
                    if (reqOffset == 0) {
                        allgoods = datas;
                    } else {
                        allgoods.addAll(datas);
                    }
                    // Regrouping the whole list each time lets an item that was alone in the last
                    // row pair up with newly loaded goods.
                    allgoodsshow = fenye(allgoods, 2);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure undoes the load-more advance only if no other request has
                    // moved offset in the meantime.
                    if (reqOffset != 0 && offset == reqOffset) {
                        offset -= limit;
                    }
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
                // A network failure rolls back the same way as a parse failure, and first-page
                // requests never change offset.
                if (reqOffset != 0 && offset == reqOffset) {
                    offset -= limit;
                }
            }
        });
    }

    /**
     * Splits resultlist into consecutive chunks of pagesize using subList, which gives views
     * backed by resultlist rather than copies. An empty list gives an empty result. With 5 items
     * and pagesize 2, lastPage is 3 and the chunks are [0,2), [2,4) and [4,5).
     */
    public List<List<Goods>> fenye(List<Goods> resultlist, int pagesize) {
        //装载分页后的数据的集合
        List<List<Goods>> lastResultList = new ArrayList<List<Goods>>();
        //获取传入的List集合的大小
        int listSize = resultlist.size();
        //根据传入的每页大小，得到总页数
        int lastPage = listSize % pagesize > 0 ? listSize / pagesize + 1 : listSize / pagesize;
//分页循环
        for (int i = 1; i <= lastPage; i++) {
            // When the size divides evenly, every chunk is full, from (i-1)*pagesize up to
            // i*pagesize.
            if (listSize % pagesize == 0) {//如果结果可以整除整数：
                //分页的游标，每页起始值：（i-1）*pagesize）（第一页从下标为0开始，第二页从pagesize开始）
                List<Goods> tempList = resultlist.subList((i - 1) * pagesize, pagesize * i);
                System.out.println(tempList);
                //放入新集合
                lastResultList.add(tempList);
            } else {//结果不能整除整数：分两块：前n-1页结尾值不变，最后一页结尾值为datas的长度
                //分两种情况第一页到N-1页的结尾值和末页的结尾值
                if (i != lastPage) {//不是最后一页，和上面的执行逻辑一致。
                    List<Goods> tempList = resultlist.subList((i - 1) * pagesize, pagesize * i);
                    System.out.println(tempList);
                    //放入新集合
                    lastResultList.add(tempList);
                } else {//若是最后一页，结尾值就是列表总长度
                    // The last, short chunk ends at listSize, so it holds the leftover 1 to
                    // pagesize-1 items.
                    List<Goods> tempList = resultlist.subList((i - 1) * pagesize, listSize);
                    System.out.println(tempList);
                    //放入新集合
                    lastResultList.add(tempList);
                }
            }
        }
        return lastResultList;
    }


    /**
     * Handles the back button and the two sort toggles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.condition_layout_1:
                // Toggling sales order flips the flag and the arrow icon, then reloads from offset
                // 0 so the new order replaces the list.
                if (sales == 1) {
                    sales = 0;
                    condition_layout_1_jt.setImageResource(R.drawable.icon_jt_down);
                } else {
                    sales = 1;
                    condition_layout_1_jt.setImageResource(R.drawable.icon_jt_up);
                }
                offset = 0;
                loadgoods();
                break;
            case R.id.condition_layout_2:
                // The price toggle works the same way as sales, with its own flag and arrow.
                if (price == 1) {
                    price = 0;
                    condition_layout_2_jt.setImageResource(R.drawable.icon_jt_down);
                } else {
                    price = 1;
                    condition_layout_2_jt.setImageResource(R.drawable.icon_jt_up);
                }
                offset = 0;
                loadgoods();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a detail screen started from this list with request code 100 that returns result
        // code 100 triggers a reload from the first page.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            //刷新界面
            loadgoods();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One row per pair from allgoodsshow, with the first item on the left and the optional second
     * on the right.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allgoodsshow.size();
        }

        @Override
        public Object getItem(int position) {
            return allgoodsshow.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its views looked up once, and a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowSortGoodsActivity2.this).inflate(R.layout.item_goods2, null);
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


            // This local name shadows the field. It is final so the click listeners keep this
            // row's pair even after the row is recycled.
            final List<Goods> allgoods = allgoodsshow.get(position);
            // Index 0 always exists, because fenye never makes an empty chunk.
            ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);
            holder.item_fra1_title1.setText(allgoods.get(0).getTitle());
            holder.item_fra1_stock1.setText(allgoods.get(0).getStock()+"");
            holder.item_fra1_sales1.setText("" + allgoods.get(0).getSales());

            //是否显示价格
            int showprice= UserUtil.getshowprice(ShowSortGoodsActivity2.this);
            // When showprice is 1, the shown price is multiple times price, both parsed from
            // strings as floats, then formatted by NumberUtil.To2. For example, "1.5" and "10"
            // give the string "15.0" before formatting. Otherwise the raw price string is shown.
            if (showprice==1){
                String price = Float.parseFloat(allgoods.get(0).getMultiple()) * Float.parseFloat(allgoods.get(0).getPrice()) + "";
                price= NumberUtil.To2(price);
                holder.item_fra1_price1.setText("" + price);
            }else{
                holder.item_fra1_price1.setText("" + allgoods.get(0).getPrice());
            }

            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ShowSortGoodsActivity2.this, GoodsDetailActivity.class);
                    intent.putExtra("goods", (Serializable) allgoods.get(0));
                    // Request code 100 is what onActivityResult checks before reloading.
                    startActivityForResult(intent, 100);
                }
            });

            // The right cell is filled only for a full pair. Otherwise it is made INVISIBLE, which
            // keeps its space so the single item stays in the left half. Visibility is set in both
            // branches because the row may be a recycled one.
            if (allgoods.size() == 2) {
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(allgoods.get(1).getTitle());
                holder.item_fra1_stock2.setText(allgoods.get(1).getStock()+"");
                holder.item_fra1_sales2.setText("" + allgoods.get(1).getSales());


                if (showprice==1){
                    String price2 = Float.parseFloat(allgoods.get(1).getMultiple()) * Float.parseFloat(allgoods.get(1).getPrice()) + "";
                    price2= NumberUtil.To2(price2);
                    holder.item_fra1_price2.setText("" + price2);
                }else{
                    holder.item_fra1_price2.setText("" + allgoods.get(1).getPrice());
                }



                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ShowSortGoodsActivity2.this, GoodsDetailActivity.class);
                        intent.putExtra("goods", (Serializable) allgoods.get(1));
                        startActivityForResult(intent, 100);
                    }
                });

            } else {
                holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Caches both cells' views, so each recycled row skips findViewById.
         */
        class ViewHolder {
            LinearLayout item_fra1_layout1;
            ImageView item_fra1_img1;
            TextView item_fra1_title1;
            TextView item_fra1_price1;
            TextView item_fra1_sales1;
            TextView item_fra1_stock1;

            LinearLayout item_fra1_layout2;
            ImageView item_fra1_img2;
            TextView item_fra1_title2;
            TextView item_fra1_price2;
            TextView item_fra1_sales2;
            TextView item_fra1_stock2;
        }
    }
}
