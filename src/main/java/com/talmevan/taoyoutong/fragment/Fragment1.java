/*
 * Shows a home screen built as a pull-to-refresh list with a header. The header holds an
 * auto-advancing image carousel with indicator dots, shortcut tiles and a rotating notice line,
 * and the list below shows goods two to a row. Three POST requests feed it. loadimg fills the
 * carousel and starts a 3-second Timer that advances the pager. loadgonggao fetches up to 20
 * notices and starts a 4-second Timer that cycles their text. loadptgoods fetches 12 goods per
 * page into allPlatformGoods, which fenye cuts into rows of two for the inner Adapter. Timer
 * callbacks switch to the UI thread before touching views, and the notice timer is stopped in
 * onPause and requested again on each onResume.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DistributorActivity;
import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.activity.NoticeSystemActivity;
import com.talmevan.taoyoutong.activity.SalesmanActivity;
import com.talmevan.taoyoutong.activity.SuYunActivity;
import com.talmevan.taoyoutong.activity.platformgoods.PlatformGoodsDetailActivity;
import com.talmevan.taoyoutong.adapter.CustomPagerAdapter;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Fra1Img;
import com.talmevan.taoyoutong.model.Notice;
import com.talmevan.taoyoutong.model.PlatformGoods;
import com.talmevan.taoyoutong.salesman.activity.SalesManDistributorActivity;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.AutoVerticalScrollTextView;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment {
    String TAG = Fragment1.class.getSimpleName();
    /**
     * Captured in onCreate and used as the Context for inflating, Intents and runOnUiThread; it is
     * taken before any view or network work runs.
     */
    Activity activity;
    /**
     * Inflated once and reused across view re-creations, so findviewWithId and the header setup
     * run only on the first onCreateView.
     */
    View rootview;

    /**
     * Pages handed to CustomPagerAdapter; replaced by a new list on each successful carousel load,
     * then filled by addImageView in the same order as allFra1Img.
     */
    private ArrayList<View> mViewPagerList;
    ViewPager fra1_top1;
    LinearLayout fra1_point_layout;
    LinearLayout to_fra2;
    LinearLayout to_fra3;

    //58速运
    LinearLayout to_58suyun;
    //分销商
    LinearLayout to_fenxiaoshang;
    //销售员
    LinearLayout to_saleman;
    //公告栏
    AutoVerticalScrollTextView textview_auto_roll;

    //显示到哪页
    private int mCurrentPagePosition = 0;
    /**
     * Carousel entries kept across loads. Only images with del_flg "0" and state "1" are added,
     * and the rotation timer wraps its index at this list's size.
     */
    List<Fra1Img> allFra1Img = new ArrayList<>();

    //列表
    XListView xlistview;
    /**
     * Single adapter instance attached in findviewWithId; it reads allPlatformGoodsShow on every
     * call, so replacing that field and then calling notifyDataSetChanged is enough to refresh the
     * list.
     */
    Adapter adapter = new Adapter();
    /**
     * Flat list of every goods item loaded so far. Page 1 replaces it and later pages append to
     * it.
     */
    List<PlatformGoods> allPlatformGoods = new ArrayList<>();
    /**
     * Rows of at most two goods built by fenye. Each row is a subList view over allPlatformGoods,
     * so it is rebuilt right after that list changes.
     */
    List<List<PlatformGoods>> allPlatformGoodsShow = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootview survives when the fragment's view is destroyed, so a later onCreateView returns
        // the same tree instead of inflating again.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_1, container, false);
            initview();
        }
        // A View can have only one parent, and returning a view still attached to the old
        // container would make the framework throw when it adds it again. Detaching it first
        // avoids that.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_fra2:
                // Switches the host activity's tab, with index 1 for the second tab and 2 for the
                // third, through a static call on MainActivity.
                MainActivity.toPosition(1);
                break;
            case R.id.to_fra3:
                MainActivity.toPosition(2);
                break;
            case R.id.to_58suyun:
                Intent intent = new Intent();
                intent.setClass(activity, SuYunActivity.class);
                intent.putExtra("title","快狗打车");
                intent.putExtra("url","http://suyun.daojia.com/");
                startActivity(intent);
                break;
            case R.id.to_fenxiaoshang:
                // Routing depends on the stored user type. Type 1 opens DistributorActivity, type
                // 3 opens SalesManDistributorActivity, and any other type makes the tap do
                // nothing.
                if (UserUtil.gettype(activity) == 1) {
                    Intent intent2 = new Intent();
                    intent2.setClass(activity, DistributorActivity.class);
                    startActivity(intent2);
                } else if (UserUtil.gettype(activity) == 3) {
                    //销售
                    Intent intent2 = new Intent();
                    intent2.setClass(activity, SalesManDistributorActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.to_saleman:
                // Only user type 1 gets the salesman screen. Other types ignore the tap.
                if (UserUtil.gettype(activity) == 1) {
                    Intent intent3 = new Intent();
                    intent3.setClass(activity, SalesmanActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.textview_auto_roll:
                Intent intent4 = new Intent();
                intent4.setClass(activity, NoticeSystemActivity.class);
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void findviewWithId() {
        // The header is inflated separately and added to the list, so it scrolls with the goods
        // instead of sitting above the list.
        View headview = LayoutInflater.from(activity).inflate(R.layout.fra_1_top, null);
        fra1_top1 = (ViewPager) headview.findViewById(R.id.fra1_top1);
        fra1_point_layout = (LinearLayout) headview.findViewById(R.id.fra1_point_layout);
        to_fra2 = (LinearLayout) headview.findViewById(R.id.to_fra2);
        to_fra3 = (LinearLayout) headview.findViewById(R.id.to_fra3);
        to_58suyun = (LinearLayout) headview.findViewById(R.id.to_58suyun);
        to_fenxiaoshang = (LinearLayout) headview.findViewById(R.id.to_fenxiaoshang);
        to_saleman = (LinearLayout) headview.findViewById(R.id.to_saleman);
        textview_auto_roll = (AutoVerticalScrollTextView) headview.findViewById(R.id.textview_auto_roll);

        // Reads from rootview, so this must run after onCreateView has inflated it.
        xlistview = (XListView) rootview.findViewById(R.id.xlistview);
        xlistview.addHeaderView(headview);
        // Pull-up loading is switched off, so in this code only pull-down refresh drives
        // loadptgoods through the listener; onLoadMore is wired for when paging is enabled.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, which makes loadptgoods replace the whole
                // goods list instead of appending.
                page = 1;
                loadptgoods();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. loadptgoods steps it back if the
                // request cannot be made or fails.
                page++;
                loadptgoods();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // The fragment itself is the click handler for every header tile and the notice line, and
        // onClick separates them by view id.
        to_fra2.setOnClickListener(this);
        to_fra3.setOnClickListener(this);
        to_58suyun.setOnClickListener(this);
        to_fenxiaoshang.setOnClickListener(this);
        to_saleman.setOnClickListener(this);
        textview_auto_roll.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The carousel and the first goods page load here. Notices are left to onResume, which
        // reloads them every time the fragment returns.
        loadimg();
        page = 1;
        loadptgoods();
    }

    @Override
    public void onResume() {
        // Restarts the notice rotation from the first notice whenever the fragment comes back into
        // view.
        number = 0;
        loadgonggao();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The notice rotation is restarted by loadgonggao when the fragment resumes.
        if (timermessage != null) {
            timermessage.cancel();
            timermessage = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // timer starts as a Timer and is only ever replaced by another Timer, so this cancel
        // always has an object. It stops the carousel rotation for good.
        timer.cancel();
        super.onDestroy();
    }

    private void loadgonggao() {
        if (!BaseUtils.isNetWork(activity)) {
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        // Requests the first 20 notices. Anything beyond that is never shown in the rotating line.
        params.addBodyParameter("offset", "0");
        params.addBodyParameter("limit", "20");
        String url = Constant.findAllNoticeUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        String returnstr = responseInfo.result;
                        Log.e(TAG, " 公告列表   returnstr " + returnstr);
                        // A missing key makes getString or getInt throw. The exception skips the
                        // cancel and restart below, so a rotation already running keeps its old
                        // notices.
                        try {
                            JSONObject datajson = new JSONObject(returnstr);
                            JSONArray jsonArray = datajson.getJSONArray("rows");
                            final List<Notice> allSystemNoticetemp = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject notice = jsonArray.getJSONObject(i);
                                final String content = notice.getString("content");
                                int id = notice.getInt("id");
                                String title = notice.getString("title");
                                String create_time = notice.getString("create_time");
                                int userid = notice.getInt("userid");
                                allSystemNoticetemp.add(new Notice(content, id, title, create_time, userid));
                            }
                            // Cancels any previous rotation before starting a new one, so that two
                            // Timers never advance the same text view.
                            if (timermessage != null) {
                                timermessage.cancel();
                                timermessage = null;
                            }
                            // With no notices, no timer is started and the line keeps whatever
                            // text it last had.
                            if (allSystemNoticetemp.size() > 0) {
                                timermessage = new Timer();
                                timermessage.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // TimerTask runs on the Timer's own thread, and views may
                                        // only be changed on the UI thread, so the update is
                                        // posted there.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // number is shared with onResume and wraps at the
                                                // list size. With 3 notices the shown indices go 0,
                                                // 1, 2, 0 and so on, one every 4000 ms, and the
                                                // first appears immediately because the delay is 0.
                                                if (number >= allSystemNoticetemp.size()) {
                                                    number = 0;
                                                }
                                                textview_auto_roll.next();
                                                String content = allSystemNoticetemp.get(number)
                                                        .getContent();
                                                textview_auto_roll.setText(content);
                                                number++;
                                            }
                                        });
                                    }
                                }, 0, 4000);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                    }
                });
    }

    //展示个数
    int number = 0;
    //时间
    Timer timermessage = null;
    //轮播图
    long time = 0;
    /**
     * Carousel rotation timer. loadimg cancels and replaces it on each success, because a
     * cancelled Timer cannot schedule new tasks.
     */
    Timer timer = new Timer();

    /**
     * 加载轮播图
     */
    void loadimg() {
        // Without a network there is no request, no carousel and no rotation timer. No retry is
        // scheduled here.
        if (!BaseUtils.isNetWork(activity)) {
            return;
        }
        long userid = UserUtil.getid(activity);

        RequestParams params = new RequestParams();
        String url = Constant.ShowLunboAppUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String returnstr = responseInfo.result;
                        Log.e(TAG, " 首页轮播图   returnstr " + returnstr);
                        try {
                            JSONObject datajson = new JSONObject(returnstr);
                            JSONArray jsonArray = datajson.getJSONArray("lunbotu");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String state = jsonArray.getJSONObject(i).getString("state");
                                // Keeps only entries whose del_flg is "0" and state is "1".
                                // equalsIgnoreCase compares the raw strings, so a value such as "
                                // 1" with a space is skipped.
                                if (jsonArray.getJSONObject(i).getString("del_flg").equalsIgnoreCase("0") && state.equalsIgnoreCase("1")) {
                                    String imgurl = jsonArray.getJSONObject(i).getString("imgurl");

                                    Fra1Img fra1Img = new Fra1Img();
                                    // Only the image address is taken from the response. url, id
                                    // and title are filled with empty or zero values.
                                    fra1Img.setUrl("");
                                    fra1Img.setId(0);
                                    fra1Img.setImg(imgurl);
                                    fra1Img.setTitle("");
                                    allFra1Img.add(fra1Img);
                                }

                            }

                            //设置默认点
                            mViewPagerList = new ArrayList<>();
                            // One page and one indicator dot are added per image, so dot index i
                            // matches pager position i.
                            for (int i = 0; i < allFra1Img.size(); i++) {
                                addImageView(allFra1Img.get(i));
                                addPoint(i);
                            }

                            CustomPagerAdapter adapter = new CustomPagerAdapter(mViewPagerList);
                            fra1_top1.setAdapter(adapter);
                            // onPageSelected only moves the highlighted dot. Swipes do not update
                            // mCurrentPagePosition, so the next automatic step continues from the
                            // timer's own count.
                            fra1_top1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    setCurrentDot(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // Starts on page 0 without animation on the first load, or on the
                            // timer's current position if images were loaded before.
                            fra1_top1.setCurrentItem(mCurrentPagePosition, false);
                            //广告轮播
                            timer.cancel();
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            long currenttime = new Date().getTime();
                                            // Ticks come every 3000 ms, and the check skips any
                                            // tick arriving within 2000 ms of the last move, for
                                            // example when queued runnables run back to back. time
                                            // starts at 0, so the first tick always passes.
                                            if (currenttime - time > 2000) {
                                                // Wraps the page index. With 3 images the pager is
                                                // set to 0, 1, 2, then back to 0 after the index
                                                // reaches 3.
                                                if (mCurrentPagePosition >= allFra1Img.size()) {
                                                    mCurrentPagePosition = 0;
                                                }
                                                time = currenttime;
                                                // The index is used and then advanced, so the first
                                                // tick animates to page 0, which is already showing,
                                                // and the visible step to page 1 comes one period
                                                // later.
                                                fra1_top1.setCurrentItem(mCurrentPagePosition, true);
                                                mCurrentPagePosition++;
                                            }
                                        }
                                    });
                                }
                            }, 0, 3000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "lunbotu " + msg);
                    }
                });
    }

    /**
     * 添加图片
     *
     * @param fra1Img 图片
     */
    private void addImageView(Fra1Img fra1Img) {
        ImageView imageview = new ImageView(activity);
        ViewGroup.LayoutParams viewpager_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imageview.setLayoutParams(viewpager_params);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String img = fra1Img.getImg();
        String imgurl;
        if (!img.startsWith("http")) {
            imgurl = "http://" + img;
        } else {
            imgurl = img;
        }
        // 加载网络图片
        ImageLoader.getInstance().displayImage(imgurl, imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a banner only acts when the user is logged out, by opening the login
                // screen. A logged-in tap does nothing.
                if (!UserUtil.getlogin(activity)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        mViewPagerList.add(imageview);
    }

    /**
     * 添加点
     *
     * @param position 位置
     */
    private void addPoint(int position) {
        ImageView point = new ImageView(activity);
        // Each dot is 18 by 18 pixels with 8-pixel margins on the left and right. The values are
        // raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
        layoutParams.setMargins(8, 0, 8, 0);
        point.setLayoutParams(layoutParams);
        point.setBackgroundResource(R.drawable.point_style);
        // The first dot starts enabled to match page 0. point_style is expected to draw the
        // enabled and disabled states differently, and that difference marks the current page.
        if (position == 0) {
            /**
             * 取消小圆点红色的选择状态,并设置选中的红点
             * */
            point.setEnabled(true);
        } else {
            point.setEnabled(false);
        }
        fra1_point_layout.addView(point);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems 选中的位置
     */
    private void setCurrentDot(int selectItems) {
        // Clears every dot and then enables only the selected one, so exactly one dot stays
        // marked. selectItems must be below the child count, or getChildAt returns null.
        int childcount = fra1_point_layout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            fra1_point_layout.getChildAt(i).setEnabled(false);
        }
        fra1_point_layout.getChildAt(selectItems).setEnabled(true);
    }

    //分页加载页面
    int page = 1;
    /**
     * Twelve goods per request, which fenye turns into six rows of two.
     */
    int limit = 12;

    /**
     * 配货加载页面
     */
    void loadptgoods() {
        if (!BaseUtils.isNetWork(activity)) {
            // The pull indicator is ended on every path, including no network, success and
            // failure, so a refresh never stays spinning. A load-more that did not arrive steps
            // the page back, so the same page is asked for again.
            if (page > 1) page--;
            XListViewUtil.endload(xlistview);
            return;
        }
        // The loading dialog is closed in both onSuccess and onFailure, so it does not outlive the
        // request.
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        String url = Constant.getPlatformGoodsDataUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        // The pull indicator is ended before parsing, so a malformed response
                        // still stops it.
                        XListViewUtil.endload(xlistview);
                        String returnstr = responseInfo.result;
                        Log.e(TAG, " getPlatformGoodsDataUrl   returnstr " + returnstr);

                        try {
                            JSONObject datajson = new JSONObject(returnstr);
                            JSONArray jsonArray = datajson.getJSONArray("data");

                            // Gson maps each element of "data" onto PlatformGoods by field name.
                            // An empty array gives an empty list, so page 1 then shows no rows.
                            List<PlatformGoods> temp = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PlatformGoods>>() {
                            }.getType());

                            // Page 1 replaces the list, which covers both the first load and a
                            // pull-down refresh, while later pages append. The row list is then
                            // rebuilt from scratch each time.
                            if (page == 1) {
                                allPlatformGoods = temp;
                            } else {
                                allPlatformGoods.addAll(temp);
                            }

                            allPlatformGoodsShow = fenye(allPlatformGoods, 2);

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A page that could not be parsed is stepped back, so the next
                            // load-more asks for it again. Page 1 never drops below 1.
                            if (page > 1) page--;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                        if (page > 1) page--;
                        XListViewUtil.endload(xlistview);
                    }
                });
    }

    /**
     * Each list row shows up to two goods side by side, using one pair from allPlatformGoodsShow.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allPlatformGoodsShow.size();
        }

        @Override
        public Object getItem(int position) {
            return allPlatformGoodsShow.get(position);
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
                // Rows are recycled through the ViewHolder tag. Every field and listener is
                // therefore set again on each bind, so a reused row never keeps the previous goods
                // item.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra1, null);
                holder.item_fra1_layout1 = (LinearLayout) convertView.findViewById(R.id.item_fra1_layout1);
                holder.item_fra1_img1 = (ImageView) convertView.findViewById(R.id.item_fra1_img1);
                holder.item_fra1_title1 = (TextView) convertView.findViewById(R.id.item_fra1_title1);
                holder.item_fra1_price1 = (TextView) convertView.findViewById(R.id.item_fra1_price1);

                holder.item_fra1_layout2 = (LinearLayout) convertView.findViewById(R.id.item_fra1_layout2);
                holder.item_fra1_img2 = (ImageView) convertView.findViewById(R.id.item_fra1_img2);
                holder.item_fra1_title2 = (TextView) convertView.findViewById(R.id.item_fra1_title2);
                holder.item_fra1_price2 = (TextView) convertView.findViewById(R.id.item_fra1_price2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final List<PlatformGoods> securitiesGoods = allPlatformGoodsShow.get(position);
            // fenye never produces an empty row, so index 0 is always present.
            final PlatformGoods platformGoods = securitiesGoods.get(0);

            ImageLoader.getInstance().displayImage(platformGoods.getImgurl(), holder.item_fra1_img1);
            holder.item_fra1_title1.setText(platformGoods.getTitle());
            holder.item_fra1_price1.setText("" + platformGoods.getPrice());

            if (securitiesGoods.size() > 1) {
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);
                final PlatformGoods platformGoods2 = securitiesGoods.get(1);
                ImageLoader.getInstance().displayImage(platformGoods2.getImgurl(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(platformGoods2.getTitle());
                holder.item_fra1_price2.setText("" + platformGoods2.getPrice());

                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("goods", platformGoods2);
                        intent.setClass(activity, PlatformGoodsDetailActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the second half's width. A lone item on the
                // last row stays in the left column instead of stretching.
                holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
            }

            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The detail screen receives the whole goods object as an extra, so
                    // PlatformGoods must be Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("goods", platformGoods);
                    intent.setClass(activity, PlatformGoodsDetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout item_fra1_layout1;
            ImageView item_fra1_img1;
            TextView item_fra1_title1;
            TextView item_fra1_price1;

            LinearLayout item_fra1_layout2;
            ImageView item_fra1_img2;
            TextView item_fra1_title2;
            TextView item_fra1_price2;
        }
    }

    /**
     * Splits allGoods into consecutive chunks of countPerPage. For 5 goods and size 2, shi is 1
     * and shang is 2, so size is 3 and the rows are [0,2), [2,4) and [4,5). For 4 goods, shi is 0
     * and there are two full rows. An empty list gives no rows, and a countPerPage of 0 would
     * throw on the division.
     */
    public List<List<PlatformGoods>> fenye(List<PlatformGoods> allGoods, int countPerPage) {
        List<List<PlatformGoods>> allGoodsShow = new ArrayList<>();


        int shi = allGoods.size() % countPerPage;
        int shang = allGoods.size() / countPerPage;

        // 需要多少页
        int size = 0;
        if (shi > 0) {
            size = shang + 1;
        } else {
            size = shang;
        }
        for (int i = 1; i <= size; i++) {
            if (shi == 0) {
                // With no remainder, every chunk is full, so each end index countPerPage*i stays
                // within the list size.
                List<PlatformGoods> list = allGoods.subList(countPerPage * (i - 1), countPerPage * (i));
                System.out.println(list);
                allGoodsShow.add(list);
            } else if (i == size) {
                // Only the last chunk of an uneven split is cut short at the list size. In the
                // 5-item example it holds only index 4.
                List<PlatformGoods> list = allGoods.subList(countPerPage * (i - 1), allGoods.size());
                System.out.println(list);
                allGoodsShow.add(list);
            } else {
                List<PlatformGoods> list = allGoods.subList(countPerPage * (i - 1), countPerPage * (i));
                System.out.println(list);
                allGoodsShow.add(list);
            }

        }
        return allGoodsShow;
    }
}
