/*
 * Shows the current wholesaler's delivery team as a paged, pull-to-refresh list and lets the user
 * add, edit or delete its members. loaddata posts the wholesaler id with offset and limit, parses
 * the response's data array into Delivery objects, and either replaces or extends allDelivery,
 * which the inner Adapter reads on every call. Adding and editing happen in other activities
 * started for a result. Request 100 triggers a reload from offset 0, while request 200 patches the
 * matching row in place from the returned bean. Deleting asks for confirmation, posts the id and
 * drops the row locally once the request succeeds.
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
import com.talmevan.taoyoutong.model.Delivery;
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

//配送队管理
public class DeliveryManageActivity extends BaseActivity {
    String TAG = "DeliveryManageActivity";
    ImageView back, add;
    XListView artisanListView;
    /**
     * Rows shown in the list, in server order. A page-0 load replaces it and later pages are
     * appended, so its size is the offset of the next page.
     */
    List<Delivery> allDelivery = new ArrayList<>();
    Adapter adapter = new Adapter();
    /**
     * Row index sent with the next request. It is set to 0 before a full reload and to the list
     * size before a load-more.
     */
    int offset = 0;
    /**
     * Page size. A page that returns exactly this many rows is taken as a sign that more may
     * follow.
     */
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_delivery);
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
        // Load-more stays off until a first page comes back full, so an empty or short list never
        // offers it.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from the first row, so the success handler replaces the
                // whole list rather than appending to it.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The offset is the number of rows already shown, so successive load-more calls ask
                // for rows 10, 20, 30 and so on, and a page that failed to load is asked for again.
                offset = allDelivery.size();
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

    /**
     * Requests one page of delivery members starting at offset and merges it into allDelivery.
     */
    void loaddata() {
        // Without a network, nothing is requested and the list is left as it is; its refresh or
        // load state is ended.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long id = UserUtil.getid(DeliveryManageActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", id + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        Log.e(TAG, "wholesalerid  " + id);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        // Both callbacks close the progress dialog and end the list's refresh or load state, so
        // the spinner is cleared after any response.
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListDelivery, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String str = responseInfo.result;
                String data = null;
                try {
                    // The body must be a JSON object with a data array. Anything else raises
                    // JSONException, which leaves the list unchanged and shows a failure toast.
                    // Gson maps each array element to a Delivery, so an empty array gives an empty
                    // list.
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    data = jsonArray.toString();
                    List<Delivery> lolist = new Gson().fromJson(data, new TypeToken<List<Delivery>>() {
                    }.getType());
                    // The offset field is read here, when the response arrives, not when the
                    // request was sent. On page 0 the list is swapped for the new one; later pages
                    // are appended after the rows already shown.
                    if (offset == 0) {
                        allDelivery = lolist;
                    } else {
                        allDelivery.addAll(lolist);
                    }
                    // Example: with limit 10, a page of 10 rows enables load-more and a page of 7
                    // disables it. If the last page holds exactly 10 rows, one further request
                    // returns 0 rows and then disables it.
                    if (lolist.size() == limit) {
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
                dismissProgressDialog();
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
            case R.id.add:
                Intent intent2 = new Intent();
                intent2.setClass(DeliveryManageActivity.this, DeliveryAddActivity.class);
                // Request code 100 ties the add screen's result back to the reload branch in
                // onActivityResult.
                startActivityForResult(intent2, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result is acted on only when the child set the same code as the request, so any other
        // result code changes nothing.
        if (requestCode == 100 && resultCode == 100) {  //添加后返回
            offset = 0;
            loaddata();
        }
        if (requestCode == 200 && resultCode == 200) {  //修改后返回
            if (data != null) {
                // The edited bean's fields are copied onto the row with the same id, so that row
                // keeps its object and position. If no row matches, nothing changes, but the list
                // is still redrawn.
                Delivery mlist = (Delivery) data.getSerializableExtra("bean");
                long did = mlist.getId();
                String des = mlist.getDescription();
                String img = mlist.getImg();
                String name = mlist.getName();
                String phone = mlist.getPhone();
                String vehicletonnage = mlist.getVehicletonnage();
                double grade = mlist.getGrade();
                for (int i = 0; i < allDelivery.size(); i++) {
                    if (allDelivery.get(i).getId() == did) {
                        allDelivery.get(i).setDescription(des);
                        allDelivery.get(i).setImg(img);
                        allDelivery.get(i).setName(name);
                        allDelivery.get(i).setPhone(phone);
                        allDelivery.get(i).setVehicletonnage(vehicletonnage);
                        allDelivery.get(i).setGrade(grade);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes one member by id on the server, then removes the first row with that id from the
     * local list without reloading. The response body is not read, so any successful HTTP response
     * counts as a deletion. On failure the list is left as it is.
     */
    public void deleteData(final long dataid) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + dataid);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelDelivery, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                for (int i = 0; i < allDelivery.size(); i++) {
                    if (allDelivery.get(i).getId() == dataid) {
                        allDelivery.remove(i);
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

    /**
     * Reads the allDelivery field on every call, so it also follows the new list assigned when
     * page 0 loads.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allDelivery.size();
        }

        @Override
        public Object getItem(int position) {
            return allDelivery.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view. The holder stored in the
                // tag spares the findViewById lookups when the view is reused.
                convertView = LayoutInflater.from(DeliveryManageActivity.this).inflate(R.layout.activity_manage_delivery_item, parent, false);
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
            // Both click listeners below capture man. They are set anew on every bind, so a
            // recycled view always acts on the row it currently shows.
            final Delivery man = allDelivery.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
            // Prefixing an empty string turns each value into text, so a null field shows as the
            // word null.
            holder.name.setText("" + man.getName());
            // The view with id address displays the vehicle tonnage.
            holder.address.setText("" + man.getVehicletonnage());
            holder.phone.setText("" + man.getPhone());
            // The rating bar takes a float, so the double grade is narrowed here.
            holder.pfRatingBar.setRating((float) man.getGrade());
            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs a confirming tap on the dialog's positive button; the
                    // negative button only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long dataid = man.getId();
                            deleteData(dataid);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent();
                    intent1.setClass(DeliveryManageActivity.this, DeliveryEditActivity.class);
                    // The row's Delivery travels as the bean extra. Request code 200 routes the
                    // edited bean back to the in-place update in onActivityResult.
                    intent1.putExtra("bean", man);
                    startActivityForResult(intent1, 200);
                }
            });
            return convertView;
        }

        /**
         * Caches one row's child views, found once when the row is inflated and reused on each
         * later bind.
         */
        class ViewHolder {
            ImageView image, deletedata;
            TextView name, address, phone;
            MaterialRatingBar pfRatingBar;
        }
    }
}
