/*
 * Shows a two-level category list for the current user and opens goods pages for the chosen
 * category. loaddata posts the user id to listallsortone_twoUrl, parses the "data" array into
 * SortOne entries that each hold their SortTwo children, and swaps the result into allone. The
 * outer Adapter draws one row per top-level category, and its expand flag decides whether a nested
 * list shows that category's children two per row through a fresh Adapter_Two. Tapping "all" or a
 * child name starts ShowSortGoodsActivity with sortoneid, sorttwoid and sortname extras, and
 * tapping the search field opens FXSearchGoodsActivity.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.ShowSortGoodsActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.FXSearchGoodsActivity;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends BaseFragment {
    String TAG = "Fragment2";
    View rootview;
    XListView xlistivew;
    Activity activity;
    TextView et_search;

    /**
     * Created once and never replaced, but it reads allone on every call, so reassigning allone in
     * loaddata is picked up by notifyDataSetChanged without setting the adapter again.
     */
    Adapter adapter = new Adapter();
    List<SortOne> allone = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Kept as the Context for the network check, user lookup, inflation and intents in this
        // fragment and both adapters.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so inflation and initview run only on the first call and later
        // calls return the same view.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_2, container, false);
            initview();
        }
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the cached view is detached from its previous container first.
        ViewGroup viewview = (ViewGroup) rootview.getParent();
        if (viewview != null) {
            viewview.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistivew = (XListView) rootview.findViewById(R.id.xlistivew);
        et_search = (TextView) rootview.findViewById(R.id.et_search);
    }

    @Override
    public void initListener() {
        // Only pull-to-refresh is enabled, because the whole category tree comes back in one
        // response and onLoadMore does nothing.
        xlistivew.setPullLoadEnable(false);
        xlistivew.setPullRefreshEnable(true);
        xlistivew.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        xlistivew.setAdapter(adapter);

        // The fragment itself handles the click, and onClick at the end dispatches on the view id.
        et_search.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        loaddata();
    }


    void loaddata() {
        // With no network, the user sees a toast and the refresh indicator is stopped, so no
        // request is sent.
        if (!BaseUtils.isNetWork(activity)) {
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistivew);
            return;
        }
        long userid = UserUtil.getid(activity);
        Log.e(TAG, "userid  " + userid);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + userid);
        String url = Constant.listallsortone_twoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The indicator is stopped before parsing so it ends even if the JSON turns out to
                // be malformed.
                XListViewUtil.endload(xlistivew);
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                // Any missing key or wrong type throws JSONException, and the whole response is
                // then dropped, because allone is reassigned only after every entry has parsed.
                try {
                    JSONArray jsonArray = new JSONObject(returnstr).getJSONArray("data");
                    List<SortOne> sortOnes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        long id = jsonObject.getLong("id");
                        String name = jsonObject.getString("name");
                        // This declaration shadows the request's userid and is only passed to the
                        // SortOne constructor.
                        long userid = jsonObject.getLong("userid");
                        /**二级分类*/
                        JSONArray allSortTwo = jsonObject.getJSONArray("allSortTwo");
                        List<SortTwo> sorttwos = new ArrayList<>();
                        for (int j = 0; j < allSortTwo.length(); j++) {
                            JSONObject jsonObject2 = allSortTwo.getJSONObject(j);
                            long id1 = jsonObject2.getLong("id");
                            String name1 = jsonObject2.getString("name");
                            long sortoneid = jsonObject2.getLong("sortoneid");
                            sorttwos.add(new SortTwo(id1, name1, sortoneid));
                        }
                        SortOne sortOne = new SortOne(id, name, userid);
                        // Every entry starts collapsed, so a refresh closes any categories the
                        // user had opened.
                        sortOne.setShow(false);
                        sortOne.setAllSortTwo(sorttwos);
                        sortOnes.add(sortOne);
                    }
                    // The list is replaced whole rather than changed in place, so the adapter
                    // never sees a half-built list.
                    allone = sortOnes;
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the indicator is stopped, and the previous list stays on screen
                // without a message.
                XListViewUtil.endload(xlistivew);
            }
        });
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allone.size();
        }

        @Override
        public Object getItem(int position) {
            return allone.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row is not attached here and the ListView
                // adds it itself.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra2, null);
                holder.item_fra2_showsorttwo = (LinearLayout) convertView.findViewById(R.id.item_fra2_showsorttwo);
                holder.item_fra2_name = (TextView) convertView.findViewById(R.id.item_fra2_name);
                holder.item_fra2_showall = (TextView) convertView.findViewById(R.id.item_fra2_showall);
                holder.item_fra2_noscrollview = (NoScrollListView) convertView.findViewById(R.id.item_fra2_noscrollview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_fra2_name.setText(allone.get(position).getName());
            // The flag is read once at bind time, and the toggle listener below flips this
            // captured value.
            final boolean show = allone.get(position).isShow();
            if (show) {
                holder.item_fra2_noscrollview.setVisibility(View.VISIBLE);
            } else {
                holder.item_fra2_noscrollview.setVisibility(View.GONE);
            }
            // Children are split into rows of two. For example, 5 children give countpage 5/2=2,
            // raised to 3 by the remainder, and the rows are subList(0,2), subList(2,4) and
            // subList(4,5), where temp=6 ≥ 5 clamps the end. With 4 children, the second row's
            // temp=4 ≥ 4 gives subList(2,4).
            List<SortTwo> showsorttwos = allone.get(position).getAllSortTwo();
            List<List<SortTwo>> alllist = new ArrayList<>();
            int count = showsorttwos.size();//长度
            int countpage = count / 2;//行数
            if (count % 2 > 0) {
                countpage++;
            }
            // With no children, alllist stays empty, so the nested list shows no rows and
            // Adapter_Two never sees an empty pair.
            if (count > 0) {
                for (int i = 0; i < countpage; i++) {
                    int temp = (i + 1) * 2;//结束
                    if (temp >= count) {
                        alllist.add(showsorttwos.subList(i * 2, count));
                    } else {
                        alllist.add(showsorttwos.subList(i * 2, temp));
                    }
                }
            }
            // A new Adapter_Two is built on every bind, carrying this entry's id so a tapped child
            // can report its parent category.
            holder.item_fra2_noscrollview.setAdapter(new Adapter_Two(allone.get(position).getId(), alllist));

            holder.item_fra2_showall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全部
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid", allone.get(position).getId());
                    // A sorttwoid of 0 asks for the whole top-level category instead of one child.
                    intent.putExtra("sorttwoid", 0L);
                    intent.putExtra("sortname", allone.get(position).getName());
                    startActivity(intent);
                }
            });
            holder.item_fra2_showsorttwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show) {
                        allone.get(position).setShow(false);
                    } else {
                        allone.get(position).setShow(true);
                    }
                    // Rebinding through the outer adapter updates the nested list's visibility and
                    // recaptures show, so the next tap flips it back.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout item_fra2_showsorttwo;
            TextView item_fra2_name, item_fra2_showall;
            NoScrollListView item_fra2_noscrollview;
        }
    }


    class Adapter_Two extends BaseAdapter {
        /**
         * Id of the parent category, sent as sortoneid by both name listeners.
         */
        long sortone = 0;
        List<List<SortTwo>> allSortTwo = new ArrayList<>();

        public Adapter_Two(long sortone, List<List<SortTwo>> allSortTwo) {
            this.sortone = sortone;
            this.allSortTwo = allSortTwo;
        }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra2_showtwo, null);
                holder.item_fra2_showtwo_1 = (TextView) convertView.findViewById(R.id.item_fra2_showtwo_1);
                holder.item_fra2_showtwo_2 = (TextView) convertView.findViewById(R.id.item_fra2_showtwo_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The pairing in the outer adapter makes each row hold one or two children, so index 0
            // always exists.
            final List<SortTwo> temp = allSortTwo.get(position);
            holder.item_fra2_showtwo_1.setText(temp.get(0).getName());
            if (temp.size() == 2) {
                holder.item_fra2_showtwo_2.setVisibility(View.VISIBLE);
                holder.item_fra2_showtwo_2.setText(temp.get(1).getName());
            } else {
                // The second slot of an odd-sized last row is made INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                holder.item_fra2_showtwo_2.setVisibility(View.INVISIBLE);
            }
            holder.item_fra2_showtwo_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid", sortone);
                    // temp is final and captured, so this listener opens the child bound to this
                    // row at bind time even after the convertView is reused.
                    intent.putExtra("sorttwoid", temp.get(0).getId());
                    intent.putExtra("sortname", temp.get(0).getName());
                    startActivity(intent);
                }
            });
            holder.item_fra2_showtwo_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid", sortone);
                    intent.putExtra("sorttwoid", temp.get(1).getId());
                    intent.putExtra("sortname", temp.get(1).getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView item_fra2_showtwo_1, item_fra2_showtwo_2;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the search field is routed here, and other ids fall through with no action.
        switch (v.getId()) {
            case R.id.et_search:
                Intent intent = new Intent();
                intent.setClass(activity, FXSearchGoodsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
