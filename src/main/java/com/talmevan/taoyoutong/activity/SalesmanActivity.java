/*
 * Shows the current user's salesman records in a pull-to-refresh list and lets the user add, edit,
 * delete or open related screens for each one. loaddata posts the user id, replaces the shared
 * allSalesman list with the parsed response and tells the adapter to redraw. deleteid posts one
 * record id and, on success, removes only that entry locally without reloading. Add and edit
 * screens are started with request code 100, and onActivityResult reloads the whole list when they
 * return result code 100. The inner Adapter reads allSalesman directly, so every change to that
 * list must be followed by notifyDataSetChanged.
 */
package com.talmevan.taoyoutong.activity;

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
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.salesman.activity.SalesManDistributorActivity;
import com.talmevan.taoyoutong.salesman.activity.SalesManOrderActivity;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesmanActivity extends BaseActivity {
    ImageView back;
    String TAG = "SalesmanActivity";
    ImageView adddistributor;
    XListView distributor_xlistview;
    /**
     * Created with the activity and bound to the list in initListener; it holds no data of its own
     * and reads allSalesman on every call.
     */
    Adapter adapter = new Adapter();
    /**
     * Single backing list shared by loaddata, deleteid and the adapter; it is mutated in place and
     * never replaced, so the adapter always reads this same instance.
     */
    List<Salesman> allSalesman = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesman);
        // The views are looked up in findviewWithId and used in initListener, so those hooks must
        // run in that order.
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        adddistributor = (ImageView) findViewById(R.id.adddistributor);
        distributor_xlistview = (XListView)findViewById(R.id.distributor_xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        adddistributor.setOnClickListener(this);
        // Only pull-down refresh is enabled; there is no paging, which is why onLoadMore is left
        // empty.
        distributor_xlistview.setPullRefreshEnable(true);
        distributor_xlistview.setPullLoadEnable(false);
        distributor_xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the full list rather than appending to it.
                loaddata();
            }

            @Override
            public void onLoadMore() {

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
                intent.setClass(this, AddSaleManActivity.class);
                // Request code 100 is shared with the edit screen, so one onActivityResult branch
                // covers both.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 100; a cancelled or differently finished child screen leaves the
        // current list untouched.
        if (requestCode==100&&resultCode==100){
            loaddata();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Ends the pull-refresh state even though no request is sent, so the refresh header
            // does not stay showing.
            XListViewUtil.endload(distributor_xlistview);
            return;
        }
        showLoading2("正在加载");
        long userid = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + userid);
        String path = Constant.getSalesmanByUserIdUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    JSONArray jsonlist = jsonObject.getJSONArray("salesman");
                    // Clearing happens only after the "salesman" array was found; a response
                    // without that key throws first and keeps the previous list.
                    allSalesman.removeAll(allSalesman);
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject item = jsonlist.getJSONObject(i);
                        long id = item.getLong("id");
                        // txurl, nickname, tel and gender are optional: a missing key is caught
                        // and the field stays an empty string. The other keys are required, and a
                        // missing one throws JSONException out of the whole loop.
                        String txurl = "";
                        try {
                            txurl = item.getString("txurl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String nickname = "";
                        try {
                            nickname = item.getString("nickname");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String name = item.getString("name");
                        String tel = "";
                        try {
                            tel = item.getString("tel");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String create_time = item.getString("create_time");
                        // This is the record's own userid from the response, separate from the id
                        // sent in the request.
                        long userid = item.getLong("userid");
                        String account = item.getString("account");
                        String gender = "";
                        try {
                            gender = item.getString("gender");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String password = item.getString("password");
                        String registrationid = item.getString("registrationid");
                        Salesman bean = new Salesman(id, txurl, nickname, name, tel, create_time, userid, account, gender, password, registrationid);
                        allSalesman.add(bean);
                    }
                    // A single redraw after the loop, so the adapter never sees a half-built list
                    // during normal parsing.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Items parsed before the failure are already in the list, so the redraw shows
                    // them. For example, if the third item lacks "name", the first two rows appear
                    // along with the error toast.
                    adapter.notifyDataSetChanged();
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

    /**
     * Asks for confirmation before deleting; only the positive button calls deleteid, and the
     * negative button just closes the dialog.
     */
    void showdeleteid(final long id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除管理员 " + name + " 吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteid(id);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Deletes one record on the server by id; unlike loaddata, it sends no user id.
     */
    void deleteid(final long id) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在删除");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        String path = Constant.deleteSalesmanUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // A response without a boolean "result" throws and falls through to the
                    // generic failure toast.
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        showToast("删除成功");
                        // Removes only the first entry with a matching id and then stops, so the
                        // list is not reloaded from the server after a delete.
                        for (int i=0;i<allSalesman.size();i++){
                            if (allSalesman.get(i).getId()==id){
                                allSalesman.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }else {
                        String msg = "删除失败，请稍后再试";
                        // A server-supplied "msg" replaces the default failure text when present.
                        if(jsonObject.has("msg")){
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
                dismissProgressDialog();
                showToast("删除失败，请稍后再试");
            }
        });
    }

    /**
     * Exposes allSalesman to the list and wires each row's buttons to the matching actions, using
     * the row's position at the time it was bound.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allSalesman.size();
        }

        @Override
        public Object getItem(int position) {
            return allSalesman.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row is inflated and its views are looked up
            // once, and a recycled row gets its holder back from the tag.
            ViewHolder holder = null;
            View layout = null;
            if (convertView == null) {
                holder = new ViewHolder();
                layout = LayoutInflater.from(SalesmanActivity.this).inflate(R.layout.item_salesman, null);
                holder.item_distributor_name = (TextView) layout.findViewById(R.id.item_distributor_name);
                holder.item_distributor_account = (TextView) layout.findViewById(R.id.item_distributor_account);
                holder.item_distributor_password = (TextView) layout.findViewById(R.id.item_distributor_password);
                holder.item_distributor_nickname = (TextView) layout.findViewById(R.id.item_distributor_nickname);
                holder.item_distributor_addtime = (TextView) layout.findViewById(R.id.item_distributor_addtime);
                holder.item_distributor_edit = (TextView) layout.findViewById(R.id.item_distributor_edit);
                holder.item_distributor_delete = (TextView) layout.findViewById(R.id.item_distributor_delete);
                holder.item_distributor_sex = (TextView) layout.findViewById(R.id.item_distributor_sex);
                holder.item_distributor_order = (TextView) layout.findViewById(R.id.item_distributor_order);
                holder.item_distributor_fxs = (TextView) layout.findViewById(R.id.item_distributor_fxs);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }
            String gender = allSalesman.get(position).getGender();
            String sex = "";
            // "1" maps to the male label and "0" to the female label; any other value, including
            // the empty default from parsing, leaves the sex text blank.
            if (gender.equalsIgnoreCase("1")) {
                sex = "男";
            } else if (gender.equalsIgnoreCase("0")) {
                sex = "女";
            }
            holder.item_distributor_nickname.setText(allSalesman.get(position).getNickname());
            holder.item_distributor_sex.setText("" + sex);
            holder.item_distributor_name.setText("" + allSalesman.get(position).getName());
            holder.item_distributor_account.setText("" + allSalesman.get(position).getAccount());
            holder.item_distributor_password.setText("" + allSalesman.get(position).getPassword());
            String create_time = allSalesman.get(position).getCreate_time();
            // Keeps only the text before the first space, so a value "A B" is shown as "A"; a
            // value with no space is shown unchanged.
            if (create_time.contains(" ")) {
                create_time = create_time.split(" ")[0];
            }
            holder.item_distributor_addtime.setText("" + create_time);
            // The id and name are copied into finals so the delete listener captures this row's
            // values.
            final long id = allSalesman.get(position).getId();
            final String name = allSalesman.get(position).getName();
            // Listeners are set again on every bind, so a recycled row always acts on the position
            // it currently shows rather than the one it was first built for.
            holder.item_distributor_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdeleteid(id, name);
                }
            });
            holder.item_distributor_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent();
                    Bundle bundle = new Bundle();
                    // Passes the whole record under "bean" as a Serializable extra, so Salesman
                    // must stay serializable; the editor is started with code 100 to trigger a
                    // reload on return.
                    bundle.putSerializable("bean", allSalesman.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(SalesmanActivity.this, EditSalesmanActivity.class);
                    startActivityForResult(intent, 100);
                }
            });
            holder.item_distributor_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the id through ContextUtil before launching; this screen is started
                    // without a request code, so returning from it causes no reload.
                    ContextUtil.setSelesmanid(id);
                    Intent intent  = new Intent();
                    intent.putExtra("bean", allSalesman.get(position));
                    intent.setClass(SalesmanActivity.this, SalesManOrderActivity.class);
                    startActivity(intent);
                }
            });
            holder.item_distributor_fxs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The distributor screen is started with no extras, so the selected id reaches
                    // it only through this UserUtil setter, which must run before startActivity.
                    UserUtil.setsalesmanid(SalesmanActivity.this, allSalesman.get(position).getId());
                    Intent intent  = new Intent();
                    intent.setClass(SalesmanActivity.this, SalesManDistributorActivity.class);
                    startActivity(intent);
                }
            });
            return layout;
        }

        /**
         * Caches one row's views so a recycled row does not repeat the findViewById lookups.
         */
        class ViewHolder {
            TextView item_distributor_name;
            TextView item_distributor_account;
            TextView item_distributor_password;
            TextView item_distributor_delete;
            TextView item_distributor_nickname;
            TextView item_distributor_addtime;
            TextView item_distributor_edit;
            TextView item_distributor_sex;
                    TextView item_distributor_order;
                    TextView item_distributor_fxs;
        }
    }

}
