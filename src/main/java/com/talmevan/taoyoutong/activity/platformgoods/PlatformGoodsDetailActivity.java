/*
 * Shows one platform goods item, lets the user pick a spec and quantity, and then opens
 * PlatformGoodsPayActivity. initdata first fills the views from the PlatformGoods passed in the
 * launching Intent and calls findGoodsById. Its POST response rebuilds the image carousel, the
 * spec list and its two-per-row grouping, the text fields and the HTML content. The order button
 * opens a full-screen popup. SpecAdapter, the popup's plus and minus buttons and its confirm
 * button all share the specid, specprice, spec_name and speckc fields. The carousel advances from
 * a Timer that posts to the UI thread, and onDestroy cancels it.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.talmevan.taoyoutong.adapter.CustomPagerAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.model.PlatformGoods;
import com.talmevan.taoyoutong.model.PlatformGoodsSpec;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformGoodsDetailActivity extends BaseActivity {

    String TAG = "PlatformGoodsDetailActivity";
    ImageView back, iv_callpfs;

    View rootview;

    ViewPager fra1_top1;
    LinearLayout fra1_point_layout;//轮播图下面的点

    TextView tv_title, tv_desc, tv_price, tv_sales, tv_kucun, tv_buyliji;

    LinearLayout buyer_layout;


    WebView content_webview;


    private ArrayList<View> mViewPagerList;//展示的图片
    private int mCurrentPagePosition = 0;//当前展示图片的位置

    /**
     * Replaced as a whole by each successful findGoodsById. Click handlers read this field when
     * they fire, so they always see the latest list rather than the one that existed when they
     * were created.
     */
    ArrayList<GoodsImg> allimg = new ArrayList<>();
    /**
     * allspec split into rows of one or two specs. Each row is a subList view of allspec, and
     * SpecAdapter renders one list row per entry.
     */
    List<List<PlatformGoodsSpec>> allspecshow = new ArrayList<>();
    /**
     * Specs as parsed from the server's "allspec" array. The total stock shown on the page and the
     * plus button's stock limit are both read from here.
     */
    List<PlatformGoodsSpec> allspec = new ArrayList<>();

    /**
     * Comes from the Intent's "goods" extra and may be null. In that case initdata does nothing,
     * while popplatformgoodsspec still reads its title.
     */
    PlatformGoods goods = null;
    /**
     * Time of the last automatic carousel move, in milliseconds. A timer tick only moves the pager
     * when more than 2000 ms have passed since then.
     */
    long time = 0;
    /**
     * Replaced by the timer created in findGoodsById. onDestroy cancels whichever instance this
     * field holds at that point.
     */
    Timer timer = new Timer();

    /**
     * The popup views used for price, stock and buy count are reassigned every time the popup is
     * built. SpecAdapter writes to them, so its updates always reach the popup that opened most
     * recently.
     */
    TextView show_goodsprice = null;
    TextView show_kc = null;

    TextView et_buycount = null;

    /**
     * A single adapter instance reused by every popup, so both the fetched rows and the
     * highlighted selection carry over between openings.
     */
    SpecAdapter specAdapter = new SpecAdapter();


    /**
     * An id of 0 means no spec is chosen. The plus and confirm buttons refuse to act until a spec
     * click sets a real id, and these four fields are never reset, so the choice persists.
     */
    long specid = 0l;
    double specprice = 0.0;
    String spec_name = "";
    int speckc = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_goods_detail);
        // The decor view serves as the anchor when the spec popup is shown with showAtLocation.
        rootview = getWindow().getDecorView();
        goods = (PlatformGoods) getIntent().getSerializableExtra("goods");
        initview();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from posting carousel moves to an activity that is being
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }


    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        fra1_top1 = (ViewPager) findViewById(R.id.fra1_top1);
        fra1_point_layout = (LinearLayout) findViewById(R.id.fra1_point_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_kucun = (TextView) findViewById(R.id.tv_kucun);
        buyer_layout = (LinearLayout) findViewById(R.id.buyer_layout);
        tv_buyliji = (TextView) findViewById(R.id.tv_buyliji);
        content_webview = (WebView) findViewById(R.id.content_webview);
        iv_callpfs = (ImageView) findViewById(R.id.iv_callpfs);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_buyliji.setOnClickListener(this);
        iv_callpfs.setOnClickListener(this);
    }

    /**
     * The Intent's values give an immediate display. findGoodsById is asynchronous, and if it
     * succeeds its response overwrites these same views, showing stock as the sum of the spec
     * stocks.
     */
    @Override
    public void initdata() {

        if (goods != null) {

            findGoodsById();

            tv_title.setText(goods.getTitle());
            tv_desc.setText(goods.getDescribes());
            tv_sales.setText("销量:" + goods.getSales());
            tv_kucun.setText("库存:" + goods.getStock());
            tv_price.setText("￥" + goods.getPrice());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_buyliji://订购
                popplatformgoodsspec();
                break;
            case R.id.iv_callpfs://拨打电话
                // From API 23 on, CALL_PHONE is a runtime permission. When it is missing this
                // branch only shows a toast and never requests the permission.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = ActivityCompat.checkSelfPermission(PlatformGoodsDetailActivity.this, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        showToast("请允许“陶友通”通话权限");
                    } else {

                        AlertDialog.Builder normalDialog = new AlertDialog.Builder(PlatformGoodsDetailActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setMessage("是否拨打电话");
                        normalDialog.setPositiveButton("拨打",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The permission is checked again when the button is
                                        // pressed, because the user may have revoked it while the
                                        // dialog was open.
                                        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(PlatformGoodsDetailActivity.this, Manifest.permission.CALL_PHONE);
                                        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                            showToast("请允许“陶友通”通话权限");
                                        } else {
                                            // 用intent启动拨打电话
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
                                            startActivity(intent);
                                        }
                                    }

                                });
                        normalDialog.setNegativeButton("取消",
                                null);
                        // 显示
                        normalDialog.show();
                    }
                } else {
                    // android 6.0 以前的 直接调用拨号
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Each page captures its own index i. Tapping it opens ImagePagerActivity with every image URL
     * and that index. The page is appended to mViewPagerList, so the caller must create that list
     * first.
     */
    private void addImageView(String url, final int i) {
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> urls = new ArrayList<>();
                for (int j = 0; j < allimg.size(); j++) {
                    urls.add(allimg.get(j).imgurl);
                }
                Intent intent = new Intent(PlatformGoodsDetailActivity.this,
                        ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", i);
                startActivity(intent);
            }
        });
        mViewPagerList.add(iv);
    }


    /**
     * Adds an 18 by 18 pixel dot with 8 pixel side margins. Only the dot for index 0 starts
     * enabled, and setCurrentDot later moves the enabled state between dots.
     */
    private void addPoint(int i) {
        ImageView point = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18,
                18);
        params.setMargins(8, 0, 8, 0);
        point.setLayoutParams(params);
        point.setBackgroundResource(R.drawable.point_style);
        if (i == 0) {
            point.setEnabled(true);
        } else {
            point.setEnabled(false);
        }

        fra1_point_layout.addView(point);
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 设置当前显示图片原点
     *
     * @param positon
     */
    private void setCurrentDot(int positon) {
        // Disables every dot and then enables the one at positon. positon must be below the child
        // count, which holds when the dots and pages are built in the same loop.
        int count = fra1_point_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            fra1_point_layout.getChildAt(i).setEnabled(false);
        }

        fra1_point_layout.getChildAt(positon).setEnabled(true);
    }


    /**
     * Without a network connection the method shows a toast and returns, and the views keep the
     * values taken from the Intent.
     */
    void findGoodsById() {

        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;//请检查您的网络
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", goods.getGoodsid() + "");
        String url = Constant.getPlatformGoodByIdUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "getPlatformGoodByIdUrl  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    //处理图片
                    JSONArray imgs = jsonObject.getJSONArray("imgs");
                    Gson gson = new Gson();
                    allimg = gson.fromJson(imgs.toString(), new TypeToken<ArrayList<GoodsImg>>() {
                    }.getType());

                    //处理规格
                    JSONArray allspec1 = jsonObject.getJSONArray("allspec");
                    allspec = gson.fromJson(allspec1.toString(), new TypeToken<ArrayList<PlatformGoodsSpec>>() {
                    }.getType());
                    // The row count is the size divided by 2, rounded up. For example, 5 specs
                    // give 2, plus 1 for the remainder, making 3 rows.
                    int allspecsize = allspec.size();
                    int specshowsize = allspecsize / 2;
                    if (allspecsize % 2 > 0) {//不能被2整除
                        specshowsize = specshowsize + 1;
                    }
                    // Clearing the old rows first keeps a repeated fetch from appending
                    // duplicates.
                    allspecshow.removeAll(allspecshow);
                    if (specshowsize > 0) {
                        for (int a = 0; a < specshowsize; a++) {
                            List<PlatformGoodsSpec> specsss = null;
                            // The last row may hold a single spec. With 5 specs and a=2, (2+1)*2=6
                            // is at least 5, so the row becomes subList(4,5).
                            if ((a + 1) * 2 >= allspecsize) {
                                specsss = allspec.subList(a * 2, allspecsize);
                            } else {
                                specsss = allspec.subList(a * 2, (a + 1) * 2);
                            }
                            allspecshow.add(specsss);
                        }
                    }
                    // Redraws the spec list if a popup currently shows it.
                    specAdapter.notifyDataSetChanged();

                    //图片start
                    //实例化数据源
                    fra1_point_layout.removeAllViews();

                    mViewPagerList = new ArrayList<View>();
                    for (int i = 0; i < allimg.size(); i++) {
                        addImageView(allimg.get(i).imgurl, i);
                        addPoint(i);
                    }

                    //实例化pagerAdapter
                    CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(mViewPagerList);
                    fra1_top1.setAdapter(customPagerAdapter);
                    fra1_top1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int positon, float v, int i1) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // A manual swipe also updates mCurrentPagePosition, so the timer
                            // continues from the page the user chose.
                            mCurrentPagePosition = position;
                            fra1_top1.setCurrentItem(mCurrentPagePosition, false);
                            setCurrentDot(mCurrentPagePosition);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                    fra1_top1.setCurrentItem(mCurrentPagePosition, false);
                    // Timer tasks run off the main thread, so each tick hops to the UI thread with
                    // runOnUiThread. The tick shows mCurrentPagePosition and then increments it.
                    // With 3 images the pager shows 0, 1, 2, and then 3 wraps back to 0.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long c = new Date().getTime();
                                    if (c - time > 2000) {
                                        if (mCurrentPagePosition >= allimg.size()) {
                                            mCurrentPagePosition = 0;
                                        }
                                        time = c;
                                        fra1_top1.setCurrentItem(mCurrentPagePosition, true);
                                        mCurrentPagePosition++;
                                    }
                                }
                            });
                        }
                    }, 0, 3000);//立即开始 每3秒执行一次
                    //图片end

                    JSONObject goods = jsonObject.getJSONObject("goods");
                    String title = goods.getString("title");
                    String content = goods.getString("content");
                    String describes = goods.getString("describes");
                    goods.getString("stock");
                    String price = goods.getString("price");
                    int sales = goods.getInt("sales");

                    tv_title.setText(title);
                    tv_desc.setText(describes);
                    tv_sales.setText("销量:" + sales);
                    // The displayed stock is the sum of all spec stocks. For example, specs with 3
                    // and 5 in stock show 8.
                    int kc_total = 0;
                    for (PlatformGoodsSpec spec111 : allspec) {
                        kc_total = kc_total + spec111.getKc();
                    }
                    tv_kucun.setText("库存:" + kc_total);
                    tv_price.setText("￥" + price);

                    content_webview.setWebViewClient(new WebViewClient());
                    WebSettings sDefaultSettingsb = content_webview.getSettings();
                    // Wide viewport together with overview mode scales the HTML content to fit the
                    // screen width.
                    sDefaultSettingsb.setUseWideViewPort(true);//自适应屏幕
                    sDefaultSettingsb.setLoadWithOverviewMode(true);
                    sDefaultSettingsb.setJavaScriptEnabled(true);
                    sDefaultSettingsb.setGeolocationEnabled(false);

                    content_webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }
                    });

                    content_webview.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                            // Grants geolocation to the requesting origin, with the final argument
                            // set to false so the grant is not retained.
                            callback.invoke(origin, true, false);
                            super.onGeolocationPermissionsShowPrompt(origin, callback);
                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                        }

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                        }

                        // Returning true tells WebView that the page's alert is handled here, so
                        // no dialog is shown.
                        @Override
                        public boolean onJsAlert(WebView view, String url, String message,
                                                 JsResult result) {
                            return true;
                        }

                        @Override
                        public boolean onJsConfirm(WebView view, String url,
                                                   String message, JsResult result) {
                            return true;
                        }
                    });

                    // The HTML comes from the response's "content" string rather than from a URL,
                    // so the base URL is null.
                    content_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    content_webview.getSettings().setJavaScriptEnabled(true);
                    content_webview.setWebChromeClient(new WebChromeClient());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the method only dismisses the loading dialog and logs the message. The
            // page keeps showing the Intent's data.
            @Override
            public void onFailure(HttpException error, String msg) {
                //查询异常
                dismissProgressDialog();
                Log.e(TAG, "getPlatformGoodByIdUrl  " + msg);
            }
        });

    }

    PopupWindow mPopupWindow;

    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Builds a new full-screen popup on every call, so the buy count, price and stock views are
     * fresh each time, while the spec selection fields persist.
     */
    void popplatformgoodsspec() {
        View pop_layout = LayoutInflater.from(this).inflate(R.layout.pop_platformgoodsspec, null);
        mPopupWindow = new PopupWindow(pop_layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and touchable outside lets taps outside the content or the back key
        // dismiss the popup, together with the background drawable set below.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView pop_close = (TextView) pop_layout.findViewById(R.id.pop_close);
        TextView pop_confirm = (TextView) pop_layout.findViewById(R.id.pop_confirm);
        et_buycount = (TextView) pop_layout.findViewById(R.id.et_buycount);

        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmisspopwindow();
            }
        });

        ImageView iv_desc = (ImageView) pop_layout.findViewById(R.id.iv_desc);
        ImageView iv_add = (ImageView) pop_layout.findViewById(R.id.iv_add);
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements the count but never below 1. For example, "3" becomes 2 and "1" stays
                // 1. Text that is not an integer leaves the count unchanged.
                String c = et_buycount.getText().toString().trim();
                try {
                    int c2 = Integer.parseInt(c);
                    c2 = c2 - 1;
                    if (c2 <= 1) {
                        c2 = 1;
                    }
                    et_buycount.setText(c2 + "");
                } catch (Exception e) {

                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments the count only when a spec is chosen. The limit is that spec's kc
                // from allspec. With kc 5, "5" would become 6, so a toast appears and the text
                // stays 5. If the id is not found, the limit is 0 and every increment is refused.
                if (specid != 0l) {
                    String c = et_buycount.getText().toString().trim();
                    try {
                        int c2 = Integer.parseInt(c);
                        c2 = c2 + 1;
                        int spekc = 0;
                        for (int i = 0; i < allspec.size(); i++) {
                            if (specid == allspec.get(i).getId()) {
                                spekc = allspec.get(i).getKc();
                                break;
                            }
                        }
                        if (c2 > spekc) {
                            showToast("已到最大库存");
                            return;
                        }
                        et_buycount.setText(c2 + "");
                    } catch (Exception e) {
                    }
                } else {
                    showToast("请先选择规格");
                }
            }
        });

        NoScrollListView lv_spec = (NoScrollListView) pop_layout.findViewById(R.id.guigelistview);
        lv_spec.setAdapter(specAdapter);
        ImageView show_goodsimg = (ImageView) pop_layout.findViewById(R.id.show_goodsimg);
        TextView show_goodstitle = (TextView) pop_layout.findViewById(R.id.show_goodstitle);
        show_goodsprice = (TextView) pop_layout.findViewById(R.id.show_goodsprice);
        show_kc = (TextView) pop_layout.findViewById(R.id.show_kc);
        //商品名
        show_goodstitle.setText("" + goods.getTitle());

        //商品图片
        if (!allimg.isEmpty()) {
            String imgurl = allimg.get(0).imgurl;
            ImageLoader.getInstance().displayImage(imgurl, show_goodsimg);
        }

        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the chosen spec, the parsed count and the Intent's goods object to the pay
                // screen. A count that is not an integer only shows a toast.
                if (specid != 0) {
                    String mcb = et_buycount.getText().toString().trim();
                    try {
                        int mcbint = Integer.parseInt(mcb);
                        Intent intent = new Intent();
                        intent.putExtra("specid", specid);
                        intent.putExtra("specname", spec_name);
                        intent.putExtra("specprice", specprice);
                        intent.putExtra("buycount", mcbint);
                        intent.putExtra("speckc", speckc);
                        intent.putExtra("goods", goods);
                        intent.setClass(PlatformGoodsDetailActivity.this, PlatformGoodsPayActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("请输入整数");
                    }
                } else {
                    showToast("请先选择规格");
                }

            }
        });

        // The background drawable is set before the popup is shown.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Gson fills these fields by name from the objects in the response's "imgs" array.
     */
    class GoodsImg {
        long id;
        String goodsuuid;
        String imgurl;
    }


    /**
     * Each list row shows up to two spec cells taken from one allspecshow entry.
     */
    class SpecAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allspecshow.size();
        }

        @Override
        public Object getItem(int i) {
            return allspecshow.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycled rows keep their previous styling, so both cells are first reset to the normal
         * look and only the selected cell is then highlighted.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PlatformGoodsDetailActivity.this).inflate(
                        R.layout.item_pop_platform_guige, null);
                holder.item_pop_addshopcart2_guige_tv1 = (TextView) view.findViewById(R.id.item_pop_addshopcart2_guige_tv1);
                holder.item_pop_addshopcart2_guige_tv2 = (TextView) view.findViewById(R.id.item_pop_addshopcart2_guige_tv2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final List<PlatformGoodsSpec> specsss = allspecshow.get(i);
            // Every row built in findGoodsById holds one or two specs, so index 0 always exists.
            holder.item_pop_addshopcart2_guige_tv1.setText(specsss.get(0).getSpec_name());
            if (specsss.size() == 2) {
                holder.item_pop_addshopcart2_guige_tv2.setVisibility(View.VISIBLE);
                holder.item_pop_addshopcart2_guige_tv2.setText(specsss.get(1).getSpec_name());
            } else {
                // INVISIBLE keeps the empty cell's space so a single spec stays aligned in its
                // column. An invisible view also receives no clicks, so its listener cannot fire.
                holder.item_pop_addshopcart2_guige_tv2.setVisibility(View.INVISIBLE);
            }

            holder.item_pop_addshopcart2_guige_tv1.setTextColor(getResources().getColor(R.color.col_102));
            holder.item_pop_addshopcart2_guige_tv2.setTextColor(getResources().getColor(R.color.col_102));
            holder.item_pop_addshopcart2_guige_tv1.setBackgroundResource(R.drawable.corners_white_bg_round3_line);
            holder.item_pop_addshopcart2_guige_tv2.setBackgroundResource(R.drawable.corners_white_bg_round3_line);

            // Whenever the selected row redraws, the spec fields and popup labels are rewritten
            // and the buy count is reset to "1", even without a new click.
            if (specid == specsss.get(0).getId()) {
                holder.item_pop_addshopcart2_guige_tv1.setTextColor(getResources().getColor(R.color.red));
                holder.item_pop_addshopcart2_guige_tv1.setBackgroundResource(R.drawable.corners_white_bg_round3_redline);

                specid = specsss.get(0).getId();
                specprice = specsss.get(0).getGoods_price();
                spec_name = specsss.get(0).getSpec_name();
                speckc = specsss.get(0).getKc();
                show_goodsprice.setText("￥" + specprice);
                show_kc.setText("库存:" + specsss.get(0).getKc());
                et_buycount.setText("1");
            } else if (specsss.size() == 2 && specid == specsss.get(1).getId()) {
                holder.item_pop_addshopcart2_guige_tv2.setTextColor(getResources().getColor(R.color.red));
                holder.item_pop_addshopcart2_guige_tv2.setBackgroundResource(R.drawable.corners_white_bg_round3_redline);

                specid = specsss.get(1).getId();
                specprice = specsss.get(1).getGoods_price();
                spec_name = specsss.get(1).getSpec_name();
                speckc = specsss.get(1).getKc();
                show_goodsprice.setText("￥" + specprice);
                show_kc.setText("库存:" + specsss.get(1).getKc());
                et_buycount.setText("1");
            }


            holder.item_pop_addshopcart2_guige_tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click records the spec, updates the price and stock labels, resets the
                    // count to 1, and redraws the list so the highlight moves to this cell.
                    specid = specsss.get(0).getId();
                    specprice = specsss.get(0).getGoods_price();
                    spec_name = specsss.get(0).getSpec_name();
                    speckc = specsss.get(0).getKc();
                    show_goodsprice.setText("￥" + specprice);
                    show_kc.setText("库存:" + specsss.get(0).getKc());
                    et_buycount.setText("1");
                    notifyDataSetChanged();
                }
            });
            holder.item_pop_addshopcart2_guige_tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    specid = specsss.get(1).getId();
                    specprice = specsss.get(1).getGoods_price();
                    spec_name = specsss.get(1).getSpec_name();
                    speckc = specsss.get(1).getKc();
                    show_goodsprice.setText("￥" + specprice);
                    show_kc.setText("库存:" + specsss.get(1).getKc());
                    et_buycount.setText("1");
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Created once per inflated row and stored with setTag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            TextView item_pop_addshopcart2_guige_tv1;
            TextView item_pop_addshopcart2_guige_tv2;

        }
    }

}
