/*
 * Lets a supplier view and edit their profile: on start it loads the saved record from the server
 * into the form, and on submit it validates the inputs and posts everything back. Each image slot
 * (two id card sides, two payment QR codes, six company pictures) is filled by tapping it. The tap
 * stores a slot number in sfz and opens a one-photo picker; onActivityResult compresses the pick
 * with Luban and hands it to setPic, which uploads it to OSS and writes the returned URL into that
 * slot's field and view. The address row opens SelectAddrActivity and takes province, city,
 * district and coordinates back. The fields are shared state between the load, the upload
 * callbacks and submit, so submit sends whatever the latest load, upload or pick left there.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import com.talmevan.taoyoutong.util.FileUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.walkermanx.photopicker.PhotoPicker;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

//供应商信息编辑
public class EditWholesalerInfoActivity extends BaseActivity {

    View rootview;
    String TAG = "EditWholesalerInfoActivity";

    ImageView back;//返回
    Button btn_submit;//保存按钮
    EditText et_name;//姓名
    EditText et_phone;//电话
    EditText et_idcard;//身份证
    EditText et_addr;//联系地址
    ImageView img_sfz1, img_sfz2;//身份证正反面
    EditText et_wx, et_alipay, et_bankname, et_bankno;//微信支付宝and银行信息
    ImageView img_wx, img_alipay;//微信支付宝二维码
    EditText et_companyname, et_bankusername;//公司名称and银行户名
    ImageView iv_companyimg1, iv_companyimg2, iv_companyimg3, iv_companyimg4, iv_companyimg5, iv_companyimg6;//公司图片

    /**
     * Slot selector shared between onClick and the upload callback in setPic. 1 and 2 are the id
     * card front and back, 3 is wximg, 4 is alipayimg, and 5 to 10 map to companyimg1 to
     * companyimg6 in order. It is read when the upload finishes, so at that moment it must still
     * name the slot the photo was picked for. Any other value leaves every field unchanged.
     */
    int sfz = 1;
    /**
     * These fields mirror the server record. GetWholesaler fills them all, the submit tap
     * refreshes the text ones from the inputs, and setPic sets the image URL ones. An empty string
     * means not set, which the submit checks rely on for the two QR codes and the company
     * pictures.
     */
    String phone = "";
    String bankno = "";
    String bankname = "";
    String idcard = "";
    String addr = "";
    String alipayimg = "";
    String wximg = "";
    String wx = "";
    String alipay = "";
    String idcardimg1 = "";
    String idcardimg2 = "";
    String name = "";
    String bankusername = "";
    String companyname = "";
    String companyimg1 = "";
    String companyimg2 = "";
    String companyimg3 = "";
    String companyimg4 = "";
    String companyimg5 = "";
    String companyimg6 = "";
    /**
     * Region names come either from the loaded record or from SelectAddrActivity's result. They
     * are shown in tv_province joined by single spaces; for example, province A, city B and
     * district C give "A B C".
     */
    String city = "";
    String province = "";
    String district = "";
    /**
     * Coordinates stay 0 until the record or the address picker supplies them. Submit sends them
     * as text, so the default goes out as "0.0".
     */
    private double longitude = 0;
    private double latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be attached before any findViewById call can find the form's views.
        setContentView(R.layout.activity_editwholesaler);
        rootview = getLayoutInflater().inflate(R.layout.activity_editwholesaler, null);
        initview();
        // See requestPermiss for which missing grants actually lead to a request.
        requestPermiss();
    }

    //请求权限
    public void requestPermiss() {
        // Only the camera grant is checked here. If it is missing, all three permissions are
        // requested together under request code 1. If the camera is granted but storage is not,
        // nothing is asked, and the image taps later show their settings toast instead.
        String[] PERMISSIONS_STORAGE = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
        }
    }

    @Override
    public void findviewWithId() {
        // Looks up every view the class touches, including tv_province, which is declared near the
        // end of the class. This must have run before initListener and before the load callback
        // writes into these views, or those calls hit null fields.
        back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_addr = (EditText) findViewById(R.id.et_addr);
        img_sfz1 = (ImageView) findViewById(R.id.img_sfz1);
        img_sfz2 = (ImageView) findViewById(R.id.img_sfz2);
        et_wx = (EditText) findViewById(R.id.et_wx);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        et_bankname = (EditText) findViewById(R.id.et_bankname);
        et_bankno = (EditText) findViewById(R.id.et_bankno);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_bankusername = (EditText) findViewById(R.id.et_bankusername);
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
        // The activity itself is passed as the listener, so every tap arrives in onClick and is
        // told apart there by view id.
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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
        tv_province.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        //加载供应商信息
        GetWholesaler();
    }


    /**
     * 加载供应商信息
     */
    void GetWholesaler() {

        // The user id from UserUtil is the only request parameter. It is sent as a decimal string;
        // for example, 42 becomes "42".
        final long id = UserUtil.getid(EditWholesalerInfoActivity.this);
        // With no network the form stays empty. No loading dialog has been shown yet, so there is
        // nothing to dismiss.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        // Each branch of the callback below dismisses this dialog before doing anything else.
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", id + "");

        String url = Constant.GetWholesalerInfoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        String result = responseInfo.result;
                        Log.e("供应商信息编辑", "  GetWholesalerInfo received");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A false result shows a toast and leaves the fields and views as they
                            // were.
                            if (jsonObject.getBoolean("result")) {//成功
                                JSONObject wholesaler = jsonObject.getJSONObject("wholesaler");
                                // getString throws JSONException when a key is missing, which
                                // jumps to the catch below. In that case, fields read before the
                                // missing key keep their new values, but no view has been filled
                                // yet, because all these reads come before the first setText.
                                phone = wholesaler.getString("phone");
                                bankno = wholesaler.getString("bankno");
                                bankname = wholesaler.getString("bankname");
                                idcard = wholesaler.getString("idcard");
                                addr = wholesaler.getString("addr");
                                alipayimg = wholesaler.getString("alipayimg");
                                wximg = wholesaler.getString("wximg");
                                wx = wholesaler.getString("wx");
                                alipay = wholesaler.getString("alipay");
                                idcardimg1 = wholesaler.getString("idcardimg1");
                                idcardimg2 = wholesaler.getString("idcardimg2");
                                name = wholesaler.getString("name");
                                companyimg3 = wholesaler.getString("companyimg3");
                                companyimg2 = wholesaler.getString("companyimg2");
                                companyimg4 = wholesaler.getString("companyimg4");
                                companyimg5 = wholesaler.getString("companyimg5");
                                companyimg6 = wholesaler.getString("companyimg6");
                                companyimg1 = wholesaler.getString("companyimg1");
                                bankusername = wholesaler.getString("bankusername");
                                companyname = wholesaler.getString("companyname");
                                city = wholesaler.getString("city");
                                province = wholesaler.getString("province");
                                district = wholesaler.getString("district");

                                et_companyname.setText(companyname);
                                et_name.setText(name);
                                et_phone.setText(phone);
                                et_idcard.setText(idcard);
                                et_addr.setText(addr);
                                // Shows the region as province, city and district separated by
                                // single spaces.
                                tv_province.setText(province + " " + city + " " + district);
                                // The coordinates are read after the text views are filled. A
                                // missing or non-numeric longitude or latitude therefore leaves
                                // those views showing the loaded values while the catch reports a
                                // failure.
                                longitude = wholesaler.getDouble("longitude");
                                latitude = wholesaler.getDouble("latitude");
                                // ImageLoader loads each stored URL into its view asynchronously,
                                // so images can appear after the dialog has closed.
                                ImageLoader.getInstance().displayImage(idcardimg1, img_sfz1);
                                ImageLoader.getInstance().displayImage(idcardimg2, img_sfz2);
                                // The loaded company name is written to the local login history
                                // for the current account. Submit does the same update after a
                                // successful save.
                                String currentAccount = UserUtil.getCurrentAccount(EditWholesalerInfoActivity.this);
                                DBUtil.updateLoginHistory(EditWholesalerInfoActivity.this, currentAccount, companyname);

                                et_wx.setText(wx);
                                et_alipay.setText(alipay);
                                et_bankusername.setText(bankusername);
                                et_bankname.setText(bankname);
                                et_bankno.setText(bankno);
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
                            // Malformed JSON or a missing key ends here, with the same toast as a
                            // server-side failure.
                            e.printStackTrace();
                            showToast("加载失败，请稍后再试");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures also clear the dialog, so it cannot stay on screen.
                        dismissProgressDialog();
                        showToast("加载失败，请稍后再试");
                    }
                }
        );
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_submit:
                // Text fields are re-read from the inputs and trimmed on every submit tap, so a
                // field holding only spaces counts as empty in the checks below.
                companyname = et_companyname.getText().toString().trim();
                bankusername = et_bankusername.getText().toString().trim();
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                idcard = et_idcard.getText().toString().trim();
                addr = et_addr.getText().toString().trim();
                wx = et_wx.getText().toString().trim();
                alipay = et_alipay.getText().toString().trim();
                bankname = et_bankname.getText().toString().trim();
                bankno = et_bankno.getText().toString().trim();

                //保存
                if (TextUtils.isEmpty(companyname)) {
                    showToast("请输入公司名称");
                    et_companyname.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    et_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入电话号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    showToast("请输入联系地址");
                    et_addr.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(wx)) {
                    showToast("请输入微信号");
                    et_wx.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(alipay)) {
                    showToast("请输入支付宝帐号");
                    et_alipay.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(bankusername)) {
                    showToast("请输入银行户名");
                    et_bankusername.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(bankname)) {
                    showToast("请输入开户行");
                    et_bankname.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(bankno)) {
                    showToast("请输入银行卡号");
                    et_bankno.requestFocus();
                    return;
                }
                // The two QR code checks look at URL fields, which only a load or a finished
                // upload sets. There is no input to focus, so only a toast is shown.
                if (TextUtils.isEmpty(wximg)) {
                    showToast("请上传微信收款二维码");
                    return;
                }
                if (TextUtils.isEmpty(alipayimg)) {
                    showToast("请上传支付宝收款二维码");
                    return;
                }
                // At least one of the six company picture URLs must be set; for example, only
                // companyimg4 filled passes.
                if (TextUtils.isEmpty(companyimg1)
                        && TextUtils.isEmpty(companyimg2)
                        && TextUtils.isEmpty(companyimg3)
                        && TextUtils.isEmpty(companyimg4)
                        && TextUtils.isEmpty(companyimg5)
                        && TextUtils.isEmpty(companyimg6)) {
                    showToast("请至少上传一张公司图片");
                    return;
                }


                // Text values are passed as arguments, while submit reads the image URLs, region
                // and coordinates straight from the fields.
                submit(name, phone, idcard, addr, wx, alipay, bankname, bankno, bankusername, companyname);

                break;
            case R.id.img_sfz1: // 身份证正面照片

                // sfz must be set before the picker opens, because the upload callback uses it to
                // choose the target field.
                sfz = 1;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }


                break;
            case R.id.img_sfz2: //身份证反面照片
                // The back side uses slot 2 behind the same permission gate as slot 1.
                sfz = 2;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");

                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img_wx:// 微信收款二维码
                // Slot 3 stores its upload in wximg, which the submit check requires.
                sfz = 3;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }

                break;
            case R.id.img_alipay:// 支付宝收款二维码
                // Slot 4 stores its upload in alipayimg, which is also required at submit.
                sfz = 4;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            // Slots 5 to 10 belong to the six company pictures in order; submit needs at least one
            // of them filled.
            case R.id.iv_companyimg1:
                // 公司图片1
                sfz = 5;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg2:
                // 公司图片2
                sfz = 6;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg3:
                // 公司图片3
                sfz = 7;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg4:
                // 公司图片4
                sfz = 8;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg5:
                // 公司图片5
                sfz = 9;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg6:
                // 公司图片6
                sfz = 10;
                //android 6.0  动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] PERMISSIONS_STORAGE = {
                            "android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //检测是否有相机与存储权限
                    int permission = ActivityCompat.checkSelfPermission(this,
                            "android.permission.CAMERA");
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE");
                    int permission3 = ActivityCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED
                            || permission3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }

                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.tv_province://选择城市
                // The current region is passed in so the picker can start from it. The answer is
                // handled in onActivityResult only when both the request code and the result code
                // are 567.
                Intent intent = new Intent();
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.setClass(EditWholesalerInfoActivity.this, SelectAddrActivity.class);
                startActivityForResult(intent, 567);
                break;

        }
    }

    /**
     * 提交
     *
     * @param name
     * @param phone
     * @param idcard
     * @param addr
     */
    void submit(String name, String phone, String idcard, String addr, String wx, String alipay, String bankname,
                String bankno, String bankusername, String companyname) {
        // Same network guard as the load: nothing is sent and no dialog is shown.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // userid is read again from UserUtil rather than kept from the load.
        long id = UserUtil.getid(EditWholesalerInfoActivity.this);
        RequestParams params = new RequestParams();
        // Every value is turned into text with + "". A null field would therefore be sent as the
        // word null, and default coordinates as "0.0".
        params.addBodyParameter("userid", id + "");
        params.addBodyParameter("name", name + "");
        params.addBodyParameter("phone", phone + "");
        params.addBodyParameter("idcard", idcard + "");
        params.addBodyParameter("addr", addr + "");
        params.addBodyParameter("idcardimg1", idcardimg1 + "");
        params.addBodyParameter("idcardimg2", idcardimg2 + "");
        params.addBodyParameter("wx", wx + "");
        params.addBodyParameter("alipay", alipay + "");
        params.addBodyParameter("bankname", bankname + "");
        params.addBodyParameter("bankno", bankno + "");
        params.addBodyParameter("wximg", wximg + "");//微信收款二维码
        params.addBodyParameter("alipayimg", alipayimg + "");//支付宝收款二维码
        params.addBodyParameter("bankusername", bankusername + "");//银行户名
        params.addBodyParameter("companyname", companyname + "");// 公司名称
        params.addBodyParameter("companyimg1", companyimg1 + "");
        params.addBodyParameter("companyimg2", companyimg2 + "");
        params.addBodyParameter("companyimg3", companyimg3 + "");
        params.addBodyParameter("companyimg4", companyimg4 + "");
        params.addBodyParameter("companyimg5", companyimg5 + "");
        params.addBodyParameter("companyimg6", companyimg6 + "");
        // Region and coordinates come from the fields set by the load or the address picker, not
        // from the method's arguments.
        params.addBodyParameter("province", province + "");
        params.addBodyParameter("city", city + "");
        params.addBodyParameter("district", district + "");
        params.addBodyParameter("longitude", longitude + "");
        params.addBodyParameter("latitude", latitude + "");

        String url = Constant.EditWholesalerInfoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        String result = responseInfo.result;
                        Log.e("补全信息", " returnstr " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getBoolean throws if result is missing or not a boolean, which lands
                            // in the catch with the load-failure toast.
                            boolean isSuccess = jsonObject.getBoolean("result");
                            if (isSuccess) {

                                showToast("修改成功");
                                // On success, the local copies are updated before closing. The
                                // login history gets the company name, and UserUtil stores the
                                // name and all six picture URLs, so they match what was just
                                // saved.
                                String currentAccount = UserUtil.getCurrentAccount(EditWholesalerInfoActivity.this);
                                Log.e(TAG, "account  " + currentAccount);
                                DBUtil.updateLoginHistory(EditWholesalerInfoActivity.this, currentAccount, companyname);
                                UserUtil.setWholesalercompanyname(EditWholesalerInfoActivity.this, companyname);
                                UserUtil.setWholesalercompanyimg1(EditWholesalerInfoActivity.this, companyimg1);
                                UserUtil.setWholesalercompanyimg2(EditWholesalerInfoActivity.this, companyimg2);
                                UserUtil.setWholesalercompanyimg3(EditWholesalerInfoActivity.this, companyimg3);
                                UserUtil.setWholesalercompanyimg4(EditWholesalerInfoActivity.this, companyimg4);
                                UserUtil.setWholesalercompanyimg5(EditWholesalerInfoActivity.this, companyimg5);
                                UserUtil.setWholesalercompanyimg6(EditWholesalerInfoActivity.this, companyimg6);
                                // The editor closes only after a successful save. A false result
                                // keeps the form open for another try.
                                finish();
                            } else {
                                showToast("修改失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败，请稍后再试");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure keeps the form open with the user's edits intact.
                        dismissProgressDialog();
                        showToast("加载失败，请稍后再试");
                    }
                });
    }


    /**
     * Buffer for the picker's returned paths; it is cleared and refilled on each photo result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * 打开相册
     */
    private void ShowChoiceType() {

        // setPhotoCount(1) limits the pick to one image, with the camera offered as a source and
        // preview enabled. The chosen path is expected back in onActivityResult.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setPreviewEnabled(true).start(EditWholesalerInfoActivity.this);

    }

    /**
     * 上传图片到OSS，成功后显示到对应的Imageview
     */
    private void setPic(String imagePath) {

        // Uploads one local image file to OSS, then records its URL in the slot chosen by sfz.
        // With no network it closes the processing dialog shown before compression and returns.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            dismissProgressDialog();
            showToast("请检查您的网络");
            return;
        }
        // Replaces the processing text with an upload message. Both completion callbacks below
        // dismiss it, on success and on failure.
        showLoading2("正在上传图片");

        // file is only used for the two log lines; the upload request is given the path itself.
        File file = new File(imagePath);
        Log.e(TAG, " file.exists()   " + file.exists());
        Log.e(TAG, " file.length()   " + file.length());

        // A new credential provider and client are built for every upload, using the key values
        // held in Constant.
        final OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        // A failed request is retried at most twice, so one upload can take up to three attempts,
        // each bounded by the 15-second timeouts above.
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);


        // The object key is the current time in milliseconds plus .png; for example, 123456789
        // gives 123456789.png. This holds whatever name the compressed file had locally.
        final String objectKey = System.currentTimeMillis() + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, imagePath);
        // Progress is only logged; the user sees just the loading dialog.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // asyncPutObject returns at once and reports back on a worker thread. That is why both
        // callbacks wrap view and dialog work in runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                // The stored URL is AliOSSUrlPre followed by the key, so key 123456789.png gives
                // AliOSSUrlPre + "123456789.png". This URL, not the local path, is what submit
                // later sends.
                final String imgurl = Constant.AliOSSUrlPre + objectKey;
                Log.e(TAG, "objectKey  " + objectKey);
                Log.e(TAG, "imgurl  " + imgurl);
                //图片上传成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // sfz is read now, at completion, so the URL goes to whichever
                                // slot it names at this moment.
                                if (sfz == 1) {//身份证正面
                                    idcardimg1 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, img_sfz1);
                                } else if (sfz == 2) {//身份证反面
                                    idcardimg2 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, img_sfz2);
                                } else if (sfz == 3) {//微信收款二维码
                                    wximg = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, img_wx);
                                } else if (sfz == 4) {//支付宝收款二维码
                                    alipayimg = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, img_alipay);
                                } else if (sfz == 5) {//公司图片1
                                    companyimg1 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg1);
                                } else if (sfz == 6) {//公司图片2
                                    companyimg2 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg2);
                                } else if (sfz == 7) {//公司图片3
                                    companyimg3 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg3);
                                } else if (sfz == 8) {//公司图片4
                                    companyimg4 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg4);
                                } else if (sfz == 9) {//公司图片5
                                    companyimg5 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg5);
                                } else if (sfz == 10) {//公司图片6
                                    companyimg6 = imgurl;
                                    ImageLoader.getInstance().displayImage(imgurl, iv_companyimg6);
                                }
                            }
                        });

                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, final ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // Either exception may be null, so each is checked before its details are logged.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    TextView tv_province;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The address branch needs both codes to be 567 and a non-null intent. Missing string
        // extras come back as null, and missing coordinates as 0.
        if (requestCode == 567 && resultCode == 567 && data != null) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            longitude = data.getDoubleExtra("longitude", 0);
            latitude = data.getDoubleExtra("latitude", 0);

            Log.e(TAG, "province " + province);
            Log.e(TAG, "city " + city);
            Log.e(TAG, "district " + district);
            Log.e(TAG, "longitude " + longitude);
            Log.e(TAG, "latitude " + latitude);
            // Refreshes the label at once; the new values are only saved on the next submit.
            tv_province.setText(province + " " + city + " " + district);

        }

        // Photo results are handled only with RESULT_OK under request code 233 or 666, so a
        // cancelled pick does nothing here.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            // Clearing first drops the paths left from an earlier pick.
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }

            Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());

            List<File> files = new ArrayList<>();

            // Each path becomes a File for Luban. The log divides the length by 1000; for example,
            // 250000 bytes logs 250.
            for (int i = 0; i < selectedPhotos.size(); i++) {

                Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
                File file = new File(selectedPhotos.get(i));

                files.add(file);
                Log.e(TAG, "   file  " + file.length() / 1000);
            }

            // This dialog is closed by setPic's network check, replaced by setPic's upload dialog,
            // or closed in onError below.
            showLoading2("图片处理中");
            // Luban reports each output file to onSuccess, so every picked photo leads to one
            // setPic call, and all of them target the current sfz slot. Files at or under the 100
            // KB ignoreBy threshold are not compressed, and output is written to the directory
            // from FileUtils.getPath().
            Luban.with(this)
                    .load(files)                     //传入要压缩的图片列表
                    .ignoreBy(100)                  //忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getPath())                        //设置压缩后文件存储位置
                    .setFocusAlpha(false)                     //不保留透明通道
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths and for any path ending in .gif in any
                            // letter case (for example A.GIF), which keeps those files out of
                            // compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })                                  //设置压缩规则
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // The new name is the MD5 of the source path written in base 32, plus
                            // .jpg. BigInteger with sign 1 keeps the number non-negative, and a
                            // 128-bit digest gives at most 26 digits. Picking the same source path
                            // again therefore produces the same output name.
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            return "";
                        }
                    })                                  //设置重命名规则
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onSuccess(File file) {
                            // Hands the compressed file's absolute path to setPic, which takes
                            // over the dialog from here.
                            setPic(file.getAbsolutePath());
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure must close the processing dialog itself, since
                            // setPic is never reached.
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast("图片处理失败，请重试");
                        }
                    }).launch();    //启动压缩
        }
        // super runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
