/*
 * Shows a paged, pull-to-refresh list of waterproof entries for the logged-in wholesaler and lets
 * the user add, edit and delete them. loaddata posts the wholesaler id, offset and limit to the
 * list endpoint. It replaces the shared allWaterproof list when offset is zero and appends to it
 * otherwise, and the inner Adapter renders that same list. Add and edit screens are started for
 * results with request codes 100 and 200, and onActivityResult either reloads from offset 0 or
 * patches the matching entry in place. A delete goes to the server first, and the local entry is
 * removed only after the request succeeds.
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
import com.talmevan.taoyoutong.model.WaterProof;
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

public class WaterproofManageActivity extends BaseActivity {
    String TAG = "WaterproofManageActivity";
    ImageView back, add;
    XListView artisanListView;
    /**
     * Single list shared by loading, editing, deleting and the adapter; loaddata may swap in a new
     * list object on a first page, so every user reads the field each time instead of holding on
     * to the list.
     */
    List<WaterProof> allWaterproof = new ArrayList<WaterProof>();
    /**
     * Created in the constructor, so it already exists when initListener attaches it to the list
     * view.
     */
    Adapter adapter;

    /**
     * offset is the index of the first row to request; limit is the page size and also the count
     * that decides whether another page may exist.
     */
    int offset = 0, limit = 10;

    public WaterproofManageActivity() {
        adapter = new Adapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_waterproof);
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

        // Load-more starts disabled and is switched on only by loaddata after a page comes back
        // full.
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
                // The next page starts after the rows already held, e.g. with 20 entries loaded
                // the request asks for offset 20.
                offset = allWaterproof.size();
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
     * Requests one page starting at offset. Without network it only shows a toast and stops the
     * list's pull indicator. On a JSON error or HTTP failure the list is left unchanged.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(WaterproofManageActivity.this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");

        long userid = UserUtil.getid(WaterproofManageActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", "" + userid);
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        Log.e(TAG, "wholesalerid  " + userid);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListWaterproof, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The pull indicator is stopped before parsing, so it ends even if parsing throws.
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String string = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Rows are expected under a "data" array; a missing key raises JSONException
                    // and ends in the failure toast.
                    JSONArray data = jsonObject.getJSONArray("data");
                    //解析json列表
                    Gson gson = new Gson();
                    List<WaterProof> manages = gson.fromJson(data.toString(), new TypeToken<List<WaterProof>>() {
                    }.getType());
                    if (offset == 0) {
                        allWaterproof = manages;
                    } else {
                        allWaterproof.addAll(manages);
                    }
                    // A full page means more rows may exist: with limit 10, a page of 10 enables
                    // pull-to-load and a page of 7 disables it. When the total is an exact
                    // multiple of 10, the extra request returns an empty page, which turns
                    // load-more off.
                    if (manages.size() == limit) {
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
                //添加一个数据
                Intent intent = new Intent();
                intent.setClass(WaterproofManageActivity.this, WaterproofAddActivity.class);
                // Request code 100 is matched in onActivityResult together with result code 100
                // from the add screen.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A successful add reloads from the first page so the new entry shows up with the server's
        // data.
        if (requestCode == 100 && resultCode == 100) {
            //新增成功后刷新界面
            offset = 0;
            loaddata();
        }
        // The edit screen returns the changed entry as a serializable "bean" extra. Only the
        // fields copied below are applied to the entry with the same id, so no network reload is
        // needed.
        if (requestCode == 200 && resultCode == 200) {
            if (data != null) {
                WaterProof waterproof = (WaterProof) data.getSerializableExtra("bean");
                //将修改的内容替换原来的数据
                long edit_dataid = waterproof.getId();
                String description = waterproof.getDescription();
                String img = waterproof.getImg();
                String name = waterproof.getName();
                String phone = waterproof.getPhone();
                String address = waterproof.getAddr();
                double pfaccount = waterproof.getGrade();

                // Linear search by id; if no entry matches, the list is left as it is.
                for (int i = 0; i < allWaterproof.size(); i++) {
                    WaterProof supplName = allWaterproof.get(i);
                    long supid = supplName.getId();
                    if (supid == edit_dataid) {
                        allWaterproof.get(i).setDescription(description);
                        allWaterproof.get(i).setImg(img);
                        allWaterproof.get(i).setName(name);
                        allWaterproof.get(i).setPhone(phone);
                        allWaterproof.get(i).setAddr(address);
                        allWaterproof.get(i).setGrade(pfaccount);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the id to the delete endpoint. The local entry is removed on any successful HTTP
     * response, and on failure the list stays unchanged.
     */
    public void deleteData(long dataid) {
        if (!BaseUtils.isNetWork(WaterproofManageActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", dataid + "");
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelWaterproof, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The entry is matched by id rather than by position, so it is still found if the
                // list changed while the request was in flight.
                for (int i = 0; i < allWaterproof.size(); i++) {
                    WaterProof waterproof = allWaterproof.get(i);
                    long cusdataid = waterproof.getId();
                    if (cusdataid == dataid) {
                        allWaterproof.remove(i);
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
     * Reads allWaterproof on every call, so notifyDataSetChanged after any change to that field is
     * enough to redraw the rows.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allWaterproof.size();
        }

        @Override
        public Object getItem(int position) {
            return allWaterproof.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is supplied, and its child views are
            // cached in a ViewHolder stored as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(WaterproofManageActivity.this).inflate(R.layout.activity_manage_delivery_item, parent, false);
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

            // Captured as final so the listeners below act on the entry shown in this row. The
            // listeners are set again on every bind, so a recycled row never keeps the previous
            // entry.
            final WaterProof man = allWaterproof.get(position);
            String img = man.getImg();
            ImageLoader.getInstance().displayImage(img, holder.image);
            // Concatenating with an empty string turns a null field into the text "null".
            holder.name.setText(man.getName() + "");
            holder.address.setText(man.getAddr() + "");
            holder.phone.setText(man.getPhone() + "");
            double grade = man.getGrade();
            holder.pfRatingBar.setRating((float) grade);

            // Delete asks for confirmation first, and only the positive button calls deleteData.
            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WaterproofManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //请求删除数据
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
                    //编辑状态
                    Intent intent = new Intent();
                    intent.setClass(WaterproofManageActivity.this, WaterproofEditActivity.class);
                    intent.putExtra("bean", man);
                    // Request code 200 pairs with result code 200 in onActivityResult, where the
                    // returned bean is merged back into the list.
                    startActivityForResult(intent, 200);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name, address, phone;
            ImageView deletedata;
            MaterialRatingBar pfRatingBar;
        }
    }
}
