/*
 * Shows a wholesaler's profile read-only. It POSTs the current user id, copies each field of the
 * returned "wholesaler" object into this activity's fields and views, and loads the ID-card,
 * payment-QR and six company photos with ImageLoader. The company name is also written into the
 * login history for the current account. A region can be picked in SelectAddrActivity, which
 * returns province, city, district and coordinates under request and result code 567.
 * findviewWithId must run before initListener and initdata, because both use the view fields it
 * assigns.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.talmevan.taoyoutong.db.DBUtil;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowWholesalerInfoActivity extends BaseActivity {

    String TAG = "ShowWholesalerInfoActivity";
    ImageView back;
    TextView et_phone;
    TextView et_bankno, et_bankname;
    TextView et_idcard;
    TextView et_addr;
    TextView et_companyname;
    ImageView img_sfz1, img_sfz2;
    ImageView iv_companyimg1, iv_companyimg2, iv_companyimg3, iv_companyimg4, iv_companyimg5, iv_companyimg6;//公司环境照片
    ImageView img_wx, img_alipay;//微信收款二维码，支付宝收款二维码
    TextView et_wx, et_alipay;//微信账号，支付宝账号
    int sfz = 1;
    /**
     * Every value starts as an empty string, so the fields are non-null before the server response
     * arrives; the response then overwrites them one by one.
     */
    String phone = "", bankno = "", bankname = "", idcard = "", addr = "", alipayimg = "", wximg = "", wx = "", alipay = "", idcardimg1 = "", idcardimg2 = "", name = "", bankusername = "", companyname = "", companyimg1 = "", companyimg2 = "", companyimg3 = "", companyimg4 = "", companyimg5 = "", companyimg6 = "";
    View rootview;
    TextView et_name;
    TextView tv_province;
    /**
     * Filled from the server response and later from SelectAddrActivity's result; tv_province
     * shows them joined in province, city, district order.
     */
    String city = "", province = "", district = "";//保存城市区域信息
    /**
     * Stay 0 until the response supplies "longitude" and "latitude" or an address pick returns
     * them; they are stored but not shown on screen.
     */
    private double longitude = 0, latitude = 0;//保存经纬度坐标
    TextView et_bankusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set here, which findviewWithId needs, since each findViewById call looks
        // up an id in this content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showwholesaler);
        rootview = (View) getLayoutInflater().inflate(R.layout.activity_showwholesaler, null);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_name = (TextView) findViewById(R.id.et_name);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_idcard = (TextView) findViewById(R.id.et_idcard);
        et_addr = (TextView) findViewById(R.id.et_addr);
        img_sfz1 = (ImageView) findViewById(R.id.img_sfz1);
        img_sfz2 = (ImageView) findViewById(R.id.img_sfz2);
        et_wx = (TextView) findViewById(R.id.et_wx);
        et_alipay = (TextView) findViewById(R.id.et_alipay);
        et_bankname = (TextView) findViewById(R.id.et_bankname);
        et_bankno = (TextView) findViewById(R.id.et_bankno);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        et_companyname = (TextView) findViewById(R.id.et_companyname);
        et_bankusername = (TextView) findViewById(R.id.et_bankusername);
        iv_companyimg1 = (ImageView) findViewById(R.id.iv_companyimg1);
        iv_companyimg2 = (ImageView) findViewById(R.id.iv_companyimg2);
        iv_companyimg3 = (ImageView) findViewById(R.id.iv_companyimg3);
        iv_companyimg4 = (ImageView) findViewById(R.id.iv_companyimg4);
        iv_companyimg5 = (ImageView) findViewById(R.id.iv_companyimg5);
        iv_companyimg6 = (ImageView) findViewById(R.id.iv_companyimg6);
        tv_province = (TextView) findViewById(R.id.tv_province);
    }

    @Override
    public void initListener() {
        // The activity itself is the click handler for all these views, and onClick routes by view
        // id.
        back.setOnClickListener(this);
        img_sfz1.setOnClickListener(this);
        img_sfz2.setOnClickListener(this);
        img_wx.setOnClickListener(this);
        img_alipay.setOnClickListener(this);
        iv_companyimg1.setOnClickListener(this);
        iv_companyimg2.setOnClickListener(this);
        iv_companyimg3.setOnClickListener(this);
        iv_companyimg4.setOnClickListener(this);
        iv_companyimg5.setOnClickListener(this);
        iv_companyimg6.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        GetWholesaler();
    }

    /**
     * Sends the user id as the POST body parameter "userid", turned into text by string
     * concatenation (id 42 becomes "42"). With no network it shows a toast and returns before the
     * loading dialog appears, so there is nothing to dismiss.
     */
    void GetWholesaler() {
        final long userid = UserUtil.getid(ShowWholesalerInfoActivity.this);
        if (!BaseUtils.isNetWork(ShowWholesalerInfoActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid + "");

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.GetWholesalerInfoUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                // The dialog is dismissed before parsing, so it closes on every outcome: success,
                // a false result flag or a JSON error.
                dismissProgressDialog();
                String result = objectResponseInfo.result;
                Log.e("供应商信息编辑", "  GetWholesalerInfo received");
                try {
                    JSONObject object = new JSONObject(result);
                    // A false "result" flag means the server refused or found nothing; only a
                    // toast is shown and every field keeps its previous value.
                    if (object.getBoolean("result")) {
                        JSONObject jsonObject = object.getJSONObject("wholesaler");
                        // getString and getDouble throw JSONException when a key is missing. The
                        // steps after the missing key are then skipped, while fields and views set
                        // earlier keep their new values. For example, a response without
                        // "longitude" still shows the name and address texts, but no images load.
                        phone = jsonObject.getString("phone");
                        bankno = jsonObject.getString("bankno");
                        bankname = jsonObject.getString("bankname");
                        idcard = jsonObject.getString("idcard");
                        addr = jsonObject.getString("addr");
                        alipayimg = jsonObject.getString("alipayimg");
                        wximg = jsonObject.getString("wximg");
                        wx = jsonObject.getString("wx");
                        alipay = jsonObject.getString("alipay");
                        idcardimg1 = jsonObject.getString("idcardimg1");
                        idcardimg2 = jsonObject.getString("idcardimg2");
                        name = jsonObject.getString("name");
                        companyimg3 = jsonObject.getString("companyimg3");
                        companyimg2 = jsonObject.getString("companyimg2");
                        companyimg4 = jsonObject.getString("companyimg4");
                        companyimg5 = jsonObject.getString("companyimg5");
                        companyimg6 = jsonObject.getString("companyimg6");
                        companyimg1 = jsonObject.getString("companyimg1");
                        bankusername = jsonObject.getString("bankusername");
                        companyname = jsonObject.getString("companyname");
                        city = jsonObject.getString("city");
                        province = jsonObject.getString("province");
                        district = jsonObject.getString("district");
                        et_companyname.setText(companyname);
                        et_name.setText(name);
                        et_phone.setText(phone);
                        et_idcard.setText(idcard);
                        et_addr.setText(addr);
                        // Joins the three region parts with single spaces, so "P", "C" and "D"
                        // display as "P C D".
                        tv_province.setText(province + " " + city + " " + district);
                        longitude = jsonObject.getDouble("longitude");
                        latitude = jsonObject.getDouble("latitude");
                        ImageLoader.getInstance().displayImage(idcardimg1, img_sfz1);
                        ImageLoader.getInstance().displayImage(idcardimg2, img_sfz2);
                        String currentAccount = UserUtil.getCurrentAccount(ShowWholesalerInfoActivity.this);
                        // Records the fetched company name against the account that is currently
                        // logged in, keeping the login history in step with the server.
                        DBUtil.updateLoginHistory(ShowWholesalerInfoActivity.this, currentAccount, companyname);

                        et_wx.setText(wx);
                        et_alipay.setText(alipay);
                        et_bankusername.setText(bankusername);
                        et_bankname.setText(bankname);
                        et_bankno.setText(bankno);
                        // ImageLoader loads these URLs asynchronously, so the views fill in after
                        // this method returns.
                        ImageLoader.getInstance().displayImage(wximg, img_wx);
                        ImageLoader.getInstance().displayImage(alipayimg, img_alipay);
                        ImageLoader.getInstance().displayImage(companyimg1, iv_companyimg1);
                        ImageLoader.getInstance().displayImage(companyimg2, iv_companyimg2);
                        ImageLoader.getInstance().displayImage(companyimg3, iv_companyimg3);
                        ImageLoader.getInstance().displayImage(companyimg4, iv_companyimg4);
                        ImageLoader.getInstance().displayImage(companyimg5, iv_companyimg5);
                        ImageLoader.getInstance().displayImage(companyimg6, iv_companyimg6);

                    } else {
                        showToast("加载失败，请稍后再试");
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

    @Override
    public void onClick(View v) {
        // Views are told apart by id. Back closes the activity, and the region label opens the
        // address picker with the current selection.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_province:
                Intent intent = new Intent();
                // The current province, city and district are passed in so the picker can start
                // from the saved region.
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.setClass(ShowWholesalerInfoActivity.this, SelectAddrActivity.class);
                // 567 is the request code that onActivityResult checks for before it reads the
                // picker's extras.
                startActivityForResult(intent, 567);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result where both the request code and the result code are 567, and the data is
        // non-null, updates the region. Any other result, such as a cancelled pick, leaves the
        // current values alone.
        if (requestCode == 567 && resultCode == 567 && data != null) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            // Missing coordinate extras fall back to 0, the same value the fields hold before any
            // data has loaded.
            longitude = data.getDoubleExtra("longitude", 0);
            latitude = data.getDoubleExtra("latitude", 0);
            Log.e(TAG, "province " + province);
            Log.e(TAG, "city " + city);
            Log.e(TAG, "district " + district);
            Log.e(TAG, "longitude " + longitude);
            Log.e(TAG, "latitude " + latitude);
            // Refreshes the label in the same "province city district" format that the server
            // response uses.
            tv_province.setText(province + " " + city + " " + district);
        }
        // The superclass is called for every result, handled or not, after the local handling
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
