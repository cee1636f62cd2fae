/*
 * Shows the salesman's distributors in a pull-to-refresh list that loads 10 rows per page, and
 * lets the user add, edit or delete a distributor or open that distributor's orders. loaddata
 * posts the salesman id with offset and limit, then either replaces or extends AllDistributor,
 * which the inner Adapter reads on every call. offset is the shared cursor: refresh, load-more and
 * a return from the add or edit screen each set it before calling loaddata. Deleting first asks
 * for confirmation in a dialog, then posts the id and removes the matching entry locally once the
 * server reports success.
 */
package com.talmevan.taoyoutong.salesman.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.AddDistributorActivity;
import com.talmevan.taoyoutong.activity.EditDistributorActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MyOrderActivity;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesManDistributorActivity extends BaseActivity {
    /**
     * Used only as the log tag for the delete response.
     */
    String TAG = "管理员分销商";
    ImageView back;
    ImageView adddistributor;
    XListView distributor_xlistview;
    /**
     * The adapter keeps no list of its own. It reads AllDistributor through the enclosing instance
     * on each call, so a new list assigned to that field appears after notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    /**
     * Rows currently shown. A first-page response replaces this list; any later page is appended
     * to it.
     */
    List<Distributor> AllDistributor = new ArrayList<>();
    /**
     * Number of rows the next request asks the server to skip. It is 0 for the first page and the
     * current list size for load-more.
     */
    int offset = 0;
    /**
     * Page size sent to the server. It is also the row count that switches load-more on in
     * onSuccess.
     */
    int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesmandistributor);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        adddistributor = (ImageView) findViewById(R.id.adddistributor);
        distributor_xlistview = (XListView) findViewById(R.id.distributor_xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        adddistributor.setOnClickListener(this);
        distributor_xlistview.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page of rows.
        distributor_xlistview.setPullLoadEnable(false);
        distributor_xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onSuccess replace the list rather than append to it.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Skips the rows already held. For example, with 20 rows loaded the request asks
                // for rows 20 to 29.
                offset = AllDistributor.size();
                loaddata();
            }
        });
        distributor_xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loaddata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.adddistributor:
                Intent intent = new Intent();
                intent.setClass(SalesManDistributorActivity.this, AddDistributorActivity.class);
                // Request code 100 is the one onActivityResult checks. The edit screen is started
                // with the same code.
                startActivityForResult(intent, 100);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add and the edit screen return here. Only a result code of 100 reloads from the
        // first page; any other result, such as backing out, leaves the list as it is.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            loaddata();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void loaddata() {
        // With no network, no request is sent. The list's refresh or load indicator is stopped so
        // it does not keep spinning.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(distributor_xlistview);
            return;
        }
        showLoading2("正在加载");
        // The stored salesman id is sent as the userid parameter, which selects whose distributors
        // are returned.
        long getsalesmanid = UserUtil.getsalesmanid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + getsalesmanid);
        params.addBodyParameter("offset", "" + offset);
        params.addBodyParameter("limit", "" + limit);
        String getSalemanDisUrl = Constant.getSalemanDisUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, getSalemanDisUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                dismissProgressDialog();
                // On success and on failure alike, the progress dialog is dismissed and the list's
                // loading state ends before the result is handled.
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = objectResponseInfo.result;
                // The response carries account passwords, so it is not logged
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    JSONArray rows = jsonObject.getJSONArray("rows");
                    // Rows are collected in a separate list, so a parse error part-way through
                    // leaves AllDistributor unchanged.
                    List<Distributor> candels = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject rowdata = rows.getJSONObject(i);
                        // getLong and getString throw JSONException when a key is missing. One
                        // incomplete row therefore discards the whole page and shows the failure
                        // toast.
                        long id = rowdata.getLong("id");
                        long userid = rowdata.getLong("userid");
                        String account = rowdata.getString("account");
                        String password = rowdata.getString("password");
                        String name = rowdata.getString("name");
                        String phone = rowdata.getString("phone");
                        String idcard = rowdata.getString("idcard");
                        String idcardurl1 = rowdata.getString("idcardurl1");
                        String idcardurl2 = rowdata.getString("idcardurl2");
                        String addr = rowdata.getString("addr");
                        String deviceid = rowdata.getString("deviceid");
                        String addtime = rowdata.getString("addtime");
                        long addtimelong = rowdata.getLong("addtimelong");
                        String nickname = rowdata.getString("nickname");
                        String avatar = rowdata.getString("avatar");
                        String sex = rowdata.getString("sex");

                        // nickname, avatar and sex are set after construction because the
                        // constructor takes only the other fields.
                        Distributor distributor = new Distributor(id, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
                        distributor.setNickname(nickname);
                        distributor.setAvatar(avatar);
                        distributor.setSex(sex);
                        candels.add(distributor);
                    }
                    // A full page means more rows may exist. For example, 10 rows enable load-more
                    // while 7 rows disable it. When the total is an exact multiple of 10, one more
                    // request returns 0 rows and then switches load-more off.
                    if (candels.size() == limit) {
                        distributor_xlistview.setPullLoadEnable(true);
                    } else {
                        distributor_xlistview.setPullLoadEnable(false);
                    }
                    // offset 0 comes from a refresh, an initial load or a return from add/edit, so
                    // the new page replaces everything. Otherwise the page is appended to the
                    // existing rows.
                    if (offset == 0) {
                        AllDistributor = candels;
                    } else {
                        AllDistributor.addAll(candels);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                showToast("加载失败，请稍后再试");
            }
        });
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is taken from the current list, so a list swapped in by loaddata is picked
            // up on the next notify.
            return AllDistributor.size();
        }

        @Override
        public Object getItem(int position) {
            return AllDistributor.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Click handlers take the distributor id from the list
            // instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The first inflation looks up every child view and stores them in a holder in the
            // view's tag. Recycled views reuse that holder and skip the lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SalesManDistributorActivity.this).inflate(R.layout.item_distributor, null);
                holder.item_distributor_name = (TextView) convertView.findViewById(R.id.item_distributor_name);
                holder.item_distributor_phone = (TextView) convertView.findViewById(R.id.item_distributor_phone);
                holder.item_distributor_account = (TextView) convertView.findViewById(R.id.item_distributor_account);
                holder.item_distributor_password = (TextView) convertView.findViewById(R.id.item_distributor_password);
                holder.item_distributor_addtime = (TextView) convertView.findViewById(R.id.item_distributor_addtime);
                holder.item_distributor_edit = (TextView) convertView.findViewById(R.id.item_distributor_edit);
                holder.item_distributor_delete = (TextView) convertView.findViewById(R.id.item_distributor_delete);
                holder.item_distributor_addr = (TextView) convertView.findViewById(R.id.item_distributor_addr);
                holder.item_distributor_sfz1 = (ImageView) convertView.findViewById(R.id.item_distributor_sfz1);
                holder.item_distributor_sfz2 = (ImageView) convertView.findViewById(R.id.item_distributor_sfz2);
                holder.item_distributor_nickname = (TextView) convertView.findViewById(R.id.item_distributor_nickname);
                holder.item_distributor_sex = (TextView) convertView.findViewById(R.id.item_distributor_sex);
                holder.item_distributor_order = (TextView) convertView.findViewById(R.id.item_distributor_order);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with an empty string turns a null field into the text "null" rather
            // than throwing.
            holder.item_distributor_nickname.setText("" + AllDistributor.get(position).getNickname());
            holder.item_distributor_sex.setText("" + AllDistributor.get(position).getSex());
            holder.item_distributor_name.setText("" + AllDistributor.get(position).getName());
            holder.item_distributor_phone.setText("" + AllDistributor.get(position).getPhone());
            holder.item_distributor_account.setText("" + AllDistributor.get(position).getAccount());
            holder.item_distributor_password.setText("" + AllDistributor.get(position).getPassword());
            holder.item_distributor_addtime.setText("" + AllDistributor.get(position).getAddtime());
            holder.item_distributor_addr.setText("" + AllDistributor.get(position).getAddr());
            // id and name are fixed when the row is bound, and every click handler on this row
            // uses those two values.
            final long id = AllDistributor.get(position).getId();
            final String name = AllDistributor.get(position).getName();
            holder.item_distributor_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showdeleteid(id, name);
                }
            });
            holder.item_distributor_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", id);
                    // Unlike id and name, these extras are read from the list at click time, using
                    // the position the row was bound with.
                    intent.putExtra("phone", AllDistributor.get(position).getPhone());
                    intent.putExtra("idcard", AllDistributor.get(position).getIdcard());
                    intent.putExtra("addr", AllDistributor.get(position).getAddr());
                    intent.putExtra("sfz1", AllDistributor.get(position).getIdcardurl1());
                    intent.putExtra("sfz2", AllDistributor.get(position).getIdcardurl2());
                    intent.putExtra("nickname", AllDistributor.get(position).getNickname());
                    intent.putExtra("avatar", AllDistributor.get(position).getAvatar());
                    intent.putExtra("sex", AllDistributor.get(position).getSex());
                    intent.setClass(SalesManDistributorActivity.this, EditDistributorActivity.class);
                    // Uses request code 100, so a result of 100 from the edit screen reloads the
                    // list just as the add screen does.
                    startActivityForResult(intent, 100);

                }
            });
            holder.item_distributor_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The distributor's id is stored through UserUtil before the order screen
                    // opens, so it is in place when that screen starts.
                    UserUtil.setUserid(SalesManDistributorActivity.this,id);
                    Intent intent = new Intent();
                    intent.putExtra("title",name+"的订单");
                    // The whole Distributor is put into the intent, so the class must implement
                    // Serializable or Parcelable for this call to compile.
                    intent.putExtra("bean",AllDistributor.get(position));
                    intent.setClass(SalesManDistributorActivity.this,MyOrderActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not repeat findViewById for recycled rows.
         */
        class ViewHolder {
            TextView item_distributor_name;
            TextView item_distributor_phone;
            TextView item_distributor_account;
            TextView item_distributor_password;
            TextView item_distributor_addtime;
            TextView item_distributor_edit;
            TextView item_distributor_delete;
            TextView item_distributor_addr;
            ImageView item_distributor_sfz1;
            ImageView item_distributor_sfz2;
            TextView item_distributor_nickname;
            TextView item_distributor_sex;
            TextView item_distributor_order;
        }
    }

    /**
     * Only the positive button calls deleteid. The negative button has a null listener, so it just
     * closes the dialog.
     */
    void showdeleteid(final long id, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SalesManDistributorActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定删除分销商 " + name + " 吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                deleteid(id);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Sends only the distributor id. On success it updates the local list instead of reloading
     * from the server.
     */
    void deleteid(final long id) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在删除");
        RequestParams params = new RequestParams();
        // The id is the only value sent; the salesman id is not included in this request.
        params.addBodyParameter("id", "" + id);
        String delDistorBySalman = Constant.delDistorBySalmanUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, delDistorBySalman, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = objectResponseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // getBoolean throws when "result" is missing, which falls through to the
                    // generic failure toast.
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        showToast("删除成功");
                        // Removes the first entry with the matching id and stops. If no entry
                        // matches, nothing is removed, but the list is still redrawn.
                        for (int i = 0; i < AllDistributor.size(); i++) {
                            long deleteid = AllDistributor.get(i).getId();
                            if (deleteid == id) {
                                AllDistributor.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = "删除失败，请稍后再试";
                        // A server-supplied msg takes the place of the default failure text when
                        // the response includes one.
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure leaves the list untouched and shows only the failure toast.
                dismissProgressDialog();
                showToast("删除失败，请稍后再试");
            }
        });
    }
}
