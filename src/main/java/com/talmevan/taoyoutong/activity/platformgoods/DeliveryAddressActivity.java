/*
 * Lists delivery addresses in pages for a user id and type passed in by the caller, and also
 * serves as a picker. load posts userid, type, offset and limit, then replaces or appends to
 * alladdr, which the inner Adapter renders. On load-more, offset moves forward by limit, and it is
 * stepped back when a request does not complete. A finished add (request 100) reloads from the
 * first page, and a finished edit (request 200) patches the matching entry from the returned
 * extras. Tapping a row returns that address with result code 100 and closes the screen.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.DeliveryAddress;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 送货地址
* */
public class DeliveryAddressActivity extends BaseActivity {
    //返回按钮,新增地址按钮
    ImageView back;
    Button btn_addaddr;
    //listview
    XListView xlistview;


    String TAG = "DeliveryAddressActivity";
    //数据参数
    int offset = 0, limit = 10;
    /**
     * Both come from the starting intent and default to 0 when absent. Both are sent with every
     * list request, and userid is also passed on to the add screen.
     */
    long userid = 0;
    int type = 0;

    //数据源
    List<DeliveryAddress> alladdr = new ArrayList<>();
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        userid = getIntent().getLongExtra("userid", 0);
        type = getIntent().getIntExtra("type", 0);
        initview();

    }

    @Override
    public void findviewWithId() {
        //top
        back = (ImageView) findViewById(R.id.back);

        //desc
        xlistview = (XListView) findViewById(R.id.xlistview);
        btn_addaddr = (Button) findViewById(R.id.btn_addaddr);
    }

    @Override
    public void initListener() {
        //top
        back.setOnClickListener(this);

        //desc
        btn_addaddr.setOnClickListener(this);

        xlistview.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back full.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // Moves forward by a whole page, e.g. from 10 to 20; load undoes this if the
                // request fails, so the next attempt asks for the same page again.
                offset = offset + limit;
                load();
            }
        });

        xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        offset = 0;
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_addaddr:
                //跳转添加新增界面
                Intent intent = new Intent();
                // The add screen always receives type 1, whatever this screen's own type is, plus
                // the user id.
                intent.putExtra("type", 1);
                intent.putExtra("userid", userid);
                intent.setClass(DeliveryAddressActivity.this, DeliveryAddressAddActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 100 && resultCode == 100) {
            //新增成功后重新加载
            offset = 0;
            load();
        }
        // The edit screen sends back id, name, phone and addr as separate extras, and they
        // overwrite the entry with the matching id. A missing id extra reads as 0.
        if (requestCode == 200 && resultCode == 200) {
            //带回修改的数据
            if (data != null) {
                long id = data.getLongExtra("id", 0);
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String addr = data.getStringExtra("addr");
                for (int i = 0; i < alladdr.size(); i++) {
                    if (alladdr.get(i).getId() == id) {
                        alladdr.get(i).setAddr(addr);
                        alladdr.get(i).setName(name);
                        alladdr.get(i).setPhone(phone);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the page at offset. Each path that gives up (no network, unparsable JSON, HTTP
     * failure) subtracts limit from a positive offset, reversing the step taken by onLoadMore. At
     * offset 0 nothing is subtracted, so offset never drops below zero.
     */
    void load() {
        if (!BaseUtils.isNetWork(DeliveryAddressActivity.this)) {
            showToast("请检查您的网络");
            if (offset > 0) {
                offset = offset - limit;
            }
            XListViewUtil.endload(xlistview);
            return;
        }
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        Log.e(TAG, "userid  " + userid);
        Log.e(TAG, "type  " + type);
        Log.e(TAG, "offset  " + offset);
        Log.e(TAG, "limit  " + limit);
        params.addBodyParameter("userid", "" + userid);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        String url = Constant.GetDeliveryAddress;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                String data = responseInfo.result;
                Log.e(TAG, "GetDeliveryAddress  " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Rows are expected under a "rows" array; a missing key is handled as a load
                    // failure.
                    JSONArray rows = jsonObject.getJSONArray("rows");

                    List<DeliveryAddress> deliveryaddrlist = new Gson().fromJson(rows.toString(), new TypeToken<List<DeliveryAddress>>() {
                    }.getType());
                    // Offset 0 replaces the whole list (refresh, first load or after an add); any
                    // other offset appends the new page.
                    if (offset == 0) {
                        alladdr = deliveryaddrlist;
                    } else {
                        alladdr.addAll(deliveryaddrlist);
                    }
                    // A full page of 10 turns pull-to-load on; a shorter page, for example 4,
                    // turns it off.
                    if (deliveryaddrlist.size() == limit) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (offset > 0) {
                        offset = offset - limit;
                    }
                    showToast("加载失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "GetDeliveryAddress onFailure " + s);
                if (offset > 0) {
                    offset = offset - limit;
                }
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }
        });
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alladdr.size();
        }

        @Override
        public Object getItem(int position) {
            return alladdr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(DeliveryAddressActivity.this).inflate(R.layout.item_deliveryaddress, null);
                //实例化
                holder.item_deliveryaddress_tv1 = (TextView) convertView.findViewById(R.id.item_deliveryaddress_tv1);
                holder.item_deliveryaddress_tv2 = (TextView) convertView.findViewById(R.id.item_deliveryaddress_tv2);
                holder.item_deliveryaddress_edit = (ImageView) convertView.findViewById(R.id.item_deliveryaddress_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so both listeners below act on the address shown in this row; they
            // are set again each time the row is bound.
            final DeliveryAddress bean = alladdr.get(position);
            String name = bean.getName();
            String phone = bean.getPhone();

            // Name and phone share the first line, separated by two spaces.
            holder.item_deliveryaddress_tv1.setText(name + "  " + phone);
            holder.item_deliveryaddress_tv2.setText(bean.getAddr() + "");
            // The edit icon passes the whole bean to the edit screen under request code 200; taps
            // elsewhere on the row are handled separately below.
            holder.item_deliveryaddress_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(DeliveryAddressActivity.this, DeliveryAddressEditActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
            // Tapping the row selects that address. The caller gets result code 100 with id, name,
            // phone and addr as separate extras, and then this screen closes.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("phone", bean.getPhone());
                    intent.putExtra("addr", bean.getAddr());
                    setResult(100, intent);
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView item_deliveryaddress_tv1, item_deliveryaddress_tv2;
            ImageView item_deliveryaddress_edit;
        }
    }
}
