/*
 * Lists the goods of one sub-category page by page, two goods per row, with pull-to-refresh and
 * load-more. The ids and the title arrive as intent extras. loadgoods posts them, with the user id
 * and the current page, to Constant.ListGoodsForUserUrl, parses the "data" array with Gson, and
 * then either replaces or extends allgoods. fenye pairs the goods into allgoodsshow, which the
 * inner Adapter draws. The Adapter shows each price according to the stored price setting and
 * opens GoodsDetailActivity on a tap. The shared page field is advanced before a load and stepped
 * back when that load fails.
 */
package com.talmevan.taoyoutong.activity;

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

public class ShowSortGoodsActivity extends BaseActivity {

    String TAG = "ShowSortGoodsSortActivity";

    ImageView back;

    XListView xlistview;

    TextView tv_sortname;

    /**
     * Both ids default to 0 when the caller supplies no extra, and they are sent to the server as
     * they are.
     */
    long sortoneid = 0L;
    long sorttwoid = 0L;

    String sortname;

    /**
     * page is 1-based. pagesize is the number of goods requested per call and also the threshold
     * for enabling load-more.
     */
    int page = 1;
    int pagesize = 10;

    /**
     * allgoods holds every goods item loaded so far. allgoodsshow is allgoods split into rows of
     * two, rebuilt after every successful load.
     */
    List<Goods> allgoods = new ArrayList<>();
    List<List<Goods>> allgoodsshow = new ArrayList<>();

    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sort_goods);

        sortoneid = getIntent().getLongExtra("sortoneid", 0L);
        sorttwoid = getIntent().getLongExtra("sorttwoid", 0L);
        sortname = getIntent().getStringExtra("sortname");

        initview();
    }

    @Override
    public void findviewWithId() {

        back = (ImageView) findViewById(R.id.back);

        xlistview = (XListView) findViewById(R.id.xlistview);

        tv_sortname = (TextView) findViewById(R.id.tv_sortname);
    }

    @Override
    public void initListener() {

        back.setOnClickListener(this);

        // Load-more starts disabled and is enabled only once a page comes back full, so an empty
        // or short first page offers no further loading.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, which makes the response replace the list
                // instead of appending to it.
                page = 1;
                loadgoods();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If that request fails it is stepped
                // back, so the next pull asks for the same page again.
                page++;
                loadgoods();
            }
        });

        xlistview.setAdapter(adapter);
    }


    @Override
    public void initdata() {

        page = 1;
        loadgoods();

        tv_sortname.setText(sortname);
    }


    void loadgoods() {
        // Without a network no request is made; a toast is shown and the pull indicator ends.
        if (!BaseUtils.isNetWork(ShowSortGoodsActivity.this)) {
            showToast("请检查您的网络");
            // This undoes the increment made in onLoadMore. Page 1 is never lowered, because
            // refresh and the first load use it.
            if (page > 1)
                page--;
            XListViewUtil.endload(xlistview);
            return;
        }

        long id = UserUtil.getid(ShowSortGoodsActivity.this);

        RequestParams params = new RequestParams();
        // Every value is sent as a string body parameter: page 3 with pagesize 10 sends "3" and
        // "10".
        params.addBodyParameter("userid", id + "");
        params.addBodyParameter("sortoneid", sortoneid + "");
        params.addBodyParameter("sorttwoid", sorttwoid + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", pagesize + "");

        String url = Constant.ListGoodsForUserUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The pull indicator is ended before parsing, so it stops even when the body is
                // not valid JSON.
                XListViewUtil.endload(xlistview);

                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);

                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    JSONArray array = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    List<Goods> show = gson.fromJson(array.toString(), new TypeToken<List<Goods>>() {
                    }.getType());

                    // a full page means more may follow
                    if (show.size() == pagesize)
                        xlistview.setPullLoadEnable(true);
                    else
                        xlistview.setPullLoadEnable(false);

                    // Page 1 becomes the whole of allgoods, and later pages append to it. After
                    // pages 1 and 2 with 10 goods each, allgoods has 20 items and fenye yields 10
                    // rows.
                    if (page == 1)
                        allgoods = show;
                    else
                        allgoods.addAll(show);

                    // The rows must be recomputed after addAll. The previous rows are subList
                    // views of allgoods, and a structural change to the backing list makes those
                    // views unusable.
                    allgoodsshow = fenye(allgoods, 2);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is treated like a failed request, so the page number is
                    // rolled back for a retry.
                    if (page > 1)
                        page--;
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                XListViewUtil.endload(xlistview);
                // On a network error the page is rolled back the same way, and allgoods and the
                // rows stay unchanged.
                if (page > 1)
                    page--;
            }
        });
    }

    // splits the list into rows of n items, the last row may be shorter
    public List<List<Goods>> fenye(List<Goods> list, int n) {

        // The rows are subList views of list, not copies. n must be positive, since it divides the
        // size.
        List<List<Goods>> showlist = new ArrayList<>();

        List<Goods> l;
        int size = list.size();
        // m is the size of a short last row. With 5 goods and n = 2, m = 1, giving 3 rows: [0,2),
        // [2,4) and [4,5). With 4 goods, m = 0, giving 2 rows: [0,2) and [2,4). An empty list
        // gives no rows.
        int m = size % n;

        // This local row count shadows the field pagesize, which is left untouched.
        int pagesize = 0;
        if (m > 0)
            pagesize = (size / n) + 1;
        else
            pagesize = (size / n);

        for (int i = 1; i <= pagesize; i++) {
            if (m == 0) {
                l = list.subList((i - 1) * n, n * i);
                System.out.println(l);

                showlist.add(l);

            } else {
                if (i == pagesize) {
                    l = list.subList((i - 1) * n, size);
                    System.out.println(l);

                    showlist.add(l);

                } else {
                    l = list.subList((i - 1) * n, n * i);
                    System.out.println(l);

                    showlist.add(l);
                }
            }
        }
        return showlist;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // There is one list row per pair of goods, so the count is the number of goods loaded,
            // halved and rounded up.
            return allgoodsshow.size();
        }

        @Override
        public Object getItem(int position) {
            return allgoodsshow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: new rows inflate item_goods2 and cache the views of both cells in the
            // tag, and recycled rows read them back.
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowSortGoodsActivity.this).inflate(R.layout.item_goods2, null);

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

            // This local slice shadows the field allgoods. fenye never produces an empty slice, so
            // index 0 exists in every row.
            final List<Goods> allgoods = allgoodsshow.get(position);

            ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);

            holder.item_fra1_title1.setText(allgoods.get(0).getTitle());

            holder.item_fra1_stock1.setText(allgoods.get(0).getStock() + "");
            holder.item_fra1_sales1.setText(allgoods.get(0).getSales() + "");

            // Setting 1 shows multiple times price: a multiple of "1.5" and a price of "20" give
            // 30.0, which is passed to NumberUtil.To2 as "30.0". Any other setting shows the price
            // string as received. Both strings must parse as floats, or parseFloat throws
            // NumberFormatException.
            int showprice = UserUtil.getshowprice(ShowSortGoodsActivity.this);
            if (showprice == 1) {
                String price = NumberUtil.To2("" + (Float.parseFloat(allgoods.get(0).getMultiple()) * Float.parseFloat(allgoods.get(0).getPrice())));
                holder.item_fra1_price1.setText(price + "");
            } else
                holder.item_fra1_price1.setText(allgoods.get(0).getPrice() + "");

            // Rebinding the listener on every call keeps a recycled row pointing at the goods it
            // now shows.
            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setClass(ShowSortGoodsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods", (Serializable) allgoods.get(0));
                    startActivity(intent);
                }
            });

            // Only the last row can hold a single goods item. Its right cell becomes INVISIBLE so
            // the left cell keeps its place. Full rows set it back to VISIBLE because views are
            // recycled.
            if (allgoods.size() == 2) {
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(allgoods.get(1).getTitle());

                holder.item_fra1_stock2.setText(allgoods.get(1).getStock() + "");
                holder.item_fra1_sales2.setText(allgoods.get(1).getSales() + "");

                if (showprice == 1) {
                    String price = NumberUtil.To2("" + (Float.parseFloat(allgoods.get(1).getMultiple()) * Float.parseFloat(allgoods.get(1).getPrice())));
                    holder.item_fra1_price2.setText(price + "");
                } else
                    holder.item_fra1_price2.setText(allgoods.get(1).getPrice() + "");

                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setClass(ShowSortGoodsActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goods", (Serializable) allgoods.get(1));
                        startActivity(intent);
                    }
                });
            } else {
                holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }


        class ViewHolder {

            LinearLayout item_fra1_layout1;

            ImageView item_fra1_img1;
            TextView item_fra1_title1;
            TextView item_fra1_price1;

            TextView item_fra1_stock1;
            TextView item_fra1_sales1;

            LinearLayout item_fra1_layout2;

            ImageView item_fra1_img2;
            TextView item_fra1_title2;
            TextView item_fra1_price2;

            TextView item_fra1_stock2;
            TextView item_fra1_sales2;
        }
    }
}
