/*
 * Shows a paged list of freight entries for the current user ID, with pull-to-refresh and
 * pull-to-load-more. The listener moves offset (0 on refresh, plus limit on load-more) and calls
 * loaddata. loaddata posts wholesalerid, offset and limit to Constant.ListFreight and parses the
 * "data" array with Gson. That page replaces allFreight when offset is 0 and is appended
 * otherwise. Every failure path steps offset back by one page. The inner Adapter binds each entry
 * to a row and opens FreightDetailActivity with the tapped entry.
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
import com.talmevan.taoyoutong.model.Freight;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightActivity extends BaseActivity {
    String TAG = "FreightActivity";
    ImageView back;

    XListView artisanListView;
    /**
     * Replaced on a first-page load and appended to on later pages. Adapter methods read this
     * field each time, so a replacement is seen after notifyDataSetChanged.
     */
    List<Freight> allFreight = new ArrayList<>();
    Adapter adapter = new Adapter();
    /**
     * Holds only 0 or multiples of limit, because it is either reset or moved by exactly limit;
     * for example, 0, then 10, then 20 after two load-mores.
     */
    int offset = 0;
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);

        artisanListView = (XListView) findViewById(R.id.artisanListView);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Load-more is off until a full page has arrived, so an empty or short first page cannot
        // trigger a second request.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                offset += limit;
                loaddata();
            }
        });
        artisanListView.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        offset = 0;
        loaddata();
    }

    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // offset > 0 is the same test as offset >= limit here, because offset only holds
            // multiples of limit. For example, a failed load-more from 10 to 20 goes back to 10,
            // and 0 stays 0.
            if (offset > 0) {
                offset -= limit;
            }
            // Stops the pull animation, since returning here means no success or failure callback
            // will run.
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long id = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", id + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        Log.e(TAG, "wholesalerid  " + id);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListFreight, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or non-array "data" throws JSONException and is handled like a
                    // failed request.
                    JSONArray array = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    List<Freight> newData = gson.fromJson(array.toString(), new TypeToken<List<Freight>>() {
                    }.getType());
                    // An offset of 0 marks a refresh or first load, so the earlier rows are
                    // dropped instead of repeated.
                    if (offset == 0) {
                        allFreight = newData;
                    } else {
                        allFreight.addAll(newData);
                    }
                    // Only a full page keeps load-more enabled: with limit 10, 10 rows leave it on
                    // and 4 rows switch it off. A last page of exactly 10 costs one extra request,
                    // which returns an empty page and then switches it off.
                    if (newData.size() == limit) {
                        artisanListView.setPullLoadEnable(true);
                    } else {
                        artisanListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (offset > 0) {
                        offset -= limit;
                    }
                    showToast("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                if (offset > 0) {
                    offset -= limit;
                }
                showToast("加载失败");
                XListViewUtil.endload(artisanListView);
            }
        });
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
            return allFreight.size();
        }

        @Override
        public Object getItem(int position) {
            return allFreight.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows return id 0; nothing here relies on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse that holder instead of searching the views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(FreightActivity.this).inflate(R.layout.activity_manage_data_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                viewHolder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Freight man = allFreight.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), viewHolder.image);
            viewHolder.name.setText("" + man.getName());
            viewHolder.address.setText("" + man.getAddr());
            viewHolder.phone.setText("" + man.getPhone());
            viewHolder.pfRatingBar.setRating((float) man.getGrade());

            // Set again on every bind, so a recycled row always opens the entry it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(FreightActivity.this, FreightDetailActivity.class);
                    // Passed as the serializable "bean" extra for the detail screen to read.
                    intent.putExtra("bean", man);
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name, address, phone;
            MaterialRatingBar pfRatingBar;
        }
    }
}
