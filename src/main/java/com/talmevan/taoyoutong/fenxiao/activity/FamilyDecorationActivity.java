/*
 * Lists family decoration companies for the current user ID in pages of limit rows, with
 * pull-to-refresh and pull-to-load-more. offset and allDecorationCompany are shared by the list
 * listener, loaddata and its callbacks. Refresh resets offset to 0, load-more advances it by
 * limit, and loaddata posts wholesalerid, offset and limit. The parsed page then either replaces
 * or extends the list. Any failure steps offset back, so the next load-more asks for the same page
 * again. The inner Adapter reads the list field on every call and opens
 * FamilyDecorationDetailActivity for a tapped row.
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
import com.talmevan.taoyoutong.model.FamilyDecorationCompany;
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

public class FamilyDecorationActivity extends BaseActivity {
    String TAG = "FamilyDecorationActivity";
    ImageView back;

    XListView artisanListView;
    /**
     * Replaced outright on a first-page load and appended to on later pages. The adapter reads
     * this field on every call, so a replaced list is picked up after notifyDataSetChanged.
     */
    List<FamilyDecorationCompany> allDecorationCompany = new ArrayList<>();
    Adapter adapter = new Adapter();
    /**
     * Always 0 or a multiple of limit, because it is only reset or moved by limit; for example,
     * two load-mores after a refresh give 20.
     */
    int offset = 0;
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration);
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
        // Load-more starts off and is switched on only after a page comes back full.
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
            // Undoes the step onLoadMore took, so a retry requests the same page. For example, a
            // load-more that moved offset from 10 to 20 with no network returns it to 10, while an
            // offset of 0 stays 0.
            if (offset >= limit) {
                offset -= limit;
            }
            // Ends the pull animation that started this load, since no callback will run to end
            // it.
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
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Listfamilydecorationcompany, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A body without a "data" array throws JSONException, which is handled below
                    // the same way as a network failure.
                    JSONArray array = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    List<FamilyDecorationCompany> newData = gson.fromJson(array.toString(), new TypeToken<List<FamilyDecorationCompany>>() {
                    }.getType());
                    // An offset of 0 means a first load or a refresh, so the old rows are
                    // discarded rather than duplicated.
                    if (offset == 0) {
                        allDecorationCompany = newData;
                    } else {
                        allDecorationCompany.addAll(newData);
                    }
                    // A short page is treated as the last one. With limit 10, a page of 10 rows
                    // keeps load-more on and a page of 7 turns it off. If the final page holds
                    // exactly 10 rows, the next load-more returns an empty page, which then turns
                    // it off.
                    if (newData.size() == limit) {
                        artisanListView.setPullLoadEnable(true);
                    } else {
                        artisanListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (offset >= limit) {
                        offset -= limit;
                    }
                    showToast("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                if (offset >= limit) {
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
            return allDecorationCompany.size();
        }

        @Override
        public Object getItem(int position) {
            return allDecorationCompany.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered; its child views are cached
            // in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(FamilyDecorationActivity.this).inflate(R.layout.activity_manage_data_item, parent, false);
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

            final FamilyDecorationCompany man = allDecorationCompany.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), viewHolder.image);
            viewHolder.name.setText("" + man.getName());
            viewHolder.address.setText("" + man.getAddr());
            viewHolder.phone.setText("" + man.getPhone());
            viewHolder.pfRatingBar.setRating((float) man.getGrade());

            // The listener is attached again on every bind, so a recycled row opens the item now
            // at its position and not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(FamilyDecorationActivity.this, FamilyDecorationDetailActivity.class);
                    // Sent as the serializable "bean" extra that FamilyDecorationDetailActivity
                    // casts back in onCreate.
                    intent.putExtra("bean",man);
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
