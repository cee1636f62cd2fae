/*
 * Checkout screen for one spec of a platform good. The good, spec id, name and price, starting
 * quantity and stock come from the launching intent and are shown with a running total. The buyer
 * can change the quantity between 1 and stock and pick a delivery address through
 * DeliveryAddressActivity. Submitting posts the order to CreaterWxPrepayUrl, passes the returned
 * WeChat prepay fields to WXPay and keeps out_trade_no in orderno. After that, each onResume
 * queries QueryWxPayResult with that number and closes the screen once the server reports the
 * order paid.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.PlatformGoods;
import com.talmevan.taoyoutong.pay.wx.WXPay;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 平台商品支付PlatformGoodsPayActivity.
 */


public class PlatformGoodsPayActivity extends BaseActivity {

    String TAG = "PlatformGoodsPayActivity";
    /**
     * Read from the intent in onCreate; initdata and getwxprepay call methods on it directly, so
     * the launcher must supply the "goods" extra.
     */
    PlatformGoods goods = null;//商品
    long specid;//商品规格id
    String specname;//商品规格名称
    double specprice;//商品规格价格
    /**
     * The plus and minus buttons keep this between 1 and speckc, but the starting value from the
     * intent is not checked and defaults to 0.
     */
    int buycount;//商品购买数量
    int speckc;//商品规格库存
    /**
     * Stays empty until a prepay request succeeds; once set it is never cleared, and onResume uses
     * its non-empty state as the signal to query payment status.
     */
    String orderno = "";//订单号
    /**
     * 0 means no address has been chosen yet, and getwxprepay refuses to submit in that case.
     */
    long deliveryaddressid = 0;//收货地址id

    //field name==============================================================
    ImageView back;
    ImageView item_order_goods_img;// 订单商品图片
    TextView item_order_goods_title;// 订单商品标题
    TextView item_order_goods_desc;// 订单商品描述
    TextView item_order_goods_price;// 订单商品价格

    //tv_specname
    TextView tv_specname;
    //商品数量控件
    ImageView img_jian;// 商品数量控件减号按钮
    TextView tv_buycount;// 商品数量控件的显示数量
    ImageView img_jia;// 商品数量控件加号按钮
    TextView item_order_waitpay_allmoney;// 总价的显示

    LinearLayout to_selectaddr;//选择地址布局（点击查看选择地址列表）
    TextView to_selectaddr_tv;//选择地址文本
    TextView selectaddr_tv1;//已选择的地址（name phone）
    TextView selectaddr_tv2;//已选择的地址（地址内容）

    EditText et_remarks;//买家留言

    Button btn_submit;// 提交按钮

    //method==============================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_goods_pay);


        //商品信息set
        goods = (PlatformGoods) getIntent().getSerializableExtra("goods");
        // Each extra falls back to 0 or null when the caller omits it.
        specid = getIntent().getLongExtra("specid", 0);
        specname = getIntent().getStringExtra("specname");
        specprice = getIntent().getDoubleExtra("specprice", 0);
        buycount = getIntent().getIntExtra("buycount", 0);
        speckc = getIntent().getIntExtra("speckc", 0);
        Log.e(TAG, "specid  " + specid);
        Log.e(TAG, "specname  " + specname);
        Log.e(TAG, "specprice  " + specprice);
        Log.e(TAG, "buycount  " + buycount);
        Log.e(TAG, "speckc  " + speckc);


        initview();
    }


    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        item_order_goods_img = (ImageView) findViewById(R.id.item_order_goods_img);
        item_order_goods_title = (TextView) findViewById(R.id.item_order_goods_title);
        item_order_goods_desc = (TextView) findViewById(R.id.item_order_goods_desc);
        item_order_goods_price = (TextView) findViewById(R.id.item_order_goods_price);
        img_jian = (ImageView) findViewById(R.id.img_jian);
        tv_buycount = (TextView) findViewById(R.id.tv_buycount);
        img_jia = (ImageView) findViewById(R.id.img_jia);
        item_order_waitpay_allmoney = (TextView) findViewById(R.id.item_order_waitpay_allmoney);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        to_selectaddr = (LinearLayout) findViewById(R.id.to_selectaddr);
        to_selectaddr_tv = (TextView) findViewById(R.id.to_selectaddr_tv);
        selectaddr_tv1 = (TextView) findViewById(R.id.selectaddr_tv1);
        selectaddr_tv2 = (TextView) findViewById(R.id.selectaddr_tv2);

        et_remarks = (EditText) findViewById(R.id.et_remarks);
        tv_specname = (TextView) findViewById(R.id.tv_specname);
    }


    @Override
    public void initListener() {
        back.setOnClickListener(this);
        img_jian.setOnClickListener(this);
        img_jia.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        to_selectaddr.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        // Concatenating with an empty string turns the int into text, so setText does not treat it
        // as a resource id.
        tv_buycount.setText(buycount + "");//数量

        ImageLoader.getInstance().displayImage(goods.getImgurl(), item_order_goods_img);
        item_order_goods_title.setText(goods.getTitle());
        item_order_goods_desc.setText(goods.getDescribes());
        item_order_goods_price.setText("￥" + specprice);
        tv_specname.setText(specname);

        // BigDecimal.valueOf(double) goes through the double's shortest decimal text. For example
        // 19.9 × 3 shows as 59.7 instead of the binary-fraction digits a plain double product can
        // print.
        item_order_waitpay_allmoney.setText("总价:" + BigDecimal.valueOf(specprice).multiply(BigDecimal.valueOf(buycount)).toPlainString() + "元");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {//back
                finish();
                break;
            }
            case R.id.img_jia: {//加
                // Stock is the upper bound: with speckc 5 and buycount 5 the count stays at 5 and
                // a max-stock toast appears.
                if (buycount < speckc) {
                    buycount++;
                    tv_buycount.setText(buycount + "");//数量
                    //设置价格
                    item_order_waitpay_allmoney.setText("总价:" + BigDecimal.valueOf(specprice).multiply(BigDecimal.valueOf(buycount)).toPlainString() + "元");
                } else {
                    showToast("已达最大库存");
                }

                break;
            }
            case R.id.img_jian: {//减
                // 1 is the floor; pressing minus at 1 does nothing and shows no message.
                if (buycount > 1) {
                    buycount--;
                    tv_buycount.setText(buycount + "");//数量
                    //设置价格
                    item_order_waitpay_allmoney.setText("总价:" + BigDecimal.valueOf(specprice).multiply(BigDecimal.valueOf(buycount)).toPlainString() + "元");
                }
                break;
            }
            case R.id.btn_submit: {//提交
                //生成微信预支付订单信息
                getwxprepay();
                break;
            }
            case R.id.to_selectaddr: {
                long userid = UserUtil.getid(PlatformGoodsPayActivity.this);//用户id

                Intent intent = new Intent();
                intent.setClass(this, DeliveryAddressActivity.class);
                intent.putExtra("type", 1);//传递类型 type 1（选择地址）
                intent.putExtra("userid", userid);
                // Request code 100 must match the check in onActivityResult, which also expects
                // result code 100 from the address list.
                startActivityForResult(intent, 100);//使用这个接收参数startActivityForResult
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any other result, such as the user backing out of the list, leaves the previously chosen
        // address and its display unchanged.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                // 获取数据
                deliveryaddressid = data.getLongExtra("id", 0);//获取地址id
                String name = data.getStringExtra("name");//获取收件人名字
                String phone = data.getStringExtra("phone");//获取收件人电话
                String addr = data.getStringExtra("addr");//获取收件人地址

                // Hides the "select address" prompt and shows the name/phone line and the address
                // line in its place.
                to_selectaddr_tv.setVisibility(View.GONE);
                selectaddr_tv1.setVisibility(View.VISIBLE);
                selectaddr_tv2.setVisibility(View.VISIBLE);
                selectaddr_tv1.setText(name + "  " + phone);
                selectaddr_tv2.setText(addr + "");

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生成微信预支付订单信息
     */
    void getwxprepay() {
        if (deliveryaddressid == 0) {
            showToast("请选择收货地址");
            return;
        }


        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        // Both the success and failure callbacks dismiss this dialog.
        showLoading2("加载中");//加载中

        RequestParams params = new RequestParams();
        String uuid = goods.getUuid();
        double addprice = specprice;
        int addcount = buycount;
        long adduid = UserUtil.getid(PlatformGoodsPayActivity.this);
        String remark = et_remarks.getText().toString().trim();
        goods.getTitle();

        params.addBodyParameter("platformgoodsuuid", uuid);//uuid
        // Every value is sent as a string form field; the quantity is the current, possibly
        // adjusted, buycount.
        params.addBodyParameter("buycount", buycount + "");//购买数量
        params.addBodyParameter("userid", adduid + "");//userid
        params.addBodyParameter("deliveryaddressid", deliveryaddressid + "");
        params.addBodyParameter("ordermsg", remark + "");

        params.addBodyParameter("specid", specid + "");
        params.addBodyParameter("specname", specname + "");
        params.addBodyParameter("specprice", specprice + "");

        String url = Constant.CreaterWxPrepayUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();//消失Progress加载
                String result = responseInfo.result;
                Log.e(TAG, "CreaterWxPrepayUrl " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When this flag is false, the server's "msg" text is shown instead and no
                    // payment is started.
                    boolean addresult = jsonObject.getBoolean("addresult");
                    if (addresult) {
                        String prepayid = jsonObject.getString("prepayid");
                        // Storing the order number before starting WeChat Pay means the next
                        // onResume, after the payment app returns, queries this order.
                        orderno = jsonObject.getString("out_trade_no");//订单号 作为查询订单状态的条件

                        String appid = jsonObject.getString("appid");
                        String partnerid = jsonObject.getString("partnerid");
                        String mpackage = jsonObject.getString("package");
                        String noncestr = jsonObject.getString("noncestr");
                        // A missing or non-numeric key in any of these reads throws JSONException,
                        // which is logged and ends the handling with no message.
                        long timestamp = jsonObject.getLong("timestamp");
                        String sign = jsonObject.getString("sign");
                        Log.e(TAG, "out_trade_no  " + orderno);

                        //调起微信支付
                        WXPay wxPay = new WXPay();
                        // Hands the server-signed fields to WXPay; the payment outcome is not read
                        // here but through querypay on resume.
                        wxPay.genPayReq(PlatformGoodsPayActivity.this, prepayid, appid, partnerid, mpackage, noncestr, timestamp, sign);

                        //返回到该activity会执行onResume()方法 -> 查询订单状态
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only logs; the buyer gets no message and can press submit
                // again.
                dismissProgressDialog();//消失Progress加载
                Log.e(TAG, "CreaterWxPrepayUrl onFailure " + s);
            }
        });
    }

    @Override
    public void onResume() {
        //查询订单状态
        if (!TextUtils.isEmpty(orderno)) {//不为空时调用
            querypay();
        }

        // The status query is started before super.onResume, but the request itself is
        // asynchronous.
        super.onResume();
    }

    /**
     * 查询微信支付的订单状态QueryWxPayResult
     */
    void querypay() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");//加载中


        RequestParams params = new RequestParams();
        // Concatenating with an empty string sends the order number as plain text, the form the
        // request parameters take here.
        params.addBodyParameter("query_pay_orderno", orderno + "");//orderno

        String url = Constant.QueryWxPayResult;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();//消失Progress加载
                String result = responseInfo.result;
                Log.e(TAG, "QueryWxPayResult " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 0 means the query itself failed; any other code falls through to the
                    // "pay" flag.
                    if (code == 0) {
                        //0 失败
                        showToast("查询订单状态失败");

                    } else {
                        //pay 是否已支付
                        boolean pay = jsonObject.getBoolean("pay");
                        // An unpaid result keeps the screen open with no message, so the buyer can
                        // retry payment or leave.
                        if (pay) {
                            //已支付
                            showToast("支付成功");
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed status query is silent; the next resume tries again because orderno is
                // still set.
                dismissProgressDialog();//消失Progress加载

            }
        });
    }


}
