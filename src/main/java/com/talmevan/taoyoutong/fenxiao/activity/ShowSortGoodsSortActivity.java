/*
 * Lists the goods of one first-level category, passed in as the "one" intent extra, two goods per
 * row, with paging, second-level filtering and sort toggles. Each trigger sets page, and sometimes
 * sorttwoid or sorttype, then calls loadgoods, which posts all six fields as one query. The
 * triggers are the first load, pull-to-refresh, load-more, a spinner choice, a sort tap and result
 * code 100 from the detail screen. On success the returned page replaces or extends allgoods,
 * fenye regroups it into pairs in allgoodsshow, and Adapter renders those pairs. When a load
 * fails, the shared page counter is rolled back so the next load-more retries the same page.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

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
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.SortOne;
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

public class ShowSortGoodsSortActivity extends BaseActivity {

    String TAG = "ShowSortGoodsSortActivity";
    ImageView back;
    XListView xlistview;
    TextView tv_sortname;
    NiceSpinner spinner_second;
    TextView sort_sale;
    LinearLayout sort_price;
    TextView sort_price_tv;
    ImageView sort_price_iv;

    /**
     * Zero for sorttwoid means no second-level filter and is set when the spinner's first entry is
     * chosen. sortoneid is set only in onCreate, from the intent extra.
     */
    long sortoneid = 0;
    long sorttwoid = 0;
    /**
     * The 1-based page index is sent to the server, and each request asks for pagesize items. A
     * full page of 10 is the only sign that more may exist.
     */
    int page = 1;
    int pagesize = 10;
    /**
     * allgoods holds every loaded item in server order. allgoodsshow holds the same items grouped
     * in twos for the list rows and must be rebuilt whenever allgoods changes.
     */
    List<Goods> allgoods = new ArrayList<>();
    List<List<Goods>> allgoodsshow = new ArrayList<>();
    Adapter adapter = new Adapter();
    SortOne one = null;

    int sorttype = 0;  //排序类型  0默认，1销量排序，3、4价格排序

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sort_goods_sort);

        // The "one" extra is required: its id fixes the category for every request, and its
        // children fill the spinner in initdata.
        one = (SortOne) getIntent().getSerializableExtra("one");
        sortoneid = one.getId();
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);
        tv_sortname = (TextView) findViewById(R.id.tv_sortname);
        spinner_second = (NiceSpinner) findViewById(R.id.spinner_second);

        sort_sale = (TextView) findViewById(R.id.sort_sale);
        sort_price = (LinearLayout) findViewById(R.id.sort_price);
        sort_price_tv = (TextView) findViewById(R.id.sort_price_tv);
        sort_price_iv = (ImageView) findViewById(R.id.sort_price_iv);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        sort_sale.setOnClickListener(this);
        sort_price.setOnClickListener(this);

        // Load-more starts disabled and is switched on only after a response fills a whole page.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadgoods();
            }

            @Override
            public void onLoadMore() {
                // The increment happens before the request, and loadgoods undoes it if that
                // request cannot complete.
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

        //  设置分类
        tv_sortname.setText(one.getName());
        final List<SortTwo> allSortTwo = one.getAllSortTwo();
        List<String> namelist = new ArrayList<>();
        // Spinner position 0 is this synthetic "all" entry, so position n maps to allSortTwo index
        // n-1.
        namelist.add("全部分类");
        for (int i = 0; i < allSortTwo.size(); i++) {
            namelist.add(allSortTwo.get(i).getName());
        }
        spinner_second.attachDataSource(namelist);
        spinner_second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing position 2 filters by allSortTwo.get(1), the second child. Any choice
                // restarts at page 1, because results under a different filter cannot be appended
                // to the current list.
                if (position == 0) {
                    sorttwoid = 0;
                } else {
                    sorttwoid = allSortTwo.get(position - 1).getId();
                }
                page = 1;
                loadgoods();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    void loadgoods() {
        // Without a network no request is made. A pending load-more increment is undone so page
        // still points at the last page shown, and the list's refresh or load indicator is
        // stopped.
        if (!BaseUtils.isNetWork(ShowSortGoodsSortActivity.this)) {
            showToast("请检查您的网络");
            if (page > 1) {
                page--;
            }
            XListViewUtil.endload(xlistview);
            return;
        }
        showLoading2("加载中");

        long userid = UserUtil.getid(ShowSortGoodsSortActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + userid);
        params.addBodyParameter("sortoneid", "" + sortoneid);
        params.addBodyParameter("sorttwoid", "" + sorttwoid);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pagesize", "" + pagesize);
        params.addBodyParameter("sorttype", "" + sorttype);
        String url = Constant.ListGoodsForUserSortUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog and list indicator are cleared before parsing, so they stop
                // even when the JSON below fails to parse.
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                String dataobjstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + dataobjstr);
                try {
                    JSONObject jsonObject = new JSONObject(dataobjstr);
                    JSONArray data = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    List<Goods> listeval = gson.fromJson(data.toString(), new TypeToken<List<Goods>>() {
                    }.getType());
                    // Exactly pagesize items (10) means another page may follow. Fewer, such as 7,
                    // means the end was reached, so load-more is turned off.
                    if (listeval.size() == pagesize) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }
                    // Page 1 replaces the whole list, so a refresh or a new filter or sort drops
                    // stale items. Later pages are appended.
                    if (page == 1) {
                        allgoods = listeval;
                    } else {
                        allgoods.addAll(listeval);
                    }
                    // Regrouping runs over the whole list on each response, so the pairs always
                    // follow allgoods order from its start.
                    allgoodsshow = fenye(allgoods, 2);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed undoes the page increment, as onFailure
                    // below does, so the next load-more asks for the same page again.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (page > 1) {
                    page--;
                }
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Splits goodsList into consecutive chunks of PAGE_SIZE items, with the last chunk holding the
     * remainder. With 5 items and size 2, mode is 1 and pageCount is 3, giving chunks over indexes
     * 0–1, 2–3 and 4. An empty list gives no chunks. The chunks are subList views of goodsList, so
     * goodsList must not be structurally changed while they are in use.
     */
    public List<List<Goods>> fenye(List<Goods> goodsList, int PAGE_SIZE) {
        List<List<Goods>> splitList = new ArrayList<List<Goods>>();
        int pageSize = PAGE_SIZE;                 //每页面显示的数据条数
        int listSize = goodsList.size();              //数据的总条数
        List<Goods> newList = null;
        int mode = listSize % pageSize;            //取模，用于判断最后一页是否不满
        int pageCount = (mode > 0 ? ((listSize / pageSize) + 1) : (listSize / pageSize));
        for (int i = 1; i <= pageCount; i++) {
            if (mode == 0) {
                newList = goodsList.subList((i - 1) * pageSize, pageSize * i);
                System.out.println(newList);
                splitList.add(newList);
            } else {
                if (i == pageCount) {
                    newList = goodsList.subList((i - 1) * pageSize, listSize);
                    System.out.println(newList);
                    splitList.add(newList);
                } else {
                    newList = goodsList.subList((i - 1) * pageSize, pageSize * i);
                    System.out.println(newList);
                    splitList.add(newList);
                }
            }
        }
        return splitList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sort_sale:
                // Tapping sales again while already sorted by sales does nothing, so no reload
                // happens.
                if (sorttype == 1) {
                } else {
                    sorttype = 1;
                    page = 1;
                    loadgoods();
                    changeui();
                }
                break;
            case R.id.sort_price:
                // Price sorting flips between 3 and 4 on each tap, and from default or sales order
                // it starts at 3. Every branch reloads from page 1 before changeui updates the
                // header.
                if (sorttype == 3 || sorttype == 4) {
                    if (sorttype == 3) {
                        sorttype = 4;
                        page = 1;
                        loadgoods();
                    } else {
                        sorttype = 3;
                        page = 1;
                        loadgoods();
                    }
                } else {
                    sorttype = 3;
                    page = 1;
                    loadgoods();
                }
                changeui();
                break;
            default:
                break;
        }
    }

    /**
     * Each list row shows one pair from allgoodsshow, so getCount is the number of pairs; 5 goods
     * give 3 rows.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowSortGoodsSortActivity.this).inflate(R.layout.item_goods2, null);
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

            // This local pair shadows the field of the same name and is captured by the click
            // listeners below.
            final List<Goods> allgoods = allgoodsshow.get(position);
            ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);
            holder.item_fra1_title1.setText(allgoods.get(0).getTitle());
            holder.item_fra1_stock1.setText("" + allgoods.get(0).getStock());
            holder.item_fra1_sales1.setText("" + allgoods.get(0).getSales());
            // When the user's showprice setting is 1, the shown price is multiple times price,
            // passed through NumberUtil.To2, and both fields must parse as floats. Otherwise the
            // raw price string is shown.
            int showprice = UserUtil.getshowprice(ShowSortGoodsSortActivity.this);
            if (showprice == 1) {
                float multiple = Float.parseFloat(allgoods.get(0).getMultiple());
                float price = Float.parseFloat(allgoods.get(0).getPrice());
                String showprice1 = NumberUtil.To2("" + (multiple * price));
                holder.item_fra1_price1.setText("" + showprice1);
            } else {
                holder.item_fra1_price1.setText("" + allgoods.get(0).getPrice());
            }
            // Listeners are reattached on every bind, because a recycled row view would otherwise
            // open the goods from an earlier row.
            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ShowSortGoodsSortActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goods", (Serializable) allgoods.get(0));
                    startActivityForResult(intent, 100);
                }
            });
            // A row holding a single good hides the second cell with INVISIBLE rather than GONE,
            // so that cell keeps its space in the layout.
            if (allgoods.size() == 2) {
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(allgoods.get(1).getTitle());
                holder.item_fra1_stock2.setText("" + allgoods.get(1).getStock());
                holder.item_fra1_sales2.setText("" + allgoods.get(1).getSales());
                if (showprice == 1) {
                    float multiple = Float.parseFloat(allgoods.get(1).getMultiple());
                    float price = Float.parseFloat(allgoods.get(1).getPrice());
                    String price1 = NumberUtil.To2(multiple * price + "");
                    holder.item_fra1_price2.setText("" + price1);
                } else {
                    holder.item_fra1_price2.setText("" + allgoods.get(1).getPrice());
                }

                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ShowSortGoodsSortActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goods", (Serializable) allgoods.get(1));
                        startActivityForResult(intent, 100);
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

    //  改变控件颜色
    void changeui() {
        // Sort type 1 highlights the sales label and hides the price arrow. Type 3 shows the
        // icon_jt_1 arrow, and 4 falls to the last branch with icon_jt_2. The branches read the
        // value already stored in sorttype, so callers must set it first.
        if (sorttype == 1) {
            sort_sale.setTextColor(getResources().getColor(R.color.red));
            sort_price_tv.setTextColor(getResources().getColor(R.color.col_112));
            sort_price_iv.setVisibility(View.GONE);

            sort_sale.getPaint().setFakeBoldText(true);
            sort_price_tv.getPaint().setFakeBoldText(false);

        } else if (sorttype == 3) {
            sort_sale.setTextColor(getResources().getColor(R.color.col_112));
            sort_price_tv.setTextColor(getResources().getColor(R.color.red));
            sort_price_iv.setVisibility(View.VISIBLE);
            sort_price_iv.setImageResource(R.drawable.icon_jt_1);

            sort_sale.getPaint().setFakeBoldText(false);
            sort_price_tv.getPaint().setFakeBoldText(true);

        } else {
            sort_sale.setTextColor(getResources().getColor(R.color.col_112));
            sort_price_tv.setTextColor(getResources().getColor(R.color.red));
            sort_price_iv.setVisibility(View.VISIBLE);
            sort_price_iv.setImageResource(R.drawable.icon_jt_2);

            sort_sale.getPaint().setFakeBoldText(false);
            sort_price_tv.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result code 100 from the detail screen, which is started with request 100, reloads the
        // first page and keeps the current filter and sort.
        if (requestCode == 100 && resultCode == 100) {
            page = 1;
            loadgoods();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
