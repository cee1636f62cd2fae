/*
 * Lists the distributors linked to the current salesman, page by page, and lets each row open a
 * one-to-one chat. loaddata posts the salesman id from UserUtil together with offset and limit,
 * builds Distributor objects from the rows, and replaces or extends AllDistributor, which the
 * inner Adapter reads. offset moves forward by limit on each load-more and moves back by limit
 * when that load fails, so a later pull asks for the same page again. A row's chat button fetches
 * the distributor's profile through Tencent IM's TIMFriendshipManager. It then starts ChatActivity
 * with the nickname and avatar it found, or with the stored name and a fixed avatar when those are
 * empty.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddrBookActivity extends BaseActivity {
    String TAG = "SaleAddrBookActivity";
    ImageView back;
    List<Distributor> AllDistributor = new ArrayList<>();
    /**
     * Starting row of the next request. It advances in steps of limit instead of following the
     * list size.
     */
    int offset = 0;
    /**
     * Page size, and also the step by which offset moves forward or back.
     */
    int limit = 10;
    XListView xlistview;
    /**
     * Reads AllDistributor on every call, so it still shows the rows after a refresh swaps in a
     * new list.
     */
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_addr_book);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        xlistview = (XListView) findViewById(R.id.xlistview);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Off until the first full page arrives.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Moves forward one page before the request is sent. For example, 10 becomes 20.
                // Each failure path below undoes this.
                offset += limit;
                loaddata();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        // Resets the offset so the first load always replaces the list.
        offset = 0;
        loaddata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Undoes the step taken by onLoadMore. For example, 20 goes back to 10. The check for
            // at least limit keeps a refresh at 0 from going negative.
            if (offset >= limit) offset -= limit;
            XListViewUtil.endload(xlistview);
            return;
        }
        showLoading2("正在加载");
        // Sent as the filter, so the server returns only this salesman's distributors.
        long userid = UserUtil.getsalesmanid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        String url = Constant.getSalemanDisUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                String returnstr = responseInfo.result;
                // the response carries account passwords, so its body is not logged
                Log.e(TAG, "  returnstr received");
                try {
                    JSONObject json = new JSONObject(returnstr);
                    JSONArray rows = json.getJSONArray("rows");
                    List<Distributor> List = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject object = rows.getJSONObject(i);
                        long id = object.getLong("id");
                        long userid = object.getLong("userid");
                        String account = object.getString("account");
                        String password = object.getString("password");
                        String name = object.getString("name");
                        String phone = object.getString("phone");
                        String idcard = object.getString("idcard");
                        String idcardurl1 = object.getString("idcardurl1");
                        String idcardurl2 = object.getString("idcardurl2");
                        String addr = object.getString("addr");
                        String deviceid = object.getString("deviceid");
                        String addtime = object.getString("addtime");
                        // Every field read in this loop is required. If any one is missing or has
                        // the wrong type, a JSONException drops the whole page.
                        long addtimelong = object.getLong("addtimelong");

                        String nickname = object.getString("nickname");
                        String avatar = object.getString("avatar");
                        String sex = object.getString("sex");


                        Distributor Distributor = new Distributor(id, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
                        Distributor.setNickname(nickname);
                        Distributor.setAvatar(avatar);
                        Distributor.setSex(sex);
                        List.add(Distributor);
                    }

                    // Exactly limit rows means another page may exist. Fewer rows turns load-more
                    // off.
                    if (List.size() == limit) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }
                    // An offset of 0 swaps in the new page, while a later page is appended to the
                    // rows already held.
                    if (offset == 0) {
                        AllDistributor = List;
                    } else {
                        AllDistributor.addAll(List);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The page was not used, so the offset goes back to the last page actually
                    // loaded.
                    if (offset >= limit) offset -= limit;
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                // This rollback matches the one in the no-network path, so every failed load-more
                // leaves offset where the held rows end.
                if (offset >= limit) offset -= limit;
                XListViewUtil.endload(xlistview);
                showToast("加载失败，请稍后再试");
            }
        });
    }


    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AllDistributor.size();
        }

        @Override
        public Object getItem(int position) {
            return AllDistributor.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SaleAddrBookActivity.this).inflate(R.layout.item_fragment_wholesaler_addr_book1, null);
                holder.item_fragment_wholesaler_addr_book1_name = (TextView) convertView.findViewById(R.id.item_fragment_wholesaler_addr_book1_name);
                holder.item_fragment_wholesaler_addr_book1_nick = (TextView) convertView.findViewById(R.id.item_fragment_wholesaler_addr_book1_nick);
                holder.item_fragment_wholesaler_addr_book1_phone = (TextView) convertView.findViewById(R.id.item_fragment_wholesaler_addr_book1_phone);
                holder.item_fragment_wholesaler_addr_book1_chat = (LinearLayout) convertView.findViewById(R.id.item_fragment_wholesaler_addr_book1_chat);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Distributor bean = AllDistributor.get(position);
            // Concatenation turns each value into text. A null field is shown as the text null.
            holder.item_fragment_wholesaler_addr_book1_name.setText(bean.getName() + "");
            holder.item_fragment_wholesaler_addr_book1_nick.setText(bean.getNickname() + "");
            holder.item_fragment_wholesaler_addr_book1_phone.setText(bean.getPhone() + "");

            // A new listener is set on every bind, because recycled rows would otherwise keep a
            // previous distributor in their listener.
            holder.item_fragment_wholesaler_addr_book1_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String account = bean.getAccount();
                    List<String> account_list = new ArrayList<>();
                    // The profile lookup takes a list, so the single account is wrapped in one.
                    account_list.add(account);
                    final TIMFriendshipManager manager = TIMFriendshipManager.getInstance();
                    manager.getUsersProfile(account_list, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {
                            showToast("数据查询失败");
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> tIMUserProfile) {
                            // Only the first profile is used. An empty or null result does not
                            // open a chat.
                            if (tIMUserProfile!=null&&tIMUserProfile.size()>0) {
                                String NickName=tIMUserProfile.get(0).getNickName();
                                String faceUrl=tIMUserProfile.get(0).getFaceUrl();
                                Log.e(TAG, "tIMUserProfile   " + tIMUserProfile);
                                Log.e(TAG, "NickName   " + NickName);
                                Log.e(TAG, "faceUrl   " + faceUrl);
                                // A blank IM nickname falls back to the name from the server, and
                                // a blank face URL falls back to a fixed image. This way the chat
                                // screen always gets non-empty values.
                                if (TextUtils.isEmpty(NickName)) NickName=bean.getName();
                                if (TextUtils.isEmpty(faceUrl))
                                    faceUrl = "https://images.example/default_avatar.png";
                                // The chat is keyed by the distributor's account, the same account
                                // used for the profile lookup.
                                ChatActivity.startC2CChat(SaleAddrBookActivity.this,account,NickName,faceUrl);

                            } else {
                                showToast("未查询到对方数据");
                            }


                        }
                    });
                }
            });
            return convertView;
        }


        /**
         * Caches the three text fields and the chat button, so each bind sets them without calling
         * findViewById.
         */
        class ViewHolder {
            TextView item_fragment_wholesaler_addr_book1_name;
            TextView item_fragment_wholesaler_addr_book1_nick;
            TextView item_fragment_wholesaler_addr_book1_phone;
            LinearLayout item_fragment_wholesaler_addr_book1_chat;
        }
    }
}
