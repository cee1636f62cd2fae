/*
 * Shows the current user's first-level categories fetched from the server and lets the user add,
 * rename or delete them, or open a category's second-level list. loaddata posts the user id, turns
 * the "data" array into SortOne objects and swaps them into allSortOne, which the inner Adapter
 * reads on every call. Add and edit each open a full-screen PopupWindow kept in mPopupWindow; on a
 * true "result" the list is fetched again and the popup is dismissed. Delete goes from a
 * long-press dialog through a confirm dialog, and on success removes the entry locally without a
 * reload. Each request first checks connectivity, and its callbacks end the refresh or progress
 * state before parsing the reply.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talmevan.taoyoutong.model.SortOne;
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

public class SortOneActivity extends BaseActivity{
    String TAG = "SortOneActivity"; //输出log的标签
    /**
     * Shared by the add and edit popups; only the most recently created window is held, and that
     * is the one dissmisspopwindow closes.
     */
    PopupWindow mPopupWindow; //弹出窗口
    /**
     * Anchor view for showAtLocation on both popups; set in onCreate from the window's decor view.
     */
    View rootview;
    //所有元素
    ImageView back;
    ImageView addsortone;
    XListView sortone_xlistview;
    //所有数据
    Adapter adapter = new Adapter();
    /**
     * Replaced wholesale by loaddata and edited in place by deleteSortOne; row handlers look
     * entries up here by position.
     */
    List<SortOne> allSortOne = new ArrayList<>();//所有一级分类数组
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_one);
        // The layout is set before initview runs, because lookups by id only find views once the
        // content view exists.
        rootview = getWindow().getDecorView();
        initview();
    }

    /**
    * @Description: 找到所有视图
    */
    @Override
    public void findviewWithId() {
        back =  findViewById(R.id.back);
        addsortone = findViewById(R.id.addsortone);
        sortone_xlistview = findViewById(R.id.sortone_xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        addsortone.setOnClickListener(this);

        sortone_xlistview.setPullRefreshEnable(true);
        sortone_xlistview.setPullLoadEnable(false);//下拉刷新，但是没有加载更多
        // A pull refresh reloads the whole list; onLoadMore stays empty because loading more is
        // turned off just above.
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
    * @Description: 获取一级分类。如果无网络则提示：请检查您的网络
    */
    void loaddata(){
        // Ends the refresh state before returning, so a pull-to-refresh started without a network
        // does not leave the header spinning.
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            XListViewUtil.endload(sortone_xlistview);
            return;
        }
        //0 获取用户id
        long userid= UserUtil.getid(this);
        //2 发送POST请求
        RequestParams params = new RequestParams();
        // Body parameters are strings, so the long id is sent as its decimal text, e.g. 42 becomes
        // "42".
        params.addBodyParameter("userid", userid+"");//添加参数
        String url = Constant.listallsortoneUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called first so the refresh indicator stops whether or not the reply parses.
                XListViewUtil.endload(sortone_xlistview);
                //回调成功
                String returnstr = responseInfo.result;
                Log.e(TAG,"  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // getJSONArray throws if "data" is missing or not an array; that lands in the
                    // catch below and shows the failure toast.
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Rows are collected into a separate list and assigned only after the loop
                    // finishes, so if item 3 lacks "name" the exception discards temp and the old
                    // list stays on screen unchanged.
                    List<SortOne> temp = new ArrayList<>();
                    for(int i=0;i<data.length();i++){
                        JSONObject object = data.getJSONObject(i);
                        long id = object.getLong("id");
                        String name = object.getString("name");
                        long userid = object.getLong("userid");
                        temp.add(new SortOne(id,name,userid));
                    }
                    // Replacing the reference is enough, because the adapter reads the field on
                    // each call.
                    allSortOne = temp;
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

    /**
    * @Description: 按键点击事件
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back: finish(); break;
            case R.id.addsortone: showpop(); break;
            default:break;
        }
    }

    /**
     * Opens the rename popup prefilled with the category's current name; confirming sends the
     * trimmed text with the category's id.
     */
    void showpopEdit(SortOne sortOne){
        View popLayout = LayoutInflater.from(this).inflate(R.layout.pop_editsort, null);
        //实例化popupWindow
        mPopupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置 PopupWindow 获取焦点
        mPopupWindow.setFocusable(true);
        //设置 PopupWindow 点击外部是否可以取消
        mPopupWindow.setOutsideTouchable(false);
        //popupWindow关闭监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        //左上角关闭视图
        TextView pop_close = popLayout.findViewById(R.id.pop_close);
        //确认按钮
        TextView pop_confirm = popLayout.findViewById(R.id.pop_confirm);
        //输入分类名
        EditText et_sortone = popLayout.findViewById(R.id.et_sortone);
        // Prefill lets the user edit the existing name instead of retyping it.
        et_sortone.setText(sortOne.getName());

        //pop_close事件
        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });
        //pop_confirm 事件
        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so "   " is rejected by the
                // check below.
                String text = et_sortone.getText().toString().trim();
                //检查字符串是否合法
                if (TextUtils.isEmpty(text)){
                    showToast("请输入分类名称");
                    return;
                }
                // The popup is not closed here; editsortone closes it only after the server
                // answers true, so the typed name survives for another try.
                editsortone(text,sortOne.getId());
            }
        });
        //背景色设置
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        //显示(因为是全屏显示，所以位置无所谓)
        mPopupWindow.showAtLocation(rootview,
                Gravity.CENTER, 0,0);
    }

    /**
     * Second step of deletion, since removing a category also makes its second-level categories
     * and goods unavailable; Cancel only closes the dialog.
     */
    void deletesortoneConfirm(final SortOne sortOne){
        //对话框信息显示
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您确定删除分类  "+sortOne.getName()+" 吗？该分类下的二级分类以及商品将会不可用！");
        alertDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSortOne(sortOne);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //显示
        alertDialog.show();
    }

    /**
     * Sends the delete request and, on a true "result", drops the matching entry from allSortOne
     * instead of fetching the list again.
     */
    void deleteSortOne(SortOne sortOne){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        // Paired with dismissProgressDialog in both callbacks, so the loading dialog closes on
        // success and on failure.
        showLoading2("正在删除");
        //0 获取用户id
        long userid= UserUtil.getid(this);
        //2 发送POST请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid+"");//添加参数
        params.addBodyParameter("id", ""+sortOne.getId());//删除项的id
        String url = Constant.DeleteSortOneUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                XListViewUtil.endload(sortone_xlistview);
                //回调成功
                String returnstr = responseInfo.result;
                Log.e(TAG,"  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // getBoolean throws if "result" is absent, which leads to the same failure
                    // toast through the catch.
                    boolean result = jsonObject.getBoolean("result");
                    if(result){
                        showToast("删除成功");
                        //修改数组
                        for(int i=0;i<allSortOne.size();i++){
                            if(allSortOne.get(i).getId()==sortOne.getId()){
                                allSortOne.remove(i);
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
    * @Description: 取消pop显示
    */
    private void dissmisspopwindow() {
        // Guards the case where no popup has been created yet.
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
    * @Description: 展示增加分类弹窗
    */
    void showpop(){
        // Same full-screen popup setup as showpopEdit, but with an empty field, and confirming
        // calls addsortone instead of editsortone.
        View popLayout = LayoutInflater.from(this).inflate(R.layout.pop_addsort, null);
        //实例化popupWindow
        mPopupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置 PopupWindow 获取焦点
        mPopupWindow.setFocusable(true);
        //设置 PopupWindow 点击外部是否可以取消
        mPopupWindow.setOutsideTouchable(false);
        //popupWindow关闭监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        //左上角关闭视图
        TextView pop_close = popLayout.findViewById(R.id.pop_close);
        //确认按钮
        TextView pop_confirm = popLayout.findViewById(R.id.pop_confirm);
        //输入分类名
        EditText et_sortone = popLayout.findViewById(R.id.et_sortone);

        //pop_close事件
        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });
        //pop_confirm 事件
        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_sortone.getText().toString().trim();
                //检查字符串是否合法
                if (TextUtils.isEmpty(text)){
                    showToast("请输入分类名称");
                    return;
                }
               // The popup stays open here; addsortone dismisses it only after a successful reply.
               addsortone(text);
            }
        });
        //背景色设置
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        //显示(因为是全屏显示，所以位置无所谓)
        mPopupWindow.showAtLocation(rootview,
                Gravity.CENTER, 0,0);
    }

    /**
    * @Description: 向服务器发送添加分类请求。如果添加失败显示原因，添加成功提示“添加成功”并刷新当前数据
    */
    void addsortone(String text){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        //0 获取用户id
        long userid=UserUtil.getid(this);
        //2 发送POST请求
        RequestParams params = new RequestParams();
        // The server receives the trimmed name and the user id; no category id is sent because the
        // entry does not exist yet.
        params.addBodyParameter("name", text);//添加参数
        params.addBodyParameter("userid", userid+"");//添加参数
        String url = Constant.allsortoneUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                //回调成功
                String returnstr = responseInfo.result;
                Log.e(TAG,"  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if(result){
                        showToast("添加成功");
                        // The reply is not read for the new entry, so the list is fetched again to
                        // show it; the popup closes only on this path.
                        loaddata();
                        dissmisspopwindow();
                    }else{
                        String msg = "添加失败，请稍后再试";
                        // A server-supplied "msg" replaces the generic failure text, so the user
                        // sees the server's reason.
                        if(jsonObject.has("msg")){
                            msg = jsonObject.getString("msg");
                        }
                        showToast(msg);
                        // A failure message containing "认证" also opens AuthActivity after the
                        // toast; the add popup remains open behind it.
                        if(msg.contains("认证")){
                            //跳到认证页
                            Intent intent = new Intent();
                            intent.setClass(SortOneActivity.this,AuthActivity.class);
                            startActivity(intent);
                        }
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
    * @Description: 向服务器发送修改分类请求，修改成功提示“修改成功”并刷新当前数据，请求出错提示“修改失败，请稍后再试”
    */
    void editsortone(String text,long id){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        //0 获取用户id
        long userid= UserUtil.getid(this);
        //2 发送POST请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", text);//添加参数
        params.addBodyParameter("id", ""+id);//添加参数
        params.addBodyParameter("userid", ""+userid);//添加参数
        String url = Constant.EditSortOneUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                //回调成功
                String returnstr = responseInfo.result;
                Log.e(TAG,"  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    // The popup closes and the list reloads only when "result" is true; otherwise
                    // the popup stays open with the typed name.
                    if(result){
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
    //适配器
    class Adapter extends BaseAdapter{

        /**
         * Read live from the activity field, so the count follows both reassignment in loaddata
         * and removal in deleteSortOne.
         */
        @Override
        public int getCount() {
            return allSortOne.size();
        }

        @Override
        public Object getItem(int position) {
            return allSortOne.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no real id; the click handlers below look items up by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored as the view's tag, so findViewById runs
            // only when a row is first inflated.
            if(convertView == null){
                convertView = LayoutInflater.from(SortOneActivity.this).
                        inflate(R.layout.item_sortone,null);
                viewHolder = new ViewHolder();
                viewHolder.item_sortone_name = convertView.findViewById(R.id.item_sortone_name);
                viewHolder.item_sortone_iv = convertView.findViewById(R.id.item_sortone_iv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Sets the text on every call, because a recycled row still shows the name of whatever
            // item it held before.
            viewHolder.item_sortone_name.setText(allSortOne.get(position).getName());
            //item点事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看该一级分类下的所有二级分类
                    Intent intent = new Intent();
                    // Passed as a long extra named "sortoneid" so the second-level screen knows
                    // which category to list.
                    intent.putExtra("sortoneid",allSortOne.get(position).getId());
                    intent.setClass(SortOneActivity.this,SortTwoActivity.class);
                    startActivity(intent);
                }
            });
            //item的长按事件
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //对话框信息显示
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SortOneActivity.this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("操作分类 "+allSortOne.get(position).getName());
                    alertDialog.setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // allSortOne is read when the button is pressed, not when the row was
                            // drawn, so the current entry at that position is used.
                            showpopEdit(allSortOne.get(position));
                        }
                    });
                    alertDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletesortoneConfirm(allSortOne.get(position));
                        }
                    });
                    //显示
                    alertDialog.show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the second-level screen.
                    return true;
                }
            });
            return convertView;
        }
        /**
         * Holds a row's child views so repeated getView calls skip the lookups.
         */
        class ViewHolder{
            ImageView item_sortone_iv;
            TextView item_sortone_name;
        }
    }


}
