/*
 * Shows a paged list of stevedores for the current user, fetched by offset and limit; tapping a
 * row opens a detail screen. initdata and pull-to-refresh reset offset to 0 and load-more advances
 * it by limit. loaddata posts the user id with both values, then replaces or extends allStevedore,
 * which the Adapter reads. offset is shared between these paths and is stepped back by limit
 * whenever a load fails.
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
import com.talmevan.taoyoutong.model.Stevedore;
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

public class StevedoreActivity extends BaseActivity {
    String TAG = "StevedoreActivity";
    ImageView back;
    XListView artisanListView;

    List<Stevedore> allStevedore = new ArrayList<>();
    Adapter adapter = new Adapter();

    /**
     * offset counts the items already loaded and moves in steps of limit: 0, 10, 20 and so on.
     */
    int offset = 0;
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stevedore);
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

        // Load-more stays off until a response returns a full batch.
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
                // The advance happens before the request, and loaddata rolls it back if the
                // request cannot complete.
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
        // With no network the advance from onLoadMore is undone, so offset 20 returns to 10, and
        // the list indicator is stopped. The offset > 0 guard keeps offset from dropping below 0.
        if (!BaseUtils.isNetWork(StevedoreActivity.this)) {
            showToast("请检查您的网络");
            if (offset > 0) {
                offset -= limit;
            }
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long wholesalerid = UserUtil.getid(StevedoreActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", "" + wholesalerid);
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);

        Log.e(TAG, "wholesalerid  " + wholesalerid);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListStevedore, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog and indicator are cleared first, so a parse failure below leaves
                // neither running.
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String dataobjstr = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(dataobjstr);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<Stevedore> listeval = new Gson().fromJson(data.toString(), new TypeToken<List<Stevedore>>() {
                    }.getType());
                    // Offset 0 marks a fresh load that replaces the list; any other offset appends
                    // the new batch.
                    if (offset == 0) {
                        allStevedore = listeval;
                    } else {
                        allStevedore.addAll(listeval);
                    }
                    // A batch of exactly limit (10) means more may remain, and a shorter batch
                    // disables load-more.
                    if (listeval.size() == limit) {
                        artisanListView.setPullLoadEnable(true);
                    } else {
                        artisanListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is handled like a failed request: the offset step is
                    // undone and a toast is shown, so the same batch is requested next time.
                    if (offset > 0) {
                        offset -= limit;
                    }
                    showToast("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败");
                if (offset > 0) {
                    offset -= limit;
                }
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
            default:
                break;
        }

    }

    /**
     * Shows one row per stevedore. getItemId returns 0 for every row, so item ids carry no meaning
     * here.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allStevedore.size();
        }

        @Override
        public Object getItem(int position) {
            return allStevedore.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with parent and false applies the row layout's parameters without
                // attaching the row, since the list view adds it itself.
                convertView = LayoutInflater.from(StevedoreActivity.this).inflate(R.layout.activity_manage_data_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Stevedore man = allStevedore.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
            holder.name.setText("" + man.getName());
            holder.address.setText("" + man.getAddr());
            holder.phone.setText("" + man.getPhone());
            // The grade is cast to float because setRating takes a float.
            holder.pfRatingBar.setRating((float) man.getGrade());

            // The listener is replaced on each bind, so a recycled view opens its current
            // stevedore. The stevedore is passed as the "bean" extra with request code 200.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(StevedoreActivity.this, StevedoreDetailActivity.class);
                    intent.putExtra("bean", man);
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name;
            TextView address;
            TextView phone;
            MaterialRatingBar pfRatingBar;
        }
    }
}
