/*
 * Collects a wholesaler's company, contact, address, payment and bank details plus up to ten
 * images, uploads each image to OSS storage and posts the whole form to the server. Typed values
 * are kept as drafts through UserUtil: saveCurrent writes them before another screen opens, and
 * onResume reads them back and refills the form. Tapping an image sets the slot number in sfz,
 * opens the photo picker, and the result flows through onActivityResult to Luban compression and
 * then to setPic, whose upload stores the resulting URL in the field chosen by sfz. On a
 * successful submit the drafts are cleared, the account is recorded as logged in and the main
 * screen opens.
 */
package com.talmevan.taoyoutong.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Intent;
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
import com.talmevan.taoyoutong.model.LoginHistory;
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

/**
 * The activity is its own click listener: initListener registers this for every clickable view,
 * and onClick dispatches on the view id.
 */
public class AddWholesalerInfoActivity extends BaseActivity {

    /**
     * Log tag used by the address and photo result logging in onActivityResult.
     */
    String TAG = "AddWholesalerInfoActivity";
    View rootview;

    ImageView back;
    Button btn_submit;
    EditText et_name;
    TextView et_phone;
    EditText et_idcard;
    EditText et_addr;
    ImageView img_sfz1;
    ImageView img_sfz2;
    EditText et_wx;
    EditText et_alipay;
    EditText et_bankname;
    EditText et_bankno;
    ImageView img_wx;
    ImageView img_alipay;
    EditText et_companyname;
    EditText et_bankusername;
    ImageView iv_companyimg1;
    ImageView iv_companyimg2;
    ImageView iv_companyimg3;
    ImageView iv_companyimg4;
    ImageView iv_companyimg5;
    ImageView iv_companyimg6;
    TextView tv_province;
    // 当前选择的图片位置
    int sfz = 1;
    //身份证图片地址
    String sfz1path = "";
    /**
     * sfz1path and sfz2path hold the public URL of the uploaded image for slots 1 and 2, with
     * empty meaning nothing uploaded yet. Unlike the other image fields, saveCurrent does not save
     * them and onResume does not read them, so they exist only in this instance.
     */
    String sfz2path = "";
    /**
     * The six company image URLs are filled by slots 5 to 10. Submit requires at least one of them
     * to be non-empty; the others are sent as empty strings.
     */
    String companyimg1 = "";
    String companyimg2 = "";
    String companyimg3 = "";
    String companyimg4 = "";
    String companyimg5 = "";
    String companyimg6 = "";
    /**
     * The payment code image URLs are filled by slots 3 and 4, and submit refuses to post while
     * either is empty.
     */
    String wxpath = "";
    String alipaypath = "";
    /**
     * Login type taken from the launching intent (0 when absent). It is used only when a
     * LoginHistory row is created after a successful submit.
     */
    int type = 0;
    /**
     * Credentials passed in by the launching screen. account also becomes the default phone number
     * in onResume and the key for the login history check.
     */
    String account = "";
    String password = "";
    /**
     * These text mirrors are refreshed from the views in saveCurrent and on submit, and from the
     * stored drafts in onResume.
     */
    String companyname = "";
    String bankusername = "";
    String name = "";
    String phone = "";
    String idcard = "";
    String addr = "";
    String wx = "";
    String alipay = "";
    String bankname = "";
    String bankno = "";
    /**
     * Set only by the address selection result. Submit is blocked while province is empty, but
     * city and district are not checked.
     */
    String province = "";
    String city = "";
    String district = "";
    /**
     * Both stay 0 until an address is chosen, and getDoubleExtra also falls back to 0, so an
     * address result without coordinates posts "0.0".
     */
    private double longitude = 0;
    private double latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwholesaler);
        // The extras are read before initview so that account is already set when onResume later
        // falls back to it for the phone field.
        type = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        rootview = getLayoutInflater().inflate(R.layout.activity_addwholesaler, null);
        initview();
        // Asks for permissions once at start. The image click handlers only check the result and
        // never ask again.
        requestPermiss();
    }

    /**
     * The three permissions are requested together, but the decision to ask depends only on the
     * camera grant. If the camera is already granted, no request is made even when the storage
     * permissions are missing.
     */
    public void requestPermiss() {
        String[] permissNamegs = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
            // Request code 1 is passed with the request.
            ActivityCompat.requestPermissions(this, permissNamegs, 1);
        }
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        // The phone field is looked up as a TextView, not an EditText, so its value normally comes
        // from onResume (a draft or the account) rather than from typing.
        et_phone = (TextView) findViewById(R.id.et_phone);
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
        // Each listener is this activity, so every id registered here must also have a case in
        // onClick, or the tap does nothing.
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

    /**
     * Copies every text field into the mirrors and writes them, together with the payment and
     * company image URLs, to the UserUtil drafts. It must run before another activity starts,
     * because onResume on return overwrites the views from the drafts and anything typed since the
     * last save would be lost.
     */
    void saveCurrent() {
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

        // Each value is stored under its own draft key. The same keys are read in onResume and
        // reset to empty after a successful submit.
        UserUtil.setGYS_Edit_companyname(this, companyname);
        UserUtil.setGYS_Edit_bankusername(this, bankusername);
        UserUtil.setGYS_Edit_name(this, name);
        UserUtil.setGYS_Edit_phone(this, phone);
        UserUtil.setGYS_Edit_idcard(this, idcard);
        UserUtil.setGYS_Edit_addr(this, addr);
        UserUtil.setGYS_Edit_wx(this, wx);
        UserUtil.setGYS_Edit_alipay(this, alipay);
        UserUtil.setGYS_Edit_bankname(this, bankname);
        UserUtil.setGYS_Edit_bankno(this, bankno);

        // Image URLs are saved as well, so an image uploaded before leaving the screen reappears
        // when onResume reloads the drafts.
        UserUtil.setGYS_Edit_wxpath(this, wxpath);
        UserUtil.setGYS_Edit_alipaypath(this, alipaypath);

        UserUtil.setGYS_Edit_companyimg1(this, companyimg1);
        UserUtil.setGYS_Edit_companyimg2(this, companyimg2);
        UserUtil.setGYS_Edit_companyimg3(this, companyimg3);
        UserUtil.setGYS_Edit_companyimg4(this, companyimg4);
        UserUtil.setGYS_Edit_companyimg5(this, companyimg5);
        UserUtil.setGYS_Edit_companyimg6(this, companyimg6);
    }

    @Override
    public void onResume() {
        // Runs on first show and after every return from the picker or the address screen, so the
        // form always reflects the last saveCurrent. The province label is not touched here, which
        // is why the address text set in onActivityResult just before onResume stays visible.
        companyname = UserUtil.getGYS_Edit_companyname(this);
        et_companyname.setText(companyname);
        bankusername = UserUtil.getGYS_Edit_bankusername(this);
        et_bankusername.setText(bankusername);
        name = UserUtil.getGYS_Edit_name(this);
        et_name.setText(name);
        phone = UserUtil.getGYS_Edit_phone(this);
        // With no saved phone draft, the account passed in the intent is shown instead. For
        // example, a first visit with account 13800000000 shows that value in the phone field.
        if (TextUtils.isEmpty(phone))
            phone = account;
        et_phone.setText(phone);
        idcard = UserUtil.getGYS_Edit_idcard(this);
        et_idcard.setText(idcard);
        addr = UserUtil.getGYS_Edit_addr(this);
        et_addr.setText(addr);
        wx = UserUtil.getGYS_Edit_wx(this);
        et_wx.setText(wx);
        alipay = UserUtil.getGYS_Edit_alipay(this);
        et_alipay.setText(alipay);
        bankname = UserUtil.getGYS_Edit_bankname(this);
        et_bankname.setText(bankname);
        bankno = UserUtil.getGYS_Edit_bankno(this);
        et_bankno.setText(bankno);

        wxpath = UserUtil.getGYS_Edit_wxpath(this);
        alipaypath = UserUtil.getGYS_Edit_alipaypath(this);

        companyimg1 = UserUtil.getGYS_Edit_companyimg1(this);
        companyimg2 = UserUtil.getGYS_Edit_companyimg2(this);
        companyimg3 = UserUtil.getGYS_Edit_companyimg3(this);
        companyimg4 = UserUtil.getGYS_Edit_companyimg4(this);
        companyimg5 = UserUtil.getGYS_Edit_companyimg5(this);
        companyimg6 = UserUtil.getGYS_Edit_companyimg6(this);

        // The stored URLs are handed straight to the image loader, so each slot shows its earlier
        // upload again.
        ImageLoader.getInstance().displayImage(wxpath, img_wx);
        ImageLoader.getInstance().displayImage(alipaypath, img_alipay);

        ImageLoader.getInstance().displayImage(companyimg1, iv_companyimg1);
        ImageLoader.getInstance().displayImage(companyimg2, iv_companyimg2);
        ImageLoader.getInstance().displayImage(companyimg3, iv_companyimg3);
        ImageLoader.getInstance().displayImage(companyimg4, iv_companyimg4);
        ImageLoader.getInstance().displayImage(companyimg5, iv_companyimg5);
        ImageLoader.getInstance().displayImage(companyimg6, iv_companyimg6);
        // The superclass onResume is called only after all fields are restored.
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Every image slot case follows the same pattern: save drafts, set sfz to the slot number,
        // then open the picker if the permissions allow. sfz is read only later, when an upload
        // finishes.
        switch (view.getId()) {
            case R.id.tv_province:
                // Drafts are saved first because returning from the address screen triggers
                // onResume, which reloads the form from them.
                saveCurrent();
                Intent siintent = new Intent();
                siintent.setClass(this, SelectAddrActivity.class);
                // Request code 567 must match onActivityResult, which also expects the address
                // screen to reply with result code 567 rather than RESULT_OK.
                startActivityForResult(siintent, 567);
                break;
            case R.id.btn_submit://提交
                // Values are re-read from the views here, because the mirrors may still hold what
                // was loaded in onResume.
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

                // Checks run in order and only the first failure is shown; for example, an empty
                // name with an empty address reports only the name. The ID card number and the two
                // ID images are not part of the chain.
                if (TextUtils.isEmpty(companyname)) {
                    showToast("请输入公司名称");
                    et_companyname.requestFocus();
                } else if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    et_name.requestFocus();
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("请输入电话号码");
                    et_phone.requestFocus();
                } else if (TextUtils.isEmpty(province)) {
                    showToast("请点击选择省市区");
                } else if (TextUtils.isEmpty(addr)) {
                    showToast("请输入联系地址");
                    et_addr.requestFocus();
                } else if (TextUtils.isEmpty(wx)) {
                    showToast("请输入微信号");
                    et_wx.requestFocus();
                } else if (TextUtils.isEmpty(alipay)) {
                    showToast("请输入支付宝帐号");
                    et_alipay.requestFocus();
                } else if (TextUtils.isEmpty(bankusername)) {
                    showToast("请输入银行户名");
                    et_bankusername.requestFocus();
                } else if (TextUtils.isEmpty(bankname)) {
                    showToast("请输入开户行");
                    et_bankname.requestFocus();
                } else if (TextUtils.isEmpty(bankno)) {
                    showToast("请输入银行卡号");
                    et_bankno.requestFocus();
                } else if (TextUtils.isEmpty(wxpath)) {
                    showToast("请上传微信收款二维码");
                } else if (TextUtils.isEmpty(alipaypath)) {
                    showToast("请上传支付宝收款二维码");
                } else if (TextUtils.isEmpty(companyimg1) && TextUtils.isEmpty(companyimg2) && TextUtils.isEmpty(companyimg3)
                        && TextUtils.isEmpty(companyimg4)
                        && TextUtils.isEmpty(companyimg5)
                        && TextUtils.isEmpty(companyimg6)) {
                    // Reached only when all six company image URLs are empty; a single uploaded
                    // company image is enough to pass.
                    showToast("请至少上传一张公司图片");
                } else {
                    // The trimmed locals are passed as arguments, while the image URLs, province,
                    // city, district and coordinates are read from fields inside submit.
                    submit(name, phone, idcard, addr, wx, alipay, bankname, bankno, bankusername, companyname);
                }
                break;
            case R.id.back:
                // Leaves without calling saveCurrent, so the drafts hold only what the last save
                // wrote.
                finish();
                break;
            case R.id.img_sfz1:
                // Saving here keeps typed text when the picker returns and onResume reloads the
                // drafts.
                saveCurrent();
                // Slot 1 sends the upload result to sfz1path and img_sfz1.
                sfz = 1;
                // On API 23 and up the three grants are checked at click time. Below 23 the
                // permissions are granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        // When any grant is missing, the user is only told to enable it in
                        // settings; no new permission request is made.
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.img_sfz2:
                saveCurrent();
                // Slot 2 sends the upload result to sfz2path and img_sfz2.
                sfz = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.img_wx:
                saveCurrent();
                // Slot 3 sends the upload result to wxpath and img_wx.
                sfz = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.img_alipay:
                saveCurrent();
                // Slot 4 sends the upload result to alipaypath and img_alipay.
                sfz = 4;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg1://公司图片1选择 5
                saveCurrent();
                // Slots 5 to 10 map in order to companyimg1 to companyimg6 and their image views.
                sfz = 5;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg2://6
                saveCurrent();
                // Slot 6 maps to companyimg2.
                sfz = 6;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg3://7
                saveCurrent();
                // Slot 7 maps to companyimg3.
                sfz = 7;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg4://8
                saveCurrent();
                // Slot 8 maps to companyimg4.
                sfz = 8;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg5://9
                saveCurrent();
                // Slot 9 maps to companyimg5.
                sfz = 9;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
            case R.id.iv_companyimg6://10
                saveCurrent();
                // Slot 10 maps to companyimg6.
                sfz = 10;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+ Permission APIs
                    int hasCAMERAPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int hasREADPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasWRITEPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCAMERAPermission == PERMISSION_GRANTED
                            && hasREADPermission == PERMISSION_GRANTED && hasWRITEPermission == PERMISSION_GRANTED) {
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    // Android version is lower than 6.0
                    ShowChoiceType();
                }
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same name, so the success callback below stores the
     * companyname argument.
     */
    void submit(String name, String phone, String idcard, String addr, String wx,
                String alipay, String bankname, String bankno, String bankusername, String companyname) {
        // Without a network connection nothing is sent and no loading dialog is shown, so there is
        // nothing to dismiss.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        // This dialog is closed in both onSuccess and onFailure of the request callback.
        showLoading2("正在加载");
        long userid = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        // The user id comes from UserUtil, not from the intent.
        params.addBodyParameter("userid", "" + userid);
        // Appending "" turns any null value into the text "null", not an empty field. For example,
        // a null city from the address result is posted as "null".
        params.addBodyParameter("name", name + "");
        params.addBodyParameter("phone", phone + "");
        params.addBodyParameter("idcard", idcard + "");
        params.addBodyParameter("addr", addr + "");
        // The ID image URLs are posted even when empty, since validation does not require them.
        params.addBodyParameter("idcardimg1", sfz1path + "");
        params.addBodyParameter("idcardimg2", sfz2path + "");
        params.addBodyParameter("wx", wx + "");
        params.addBodyParameter("alipay", alipay + "");
        params.addBodyParameter("bankname", bankname + "");
        params.addBodyParameter("bankno", bankno + "");
        params.addBodyParameter("wximg", wxpath + "");
        params.addBodyParameter("alipayimg", alipaypath + "");

        params.addBodyParameter("bankusername", bankusername + "");
        params.addBodyParameter("companyname", companyname + "");
        params.addBodyParameter("companyimg1", companyimg1 + "");
        params.addBodyParameter("companyimg2", companyimg2 + "");
        params.addBodyParameter("companyimg3", companyimg3 + "");
        params.addBodyParameter("companyimg4", companyimg4 + "");
        params.addBodyParameter("companyimg5", companyimg5 + "");
        params.addBodyParameter("companyimg6", companyimg6 + "");
        // Address parts come from the SelectAddrActivity result, not from the typed address field.
        params.addBodyParameter("province", province + "");
        params.addBodyParameter("city", city + "");
        params.addBodyParameter("district", district + "");
        // Doubles are posted in their default string form; for example, an unset coordinate
        // becomes "0.0".
        params.addBodyParameter("longitude", longitude + "");
        params.addBodyParameter("latitude", latitude + "");
        String urlstr = Constant.AddWholesalerInfoUrl;
        // POST to the wholesaler info endpoint from Constant. The dialog must be dismissed on both
        // the success and failure paths.
        Xutils.loadData(HttpRequest.HttpMethod.POST, urlstr, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed before parsing, so a parse failure still leaves the screen
                // usable.
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e("补全信息", " returnstr " + returnstr);
                try {
                    JSONObject jb = new JSONObject(returnstr);
                    // getBoolean throws JSONException when "result" is missing or not a boolean,
                    // which goes to the catch below and shows the generic failure toast.
                    boolean result = jb.getBoolean("result");
                    if (result) {
                        showToast("添加成功");
                        // The submitted company name and image URLs are saved as the wholesaler's
                        // profile, separate from the draft keys.
                        UserUtil.setWholesalercompanyname(AddWholesalerInfoActivity.this, companyname);
                        UserUtil.setWholesalercompanyimg1(AddWholesalerInfoActivity.this, companyimg1);
                        UserUtil.setWholesalercompanyimg2(AddWholesalerInfoActivity.this, companyimg2);
                        UserUtil.setWholesalercompanyimg3(AddWholesalerInfoActivity.this, companyimg3);
                        UserUtil.setWholesalercompanyimg4(AddWholesalerInfoActivity.this, companyimg4);
                        UserUtil.setWholesalercompanyimg5(AddWholesalerInfoActivity.this, companyimg5);
                        UserUtil.setWholesalercompanyimg6(AddWholesalerInfoActivity.this, companyimg6);

                        // All draft keys are reset to empty so that the next visit starts with an
                        // empty form, apart from the phone, which falls back to account.
                        UserUtil.setGYS_Edit_companyname(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_bankusername(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_name(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_phone(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_idcard(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_addr(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_wx(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_alipay(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_bankname(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_bankno(AddWholesalerInfoActivity.this, "");

                        UserUtil.setGYS_Edit_wxpath(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_alipaypath(AddWholesalerInfoActivity.this, "");

                        UserUtil.setGYS_Edit_companyimg1(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_companyimg2(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_companyimg3(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_companyimg4(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_companyimg5(AddWholesalerInfoActivity.this, "");
                        UserUtil.setGYS_Edit_companyimg6(AddWholesalerInfoActivity.this, "");

                        // A login history row is added only when none exists for this account, so
                        // repeated submits do not create duplicates.
                        boolean isExist = DBUtil.CheckLoginHistoryExist(AddWholesalerInfoActivity.this, account);
                        if (!isExist) {
                            LoginHistory h = new LoginHistory(0, type, account, password, companyname);
                            DBUtil.insertLoginHistory(AddWholesalerInfoActivity.this, h);
                        }//自动登录
                        //将当前帐号保存下来
                        UserUtil.setCurrentAccount(AddWholesalerInfoActivity.this, account);
                        // Marking the session as logged in before MainActivity starts lets that
                        // screen treat the user as signed in.
                        UserUtil.setlogin(AddWholesalerInfoActivity.this, true);
                        Intent intent = new Intent();
                        intent.setClass(AddWholesalerInfoActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so Back from the main
                        // screen does not return to it.
                        finish();
                    } else {
                        showToast("添加失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no usable "result", is reported with the
                    // same message as a network failure.
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport errors only close the dialog and show a toast; the form and drafts
                // stay as they were, so the user can submit again.
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }

    @Override
    public void initdata() {

    }


    //打开图片选择器
    private void ShowChoiceType() {
        // Opens the picker for a single photo with camera and preview enabled. Its result comes
        // back through onActivityResult under request code 233 or 666.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .start(this);
    }

    /**
     * Uploads one local file and, on success, stores the public URL in the slot named by sfz. It
     * is called from the Luban success callback.
     */
    private void setPic(String imagePath) {
        // The compression dialog from onActivityResult is still showing at this point, so it is
        // dismissed before returning on the offline path.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            dismissProgressDialog();
            showToast("请检查您的网络");
            return;
        }
        // This replaces the compression dialog. It is dismissed in both the success and failure
        // callbacks of the upload.
        showLoading2("正在上传图片");
        String AccessKeyID = Constant.AccessKeyID;
        String AccessKeySecret = Constant.AccessKeySecret;
        // The access key pair comes from Constant, and a new OSS client is built with it for each
        // upload.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyID, AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15000 ms each; a failed request is retried at most 2
        // times, and at most 5 requests run at once.
        conf.setConnectionTimeout(15000); // 连接超时15秒
        conf.setSocketTimeout(15000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);

        // 构造上传请求
        String objectKey = System.currentTimeMillis() + ".png";
        // The object key is the current time in milliseconds plus ".png". For example, 1234 ms
        // gives key "1234.png" and URL AliOSSUrlPre + "1234.png". The URL is built before the
        // upload because the success callback needs it.
        final String imgurl = Constant.AliOSSUrlPre + objectKey;
        // The upload is sent to Constant.bucketName under objectKey, and the body is the file at
        // imagePath.
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, imagePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; no progress is shown to the user.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // asyncPutObject returns at once. Its callbacks run off the UI thread, so all view work
        // inside them is posted with runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());


                // Field writes and image display happen on the UI thread, in the same place as the
                // dialog dismissal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // sfz is read when the upload completes, so it must still hold the slot
                        // chosen when the picker opened. A value outside 1 to 10 stores nothing,
                        // but the dialog is still dismissed.
                        if (sfz == 1) {//身份证1
                            sfz1path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz1);
                        } else if (sfz == 2) {//身份证2
                            sfz2path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz2);
                        } else if (sfz == 3) {//微信收款码
                            wxpath = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_wx);
                        } else if (sfz == 4) {//支付宝收款码
                            alipaypath = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_alipay);
                        } else if (sfz == 5) {//5
                            companyimg1 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg1);
                        } else if (sfz == 6) {//6
                            companyimg2 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg2);
                        } else if (sfz == 7) {//7
                            companyimg3 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg3);
                        } else if (sfz == 8) {//8
                            companyimg4 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg4);
                        } else if (sfz == 9) {//9
                            companyimg5 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg5);
                        } else if (sfz == 10) {//10
                            companyimg6 = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, iv_companyimg6);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed and a retry hint shown; the slot keeps its
                        // earlier URL, if it had one.
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // Either exception may be null: the client exception covers local or network
                // errors and the service exception covers errors reported by OSS, so each is
                // checked before use.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // The service error's code, request id, host id and raw message are logged, which
                // helps match a failure to the storage service's records.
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

    /**
     * Reused between picker results; it is cleared each time so that only the latest selection is
     * processed.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address screen answers with result code 567 instead of RESULT_OK, so both codes must
        // be 567. A null intent leaves the earlier address as it was.
        if (requestCode == 567 && resultCode == 567) {
            if (data != null) {
                // Any of these extras may be null; only an empty province is caught later by
                // submit validation.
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

                // Shows the three parts separated by spaces; a missing part appears as "null".
                tv_province.setText(province + " " + city + " " + district);
            }
        }
        // The picker result is handled independently of the address block above, under either
        // request code 233 or 666, and only when the user confirmed.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (data != null) {
                // The picked paths are read from the "SELECTED_PHOTOS" extra. A null intent or
                // list leaves selectedPhotos empty, and no upload starts.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());
            // Each path is wrapped as a File for Luban. The logged size is length divided by 1000;
            // for example, 250000 bytes logs 250.
            List<File> fileList = new ArrayList<>();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
                File file = new File(selectedPhotos.get(i));
                fileList.add(file);
                Log.e(TAG, "   file  " + (file.length() / 1000));
            }
            // This dialog stays up through compression. It is closed in onError, or in setPic when
            // offline, and otherwise replaced by the upload dialog.
            showLoading2("图片处理中");
            // Luban returns files of 100 KB or less unchanged and writes compressed files to
            // FileUtils.getPath(). With setFocusAlpha(false) the output has no alpha channel.
            Luban.with(this)
                    .load(fileList)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Paths that are empty or end in ".gif" (in any letter case) skip
                            // compression and are passed to onSuccess as they are.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            try {
                                // The output name is the MD5 of the source path, written in base
                                // 32 with ".jpg" appended. The 128-bit digest gives at most 26
                                // base-32 digits, or fewer when its leading bits are zero, and the
                                // same source path always gives the same name.
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            // An empty string is returned only if MD5 is unavailable.
                            return "";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Called once for each compressed file. With the picker limited to one
                            // photo this means one upload, and the compressed file's absolute path
                            // is what gets uploaded.
                            setPic(file.getAbsolutePath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure closes the dialog and asks the user to try
                            // again; the slot and drafts are left unchanged.
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast("图片处理失败，请重试");
                        }
                    }).launch();//启动压缩
        }
        // The superclass is called after both result blocks, for every request code.
        super.onActivityResult(requestCode, resultCode, data);

    }


}
