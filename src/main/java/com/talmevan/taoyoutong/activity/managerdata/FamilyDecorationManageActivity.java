/*
 * Shows the signed-in wholesaler's family decoration companies in a paged, pull-to-refresh list,
 * and lets the user add, edit and delete entries. Each list load, whether first page, refresh or
 * load more, goes through loaddata, which posts offset and limit and then either replaces or
 * extends allDecorationCompany depending on offset. The adapter draws its rows from that shared
 * list. The add and edit screens are started for a result: a return from the add screen reloads
 * the first page, and a return from the edit screen changes the matching row in place. Delete asks
 * for confirmation first and removes the row only after the server call succeeds.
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
import com.talmevan.taoyoutong.model.FamilyDecorationCompany;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDecorationManageActivity extends BaseActivity {
    ImageView back;
    ImageView add;
    XListView artisanListView;
    String TAG = FamilyDecorationManageActivity.class.getSimpleName();

    /**
     * Shared by the adapter, the page loader, the edit handler and the delete handler, and kept in
     * the order the server pages arrive.
     */
    List<FamilyDecorationCompany> allDecorationCompany = new ArrayList<>();
    Adapter adapter = new Adapter();

    /**
     * Index of the first row to request; 0 marks a first page or refresh, so the response replaces
     * the list instead of being appended.
     */
    int offset = 0;
    /**
     * Page size. Load more is enabled only when a page comes back with exactly this many rows: 23
     * rows arrive as 10, 10 and 3, and the 3 turns load more off. With exactly 20 rows the second
     * page still enables it, and the next pull gets an empty page that turns it off.
     */
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_decoration);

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

        // Load more stays off until the first full page arrives.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response replace the list rather than be appended.
                offset =0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Each pull asks for the rows after those shown: 0, 10, 20 and so on, so a
                // deleted row or a failed page skips nothing.
                offset = allDecorationCompany.size();
                loaddata();
            }
        });
        artisanListView.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        offset =0;
        loaddata();
    }

    void loaddata(){
        // Without a network the request is skipped, no progress dialog is shown and the list's
        // refresh or load state is ended.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(artisanListView);
            return;
        }

        // Both request callbacks dismiss this dialog.
        showLoading2("正在加载");
        // The current user's id is sent as wholesalerid, together with offset and limit, all as
        // string body fields.
        long wholesalerid = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("wholesalerid",wholesalerid+"");
        params.addBodyParameter("offset",offset+"");
        params.addBodyParameter("limit",limit+"");

        Log.e(TAG,"wholesalerid  " + wholesalerid+"");
        Log.e(TAG,"offset  " + offset+"");
        Log.e(TAG,"limit  " + limit+"");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Listfamilydecorationcompany, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The list's refresh or load state is ended before parsing, so a parse failure
                // still leaves it idle.
                XListViewUtil.endload(artisanListView);
                Log.e("提示",responseInfo.result);

                String result = responseInfo.result;

                try {
                    JSONObject jobj = new JSONObject(result);
                    // The body must be an object with a data array; if it is not, a JSONException
                    // leads to the error toast and the list stays as it was.
                    JSONArray jary = jobj.getJSONArray("data");

                    Type listType = new TypeToken<List<FamilyDecorationCompany>>(){}.getType();
                    // Gson turns the array into model objects using the generic list type captured
                    // by the TypeToken.
                    List<FamilyDecorationCompany> list = new Gson().fromJson(jary.toString(), listType);

                    // offset is read when the response arrives, not when the request was sent.
                    if(offset ==0){
                        // The field is reassigned rather than filled. The adapter reads
                        // allDecorationCompany on every call, so it picks up the new list.
                        allDecorationCompany = list;
                    }else{
                        allDecorationCompany.addAll(list);
                    }

                    // A full page suggests more rows may follow, so pulling up is allowed; a short
                    // page ends paging.
                    if(list.size() ==limit){
                        artisanListView.setPullLoadEnable(true);
                    }else{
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
                // On failure the list and its load-more setting stay as they were.
                dismissProgressDialog();
                showToast("加载失败");
                XListViewUtil.endload(artisanListView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                Intent aintent = new Intent();
                aintent.setClass(this,FamilyDecorationAddActivity.class);
                // Request code 100 ties the add screen's result to the reload in onActivityResult.
                startActivityForResult(aintent,100);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The list reloads only if the add screen returns result code 100; pressing back there
        // returns another code and leaves the list unchanged.
        if(requestCode ==100 && resultCode ==100){
            offset =0;
            loaddata();
        }
        // The edit screen hands back the edited company under "bean", and its fields are copied
        // into the row with the same id, so no reload is needed.
        if(requestCode ==200 && resultCode ==200 && data !=null){
            FamilyDecorationCompany m = (FamilyDecorationCompany) data.getSerializableExtra("bean");

            long id = m.getId();

            String description =m.getDescription();
            String img = m.getImg();
            String name =  m.getName();
            String phone =  m.getPhone();
            String addr =  m.getAddr();
            double mark = m.getGrade();

            // Only the first row with a matching id is changed; if none matches, nothing changes
            // but the adapter is still notified.
            for(int i=0;i<allDecorationCompany.size();i++){
                if(allDecorationCompany.get(i).getId() == id) {
                    allDecorationCompany.get(i).setDescription(description);
                    allDecorationCompany.get(i).setImg(img);
                    allDecorationCompany.get(i).setName(name);
                    allDecorationCompany.get(i).setPhone(phone);
                    allDecorationCompany.get(i).setAddr(addr);
                    allDecorationCompany.get(i).setGrade(mark);
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
        // The base class gets the result after this screen has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    class Adapter extends BaseAdapter{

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Rows are inflated and their views looked up once, then cached in a ViewHolder stored
            // as the view's tag for recycled views.
            if(convertView ==null){

                convertView = LayoutInflater.from(FamilyDecorationManageActivity.this).inflate(R.layout.activity_manage_delivery_item,parent,false);
                holder =new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.deletedata = (ImageView) convertView.findViewById(R.id.deletedata);
                holder.pfRatingBar = (MaterialRatingBar) convertView.findViewById(R.id.pfRatingBar);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so the listeners below capture this row's model. They are set again on every
            // bind, so a recycled view never acts on its previous row.
            final FamilyDecorationCompany man =allDecorationCompany.get(position);

            ImageLoader.getInstance().displayImage(man.getImg(),holder.image);
            // Concatenating with an empty string turns each value into text, so a null field shows
            // as the word null.
            holder.name.setText(""+man.getName());
            holder.address.setText(""+man.getAddr());
            holder.phone.setText(""+man.getPhone());

            // The grade is a double and the rating bar takes a float.
            holder.pfRatingBar.setRating((float) man.getGrade());

            holder.deletedata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive button deletes; the negative button has no listener and
                    // just closes the dialog.
                    AlertDialog.Builder builder  = new AlertDialog.Builder(FamilyDecorationManageActivity.this);

                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该数据吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
                public void onClick(View v) {
                    Intent aintent = new Intent();
                    // Request code 200 routes the edited bean back to the in-place update in
                    // onActivityResult.
                    aintent.setClass(FamilyDecorationManageActivity.this,FamilyDecorationEditActivity.class);
                    aintent.putExtra("bean", man);
                    startActivityForResult(aintent, 200);
                }
            });
            return convertView;
        }

        class ViewHolder{

            ImageView image;
            TextView name;
            TextView address;
            TextView phone;
            ImageView deletedata;
            MaterialRatingBar pfRatingBar;
        }
    }

    /**
     * Posts the id to the delete endpoint; with no network it only shows a toast and no progress
     * dialog appears.
     */
    public void deleteData(final long dataid){

        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在加载");

        RequestParams params = new RequestParams();
        params.addBodyParameter("id",dataid+"");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Delfamilydecorationcompany, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();

                // Any successful HTTP response counts as a deletion, since the body is not read.
                // The row is found by id, not by position, and if it is no longer in the list
                // nothing is removed.
                for(int i=0;i<allDecorationCompany.size();i++){
                    if(allDecorationCompany.get(i).getId() == dataid){
                        allDecorationCompany.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                showToast("删除成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The row stays in the list when the request fails.
                dismissProgressDialog();
                showToast("删除失败");
            }
        });

    }
}
