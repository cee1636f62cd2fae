/*
 * Shows a paged list of distributors for the salesman picked in a spinner and fetches each page by
 * POST. Each row can open an edit, balance or orders screen, or delete its distributor after a
 * confirmation. The fields selectsalemanid, offset and limit are shared by every request.
 * Pull-to-refresh, a spinner change and a returned edit all reset offset to 0, so the response
 * replaces the list, while load-more sets offset to the list size, so the response is appended.
 * The adapter reads AllDistributor directly, so any change to that list must be followed by
 * notifyDataSetChanged.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DistributorBalanceActivity;
import com.talmevan.taoyoutong.activity.EditDistributorActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MyOrderActivity;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Distributor2 extends BaseFragment {

    /**
     * Inflated once and kept for the fragment's lifetime, so the list, adapter and spinner state
     * survive when the view is recreated.
     */
    View rootview;
    Activity activity;
    XListView distributor_xlistview;
    String TAG = Fragment_Distributor2.class.getSimpleName();

    public Fragment_Distributor2() {
    }
    //分销商列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate and used as the context for network checks, adapters,
        // dialogs and intents throughout the fragment.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initview runs only on the first inflation; later calls reuse the cached rootview without
        // rebuilding it.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_distributor2, container, false);
            initview();
        }
        // A reused rootview may still be attached to its previous container; detaching it first
        // avoids the IllegalStateException Android throws when a view that already has a parent is
        // added again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }


    @Override
    public void findviewWithId() {
        distributor_xlistview = rootview.findViewById(R.id.distributor_xlistview);
        spinner_saleman = rootview.findViewById(R.id.spinner_saleman);
        // Load-more starts disabled; loaddata turns it on only when a full page of limit rows
        // arrives.
        distributor_xlistview.setPullLoadEnable(false);
        distributor_xlistview.setPullRefreshEnable(true);
        distributor_xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // An offset of 0 tells loaddata's success handler to replace AllDistributor rather
                // than append to it.
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The number of rows already held becomes the server offset; after two full pages
                // of 10, the next request starts at 20.
                offset = AllDistributor.size();
                loaddata();
            }
        });
        distributor_xlistview.setAdapter(adapter);


    }


    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {
        // If there are no salesmen, no spinner adapter is set and selectsalemanid stays 0, so the
        // loaddata call below returns without sending a request.
        allSalesman = ContextUtil.getAllSalesman();
        if (allSalesman.size() > 0) {
            // The first salesman is preselected so that the initial load has an id to send.
            selectsalemanid = allSalesman.get(0).getId();
            // Names are copied in the same order as allSalesman, so spinner position i maps to
            // allSalesman.get(i).
            String[] str = new String[allSalesman.size()];
            for (int i = 0; i < allSalesman.size(); i++) {
                str[i] = allSalesman.get(i).getName();
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner, str);
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
            spinner_saleman.setAdapter(arrayAdapter);
            spinner_saleman.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectsalemanid = allSalesman.get(position).getId();
                    // A new salesman means a fresh first page that replaces the previous
                    // salesman's rows.
                    offset = 0;
                    loaddata();
                    Log.v(TAG, "类型选择   选择的  " + position + " selectsalemanid  " + selectsalemanid);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        loaddata();

    }

    NiceSpinner spinner_saleman;

    List<Salesman> allSalesman = new ArrayList<>();
    /**
     * A value of 0 means no salesman is selected; loaddata treats it as nothing to load.
     */
    long selectsalemanid = 0;
    /**
     * The row index the next request starts from; 0 marks a fresh load whose result replaces the
     * list.
     */
    int offset = 0;
    /**
     * Page size sent with each request; a response of exactly this many rows enables load-more.
     */
    int limit = 10;

    /**
     * Requests one page for selectsalemanid starting at offset and merges it into AllDistributor
     * on success. Every exit path, including both early returns and the failure callback, calls
     * XListViewUtil.endload on the list.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(distributor_xlistview);
            return;
        }

        if (selectsalemanid == 0) {
            XListViewUtil.endload(distributor_xlistview);
            return;
        }
        RequestParams params = new RequestParams();
        // The userid parameter carries the selected salesman's id, not the logged-in user's.
        params.addBodyParameter("userid", selectsalemanid + "");
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        String url = Constant.getSalemanDisUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = responseInfo.result;
                // the response carries account passwords, so its body is not logged
                Log.e(TAG, "  returnstr received");
                try {
                    JSONObject jb = new JSONObject(returnstr);
                    // A missing rows key, or a missing or mistyped field in any row, makes
                    // org.json throw JSONException. That discards the whole page and shows the
                    // failure toast, leaving the current list unchanged.
                    JSONArray jsonArray = jb.getJSONArray("rows");
                    List<Distributor> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        long id = jsonObject.getLong("id");
                        long userid = jsonObject.getLong("userid");
                        String account = jsonObject.getString("account");
                        String password = jsonObject.getString("password");
                        String name = jsonObject.getString("name");
                        String phone = jsonObject.getString("phone");
                        String idcard = jsonObject.getString("idcard");
                        String idcardurl1 = jsonObject.getString("idcardurl1");
                        String idcardurl2 = jsonObject.getString("idcardurl2");
                        String addr = jsonObject.getString("addr");
                        String deviceid = jsonObject.getString("deviceid");
                        String addtime = jsonObject.getString("addtime");
                        long addtimelong = jsonObject.getLong("addtimelong");

                        String nickname = jsonObject.getString("nickname");
                        String avatar = jsonObject.getString("avatar");
                        String sex = jsonObject.getString("sex");

                        // The constructor takes addr before the idcard fields, which differs from
                        // the parse order above.
                        Distributor distributor = new Distributor(id, userid, account, password, name, phone, addr,
                                idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);
                        distributor.setNickname(nickname);
                        distributor.setAvatar(avatar);
                        distributor.setSex(sex);
                        list.add(distributor);
                    }
                    // A full page suggests more rows may exist: 10 of 10 enables load-more, while
                    // 7 of 10 marks the last page. If the last page holds exactly 10 rows,
                    // load-more stays on, and the following request returns 0 rows and turns it
                    // off.
                    if (list.size() == limit) {
                        distributor_xlistview.setPullLoadEnable(true);
                    } else {
                        distributor_xlistview.setPullLoadEnable(false);
                    }
                    // With offset 0 the parsed list object replaces AllDistributor outright;
                    // otherwise its rows are appended to the current list.
                    if (offset == 0) {
                        AllDistributor = list;
                    } else {
                        AllDistributor.addAll(list);
                    }
                    // Required because the adapter reads AllDistributor on each call instead of
                    // holding its own copy.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the list and the load-more state are left exactly as they
                // were.
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                showToast("加载失败，请稍后再试");
            }
        });
    }


    /**
     * Created at field initialisation so that findviewWithId can attach it before any data
     * arrives.
     */
    Adapter adapter = new Adapter();

    /**
     * Shared by loaddata, deleteid and the adapter. It is replaced on a fresh load and mutated
     * when pages are appended or rows are deleted.
     */
    List<Distributor> AllDistributor = new ArrayList<>();

    /**
     * Binds each Distributor in AllDistributor to an item_distributor_gys row. It looks the list
     * up at call time, so a replaced list is picked up after notifyDataSetChanged.
     */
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

            ViewHolder viewHolder;
            // View-holder pattern: the child lookups run only when a row is first inflated;
            // recycled rows fetch them from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(activity).inflate(R.layout.item_distributor_gys, null);
                viewHolder.item_distributor_name = convertView.findViewById(R.id.item_distributor_name);

                viewHolder.item_distributor_phone = convertView.findViewById(R.id.item_distributor_phone);
                viewHolder.item_distributor_account = convertView.findViewById(R.id.item_distributor_account);
                viewHolder.item_distributor_password = convertView.findViewById(R.id.item_distributor_password);
                viewHolder.item_distributor_addtime = convertView.findViewById(R.id.item_distributor_addtime);
                viewHolder.item_distributor_edit = convertView.findViewById(R.id.item_distributor_edit);
                viewHolder.item_distributor_delete = convertView.findViewById(R.id.item_distributor_delete);

                viewHolder.item_distributor_addr = convertView.findViewById(R.id.item_distributor_addr);
                viewHolder.item_distributor_sfz1 = convertView.findViewById(R.id.item_distributor_sfz1);
                viewHolder.item_distributor_sfz2 = convertView.findViewById(R.id.item_distributor_sfz2);
                viewHolder.item_distributor_nickname = convertView.findViewById(R.id.item_distributor_nickname);
                viewHolder.item_distributor_sex = convertView.findViewById(R.id.item_distributor_sex);
                viewHolder.item_distributor_order = convertView.findViewById(R.id.item_distributor_order);
                viewHolder.item_distributor_balance = convertView.findViewById(R.id.item_distributor_balance);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string turns a null field into the text null instead of
            // throwing.
            viewHolder.item_distributor_nickname.setText(AllDistributor.get(position).getNickname() + "");
            viewHolder.item_distributor_sex.setText(AllDistributor.get(position).getSex() + "");

            viewHolder.item_distributor_name.setText(AllDistributor.get(position).getName() + "");
            viewHolder.item_distributor_phone.setText(AllDistributor.get(position).getPhone() + "");

            viewHolder.item_distributor_account.setText(AllDistributor.get(position).getAccount() + "");
            viewHolder.item_distributor_password.setText(AllDistributor.get(position).getPassword() + "");
            viewHolder.item_distributor_addtime.setText(AllDistributor.get(position).getAddtime() + "");
            viewHolder.item_distributor_addr.setText(AllDistributor.get(position).getAddr() + "");


            // id and name are captured into final locals on each bind, so the delete and edit
            // listeners use this row's values. setOnClickListener replaces the listener a recycled
            // row had before.
            final long id = AllDistributor.get(position).getId();
            final String name = AllDistributor.get(position).getName();

            viewHolder.item_distributor_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdeleteid(id, name);
                }
            });

            // The balance listener reads AllDistributor.get(position) when clicked, not when
            // bound.
            viewHolder.item_distributor_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.putExtra("distributorid", AllDistributor.get(position).getId());
                    it.putExtra("distributorname", AllDistributor.get(position).getName());
                    it.setClass(activity, DistributorBalanceActivity.class);
                    startActivity(it);

                }
            });
            // Opened with request code 100, which onActivityResult matches to reload the list.
            viewHolder.item_distributor_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent it = new Intent();
                    it.putExtra("name", name);
                    it.putExtra("id", id);
                    it.putExtra("phone", AllDistributor.get(position).getPhone());
                    it.putExtra("idcard", AllDistributor.get(position).getIdcard());
                    it.putExtra("addr", AllDistributor.get(position).getAddr());
                    it.putExtra("sfz1", AllDistributor.get(position).getIdcardurl1());
                    it.putExtra("sfz2", AllDistributor.get(position).getIdcardurl2());

                    it.putExtra("nickname", AllDistributor.get(position).getNickname());
                    it.putExtra("avatar", AllDistributor.get(position).getAvatar());
                    it.putExtra("sex", AllDistributor.get(position).getSex());
                    it.setClass(activity, EditDistributorActivity.class);
                    startActivityForResult(it, 100);
                }
            });

            viewHolder.item_distributor_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores this distributor's id through UserUtil before the orders screen
                    // opens. The bean extra passes the Distributor itself, which putExtra accepts
                    // only because the type is Serializable or Parcelable.
                    UserUtil.setUserid(activity, id);
                    Intent it = new Intent();
                    it.putExtra("title", name + "的订单");
                    it.putExtra("bean", AllDistributor.get(position));
                    it.setClass(activity, MyOrderActivity.class);
                    startActivity(it);
                }
            });


            return convertView;
        }


        class ViewHolder {
            TextView item_distributor_name;
            TextView item_distributor_phone;
            TextView item_distributor_account;
            TextView item_distributor_password;
            TextView item_distributor_addtime;
            TextView item_distributor_edit;
            TextView item_distributor_delete;
            TextView item_distributor_order;
            TextView item_distributor_addr;
            TextView item_distributor_nickname;
            TextView item_distributor_sex;
            ImageView item_distributor_sfz1;
            ImageView item_distributor_sfz2;
            TextView item_distributor_balance;
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Only the positive button calls deleteid; the negative button has no listener and just
     * dismisses the dialog.
     */
    void showdeleteid(final long id, String name) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定删除分销商 " + name + " 吗？");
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
     * Posts the distributor id together with the logged-in user's id from UserUtil. The loading
     * dialog shown here is dismissed in both callbacks.
     */
    void deleteid(final long id) {
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在删除");
        long userid = UserUtil.getid(activity);
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("userid", userid + "");
        String url = Constant.DeleteDistributorUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(distributor_xlistview);
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jb = new JSONObject(returnstr);
                    // On success, the first row with a matching id is removed locally and the
                    // adapter is refreshed without another request; nothing is removed if no row
                    // matches.
                    if (jb.getBoolean("result")) {
                        showToast("删除成功");

                        for (int i = 0; i < AllDistributor.size(); i++) {
                            if (AllDistributor.get(i).getId() == id) {
                                AllDistributor.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        String msg = "删除失败，请稍后再试";
                        // A server-provided msg replaces the default failure text; a false result
                        // without msg shows the default text.
                        if (jb.has("msg")) {
                            msg = jb.getString("msg");
                        }
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showToast("删除失败，请稍后再试");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the first page only when the edit screen returns with both request code and
        // result code 100; any other result leaves the list as it is.
        if (requestCode == 100 && resultCode == 100) {
            offset = 0;
            loaddata();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
