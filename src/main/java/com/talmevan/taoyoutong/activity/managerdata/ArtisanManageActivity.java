/*
 * Shows one wholesaler's craftsmen in a pull-to-refresh list, fetched page by page from the server
 * and held in an in-memory list that the adapter reads. loaddata posts wholesalerid, offset and
 * limit, then replaces the list when offset is 0 or appends to it otherwise, and turns load-more
 * on only after a full page. The add button and a row tap both open ManageDataActivity for a
 * result: request 100 triggers a reload from offset 0, while request 200 patches the edited row in
 * place by id. A row's delete icon asks for confirmation, then posts the id and removes the
 * matching row locally once the call succeeds.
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
import com.talmevan.taoyoutong.model.Craftsman;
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
 * Lists the current wholesaler's craftsmen with pull-to-refresh and paging. Rows can be added,
 * edited in place or deleted. Paging is driven by offset and limit: refresh and the first load use
 * offset 0, and each load-more moves it on to the rows already shown.
 */
public class ArtisanManageActivity extends BaseActivity {


    /**
     * Log tag for the request parameters and raw responses that loaddata writes.
     */
    String TAG = "ArtisanManageActivity";



    /**
     * Inflates the layout and hands the rest of the setup to initview, so views and listeners
     * exist only after that call.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_artisan);
        initview();
    }

    ImageView back;
    ImageView add;
    XListView artisanListView;

    /**
     * Must run before initListener, which dereferences back, add and artisanListView.
     */
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        add = (ImageView) findViewById(R.id.add);
        artisanListView = (XListView) findViewById(R.id.artisanListView);
    }

    /**
     * Load-more starts disabled and only loaddata turns it on, after a full page arrives, while
     * refresh stays enabled; back and add are routed through this activity's onClick.
     */
    public void initListener() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at the first page, so the response replaces the list instead
                // of being appended.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Offset is the number of rows already shown; with limit 10 the requests run at
                // offset 0, 10, 20 and so on, and a deleted row or a failed page shifts nothing.
                offset = allCraftsman.size();
                loaddata();
            }
        });
        artisanListView.setAdapter(adapter);
    }

    /**
     * First load of the screen; offset 0 makes the response replace whatever list is held.
     */
    public void initdata() {
        offset = 0;
        loaddata();

    }


    /**
     * Rows shown by the adapter; a first-page response reassigns this field and later pages append
     * to it, and the adapter reads the field on every call, so it picks up the new list.
     */
    List<Craftsman> allCraftsman = new ArrayList<>();

    Adapter adapter = new Adapter();

    /**
     * Paging window sent to the server; offset is read again when a response arrives to choose
     * between replace and append.
     */
    int offset = 0;
    int limit = 10;

    /**
     * Both callbacks dismiss the dialog and end the list's refresh or load state. With no network,
     * no request is made and the list's refresh or load state is ended here.
     */
    void loaddata() {

        if (!BaseUtils.isNetWork(this)) {

            XListViewUtil.endload(artisanListView);
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // The id of the logged-in user scopes the request to that wholesaler's craftsmen.
        long wholesalerid = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid", wholesalerid + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        Log.e(TAG, "wholesalerid  " + wholesalerid);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        // The callbacks read offset when the response arrives, not when the request was sent, so
        // the replace-or-append choice follows the field's value at that moment.
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListCraftsman, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);

                Log.e("提示", responseInfo.result);
                String s = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Rows are read from a "data" array; a missing key or a malformed body throws
                    // JSONException, which ends in the failure toast and leaves the list
                    // untouched.
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<Craftsman> crafts = new Gson().fromJson(array.toString(),
                            new TypeToken<List<Craftsman>>() {
                            }.getType());

                    // Offset 0 swaps in the new page as the whole list, so a refresh drops every
                    // row shown before; any other offset appends.
                    if (offset == 0) {
                        allCraftsman = crafts;

                    } else {
                        allCraftsman.addAll(crafts);
                    }
                    // With limit 10, a page of 10 rows enables load-more while a page of 7 or 0
                    // disables it. When the total is an exact multiple of 10, one extra load-more
                    // returns an empty page and then switches it off.
                    if (crafts.size() == limit) {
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

    /**
     * Adapter over allCraftsman; each position maps straight to a list index.
     */
    class Adapter extends BaseAdapter {


        @Override
        public int getCount() {
            return allCraftsman.size();
        }

        @Override
        public Object getItem(int position) {
            return allCraftsman.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(ArtisanManageActivity.this).inflate(R.layout.activity_manage_delivery_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                viewHolder.deletedata = (ImageView) convertView.findViewById(R.id.deletedata);
                viewHolder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The craftsman is captured as final for the listeners below, which are replaced on
            // every bind, so a recycled view never keeps a previous row's handlers.
            final Craftsman craftsman = allCraftsman.get(position);

            ImageLoader.getInstance().displayImage(craftsman.getImg(), viewHolder.image);
            viewHolder.name.setText("" + craftsman.getName());
            viewHolder.address.setText("" + craftsman.getAddr());
            viewHolder.phone.setText("" + craftsman.getPhone());
            // Grade is narrowed from double to float for the rating bar.
            viewHolder.pfRatingBar.setRating((float) craftsman.getGrade());

            // Deletion needs confirmation: only the positive button calls deleteData, and the
            // negative button just closes the dialog.
            viewHolder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ArtisanManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long dataid = craftsman.getId();
                            deleteData(dataid);

                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });

            // A row tap opens the editor with request code 200 and the whole bean;
            // onActivityResult later matches the returned bean back to a row by id. The id extra
            // is cast from long to int.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ArtisanManageActivity.this,ManageDataActivity.class);
                    intent.putExtra("bean",craftsman);
                    intent.putExtra("id",(int)craftsman.getId());
                    intent.putExtra("name",craftsman.getName());
                    intent.putExtra("phone",craftsman.getPhone());
                    intent.putExtra("addr",craftsman.getAddr());
                    intent.putExtra("description",craftsman.getDescription());
                    startActivityForResult(intent,200);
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
            ImageView deletedata;
        }
    }

    /**
     * Back finishes the screen; add opens the editor with no extras under request code 100, and
     * any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent();
                intent.setClass(ArtisanManageActivity.this,ManageDataActivity.class);
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // After an add, with request and result both 100, the list is refetched from the first
        // page instead of being updated locally.
        if (requestCode == 100 && resultCode==100){
            offset = 0;
            loaddata();
        }

        // After an edit, with request and result both 200 and data present, the returned bean's
        // fields are copied onto the first row with the same id; with no match the list is
        // unchanged but still redrawn.
        if (requestCode==200 && resultCode==200 &&data!=null){
            Craftsman bean = (Craftsman) data.getSerializableExtra("bean");
            long id = bean.getId();
            String description = bean.getDescription();
            String img = bean.getImg();
            String name = bean.getName();
            String phone = bean.getPhone();
            String addr = bean.getAddr();
            double grade = bean.getGrade();
            for (int i = 0; i <allCraftsman.size() ; i++) {
                if (allCraftsman.get(i).getId()==id){
                    allCraftsman.get(i).setDescription(description);
                    allCraftsman.get(i).setImg(img);
                    allCraftsman.get(i).setName(name);
                    allCraftsman.get(i).setPhone(phone);
                    allCraftsman.get(i).setAddr(addr);
                    allCraftsman.get(i).setGrade(grade);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes one craftsman on the server by id; with no network it only shows a toast, and no
     * list state needs ending, unlike in loaddata.
     */
    public void deleteData(final long dataid) {

        if (!BaseUtils.isNetWork(this)) {

            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", dataid + "");
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelCraftsman, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The first row with this id is removed locally instead of reloading, so the next
                // load-more takes the smaller list size as its offset.
                for (int i = 0; i <allCraftsman.size() ; i++) {
                    if (allCraftsman.get(i).getId()==dataid){
                        allCraftsman.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                showToast("删除成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the list is left as it was.
                dismissProgressDialog();
                showToast("删除失败");
            }
        });

    }
}
