/*
 * Shows system notices in a pull-to-refresh list, loaded from a server one page at a time. Pulling
 * down sets offset to 0 and pulling up sets it to the number of notices already held. loaddata
 * posts offset and limit, turns the returned rows into Notice objects, and then either replaces or
 * extends AllSystemNotice, which the inner Adapter reads on every call. Load-more is switched on
 * only when a page comes back with exactly limit rows. deletenotice posts one id and, when the
 * server answers true, removes the first notice in the list with that id.
 */
package com.talmevan.taoyoutong.activity;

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
import com.talmevan.taoyoutong.model.Notice;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeSystemActivity extends BaseActivity {
    String TAG = "NoticeSystemActivity";
    XListView notice_list;
    /**
     * Created with the activity and never replaced, so it must look up AllSystemNotice on each
     * call rather than keep its own reference, because a refresh swaps that list for a new one.
     */
    Adapter adapter = new Adapter();
    /**
     * Index of the first row asked for. It is 0 for a refresh and the held count for a load-more.
     */
    int offset = 0;
    /**
     * Page size sent to the server, and also the row count that counts as a full page.
     */
    int limit = 10;
    List<Notice> AllSystemNotice = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The calls in findviewWithId can only find back and notice_list after this layout is set,
        // so it must come before them.
        setContentView(R.layout.activity_notice_system);
        initview();
    }

    ImageView back;

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        notice_list = (XListView) findViewById(R.id.notice_list);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        notice_list.setPullRefreshEnable(true);
        // Stays off until a full page arrives, so the user cannot pull up for more before the
        // first load has finished.
        notice_list.setPullLoadEnable(false);
        notice_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next rows after what is held. For example, after two full pages the
                // size is 20, so the next request starts at row 20.
                offset = AllSystemNotice.size();
                loaddata();
            }
        });
        notice_list.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loaddata();
    }

    void loaddata() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            // Ends the pull animation even when no request is sent, so the header or footer is not
            // left spinning.
            XListViewUtil.endload(notice_list);
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("offset", offset + "");
        params.addBodyParameter("limit", limit + "");
        String url = Constant.findAllNoticeUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // Runs before parsing, so the list stops its refresh or load indicator even when
                // the JSON turns out to be bad.
                XListViewUtil.endload(notice_list);
                String returnstr = responseInfo.result;
                Log.e(TAG, " 公告列表   returnstr " + returnstr);
                try {
                    JSONObject json = new JSONObject(returnstr);
                    // A body without a rows array, or a row missing any field read below, throws
                    // JSONException. The whole page is then dropped and the list stays as it was.
                    JSONArray rows = json.getJSONArray("rows");
                    List<Notice> AllNotice = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject notice = rows.getJSONObject(i);
                        String content = notice.getString("content");
                        int id = notice.getInt("id");
                        String title = notice.getString("title");
                        String create_time = notice.getString("create_time");
                        int userid = notice.getInt("userid");
                        Notice Notice = new Notice(content, id, title, create_time, userid);
                        AllNotice.add(Notice);
                    }
                    // An offset of 0 means a refresh, so the new page replaces everything. Any
                    // other offset appends the page after the rows already shown.
                    if (offset == 0) {
                        AllSystemNotice = AllNotice;
                    } else {
                        AllSystemNotice.addAll(AllNotice);
                    }

                    // A full page means more rows may exist. Ten rows turns load-more on and seven
                    // turns it off. When the total is an exact multiple of ten, one more pull
                    // returns zero rows and then turns it off.
                    if (AllNotice.size() == limit) {
                        notice_list.setPullLoadEnable(true);
                    } else {
                        notice_list.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the list, the offset and the load-more state all stay as
                // they were.
                dismissProgressDialog();
                XListViewUtil.endload(notice_list);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AllSystemNotice.size();
        }

        @Override
        public Object getItem(int position) {
            return AllSystemNotice.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view and its cached TextViews when the list hands one back, so each
            // row is inflated only once.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NoticeSystemActivity.this).inflate(R.layout.item_systemnotice, null);
                holder.item_mynotice_title = (TextView) convertView.findViewById(R.id.item_mynotice_title);
                holder.item_mynotice_content = (TextView) convertView.findViewById(R.id.item_mynotice_content);
                holder.item_mynotice_time = (TextView) convertView.findViewById(R.id.item_mynotice_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position always falls within getCount, which is the current AllSystemNotice size.
            Notice bean = AllSystemNotice.get(position);
            holder.item_mynotice_title.setText(bean.getTitle());
            holder.item_mynotice_content.setText(bean.getContent());
            holder.item_mynotice_time.setText(bean.getCreate_time());
            return convertView;
        }


        class ViewHolder {
            TextView item_mynotice_title;
            TextView item_mynotice_content;
            TextView item_mynotice_time;
        }
    }


    /**
     * The id is captured by the callback, so the row that is removed is the one asked for even if
     * other deletes run at the same time.
     */
    void deletenotice(int id) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id + "");
        final String url = Constant.deletNoticeUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  saveNoticeUrl   " + returnstr);
                try {
                    JSONObject json = new JSONObject(returnstr);
                    boolean result = json.getBoolean("result");
                    String msg = json.getString("msg");
                    if (result) {
                        // Searches by id rather than by position, because the list may have been
                        // refreshed while the request was running. If the id is not among the
                        // loaded rows, nothing is removed but msg is still shown.
                        for (int i = 0; i < AllSystemNotice.size(); i++) {
                            if (AllSystemNotice.get(i).getId() == id) {
                                AllSystemNotice.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }
}
