/*
 * Shows a paged, pull-to-refresh list of the current wholesaler's stevedores and lets the user
 * add, edit and delete them. loaddata posts the wholesaler id with offset and limit, then either
 * replaces or extends allStevedore, which the inner Adapter reads on every call. The add and edit
 * screens are opened for a result: a returned add reloads the first page, and a returned edit is
 * copied into the matching row in place. A delete first asks for confirmation, then posts the id
 * and removes the row locally once the server answers.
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

/**
 * 装卸工管理
 */

public class StevedoreManageActivity extends BaseActivity {
    String TAG = "StevedoreManageActivity";

    ImageView back, add;
    XListView artisanListView;


    /**
     * Single backing list for the screen. Loading, editing and deleting all change it, and the
     * adapter reads it, so its reference may be swapped while the adapter stays the same.
     */
    List<Stevedore> allStevedore = new ArrayList<>();

    Adapter adapter = new Adapter();

    /**
     * Paging cursor sent as offset, where 0 means the first page. onLoadMore sets it to the number
     * of loaded rows, so with limit 10 the requests go 0, 10, 20.
     */
    int offset = 0;
    /**
     * Page size sent as limit. A response with exactly this many rows is the signal that more
     * pages may exist.
     */
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_stevedore);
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

        // Pull-up loading starts disabled and is only turned on after a full page arrives.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);

        // Refresh restarts from offset 0 so the whole list is replaced. Load-more continues from
        // the current row count.
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                offset = allStevedore.size();
                loaddata();
            }
        });

        artisanListView.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        // The initial load always starts from the first page.
        offset = 0;
        loaddata();
    }

    /**
     * 加载数据
     */
    void loaddata() {
        // Without a network no request is sent, the list is left as it is and its refresh or load
        // state is ended.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(artisanListView);
            return;
        }

        // The loading indicator is dismissed in both the success and failure callbacks.
        showLoading2("正在加载");

        // The logged-in user's id is sent as wholesalerid, so the server returns only that
        // wholesaler's stevedores.
        long id = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", "" + id);
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);


        Log.e(TAG, "wholesalerid " + " " + id);
        Log.e(TAG, "offset " + " " + offset);
        Log.e(TAG, "limit " + " " + limit);

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListStevedore, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The list's refresh or load state is ended before parsing, so it still ends when
                // the JSON turns out to be bad.
                XListViewUtil.endload(artisanListView);

                Log.e("提示", responseInfo.result);

                String result = responseInfo.result;

                try {

                    // The body must be an object with a "data" array. A missing key throws
                    // JSONException, which leaves allStevedore unchanged and shows a failure
                    // toast.
                    JSONObject object = new JSONObject(result);
                    JSONArray data = object.getJSONArray("data");


                    List<Stevedore> stevedores = new Gson().fromJson(data.toString(), new TypeToken<List<Stevedore>>() {
                    }.getType());


                    // Offset 0 (first load, pull-to-refresh, or return from adding) replaces the
                    // whole list, and any other offset appends the page. The adapter reads
                    // allStevedore on every call, so swapping the reference is enough.
                    if (offset == 0) {
                        allStevedore = stevedores;
                    } else {
                        allStevedore.addAll(stevedores);
                    }


                    // A full page keeps pull-up loading on, and anything shorter marks the end.
                    // With limit 10, a page of 10 enables it and a page of 7 disables it. If the
                    // total is an exact multiple of 10, one more load returns 0 rows and then
                    // turns it off.
                    if (stevedores.size() == limit) {
                        artisanListView.setPullLoadEnable(true);
                    } else {
                        artisanListView.setPullLoadEnable(false);
                    }

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the list is left as it was, and only the indicator and list state are
                // reset.
                dismissProgressDialog();
                showToast("加载失败");
                XListViewUtil.endload(artisanListView);


            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back closes the screen. Add opens the add screen with request code 100, and that code is
        // checked in onActivityResult.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:

                Intent intent = new Intent();
                intent.setClass(this, StevedoreAddActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both codes must be 100, meaning the add screen reported a new record. The first page is
        // then reloaded, which replaces the list.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            loaddata();
        }

        // The edit screen returns the changed record under "bean". Its fields are copied onto the
        // first loaded row with the same id, so no reload is needed. If no row matches, nothing
        // changes apart from a redraw.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            Stevedore stevedore = (Stevedore) data.getSerializableExtra("bean");
            long id = stevedore.getId();
            String description = stevedore.getDescription();
            String img = stevedore.getImg();
            String name = stevedore.getName();
            String phone = stevedore.getPhone();
            String addr = stevedore.getAddr();
            double grade = stevedore.getGrade();


            for (int i = 0; i < allStevedore.size(); i++) {

                if (allStevedore.get(i).getId() == (id)) {


                    allStevedore.get(i).setDescription(description);
                    allStevedore.get(i).setImg(img);
                    allStevedore.get(i).setName(name);
                    allStevedore.get(i).setPhone(phone);
                    allStevedore.get(i).setAddr(addr);
                    allStevedore.get(i).setGrade(grade);
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds allStevedore rows to item views. It uses the row layout activity_manage_delivery_item
     * and attaches the delete and edit actions to each row.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allStevedore.size();
        }

        @Override
        public Object getItem(int i) {
            return allStevedore.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so row ids carry no meaning here.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new view is inflated only when none is offered for reuse. Its child views are
            // cached in a ViewHolder stored as the tag, so a reused view skips the findViewById
            // calls.
            if (view == null) {
                view = LayoutInflater.from(StevedoreManageActivity.this).inflate(R.layout.activity_manage_delivery_item, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);

                holder.name = (TextView) view.findViewById(R.id.name);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.phone = (TextView) view.findViewById(R.id.phone);

                holder.deletedata = (ImageView) view.findViewById(R.id.deletedata);
                holder.pfRatingBar = (MaterialRatingBar) view.findViewById(R.id.pfRatingBar);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            Stevedore stevedore = allStevedore.get(position);

            //头像
            ImageLoader.getInstance().displayImage(stevedore.getImg(), holder.image);
            // Concatenating with an empty string turns each field into a String for setText.
            holder.name.setText("" + stevedore.getName());
            holder.address.setText("" + stevedore.getAddr());
            holder.phone.setText("" + stevedore.getPhone());
            holder.pfRatingBar.setRating((float) stevedore.getGrade());


            // Listeners are set again on every bind because a reused view may now show another
            // record. Each listener captures the stevedore for this position.
            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(StevedoreManageActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定删除该数据吗？");
                    dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The id is read when the user confirms, from the record captured when
                            // the row was bound.
                            long id = stevedore.getId();
                            deleteData(id);
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }
            });


            // Tapping the row opens the edit screen with the record and request code 200. The
            // edited record comes back through onActivityResult.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setClass(StevedoreManageActivity.this, StevedoreEditActivity.class);
                    intent.putExtra("bean", stevedore);
                    startActivityForResult(intent, 200);
                }
            });

            return view;
        }

        /**
         * Holds the child views found once per inflated row.
         */
        class ViewHolder {
            ImageView image;
            TextView name, address, phone;
            ImageView deletedata;
            MaterialRatingBar pfRatingBar;
        }
    }


    /**
     * Deletes one stevedore by id on the server. Without a network it only shows a toast and
     * removes nothing.
     */
    public void deleteData(long id) {

        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在加载");

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id + "");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelStevedore, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // After the server confirms, only the first loaded row with this id is removed,
                // with no reload. A failed request leaves the list untouched.
                for (int i = 0; i < allStevedore.size(); i++) {

                    if (allStevedore.get(i).getId() == (id)) {
                        allStevedore.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

                showToast("删除成功");


            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("删除失败");


            }
        });

    }
}
