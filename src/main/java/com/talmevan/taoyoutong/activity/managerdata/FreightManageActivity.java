/*
 * Shows a paged list of this user's freight entries, loaded by POST with offset and limit into the
 * shared allFreight list that the adapter draws from. Pulling down reloads from offset 0 and
 * replaces the list, and pulling up appends the next page. The add button opens an add screen
 * under request code 100, and a successful add reloads from the start. Tapping a row opens an edit
 * screen under request code 200, and the returned bean is merged into the matching row. A row's
 * delete icon asks for confirmation, posts the id, and removes the row locally once the server
 * call succeeds.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class FreightManageActivity extends BaseActivity {
    //管理物流
    String TAG = FreightManageActivity.class.getSimpleName();
    ImageView back, add;
    /**
     * Pull-to-refresh list whose load-more footer stays off until a full page arrives in
     * onSuccess.
     */
    XListView artisanListView;
    /**
     * The list behind every row: it is replaced on an offset-0 load, appended on later pages,
     * patched after an edit and shrunk after a delete.
     */
    List<Freight> allFreight = new ArrayList<>();
    Adapter adapter = new Adapter();

    /**
     * offset is the index of the first entry the next request asks for. Each load-more sets it to
     * the number of entries shown, and it goes back to 0 on refresh, on first load and after an
     * add. With limit 10, the third page asks for offset 20.
     */
    int offset = 0;
    /**
     * Page size sent to the server, and also compared with the returned count to decide whether
     * another page may exist.
     */
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_freight);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        add = (ImageView) findViewById(R.id.add);
        artisanListView = (XListView) findViewById(R.id.artisanListView);
    }

    @Override
    public void initListener() {

        back.setOnClickListener(this);
        add.setOnClickListener(this);


        // Load-more starts off so the empty list cannot page before the first response arrives.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at the first page, so onSuccess replaces the list instead of
                // appending.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // offset is set to the rows shown before the request is sent, so its onSuccess
                // sees a nonzero offset and appends.
                offset = allFreight.size();
                loaddata();
            }
        });

        artisanListView.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        // The first load always starts at offset 0, which makes onSuccess replace rather than
        // append.
        offset = 0;
        loaddata();
    }

    /**
     * Posts wholesalerid, offset and limit, then merges the returned "data" array into
     * allFreight. Without a network it only shows a toast and ends the list's refresh or load
     * state, and the list stays as it is. Both callbacks close the dialog and end the list's
     * refresh or load state.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(FreightManageActivity.this)) {
            showToast("请检查您的网络");
            // endload is still called here so a pull gesture that led to this call does not stay
            // in its loading state.
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");

        long id = UserUtil.getid(this);

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("wholesalerid", id + "");
        rp.addBodyParameter("offset", offset + "");
        rp.addBodyParameter("limit", limit + "");

        Log.e(TAG, "wholesalerid  " + id + "");
        Log.e(TAG, "offset  " + offset + "");
        Log.e(TAG, "limit  " + limit + "");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListFreight, rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismissProgressDialog();
                        XListViewUtil.endload(artisanListView);

                        Log.e("提示", arg0.result);
                        String data = arg0.result;

                        try {
                            JSONObject j = new JSONObject(data);
                            JSONArray array = j.getJSONArray("data");
                            // Gson maps each element of the data array to a Freight. A missing or
                            // non-array "data" throws JSONException, which is caught below and
                            // leaves allFreight and the load-more setting unchanged.
                            List<Freight> freights = new Gson().fromJson(array.toString(), new TypeToken<List<Freight>>() {}.getType());

                            // offset is read when the reply arrives, so it holds whatever refresh,
                            // load-more or an add set last.
                            if (offset == 0) {
                                // The adapter sees the new list because it reads the field on
                                // every call rather than keeping the old one.
                                allFreight = freights;
                            } else {
                                allFreight.addAll(freights);
                            }

                            // A full page suggests more rows: with limit 10, a reply of 10 rows
                            // enables load-more and a reply of 7 disables it. With exactly 20 rows
                            // in total, load-more stays on after the second page until an empty
                            // third page turns it off.
                            if (freights.size() == limit) {
                                artisanListView.setPullLoadEnable(true);
                            } else {
                                artisanListView.setPullLoadEnable(false);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the rows stay as they were, and offset keeps the value set
                        // before the request.
                        dismissProgressDialog();
                        FreightManageActivity.this.showToast("加载失败");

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
            case R.id.add:
                Intent intent = new Intent();
                intent.setClass(this, FreightAddActivity.class);
                // Request code 100 routes the add screen's result to the reload branch in
                // onActivityResult.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both codes must be 100. A reload from offset 0 then replaces the whole list and resets
        // paging.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            loaddata();
        }
        // An edit result is merged in place instead of reloading, so pages loaded so far stay in
        // the list.
        if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                // The returned bean is cast to Freight, and its id picks the row to update.
                Freight freight = (Freight) data.getSerializableExtra("bean");
                long id = freight.getId();
                String description = freight.getDescription();
                String img = freight.getImg();
                String name = freight.getName();
                String phone = freight.getPhone();
                String addr = freight.getAddr();
                double grade = freight.getGrade();
                // Only the first row with a matching id is updated. If no row matches, the list is
                // left as it is, but the adapter is still notified.
                for (int i = 0; i < allFreight.size(); i++) {
                    if (allFreight.get(i).getId() != id) {
                        continue;
                    }

                    allFreight.get(i).setDescription(description);
                    allFreight.get(i).setImg(img);
                    allFreight.get(i).setName(name);
                    allFreight.get(i).setPhone(phone);
                    allFreight.get(i).setAddr(addr);
                    allFreight.get(i).setGrade(grade);

                    break;
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads allFreight directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allFreight.size();
        }

        @Override
        public Object getItem(int arg0) {
            return allFreight.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports item id 0, so rows carry no distinct ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FreightManageActivity.this).inflate(R.layout.activity_manage_delivery_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.deletedata = (ImageView) convertView.findViewById(R.id.deletedata);
                holder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The row's Freight is captured as final so the handlers below act on this position's
            // entry. They are set again on every bind because a recycled view would otherwise keep
            // the handlers of its earlier row.
            final Freight man = allFreight.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
            holder.name.setText(man.getName() + "");
            holder.address.setText(man.getAddr() + "");
            holder.phone.setText(man.getPhone() + "");

            // getGrade returns a double and the rating bar takes a float, hence the cast.
            holder.pfRatingBar.setRating((float) man.getGrade());

            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FreightManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The id is passed rather than the position, since the list may change
                            // between showing the dialog and the server's reply.
                            long id = man.getId();
                            deleteData(id);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(FreightManageActivity.this, FreightEditActivity.class);
                    intent.putExtra("bean", man);
                    // Request code 200 routes the edited bean back to the merge branch in
                    // onActivityResult.
                    FreightManageActivity.this.startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image, deletedata;
            TextView name, address, phone;
            MaterialRatingBar pfRatingBar;
        }
    }

    /**
     * Posts the id to the delete endpoint and, on success, drops the matching row from allFreight.
     * Without a network it only shows a toast. Because load-more recomputes offset from
     * allFreight.size(), a delete from 20 shown rows makes the next page ask for offset 19.
     */
    public void deleteData(final long dataid) {
        if (!BaseUtils.isNetWork(FreightManageActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", dataid + "");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelFreight, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismissProgressDialog();
                // The response body is not read, so every success callback removes the first row
                // with this id. No row is removed if the list no longer holds that id.
                for (int i = 0; i < allFreight.size(); i++) {
                    if (allFreight.get(i).getId() == dataid) {
                        allFreight.remove(i);
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
                showToast("删除成功");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgressDialog();
                showToast("删除失败");
            }
        });

    }
}
