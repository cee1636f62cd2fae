/*
 * Shows the logged-in wholesaler's designers in a pull-to-refresh list that is paged from the
 * server, and lets the user add, edit or delete entries. Every fetch goes through loaddata, which
 * posts the wholesaler id with offset and limit. It then either replaces or extends allDesigner,
 * depending on whether offset is zero. The adapter renders straight from allDesigner, so each
 * change to that list is followed by notifyDataSetChanged. Add and edit run in separate screens
 * started for a result: a returned add reloads from the first row, while a returned edit is
 * patched into the matching row in place. A delete posts the id and, on success, removes the row
 * locally without reloading.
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
import com.talmevan.taoyoutong.model.Designer;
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
 * Paged list of designers for the logged-in wholesaler, with add, edit and delete. allDesigner
 * holds every page loaded so far, in server order.
 */
public class DesignerManageActivity extends BaseActivity{
    ImageView back,add;
    String TAG = "DesignerManageActivity";
    XListView artisanListView;
    /**
     * The adapter reads the allDesigner field on every call rather than holding its own list, so
     * when loaddata assigns a new list to that field the adapter picks it up.
     */
    Adapter adapter = new Adapter();
    List<Designer> allDesigner = new ArrayList<>();
    /**
     * offset is the index of the first row to request and limit is the page size. A further page
     * starts at the number of rows already loaded, so with 20 rows shown it asks for rows 20 to 29.
     */
    int offset=0,limit = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview, because the view fields are looked up by id from
        // it.
        setContentView(R.layout.activity_designer_manage);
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
        // Load-more starts disabled; loaddata turns it on only after a page comes back full.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at the first row, and because offset is zero the response
                // replaces the whole list instead of appending to it.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page starts right after the rows already held, so a later load reflects
                // any local deletions in the count.
                offset = allDesigner.size();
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
     * Fetches one page at the current offset. With no network it shows a toast, ends the list's
     * refresh or load state and sends nothing.
     */
    void loaddata(){
        if (!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        // The request is limited to the id returned by UserUtil for this context, sent as a
        // decimal string with the paging values.
        long wholesalerid = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid",""+wholesalerid);
        params.addBodyParameter("offset",""+offset);
        params.addBodyParameter("limit",""+limit);
        Log.e(TAG,"wholesalerid  "+wholesalerid);
        Log.e(TAG,"offset  "+offset);
        Log.e(TAG,"limit  "+limit);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListDesigner, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The list's pull state is ended before parsing, so it stops spinning even if the
                // body turns out to be malformed.
                XListViewUtil.endload(artisanListView);
                Log.e("提示",responseInfo.result);
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The body must be a JSON object with a "data" array; if that key is missing,
                    // a JSONException leads to the failure toast and allDesigner is left
                    // unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<Designer>list = new Gson().fromJson(jsonArray.toString(),new TypeToken<List<Designer>>(){}.getType());
                    // Offset zero means a first load or a refresh, so the old rows are dropped;
                    // any other offset appends the page after the rows already shown.
                    if (offset==0){
                        allDesigner = list;
                    }else {
                        allDesigner.addAll(list);
                    }
                    // A full page of 10 rows means more may follow, so load-more stays on; a page
                    // of 7 turns it off. If the total is an exact multiple of 10, one extra pull
                    // returns an empty page and then turns it off.
                    if (list.size()==limit){
                        artisanListView.setPullLoadEnable(true);
                    }else {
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
                // On a network failure allDesigner is not touched, so the rows already loaded stay
                // visible.
                XListViewUtil.endload(artisanListView);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent();
                intent.setClass(this,DesignerAddActivity.class);
                // Request code 100 is matched in onActivityResult to trigger a reload after a
                // designer is added.
                startActivityForResult(intent,100);
                break;
        }
    }
    class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return allDesigner.size();
        }

        @Override
        public Object getItem(int position) {
            return allDesigner.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated and its child views are cached in a
            // ViewHolder tag only the first time, and later binds reuse that holder.
            if (convertView==null){
                convertView = LayoutInflater.from(DesignerManageActivity.this).inflate(R.layout.activity_manage_delivery_item,parent,false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.deletedata = (ImageView) convertView.findViewById(R.id.deletedata);
                holder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The designer is captured as final so that the click listeners below act on this
            // row's data. The listeners are set again on every bind because a recycled view would
            // otherwise keep the previous row's listener.
            final Designer man = allDesigner.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(),holder.image);
            holder.name.setText(""+man.getName());
            holder.address.setText(""+man.getAddr());
            holder.phone.setText(""+man.getPhone());
            holder.pfRatingBar.setRating((float) man.getGrade());
            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DesignerManageActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The server delete is sent only after the user confirms; the cancel
                            // button has no listener and just closes the dialog.
                            long id = man.getId();
                            deleteData(id);
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(DesignerManageActivity.this,DesignerEditActivity.class);
                    // The designer travels as a Serializable extra under "bean", the same key that
                    // onActivityResult reads back, with request code 200.
                    intent.putExtra("bean",man);
                    startActivityForResult(intent,200);
                }
            });
            return convertView;
        }
        class ViewHolder{
            ImageView image,deletedata;
            TextView name;
            TextView address;
            TextView phone;
            MaterialRatingBar pfRatingBar;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both the request code and the result code must be 100. The list is then reloaded from
        // the first row, since the new designer's position in server order is not known locally.
        if (requestCode == 100 && resultCode == 100){
            offset = 0;
            loaddata();
        }
        // The edited designer comes back under "bean" and is matched by id. Its six fields are
        // copied onto the object already in the list, so the row keeps its position and the paging
        // offset does not change. If no loaded row has that id, nothing is changed apart from a
        // redraw.
        if (requestCode == 200 && resultCode == 200 && data != null){
            Designer designer = (Designer)data.getSerializableExtra("bean");
            long id = designer.getId();
            String description = designer.getDescription();
            String img = designer.getImg();
            String name = designer.getName();
            String phone = designer.getPhone();
            String addr  = designer.getAddr();
            double grade = designer.getGrade();
            for (int i=0;i<allDesigner.size();i++){
                if (allDesigner.get(i).getId() == id){
                    allDesigner.get(i).setDescription(description);
                    allDesigner.get(i).setImg(img);
                    allDesigner.get(i).setName(name);
                    allDesigner.get(i).setPhone(phone);
                    allDesigner.get(i).setAddr(addr);
                    allDesigner.get(i).setGrade(grade);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The base class still receives every result, including the two request codes handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Deletes one designer on the server by id and mirrors the deletion locally on success.
     * Without a network it shows a toast and sends nothing, and the list is left unchanged.
     */
    public void deleteData(final long dataid){
        if (!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",""+dataid);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.DelDesigner, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // Only the first row with a matching id is removed, and the loop stops there to
                // avoid shifting indices while iterating. No reload follows, so the row count
                // shrinks by one, and a later load-more starts from that smaller size.
                for (int i=0;i<allDesigner.size();i++){
                    if (allDesigner.get(i).getId() == dataid){
                        allDesigner.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                showToast("删除成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                // On failure the local list is kept as it was, so the row stays on screen and
                // matches the server.
                showToast("删除失败");
            }
        });
    }
}
