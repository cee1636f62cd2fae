/*
 * Shows a pull-to-refresh, paged list of delivery records for the signed-in user's id, and opens a
 * detail screen for a tapped row. loaddata posts offset and limit to the delivery-list endpoint.
 * Its callback replaces allDelivery when offset is 0, appends to it otherwise, and then redraws
 * through the shared adapter. For load-more, offset is taken from the number of rows already held
 * rather than stepped by limit, so failure paths never need to undo it. Load-more is enabled only
 * while the latest page came back full.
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

public class DeliverActivity  extends BaseActivity {
    ImageView back;
    XListView artisanListView;

    String TAG=" DeliverActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);
        initview();
    }

    @Override
    public void findviewWithId() {
        back=(ImageView)findViewById(R.id.back);
        artisanListView=(XListView)findViewById(R.id.artisanListView);
    }

    @Override
    public void initListener() {
        // back must already be found here, so findviewWithId has to run before initListener.
        back.setOnClickListener(this);
        // Load-more stays off until a full page arrives in onSuccess.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at row 0; the old rows stay visible until a successful
                // response replaces them.
                offset=0;
                loaddata();
            }
            @Override
            public void onLoadMore() {
                // Offset is the number of rows already shown: 0, then 10, then 20 with limit 10. A
                // failed load-more leaves the list as it was, so the next one asks for the same
                // page.
                offset=allDelivery.size();
                loaddata();
            }
        });
        // The adapter reads allDelivery on every call, so replacing the field in onSuccess is
        // seen by notifyDataSetChanged.
        artisanListView.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        offset=0;
        loaddata();
    }

    /**
     * Rows backing the adapter. A refresh replaces this reference and load-more appends to it.
     */
    List<Delivery> allDelivery=new ArrayList<>();
    Adapter adapter=new Adapter();
    /**
     * Start row for the next request: 0 on a refresh, the current row count on load-more.
     */
    int offset=0;
    int limit=10;
    void loaddata(){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            // There is no offset to undo here, because load-more recomputes it from the row count.
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long id= UserUtil.getid(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("wholesalerid",""+id);
        params.addBodyParameter("offset",""+offset);
        params.addBodyParameter("limit",""+limit);
        Log.e(TAG, "wholesalerid  "+id );
        Log.e(TAG, "offset  "+offset );
        Log.e(TAG, "limit  "+limit );
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListDelivery, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // Stops the list's spinner before parsing, so it also ends when the body is
                // unreadable.
                XListViewUtil.endload(artisanListView);
                Log.e("提示",responseInfo.result);
                String result=responseInfo.result;
                JSONArray array= null;
                try {
                    // Expects a top-level object holding a "data" array; anything else lands in
                    // the catch below.
                    array = new JSONObject(result).getJSONArray("data");
                    List<Delivery> nowlist=new Gson().fromJson(array.toString(), new TypeToken<List<Delivery>>() {
                    }.getType());
                    // Offset 0 means a refresh, so the page replaces the old rows; otherwise it is
                    // appended, and its first row lands at index offset.
                    if(offset==0){
                        allDelivery=nowlist;
                    }else{
                        allDelivery.addAll(nowlist);
                    }
                    // A full page keeps load-more on: 10 of 10 rows enables it, while 4 rows
                    // switches it off.
                    if(nowlist.size()==limit){
                        artisanListView.setPullLoadEnable(true);
                    }else{
                        artisanListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows and offset are left untouched, so the next attempt asks for the same
                    // page.
                    showToast("加载失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败");
                // An HTTP failure likewise leaves the rows and offset as they were, and stops the
                // spinner that onSuccess would otherwise stop.
                XListViewUtil.endload(artisanListView);
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Adapter over allDelivery; it holds no rows of its own.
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

        class ViewHolder{
            ImageView image;
            TextView name;
            TextView address;
            TextView phone;
            MaterialRatingBar pfRatingBar;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v=null;
            // The first use of a row inflates it and caches its child views in the tag. Recycled
            // rows reuse that cache and skip findViewById.
            if(convertView==null){
                convertView= LayoutInflater.from(DeliverActivity.this).inflate(R.layout.activity_manage_data_item,parent,false);
                v=new ViewHolder();
                v.image=(ImageView)convertView.findViewById(R.id.image);
                v.name=(TextView)convertView.findViewById(R.id.name);
                v.address=(TextView)convertView.findViewById(R.id.address);
                v.phone=(TextView)convertView.findViewById(R.id.phone);
                v.pfRatingBar=(MaterialRatingBar)convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(v);
            }else{
                v=(ViewHolder)convertView.getTag();
            }
            final Delivery man=allDelivery.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(),v.image);
            v.name.setText(""+man.getName());
            // The address slot of the shared row layout shows getVehicletonnage's value for a
            // delivery record; the "" prefix turns a null into the text "null".
            v.address.setText(""+man.getVehicletonnage());
            v.phone.setText(""+man.getPhone());
            v.pfRatingBar.setRating((float) man.getGrade());
            // The listener is set again on every bind, so a recycled row opens the record now at
            // this position, not the one it first showed.
            convertView .setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.setClass(DeliverActivity.this,DeliverDetailActivity.class);
                            // DeliverDetailActivity reads this back with getSerializableExtra
                            // under the same "bean" key.
                            intent.putExtra("bean",man);
                            startActivityForResult(intent,200);
                        }
                    }
            );
            return convertView;
        }
    }
}
