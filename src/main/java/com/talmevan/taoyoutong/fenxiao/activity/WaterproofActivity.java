/*
 * Shows a paged, pull-to-refresh list of WaterProof entries for the id from UserUtil.getid, and
 * opens WaterproofDetailActivity for a tapped row. loaddata posts wholesalerid, offset and limit
 * to Constant.ListWaterproof. onRefresh resets offset to 0 and onLoadMore advances it by limit
 * before calling loaddata. The success callback replaces allWaterproof for the first page and
 * appends later pages, and the inner Adapter reads that shared list on every call. An offline,
 * failed or unparsable load steps offset back one page, so the next load-more retries the same
 * page.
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

public class WaterproofActivity extends BaseActivity {
    String TAG="WaterproofActivity";
    XListView artisanListView;
    ImageView back;
    /**
     * Shared by the load callbacks and Adapter. A first-page load can swap it for a new list, and
     * Adapter always reads this field rather than a captured reference.
     */
    List<WaterProof> allWaterproof=new ArrayList();
    /**
     * Created with the activity and attached to the list in initListener.
     */
    WaterproofActivity.Adapter adapter=new WaterproofActivity.Adapter();
    /**
     * Index of the first row to request. It moves in steps of limit, e.g. 0, 10, 20 while pages
     * keep coming back full.
     */
    int offset=0;
    int limit=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterproof);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        artisanListView = (XListView) findViewById(R.id.artisanListView);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Load-more stays off until a page returns exactly limit rows.
        artisanListView.setPullLoadEnable(false);
        artisanListView.setPullRefreshEnable(true);
        artisanListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset=0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, so each failure path in loaddata has to undo it.
                offset+=limit;
                loaddata();
            }
        });
        artisanListView.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        offset=0;
        loaddata();
    }

    void loaddata() {
        // Offline: no request is sent and the offset advanced by onLoadMore is undone, e.g. 20
        // back to 10. The offset>0 guard keeps a refresh at 0 from going negative, and
        // XListViewUtil.endload still runs on this early return.
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            if(offset>0){
                offset-=limit;
            }
            XListViewUtil.endload(artisanListView);
            return;
        }
        showLoading2("正在加载");
        long id= UserUtil.getid(this);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("wholesalerid", ""+id);
        params.addBodyParameter("offset", ""+offset);
        params.addBodyParameter("limit", ""+limit);
        Log.e(TAG,"wholesalerid  "+id);
        Log.e(TAG,"offset  "+offset);
        Log.e(TAG,"limit  "+limit);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListWaterproof, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(artisanListView);
                Log.e("提示",responseInfo.result);
                String s=responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray data = jsonObject.getJSONArray("data");
                    Gson gson=new Gson();
                    List<WaterProof> list = gson.fromJson(data.toString(),new TypeToken<List<WaterProof>>(){}.getType());
                    // Offset 0 means a refresh or first load, so the page replaces the list. Any
                    // later offset appends to it.
                    if(offset==0){
                        allWaterproof=list;
                    }else{
                        allWaterproof.addAll(list);
                    }
                    // A full page means more rows may follow. With limit 10, a page of 10 rows
                    // enables load-more, while 7 or 0 rows disable it.
                    if(list.size()==limit){
                        artisanListView.setPullLoadEnable(true);
                    }else{
                        artisanListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(offset>0){
                        offset-=limit;
                    }
                    showToast("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败");
                if(offset>0){
                    offset-=limit;
                }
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
            default:
                break;
        }
    }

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
            // Every row reports id 0. getItem looks rows up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
            // row takes its holder back from that tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(WaterproofActivity.this).inflate(R.layout.activity_manage_data_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                viewHolder.pfRatingBar = (MaterialRatingBar)convertView.findViewById(R.id.pfRatingBar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final WaterProof man = allWaterproof.get(position);
            ImageLoader.getInstance().displayImage(man.getImg(), viewHolder.image);
            viewHolder.name.setText(""+man.getName());
            viewHolder.address.setText(""+man.getAddr());
            viewHolder.phone.setText(""+man.getPhone());
            viewHolder.pfRatingBar.setRating((float) man.getGrade());
            // A new listener is set on each bind, so a recycled view opens the item now shown in
            // that row. The item is passed as the "bean" extra with request code 200.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(WaterproofActivity.this,WaterproofDetailActivity.class);
                    intent.putExtra("bean",man);
                    startActivityForResult(intent,200);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name, address, phone;
            MaterialRatingBar pfRatingBar;
        }

    }
}
