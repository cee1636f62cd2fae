/*
 * Shows the balance history of one distributor, identified by the "distributorid" and
 * "distributorname" intent extras. load() POSTs the id with offset and limit and parses the "data"
 * array into DistributorBalance records. With offset 0 it replaces the shown list; otherwise it
 * appends. When a request fails, load() moves offset back by one page. Pull-to-refresh and a
 * return code of 100 from the recharge screen both reset offset to 0 and reload. The recharge
 * entry appears only for user type 1.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.DistributorBalance;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商余额
 */
public class DistributorBalanceActivity extends BaseActivity {
    String TAG = "DistributorBalance";

    ImageView back;
    TextView title;//   标题
    XListView xlistview;
    TextView to_adddistributormoney;

    /**
     * Stays 0 when the intent carries no id, and 0 is then what load() posts.
     */
    long distributorid = 0;
    /**
     * getStringExtra returns null when the extra is absent, which replaces this "" and would put
     * "null" into the title.
     */
    String distributorname = "";

    /**
     * Index of the first record requested. It moves by limit on each load-more and goes back by
     * limit when that load fails.
     */
    int offset = 0;
    /**
     * Page size sent to the server and the step used for offset.
     */
    int limit = 10;

    /**
     * Replaced by a new list when offset is 0 and appended to otherwise. The adapter reads this
     * field on each call, so a replaced reference is picked up after notifyDataSetChanged.
     */
    List<DistributorBalance> allbean = new ArrayList<>();
    /**
     * An inner class, so it reads the activity's current allbean rather than a list of its own.
     */
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_balance);
        distributorid = getIntent().getLongExtra("distributorid", 0);
        distributorname = getIntent().getStringExtra("distributorname");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        xlistview = (XListView) findViewById(R.id.xlistview);
        to_adddistributormoney = (TextView) findViewById(R.id.to_adddistributormoney);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        to_adddistributormoney.setOnClickListener(this);

        // Load-more is switched off, so only pull-to-refresh reloads from the list. onLoadMore
        // would step offset 0 → 10 → 20.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting offset makes the response replace the list instead of being appended
                // to it.
                offset = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // Advances to the next page before loading. For example, 10 + 10 requests records
                // from index 20.
                offset = offset + limit;
                load();
            }
        });
        xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        // Only user type 1 gets the recharge entry. Every other type sees it removed from the
        // layout.
        if (UserUtil.gettype(this) == 1) {
            to_adddistributormoney.setVisibility(View.VISIBLE);
        } else {
            to_adddistributormoney.setVisibility(View.GONE);
        }
        title.setText(distributorname + "的余额详情");
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.to_adddistributormoney:
                Intent intent = new Intent();
                intent.putExtra("distributorid", distributorid);
                intent.putExtra("distributorname", distributorname);
                intent.setClass(this, DistributorBalanceAddActivity.class);
                // The recharge screen has to finish with result code 100 for this list to reload.
                startActivityForResult(intent, 100);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both codes must be 100. The reload starts again from offset 0 so the new record appears
        // in a fresh list.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    void load() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Undoes the step taken by onLoadMore, so the next attempt asks for the same page
            // again, for example 10 back to 0. The > 0 guard keeps a failed refresh from going
            // negative.
            if (offset > 0) offset -= limit;
            // Stops the pull indicator, which would otherwise keep spinning after the early
            // return.
            XListViewUtil.endload(xlistview);
            return;
        }

        showLoading2("正在加载");
        RequestParams param = new RequestParams();
        param.addBodyParameter("id", "" + distributorid);
        param.addBodyParameter("offset", "" + offset);
        param.addBodyParameter("limit", "" + limit);

        String url = Constant.ShowDistributorBalanceRecord;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        XListViewUtil.endload(xlistview);
                        String returnstr = responseInfo.result;
                        Log.e(TAG, " 分销商  returnstr " + returnstr);
                        try {
                            JSONObject obj = new JSONObject(returnstr);
                            JSONArray data = obj.getJSONArray("data");
                            // Gson maps each element of the "data" array onto a DistributorBalance
                            // using TypeToken's list type. A missing "data" key throws
                            // JSONException instead.
                            List<DistributorBalance> dbs = new Gson().fromJson(data.toString(), new TypeToken<List<DistributorBalance>>() {
                            }.getType());
                            // Offset 0 means a first load or a refresh, so the page replaces
                            // everything. A later page is appended after the records already
                            // shown.
                            if (offset == 0) {
                                allbean = dbs;
                            } else {
                                allbean.addAll(dbs);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed rolls the offset back just like a
                            // network failure.
                            if (offset > 0) offset -= limit;
                            showToast("加载失败，请稍后再试");

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                        // Same rollback as the other failure paths, so paging stays in step with
                        // what is actually shown.
                        if (offset > 0) offset -= limit;
                        showToast("加载失败，请稍后再试");
                        XListViewUtil.endload(xlistview);
                    }
                });
    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allbean.size();
        }

        @Override
        public Object getItem(int position) {
            return allbean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Rows are reached only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DistributorBalanceActivity.this).
                        inflate(R.layout.item_distributorbalance, null);
                holder.item_distributorbalance_time = (TextView) convertView
                        .findViewById(R.id.item_distributorbalance_time);
                holder.item_distributorbalance_type = (TextView) convertView
                        .findViewById(R.id.item_distributorbalance_type);
                holder.item_distributorbalance_money = (TextView) convertView
                        .findViewById(R.id.item_distributorbalance_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns the time value into text whatever its type.
            holder.item_distributorbalance_time.setText("" + allbean.get(position).getTime());

            if (allbean.get(position).getType() == 1) {    //  1  充值 其他   消费
                holder.item_distributorbalance_type.setText("充值");
                // The sign and colour come only from the type. Money is printed as received, so
                // type 1 with 50 shows "+50元" and any other type shows "-50元".
                holder.item_distributorbalance_money.setText("+" + allbean.get(position).getMoney() + "元");
                holder.item_distributorbalance_money.setTextColor(getResources().getColor(R.color.col_112_170_250));
            } else {
                holder.item_distributorbalance_type.setText("消费");
                holder.item_distributorbalance_money.setText("-" + allbean.get(position).getMoney() + "元");
                holder.item_distributorbalance_money.setTextColor(getResources().getColor(R.color.col_255_136_127));
            }
            return convertView;
        }

        class ViewHolder {
            TextView item_distributorbalance_time;
            TextView item_distributorbalance_type;
            TextView item_distributorbalance_money;
        }

    }
}
