/*
 * Shows and manages the second-level categories under one first-level category, whose id arrives
 * as the intent extra "sortoneid". loaddata posts that id, parses the response's "data" array into
 * SortTwo objects and swaps them into allSortTwo, which the inner Adapter reads on every call.
 * Adding and editing go through full-screen popups held in the shared mPopupWindow field, and a
 * true "result" from either request reloads the whole list and closes the popup. Delete is reached
 * from a row's long-press dialog and asks for confirmation. On success it removes the item from
 * allSortTwo locally instead of reloading.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.SortTwo;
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

public class SortTwoActivity extends BaseActivity {
    String TAG = "SortTwoActivity";

    ImageView back;

    XListView sortone_xlistview;

    ImageView addsorttwo;


    /**
     * Created with the activity and attached to the list in initListener. It keeps no data of its
     * own and always reads allSortTwo.
     */
    Adapter adapter = new Adapter();

    /**
     * Starts empty, so the list shows no rows before the first load. loaddata replaces the whole
     * list, while deleteSortTwo removes from it in place.
     */
    List<SortTwo> allSortTwo = new ArrayList<>();

    /**
     * Sent as a string in both the list request and the add request. It stays 0 if the starting
     * intent carries no "sortoneid" extra, and that 0 is then sent to the server.
     */
    long sortoneid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort_two);

        // The window's decor view; it is used only as the anchor passed to showAtLocation.
        rootview = getWindow().getDecorView();
        sortoneid = getIntent().getLongExtra("sortoneid",0);

        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        sortone_xlistview = (XListView) findViewById(R.id.sortone_xlistview);
        addsorttwo = (ImageView) findViewById(R.id.addsorttwo);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        addsorttwo.setOnClickListener(this);

        // Pull-to-refresh reloads the full list, and load-more is off because loaddata sends no
        // paging parameter and takes whatever the server returns in one response.
        sortone_xlistview.setPullRefreshEnable(true);
        sortone_xlistview.setPullLoadEnable(false);
        sortone_xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        sortone_xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        loaddata();

    }

    /**
     * Fetches every second-level category for sortoneid and replaces allSortTwo with the result.
     * It runs from initdata, from pull-to-refresh, and after a successful add or edit.
     */
    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Ends the list's load state even though no request is sent, so a pull-refresh header
            // started by the user does not stay visible.
            XListViewUtil.endload(sortone_xlistview);
            return;
        }

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("sortoneid", "" + sortoneid);
        String url = Constant.listallsorttwoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // endload runs first in both onSuccess and onFailure, so the refresh indicator
                // stops whatever the response body holds.
                XListViewUtil.endload(sortone_xlistview);
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonobj = new JSONObject(returnstr);
                    JSONArray jsonArray = jsonobj.getJSONArray("data");
                    // Items go into a new list that is assigned only after every element parses. A
                    // JSONException on any element leaves the old list in place, for example when
                    // the second element lacks "name" and getString throws.
                    List<SortTwo> sortOneList = new ArrayList<SortTwo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        long id = jsonObject.getLong("id");
                        String name = jsonObject.getString("name");
                        // This local shadows the field and holds the element's own parent id from
                        // the server.
                        long sortoneid = jsonObject.getLong("sortoneid");
                        SortTwo sortone = new SortTwo(id, name, sortoneid);

                        sortOneList.add(sortone);
                    }
                    allSortTwo = sortOneList;
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                XListViewUtil.endload(sortone_xlistview);
                showToast("获取失败，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addsorttwo:
                showpop();
                break;
        }
    }

    /**
     * mPopupWindow is null until showpop or showpopEdit first runs. Each show call overwrites the
     * field, so this closes whichever popup was created last.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    View rootview;
    /**
     * Shared by the add and edit popups. Only the latest one is reachable from dissmisspopwindow.
     */
    PopupWindow mPopupWindow;

    void showpop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_addsort_two, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window rather than wrap
        // its content.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setFocusable(true);
        // With outside touches off, the popup is closed through pop_close or after a successful
        // add request.
        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView pop_close = (TextView) view.findViewById(R.id.pop_close);
        TextView pop_confirm = (TextView) view.findViewById(R.id.pop_confirm);
        final EditText et_sortone = (EditText) view.findViewById(R.id.et_sortone);


        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });
        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so blank or whitespace-only text shows a toast, keeps the
                // popup open and sends no request.
                String name = et_sortone.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    showToast("请输入分类名称");
                    return;
                }
                addsorttwo(name);
            }
        });

        // The background drawable is set before showAtLocation, centred on the decor view with no
        // offset.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts the new name with the current sortoneid. The loading dialog opened here is dismissed
     * in both callbacks.
     */
    void addsorttwo(String name) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        long merchantUserid = UserUtil.getid(this);

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("name", name);
        rp.addBodyParameter("sortoneid", ""+sortoneid);

        String url = Constant.allsorttwoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean suc = jsonObject.getBoolean("result");
                    // Only a true "result" shows success, reloads the list and closes the popup.
                    // The response is not parsed for the new item, so the reload is how it reaches
                    // allSortTwo.
                    if(suc){
                        showToast("添加成功");
                        loaddata();
                        dissmisspopwindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("添加失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("添加失败，请稍后再试");
            }
        });
    }

    /**
     * Builds the same kind of popup as showpop, prefilled with the item's current name. Confirm
     * sends the trimmed new name with that item's id.
     */
    void showpopEdit(final SortTwo one) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_editsort_two, null);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView pop_close = (TextView) view.findViewById(R.id.pop_close);
        TextView pop_confirm = (TextView) view.findViewById(R.id.pop_confirm);
        final EditText et_sortone = (EditText) view.findViewById(R.id.et_sortone);

        et_sortone.setText(one.getName());

        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });
        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_sortone.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    showToast("请输入分类名称");
                    return;
                }
                editsorttwo(name,one.getId());
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Adds a second step before deleting: only the positive button calls deleteSortTwo, and the
     * negative button just closes the dialog.
     */
    void deletesorttwoConfirm(final SortTwo one){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定删除二级分类  "+one.getName()+" 吗？该分类下商品将会不可用！");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSortTwo(one);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    /**
     * Posts only the item's id. On success the list is updated locally rather than fetched again.
     */
    void deleteSortTwo(final SortTwo one){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在删除");
        long merchantUserid = UserUtil.getid(this);

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", ""+one.getId());

        String url = Constant.DeleteSortTwoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // Ends the list load state as well as the progress dialog, in both callbacks.
                XListViewUtil.endload(sortone_xlistview);
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean suc = jsonObject.getBoolean("result");
                    if(suc){
                        showToast("删除成功");
                        // Removes the first element whose id matches and stops there, so the index
                        // shift after remove cannot skip or misread an element. For example, ids
                        // [5, 8, 9] with 8 deleted remove index 1 and leave [5, 9].
                        for(int i=0;i<allSortTwo.size();i++){
                            if(allSortTwo.get(i).getId() == one.getId()){
                                allSortTwo.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        showToast("删除失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                XListViewUtil.endload(sortone_xlistview);
                showToast("删除失败，请稍后再试");
            }
        });
    }
    /**
     * Posts the new name and the item id. A true result reloads the list from the server and
     * closes the edit popup.
     */
    void editsorttwo(String name,long id) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        long merchantUserid = UserUtil.getid(this);

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("name", name);
        rp.addBodyParameter("id", ""+id);

        String url = Constant.EditSortTwoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean suc = jsonObject.getBoolean("result");
                    if(suc){
                        showToast("修改成功");
                        loaddata();
                        dissmisspopwindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("修改失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("修改失败，请稍后再试");
            }
        });
    }

    /**
     * getCount, getItem and getView read the allSortTwo field on each call, so reassigning it in
     * loaddata and then calling notifyDataSetChanged is enough to redraw.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allSortTwo.size();
        }

        @Override
        public Object getItem(int position) {
            return allSortTwo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A row layout is inflated only when no recycled view is given. Its TextView is cached
            // in the tag and read back for recycled rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SortTwoActivity.this).inflate(R.layout.item_sorttwo, null);
                holder.item_sorttwo_name = (TextView) convertView.findViewById(R.id.item_sorttwo_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_sorttwo_name.setText(allSortTwo.get(position).getName());
            // The listener is set again on every getView call, so a recycled row captures its
            // current position instead of the one it was first built for.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SortTwoActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("操作分类 "+allSortTwo.get(position).getName());
                    // Both buttons look up allSortTwo with the captured position when clicked.
                    // Edit opens the edit popup, and delete goes through the confirmation dialog
                    // first.
                    builder.setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showpopEdit(allSortTwo.get(position));
                        }
                    });
                    builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletesorttwoConfirm(allSortTwo.get(position));
                        }
                    });
                    builder.show();
                    return false;
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView item_sorttwo_name;
        }
    }
}
