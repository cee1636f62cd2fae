/*
 * Shows the logged-in wholesaler's factories in a pull-to-refresh list and lets the user add, edit
 * and delete them. Rows are fetched from the server in pages using an offset and a limit. initdata
 * and the refresh and load-more listeners set the offset and call loaddata, whose callback
 * replaces or extends the shared allFactory list that the inner Adapter reads. Adding and editing
 * open other screens with request codes 100 and 200, and onActivityResult either reloads from the
 * start or copies the edited fields into the matching row. A successful delete removes the row
 * locally instead of reloading.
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
import com.talmevan.taoyoutong.model.Factory;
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

public class FactoryManageActivity extends BaseActivity {

    ImageView	back;
    ImageView	add;
    XListView	artisanListView;
    String		TAG = "FactoryManageActivity";
    /**
     * This is the one list the adapter reads. loaddata may assign a new list to this field on a
     * first page, and the adapter still sees it because it reads the field on every call rather
     * than keeping its own reference.
     */
    List<Factory> allFactory = new ArrayList<>();
    Adapter adapter = new Adapter();
    int offset = 0;
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_factory);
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
        // Load-more starts off, and only loaddata turns it on, after a page comes back full.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset to 0 makes the response callback replace the list instead
                // of appending to it.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Pages are addressed by row offset, not page number: 0, 10, 20 and so on with
                // limit 10. The offset is the number of rows already shown.
                offset = allFactory.size();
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
     * Posts wholesalerid, offset and limit to the factory list endpoint. On success it parses the
     * "data" array of the JSON reply into Factory objects with Gson.
     */
    void loaddata() {
        // With no network, the method returns before any loading dialog is shown, so there is
        // nothing to dismiss; only the list's refresh or load state is ended.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Ending the list's pull state here stops the refresh or load-more spinner from
            // staying on screen when no request is sent.
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long wholesalerid = UserUtil.getid(this);
        RequestParams para = new RequestParams();
        para.addBodyParameter("wholesalerid", "" + wholesalerid);
        para.addBodyParameter("offset", "" + offset);
        para.addBodyParameter("limit", "" + limit);
        Log.e(TAG, "wholesalerid  " + wholesalerid);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Listfactory, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog and the list's pull state are closed before parsing, so they close
                // even when the JSON turns out to be bad.
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示", responseInfo.result);
                String json = responseInfo.result;
                try {
                    JSONObject dataobj = new JSONObject(json);
                    JSONArray data = dataobj.getJSONArray("data");
                    Gson gson = new Gson();
                    List<Factory> smallclass = gson.fromJson(data.toString(), new TypeToken<List<Factory>>() {
                    }.getType());
                    // An offset of 0 means a first load, a refresh or a reload after an add, so
                    // the new page replaces the list; any other offset appends. For example, with
                    // 20 rows shown, load-more sends offset 20, and a reply of 4 rows brings the
                    // list to 24.
                    if (offset == 0) {
                        allFactory = smallclass;
                    } else {
                        allFactory.addAll(smallclass);
                    }
                    // A full page of 10 rows means more may follow, so load-more stays on, while a
                    // short page such as 4 rows turns it off. If the last page is exactly full,
                    // the next load-more gets an empty array, which appends nothing and turns
                    // load-more off.
                    if (smallclass.size() == limit) {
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
                Intent intent = new Intent();
                intent.setClass(this, FactoryAddActivity.class);
                // Request code 100 links this screen's result to the full reload in
                // onActivityResult.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code and the result code must both be 100. Any other result, such as a
        // cancelled add, triggers no reload.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            loaddata();
        }
        if (requestCode == 200 && resultCode == 200 && data != null) {
            // The returned fields are copied into the existing list entry with the same id instead
            // of replacing the object, so row positions and the list size stay the same. If no row
            // matches, nothing changes, but the adapter is still notified.
            Factory factory = (Factory) data.getSerializableExtra("bean");
            long id = factory.getId();
            String description = factory.getDescription();
            String img = factory.getImg();
            String name = factory.getName();
            String phone = factory.getPhone();
            String addr = factory.getAddr();
            double grade = factory.getGrade();
            for (int i = 0; i < allFactory.size(); i++) {
                if (allFactory.get(i).getId() == id) {
                    allFactory.get(i).setDescription(description);
                    allFactory.get(i).setImg(img);
                    allFactory.get(i).setName(name);
                    allFactory.get(i).setPhone(phone);
                    allFactory.get(i).setAddr(addr);
                    allFactory.get(i).setGrade(grade);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the id to the delete endpoint and, on success, removes the first row with that id from
     * the local list. Because it does not reload, the next load-more offset is taken from the
     * shortened list.
     */
    public void deleteData(final long dataid) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams para = new RequestParams();
        para.addBodyParameter("id", "" + dataid);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Delfactory, para, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The response body is not read here: reaching onSuccess is treated as a completed
                // delete.
                for (int i = 0; i < allFactory.size(); i++) {
                    if (allFactory.get(i).getId() == dataid) {
                        allFactory.remove(i);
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

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allFactory.size();
        }

        @Override
        public Object getItem(int position) {
            return allFactory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled. Child views are looked up only when a row is first inflated,
            // then kept in the view's tag for later binds.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(FactoryManageActivity.this).inflate(R.layout.activity_manage_delivery_item, parent, false);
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
            // man is final so that the click listeners below capture this row's Factory. The
            // listeners are set again on every bind, so a recycled view always acts on the row it
            // currently shows.
            final Factory man = allFactory.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
            holder.name.setText(man.getName() + "");
            holder.address.setText(man.getAddr() + "");
            holder.phone.setText(man.getPhone() + "");
            // The grade is stored as a double and narrowed to float for the rating bar.
            holder.pfRatingBar.setRating((float) man.getGrade());

            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FactoryManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    // Only the positive button deletes. The negative button has a null listener,
                    // so it just closes the dialog.
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(FactoryManageActivity.this, FactoryEditActivity.class);
                    intent.putExtra("bean", man);
                    // Request code 200 matches the branch in onActivityResult, which also needs
                    // result code 200 and non-null data carrying the edited bean.
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views so getView can skip findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView image;
            TextView name;
            TextView address;
            TextView phone;
            MaterialRatingBar pfRatingBar;
            ImageView deletedata;
        }
    }
}
