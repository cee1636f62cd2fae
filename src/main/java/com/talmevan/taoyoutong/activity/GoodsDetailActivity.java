/*
 * Shows one product passed in through the intent as a serializable Goods and lets the user act on
 * it according to the account type from UserUtil: types 1 and 3 get controls to edit, list, unlist
 * and delete, and any other type gets controls to call, chat, favourite, add to cart, buy and
 * share. initdata fills the views from the goods field, rebuilds the image pager and its dot row,
 * and restarts a Timer that advances the pager; it runs again after an edit result and after a
 * status change. Most server actions follow one pattern: check the network, show a progress
 * dialog, POST form parameters through Xutils.loadData and act on the boolean "result" in the JSON
 * reply. The buy and cart popups share mPopupWindow, so dissmisspopwindow closes the last one
 * opened. Direct purchase submits an order and hands the parsed order and wholesaler to
 * PayActivity, while chat turns the seller's user id into a chat account and opens a one-to-one
 * conversation.
 */
package com.talmevan.taoyoutong.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.fenxiao.activity.PayActivity;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.model.Wholesaler;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.NumberUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陶友通
 * 商品详情页
 */

public class GoodsDetailActivity extends BaseActivity {

    String TAG = "GoodsDetailActivity";
    ImageView back;

    ViewPager fra1_top1;
    LinearLayout fra1_point_layout;
    TextView tv_title;
    TextView tv_desc;
    TextView tv_price;
    TextView tv_sales;
    TextView tv_kucun;
    /**
     * Only one of buyer_layout and seller_layout is visible at a time; initdata picks which one
     * from the account type each time it runs.
     */
    LinearLayout buyer_layout;
    LinearLayout seller_layout;

    TextView goodsdelete;
    TextView goodsstatus;
    TextView goodsedit;

    ImageView iv_callpfs;
    ImageView iv_chatpfs;

    ImageView iv_addcollect;
    TextView tv_addcollect;
    TextView tv_addshopcart;
    TextView tv_buy;

    ImageView icon_chare;

    TextView tv_activitymsg;
    TextView tv_packaging;
    TextView tv_specification;

    TextView tv_brand;
    TextView tv_productno;
    TextView tv_weight;
    TextView tv_loadcost;
    TextView tv_pickaddr;
    TextView tv_grade;
    TextView tv_series;

    /**
     * Favourite state of this goods for the current user; GetCollectGoods sets it from the server,
     * Add/DeleteCollectGoods flip it only after the server confirms, and the favourite button
     * reads it to choose which request to send.
     */
    boolean iscollect = false;

    /**
     * Pager pages, one per non-empty image URL, in the same order as allimg; recreated on every
     * initdata run and filled by addImageView.
     */
    private ArrayList<View> mViewPagerList;
    /**
     * Index the auto-scroll timer shows next; onPageSelected overwrites it with the page actually
     * selected, and the timer tick wraps it to 0 once it reaches allimg.size().
     */
    private int mCurrentPagePosition = 0;
    /**
     * Non-empty image URLs of the goods in img1..img5 order; the whole list goes to
     * ImagePagerActivity so the viewer can page through every image.
     */
    ArrayList<String> allimg = new ArrayList<>();

    /**
     * The product shown; it comes from the intent extra, is replaced from ContextUtil after an
     * edit, and has its status changed locally after a successful status request.
     */
    Goods goods = null;
    /**
     * Epoch milliseconds of the last automatic page change; because it starts at 0, the first
     * timer tick always passes the 2000 ms guard.
     */
    long time = 0;
    /**
     * Drives the auto-scroll; a cancelled Timer cannot be reused, so initdata replaces it with a
     * new instance on each run and onDestroy cancels the current one.
     */
    Timer timer = new Timer();
    View rootview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The goods is read from the intent before the inherited initview() call, so it is already
        // in place for whatever that call sets up; getSerializableExtra gives null when the extra
        // is absent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // The window's decor view, used only as the anchor view for both popups' showAtLocation.
        rootview = getWindow().getDecorView();

        goods = (Goods) getIntent().getSerializableExtra("goods");
        Log.e(TAG, "goods  " + goods);

        initview();
    }

    @Override
    public void findviewWithId() {
        // Binds each field view from activity_goods_detail; the listeners and initdata use these
        // references, so they must be bound first.
        back = (ImageView) findViewById(R.id.back);
        fra1_top1 = (ViewPager) findViewById(R.id.fra1_top1);
        fra1_point_layout = (LinearLayout) findViewById(R.id.fra1_point_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_kucun = (TextView) findViewById(R.id.tv_kucun);
        buyer_layout = (LinearLayout) findViewById(R.id.buyer_layout);
        seller_layout = (LinearLayout) findViewById(R.id.seller_layout);
        goodsdelete = (TextView) findViewById(R.id.goodsdelete);
        goodsstatus = (TextView) findViewById(R.id.goodsstatus);
        goodsedit = (TextView) findViewById(R.id.goodsedit);
        iv_callpfs = (ImageView) findViewById(R.id.iv_callpfs);
        iv_chatpfs = (ImageView) findViewById(R.id.iv_chatpfs);
        iv_addcollect = (ImageView) findViewById(R.id.iv_addcollect);
        tv_addcollect = (TextView) findViewById(R.id.tv_addcollect);
        tv_addshopcart = (TextView) findViewById(R.id.tv_addshopcart);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        icon_chare = (ImageView) findViewById(R.id.icon_chare);
        tv_activitymsg = (TextView) findViewById(R.id.tv_activitymsg);
        tv_packaging = (TextView) findViewById(R.id.tv_packaging);
        tv_specification = (TextView) findViewById(R.id.tv_specification);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_productno = (TextView) findViewById(R.id.tv_productno);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_loadcost = (TextView) findViewById(R.id.tv_loadcost);
        tv_pickaddr = (TextView) findViewById(R.id.tv_pickaddr);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_series = (TextView) findViewById(R.id.tv_series);
    }

    @Override
    public void initListener() {
        // Every click is routed to this activity's onClick, which switches on the view id;
        // initdata later removes the cart button's listener when a buyer views an unlisted item.
        back.setOnClickListener(this);
        goodsdelete.setOnClickListener(this);
        goodsstatus.setOnClickListener(this);
        goodsedit.setOnClickListener(this);

        iv_callpfs.setOnClickListener(this);
        iv_chatpfs.setOnClickListener(this);
        iv_addcollect.setOnClickListener(this);
        tv_addshopcart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        icon_chare.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Status 0 is handled as listed and 1 as unlisted, matching the codes changeGoodsStatus
        // sends: the seller's status button offers the opposite action, and a buyer of an unlisted
        // item loses the buy button and the cart click.
        int type = UserUtil.gettype(this);
        if (type == 1||type == 3) {//必须是批发商身份
            buyer_layout.setVisibility(View.GONE);
            seller_layout.setVisibility(View.VISIBLE);
            if (goods.getStatus()==0){
                goodsstatus.setText("下架");
            }else {
                goodsstatus.setText("上架");
            }
        } else {
            buyer_layout.setVisibility(View.VISIBLE);
            seller_layout.setVisibility(View.GONE);

            if (goods.getStatus()==1){
                tv_buy.setVisibility(View.GONE);
                // With its listener cleared, the cart button becomes a plain label showing that
                // the item is unlisted.
                tv_addshopcart.setOnClickListener(null);
                tv_addshopcart.setText("商品已下架");
            }
        }


        if (goods!=null){
            tv_title.setText(goods.getTitle());

            tv_brand.setText("品牌:"+goods.getBrand());
            tv_productno.setText("编号:"+goods.getProductno());
            tv_weight.setText("重量:"+goods.getWeight()+"KG/箱");
            tv_loadcost.setText("装车费用:"+goods.getLoadcost()+"元/箱");
            tv_pickaddr.setText("提货地:"+goods.getPickaddr());
            tv_grade.setText("等级:"+goods.getGrade());
            tv_series.setText("系列:"+goods.getSeries());


            tv_desc.setText(goods.getDescription());
            String priceuni = goods.getPriceunit();


            // When showprice is 1 the shown price is multiple × price run through NumberUtil.To2;
            // e.g. multiple "2" and price "3.5" multiply to the float 7.0, the string "7.0" goes
            // to To2, and its result is displayed. Otherwise the raw price string is shown. Both
            // strings must parse as floats or parseFloat throws, and ToOrder computes buyprice the
            // same way.
            if (UserUtil.getshowprice(this)==1){//显示实际价格
                String multiple = goods.getMultiple();
                String price = goods.getPrice();
                String aprice = Float.parseFloat(multiple)*Float.parseFloat(price)+"";
                String str = NumberUtil.To2(aprice);

                tv_price.setText("￥"+str+"元/"+priceuni);
            }else {//保存原来数据
                tv_price.setText("￥"+goods.getPrice()+"元/"+priceuni);
            }



            tv_sales.setText("已售"+goods.getSales()+""+priceuni);
            tv_kucun.setText("库存:"+goods.getStock());

            // A null or empty activity message is replaced by a fixed placeholder text.
            String msg = goods.getActivity_msg();
            if (TextUtils.isEmpty(msg)){
                msg = "无";
            }
            tv_activitymsg.setText(msg);
            String packaging = goods.getPackaging();
            String specification = goods.getSpecification();
            tv_packaging.setText("包装:"+packaging+"片/箱");
            tv_specification.setText("规格:"+specification);



            // Only non-empty image fields are kept, so indexes in allimg, mViewPagerList and the
            // dot row line up even when some fields are missing; e.g. with only img1 and img3 set
            // there are two pages, indexes 0 and 1.
            allimg = new ArrayList<>();
            String img1 = goods.getImg1();
            String img2 = goods.getImg2();
            String img3 = goods.getImg3();
            String img4 = goods.getImg4();
            String img5 = goods.getImg5();

            if (!TextUtils.isEmpty(img1)){
                allimg.add(img1);
            }
            if (!TextUtils.isEmpty(img2)){
                allimg.add(img2);
            }

            if (!TextUtils.isEmpty(img3)){
                allimg.add(img3);
            }

            if (!TextUtils.isEmpty(img4)){
                allimg.add(img4);
            }

            if (!TextUtils.isEmpty(img5)){
                allimg.add(img5);
            }


            // Old dots are removed first; otherwise each rerun of initdata would append another
            // full row next to the previous one.
            fra1_point_layout.removeAllViews();
            mViewPagerList = new ArrayList<>();
            // Each URL yields one page and one dot with the same index i, and only the dot at 0
            // starts enabled.
            for (int i=0;i<allimg.size();i++){
                String imgstr = allimg.get(i);
                addImageView(imgstr,i);
                addPoint(i);
            }
            CustomPagerAdapter adapter = new CustomPagerAdapter(mViewPagerList);
            fra1_top1.setAdapter(adapter);
            // Keeps mCurrentPagePosition and the dots in step with both user swipes and timer
            // moves, so after a swipe the auto-scroll continues from the swiped page.
            fra1_top1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    mCurrentPagePosition = position;
                    fra1_top1.setCurrentItem(mCurrentPagePosition, false);
                    setCurrentDot(mCurrentPagePosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Restores the last known position without animation; on a rerun with fewer images the
            // index can exceed the new page count, and ViewPager clamps it to the last page.
            fra1_top1.setCurrentItem(mCurrentPagePosition,false);

            // 停止上一次的自动轮播，避免多个定时器同时翻页
            timer.cancel();
            timer = new Timer();
            // Ticks start at once and repeat every 3000 ms on the Timer's own thread; the work is
            // posted with runOnUiThread because views may only be changed on the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long curtime = new Date().getTime();
                            // A move happens only when more than 2000 ms have passed since the
                            // last one. Trace with three images: the first tick shows page 0 and
                            // the counter becomes 1, the next shows page 1 (counter 2), then page
                            // 2 (counter 3), and the next sees 3 ≥ 3, wraps to 0 and shows page 0
                            // again.
                            if (curtime-time>2000){
                                // With no images the size is 0, so the counter is reset on every
                                // tick and the pager is asked for page 0 each time.
                                if (mCurrentPagePosition>=allimg.size()){
                                    mCurrentPagePosition = 0;
                                }
                                time = curtime;
                                fra1_top1.setCurrentItem(mCurrentPagePosition,true);
                                // setCurrentItem has already fired onPageSelected, which set the
                                // counter to the page just shown, so the increment makes it point
                                // at the following page.
                                mCurrentPagePosition++;
                            }

                        }
                    });
                }
            },0,3000);
        }

        // The favourite state is fetched on every initdata run, so the favourite button is
        // refreshed after edits and status changes as well.
        GetCollectGoods();
    }

    @Override
    public void onPause() {
        // The current goods is stored in ContextUtil on every pause, including when
        // EditGoodsActivity opens over this screen; onActivityResult reads ContextUtil back
        // afterwards.
        ContextUtil.setGoods(goods);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll so its ticks no longer post page changes to a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode  " + requestCode);
        Log.e(TAG, "resultCode  " + resultCode);
        // Only request code 800, sent by the edit button, together with result code 800 reloads
        // the goods, and it is taken from ContextUtil rather than from the returned Intent; every
        // other result is only logged.
        if (requestCode == 800 && resultCode == 800) {
            goods = ContextUtil.getGoods();
            Log.e(TAG, "goods " + goods);
            initdata();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goodsedit: {
                // Opens the editor with the current goods and request code 800, the code
                // onActivityResult checks for.
                Intent intent = new Intent();
                intent.putExtra("goods",goods);
                intent.setClass(this,EditGoodsActivity.class);
                startActivityForResult(intent,800);
                break;
            }
            case R.id.goodsdelete: {
                // Deleting is refused while status is 0 (listed); the item must be unlisted first,
                // and after confirmation the delete is sent as status 2.
                if (goods.getStatus()==0){
                    showToast("您需要先下架商品才能删除");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定要将该商品删除吗?");
                builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeGoodsStatus(2);
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();
                break;
            }
            case R.id.goodsstatus:
                // Toggles the listing: from status 0 the dialog sends status 1, from any other
                // status it sends status 0, and both paths ask for confirmation first.
                if (goods.getStatus()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要将该商品下架吗?");
                    builder.setPositiveButton("下架", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeGoodsStatus(1);
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要将该商品上架吗?");
                    builder.setPositiveButton("上架", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeGoodsStatus(0);
                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.show();
                }
                break;

            case R.id.iv_callpfs: {
                // The number comes from the wholesaler phone stored in UserUtil, not from the
                // goods. On API 23 and later the call happens only after a confirmation dialog and
                // a second permission check when the dial button is pressed; this code does not
                // request the permission, it only tells the user to grant it. Below API 23
                // ACTION_CALL starts at once without a dialog.
                final String phone = UserUtil.getWholesalerphone(this);

                if (Build.VERSION.SDK_INT >= 23) {
                    // 检查该权限是否已经获取
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("是否拨打供应商电话");
                        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ActivityCompat.checkSelfPermission(GoodsDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }else {
                                    showToast("请允许“陶友通”通话权限");
                                }
                            }
                        });
                        builder.setNegativeButton("取消",null);
                        builder.show();
                    }else {
                        showToast("请允许“陶友通”通话权限");
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
            }
            case R.id.iv_chatpfs: {
                // Chat starts from the seller's user id on the goods; getuser resolves it to a
                // chat account before any conversation opens.
                long userid1 = goods.getUserid();
                Log.e(TAG,"id  "+userid1);
                getuser(userid1);
                break;
            }
            case R.id.iv_addcollect:
                // iscollect decides which request is sent; the flag itself changes only when the
                // server reply confirms the change.
                if (iscollect){
                    //删除收藏
                    DeleteCollectGoods();
                }else {
                    //增加收藏
                    AddCollectGoods();
                }
                break;
            // The cart and buy buttons each open a quantity popup; the cart popup calls
            // AddShopCart and the buy popup calls ToOrder.
            case R.id.tv_addshopcart:
                popaddcart();
                break;
            case R.id.tv_buy:
                popremark();
                break;
            case R.id.icon_chare:
                sharegoods();
                break;
        }
    }

    /**
     * Shared by popremark and popaddcart; each overwrites it when it opens, so a dismiss always
     * targets the most recent popup.
     */
    PopupWindow mPopupWindow;

    //支付 自定弹窗
    void popremark(){
        //1.得到view
        View  popview = LayoutInflater.from(this).inflate(R.layout.pop_buy,null);
        //2.创建popupwindow
        mPopupWindow = new PopupWindow(popview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the EditTexts inside can take keyboard input; outside touches do not
        // dismiss it, leaving the close button or the order reply to close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        TextView close = (TextView) popview.findViewById(R.id.pop_close);
        TextView confirm = (TextView) popview.findViewById(R.id.pop_confirm);
        final EditText et_buycount = (EditText) popview.findViewById(R.id.et_buycount);
        final EditText et_mark = (EditText) popview.findViewById(R.id.et_mark);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });

        ImageView iv_desc = (ImageView) popview.findViewById(R.id.iv_desc);
        ImageView iv_add = (ImageView) popview.findViewById(R.id.iv_add);
        // The minus button never goes below 1: 2 becomes 1 and 1 stays 1; text that is not an
        // integer stays as it is because the parse failure is swallowed.
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();
                try {
                    int i = Integer.parseInt(counts);
                    i--;
                    if (i<=1){
                        i=1;
                    }
                    et_buycount.setText(""+i);
                } catch (Exception e) {
                }

            }
        });
        // The plus button has no upper bound and leaves non-integer text unchanged.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();
                try {
                    int i = Integer.parseInt(counts);
                    i++;
                    et_buycount.setText(""+i);
                } catch (Exception e) {
                }
            }
        });

        // Empty input gets its own message; anything else must parse as an int before ToOrder is
        // called with the trimmed remark.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();

                if (TextUtils.isEmpty(counts)){
                    showToast("请输入购买数量");
                }else {
                    try {
                        int count = Integer.parseInt(counts);
                        Log.e(TAG,"count  "+count);
                        Log.e(TAG,"count  "+count);
                        Log.e(TAG,"count  "+count);

                        //立即支付
                        String remark = et_mark.getText().toString().trim();
                        ToOrder(remark,count);

                    } catch (Exception e) {
                        // This catch also receives any exception thrown synchronously inside
                        // ToOrder, not only the failed integer parse.
                        showToast("请输入整数");
                    }
                }

            }
        });


        //popupwindow背景色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        //参照view显示在中间
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    //商品详情页直接购买：提交订单得到订单号，再跳转到支付页面
    void ToOrder(final String remark, final int buycount){
        // Returns before any dialog is shown when there is no network, leaving the popup open.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");

        // Both ids come from UserUtil and are captured for the reply handler: userid goes into the
        // UserOrder and id into the Wholesaler built from the response.
        final long userid = UserUtil.getUserid(this);
        final long id = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("userid", "" + userid);
        params.addBodyParameter("remark", "" + remark);


        // orderinfo is a JSON array with a single entry holding goodsid, buycount and buyprice for
        // this goods.
        JSONArray jsonaray = new JSONArray();
        JSONObject one = new JSONObject();
        try {
            one.put("goodsid", goods.getId());
            one.put("buycount", buycount);
            int showprice = UserUtil.getshowprice(this);
            float buyprice = 0;

            // buyprice follows the same rule as the displayed price; both branches pass the string
            // through NumberUtil.To2 and parse the result back to a float.
            if (showprice==1){//实际价格
                String multiple = goods.getMultiple();
                String price = goods.getPrice();
                String aprice = Float.parseFloat(multiple)*Float.parseFloat(price)+"";
                buyprice = Float.parseFloat((NumberUtil.To2(aprice)));
            }else {
                buyprice = Float.parseFloat((NumberUtil.To2(goods.getPrice())));
            }
            one.put("buyprice", buyprice);

            jsonaray.put(0, one);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("orderinfo",jsonaray.toString());

        Log.e(TAG, "jsonaray.toString()  " + jsonaray.toString());
        String url = Constant.SubmitOrderUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog and the buy popup close before the reply is parsed, so the
                // popup closes whether or not the server accepts the order.
                dismissProgressDialog();
                dissmisspopwindow();

                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        // Every field below is read with the throwing getters, so a missing or
                        // mistyped key jumps to the JSONException handler and no payment screen
                        // opens.
                        JSONObject order = jsonObject.getJSONObject("order");
                        long orderid = order.getLong("orderid");
                        String ordertime = order.getString("ordertime");
                        int orderstatus = order.getInt("orderstatus");
                        long pifaid = order.getLong("pifaid");
                        long ordertimelong = order.getLong("ordertimelong");
                        String drivername = order.getString("drivername");
                        String driverphone = order.getString("driverphone");
                        String carnumber = order.getString("carnumber");

                        String expressnumber = order.getString("expressnumber");
                        // The value is discarded, but getString still throws if payimgurl is
                        // absent.
                        order.getString("payimgurl");

                        List<OrderGoods> orderGoodsList = new ArrayList<>();
                        JSONArray jsonArray = order.getJSONArray("allOrderGoods");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            long goodsid = jsonObject1.getLong("goodsid");
                            int buycount = jsonObject1.getInt("buycount");
                            String buyprice = jsonObject1.getString("buyprice");
                            String goodsallprice = jsonObject1.getString("goodsallprice");


                            // This local goods shadows the goods field inside the loop; the Goods
                            // built from it is the ordered item as the server returned it.
                            JSONObject goods = jsonObject1.getJSONObject("goods");
                            String img1 = goods.getString("img1");
                            String img2 = goods.getString("img2");
                            String img3 = goods.getString("img3");
                            String img4 = goods.getString("img4");
                            String img5 = goods.getString("img5");
                            long addtimelong = goods.getLong("addtimelong");
                            int status = goods.getInt("status");
                            long userid = goods.getLong("userid");
                            long sorttwoid = goods.getLong("sorttwoid");
                            long sortoneid = goods.getLong("sortoneid");
                            String title = goods.getString("title");
                            String addtime = goods.getString("addtime");
                            int stock = goods.getInt("stock");
                            String price = goods.getString("price");
                            int sales = goods.getInt("sales");
                            String description = goods.getString("description");

                            String multiple = goods.getString("multiple");
                            long id = goods.getLong("id");

                            Goods goods1 = new Goods(id,title,description,userid,sales,stock,price,img1,img2,img3,img4,img5,status,addtime,addtimelong,sortoneid,sorttwoid,multiple);
                            // The order-goods row id is passed as 0, and orderid links it to the
                            // order parsed above.
                            OrderGoods orderGoods = new OrderGoods(0,goodsid,buycount,buyprice,goodsallprice,orderid);
                            orderGoods.setGoods(goods1);
                            orderGoodsList.add(orderGoods);
                        }

                        // userid here is the UserUtil value captured by ToOrder, because the
                        // userid read inside the loop is scoped to the loop body.
                        UserOrder userOrder = new UserOrder(0, userid, ordertime, ordertimelong, orderstatus, orderid, pifaid);
                        userOrder.setAllOrderGoods(orderGoodsList);
                        userOrder.setCarnumber(carnumber);
                        userOrder.setDrivername(drivername);
                        userOrder.setDriverphone(driverphone);
                        userOrder.setExpressnumber(expressnumber);

                        //获得批发商信息
                        JSONObject wholesaler1 = jsonObject.getJSONObject("wholesaler");
                        String phone = wholesaler1.getString("phone");
                        String bankno = wholesaler1.getString("bankno");
                        String bankname = wholesaler1.getString("bankname");
                        String idcard = wholesaler1.getString("idcard");
                        String addr = wholesaler1.getString("addr");
                        String alipayimg = wholesaler1.getString("alipayimg");
                        String wximg = wholesaler1.getString("wximg");
                        String wxstr = wholesaler1.getString("wx");
                        String alipaystr = wholesaler1.getString("alipay");
                        String idcardimg1 = wholesaler1.getString("idcardimg1");
                        String idcardimg2 = wholesaler1.getString("idcardimg2");
                        String name = wholesaler1.getString("name");
                        // Likewise, id here is the UserUtil.getid value captured by ToOrder, not
                        // the goods id read inside the loop.
                        Wholesaler wholesaler = new Wholesaler(0, id, phone, name, addr, idcard, idcardimg1, idcardimg2, wxstr, alipaystr, bankname, bankno, wximg, alipayimg);

                        //跳页面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userorder",userOrder);
                        bundle.putSerializable("wholesaler",wholesaler);

                        intent.putExtras(bundle);
                        // PayActivity receives the order and the wholesaler in the extras bundle
                        // under the keys userorder and wholesaler.
                        intent.setClass(GoodsDetailActivity.this, PayActivity.class);
                        startActivity(intent);

                    } else {
                        // A false result shows the server's msg text; the popup has already been
                        // closed by this point.
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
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


    //分享到微信，微信朋友圈，qq，qq空间
    private void sharegoods() {
        String title = goods.getTitle();
        String description = goods.getDescription();
        long id = goods.getId();
        int showprice = UserUtil.getshowprice(this);
        // The shared link points at the server's detail page for this goods and carries the
        // viewer's showprice flag; e.g. id 42 and showprice 1 give Constant.baseurl followed by
        // "GetGoodsDetail.action?id=42&showprice=1".
        String url = Constant.baseurl+"GetGoodsDetail.action?id="+id+"&showprice="+showprice;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, R.drawable.logo_found));  //缩略图
        web.setDescription(description);//描述


        // Opens the share board limited to the four listed targets and reports the outcome to
        // shareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    /**
     * Only a completed share gives feedback; start, error and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Builds one pager page for path and appends it to mViewPagerList, which must already exist;
     * the captured index n makes a tap open ImagePagerActivity at that same image in allimg.
     */
    private void addImageView(String path, final int n) {
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(path, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", allimg);
                intent.putExtra("image_index", n);
                startActivity(intent);
            }
        });
        mViewPagerList.add(imageView);
    }

    /**
     * Adds one 18×18 pixel dot with 8 pixel side margins to the dot row; the enabled flag marks
     * the current page, and only the dot at position 0 starts enabled.
     */
    private void addPoint(final int position) {
        ImageView view = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
        params.setMargins(8, 0, 8, 0);
        view.setLayoutParams(params);

        view.setBackgroundResource(R.drawable.point_style);


        if (position == 0) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }

        fra1_point_layout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Disables every dot, then enables the one at position; position must be below the dot count,
     * which holds because pages and dots are created in pairs.
     */
    private void setCurrentDot(int position) {
        int childcount = fra1_point_layout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            fra1_point_layout.getChildAt(i).setEnabled(false);
        }
        fra1_point_layout.getChildAt(position).setEnabled(true);
    }

    //商品操作 1下架 0上架 2删除
    void changeGoodsStatus(final int type) {
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();

        params.addBodyParameter("status",""+type);
        params.addBodyParameter("id", "" + goods.getId());

        String url = Constant.ChangeGoodsStatusUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);

                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        // A delete returns result code 100 to the caller and finishes; any other
                        // change is applied to the local goods, and initdata redraws the labels,
                        // pager and favourite state.
                        if (type==2){
                            showToast("删除成功");
                            setResult(100);
                            finish();
                        }else {
                            showToast("修改成功");
                            goods.setStatus(type);
                            initdata();
                        }

                    }else {
                        // A false result leaves the local goods unchanged.
                        showToast("操作失败");
                    }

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




    /**
     * Marks the goods as a favourite for the current user; iscollect, the icon and the label
     * change only on result true, and a false result shows nothing.
     */
    void AddCollectGoods(){

        long userid = UserUtil.getUserid(this);
        long id = goods.getId();

        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid",""+userid);
        params.addBodyParameter("id", "" + id);

        String url = Constant.AddCollectGoodsUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        iscollect = true;
                        iv_addcollect.setImageResource(R.drawable.icon_collect);
                        tv_addcollect.setText("已收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("收藏失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");

            }
        });
    }
    /**
     * Mirror of AddCollectGoods against DeleteCollectGoodsUrl: on result true it clears iscollect
     * and restores the unfavourited icon and label.
     */
    void DeleteCollectGoods(){

        long userid = UserUtil.getUserid(this);
        long id = goods.getId();

        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid",""+userid);
        params.addBodyParameter("id", "" + id);

        String url = Constant.DeleteCollectGoodsUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        iscollect = false;
                        iv_addcollect.setImageResource(R.drawable.icon_collect_no);
                        tv_addcollect.setText("收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除收藏失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");

            }
        });
    }

    /**
     * Queries the favourite state without opening a progress dialog; the boolean result is copied
     * straight into iscollect and the icon and label follow it, while a malformed reply keeps the
     * previous state and shows nothing.
     */
    void GetCollectGoods(){
        long userid = UserUtil.getUserid(this);
        long id = goods.getId();

        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid",""+userid);
        params.addBodyParameter("id", "" + id);

        String url = Constant.CheckCollectGoodsUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    iscollect = result;
                    if (iscollect) {
                        iv_addcollect.setImageResource(R.drawable.icon_collect);
                        tv_addcollect.setText("已收藏");
                    }else{
                        iv_addcollect.setImageResource(R.drawable.icon_collect_no);
                        tv_addcollect.setText("收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");

            }
        });
    }


    /**
     * Dismisses whichever popup was created last and does nothing if none has been created yet.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The same full-screen quantity popup as popremark, minus the remark field; confirm sends the
     * parsed count to AddShopCart.
     */
    void popaddcart(){
        //1.得到view
        View  popview = LayoutInflater.from(this).inflate(R.layout.pop_addshopcart,null);
        //2.创建popupwindow
        mPopupWindow = new PopupWindow(popview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        TextView close = (TextView) popview.findViewById(R.id.pop_close);
        TextView confirm = (TextView) popview.findViewById(R.id.pop_confirm);
        final EditText et_buycount = (EditText) popview.findViewById(R.id.et_buycount);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });

        ImageView iv_desc = (ImageView) popview.findViewById(R.id.iv_desc);
        ImageView iv_add = (ImageView) popview.findViewById(R.id.iv_add);
        // Same clamping as in the buy popup: the minus button never takes the count below 1.
        iv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();
                try {
                    int i = Integer.parseInt(counts);
                    i--;
                    if (i<=1){
                        i=1;
                    }
                    et_buycount.setText(""+i);
                } catch (Exception e) {
                }

            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();
                try {
                    int i = Integer.parseInt(counts);
                    i++;
                    et_buycount.setText(""+i);
                } catch (Exception e) {
                }
            }
        });

        // The popup stays open until AddShopCart gets result true.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String counts = et_buycount.getText().toString().trim();

                if (TextUtils.isEmpty(counts)){
                    showToast("请输入购买数量");
                }else {
                    try {
                        int i = Integer.parseInt(counts);
                        AddShopCart(i);
                    } catch (Exception e) {
                        showToast("请输入整数");
                    }
                }

            }
        });


        //popupwindow背景色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        //参照view显示在中间
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Posts userid, buycount and goodsid; on result true it shows a message and closes the cart
     * popup, on false it keeps the popup open with a message, and a transport failure only closes
     * the progress dialog.
     */
    void AddShopCart(int buycount){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");

        long userid = UserUtil.getUserid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + userid);
        params.addBodyParameter("buycount", "" + buycount);
        params.addBodyParameter("goodsid", ""+goods.getId());

        String url = Constant.AddShopCartUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        showToast("添加成功");
                        dissmisspopwindow();
                    }else {
                        showToast("添加购物车失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
            }
        });
    }


    /**
     * Resolves the seller's chat identity in two steps: the server maps the user id to an account,
     * then the IM SDK's getUsersProfile fetches that account's nickname and avatar before
     * ChatActivity.startC2CChat opens the conversation.
     */
    void getuser(final long id){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", "" + id);

        String url = Constant.queryById;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog closes after the first step; the profile lookup that follows
                // runs without one.
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        JSONObject user = jsonObject.getJSONObject("user");
                        // account is final because the profile callback below reads it after this
                        // method has returned.
                        final String account = user.getString("account");
                        //创建单聊会话
                        List<String> userlist = new ArrayList<>();
                        userlist.add(account);

                        //查询对方的个人资料
                        TIMFriendshipManager.getInstance().getUsersProfile(userlist, false,
                                new TIMValueCallBack<List<TIMUserProfile>>() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        showToast("数据查询失败");
                                    }

                                    @Override
                                    public void onSuccess(List<TIMUserProfile> result) {
                                        if (result != null && result.size() > 0) {
                                            String nickName = result.get(0).getNickName();
                                            String faceUrl = result.get(0).getFaceUrl();
                                            Log.e(TAG,"tIMUserProfile   "+result);
                                            Log.e(TAG,"NickName   "+nickName);
                                            Log.e(TAG,"faceUrl   "+faceUrl);

                                            // Empty profile fields fall back to the wholesaler
                                            // company name and first company image stored in
                                            // UserUtil.
                                            if (TextUtils.isEmpty(nickName)){
                                                nickName = UserUtil.getWholesalercompanyname(GoodsDetailActivity.this);
                                            }

                                            if (TextUtils.isEmpty(faceUrl)){
                                                faceUrl = UserUtil.getWholesalercompanyimg1(GoodsDetailActivity.this);
                                            }

                                            ChatActivity.startC2CChat(GoodsDetailActivity.this,account,nickName,faceUrl);
                                        } else {
                                            // An empty or null profile list opens no chat and only
                                            // shows a message.
                                            showToast("未查询到对方数据");
                                        }
                                    }
                                });

                    }else {
                        showToast("未找到对应供应商数据");
                    }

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
