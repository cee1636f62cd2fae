/*
 * Builds a new product listing from text fields, a grade and price-unit drop-down, a two-level
 * category choice and up to five photos, then posts it to the add-goods endpoint. Photos go from
 * the picker to onActivityResult, which compresses them with Luban. Each compressed file goes to
 * setPic, which uploads it to Alibaba OSS and stores the public URL in the matching imgNpath
 * field. The onClick submit branch validates the form and hands the values to submit, which sends
 * them together with those URLs. On a successful reply the text values are saved to
 * SharedPreferences, and initdata restores them the next time the screen opens. The upload flow
 * shares the type counter, the selectedPhotos and selectedPhotosDelete lists and the
 * allreadyupload URL cache, while categories arrive asynchronously and drive sertoneid and
 * serttwoid through two cascading spinners.
 */
package com.talmevan.taoyoutong.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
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
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.FileUtils;
import com.talmevan.taoyoutong.util.SharedPreferencesUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.walkermanx.photopicker.PhotoPicker;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 添加产品
 */
public class AddGoodsActivity extends BaseActivity {
    String TAG = "AddGoodsActivity";
    View rootview;
    ImageView back;
    Spinner spinner1, spinner2;

    /**
     * The five photo slots and their delete buttons: slot n pairs imgN with imgN_del, and a delete
     * button is made visible only once its slot has received an uploaded image URL.
     */
    ImageView img1, img2, img3, img4, img5,
            img1_del, img2_del, img3_del, img4_del, img5_del;
    /**
     * Remote image URLs for slots 1 to 5, not local file paths; they are filled either from an
     * upload result or from the allreadyupload cache. An empty string marks an empty slot and is
     * posted as-is by submit.
     */
    String img1path = "", img2path = "", img3path = "", img4path = "", img5path = "";
    EditText et_title, et_desc, et_stock, et_price,
            et_brand, et_productno, et_specification, et_packaging, et_weight, et_loadcost, et_series,
            et_multiple, et_activitymsg;
    EditText et_pickaddr;
    Button btn_submit;

    /**
     * Slot counter shared by the click handler and the compression callbacks. A tap sets it to
     * 1–5, but onActivityResult resets it to 0 and every compression callback adds 1, so the nth
     * callback fills slot n no matter which slot was tapped.
     */
    int type = 0;
    /**
     * IDs of the chosen first- and second-level categories. 0 means the "全部" entry at position 0
     * or no choice yet, and submit validation stops while either one is 0.
     */
    long sertoneid = 0, serttwoid = 0;

    NiceSpinner spinner_grade;
    /**
     * Chosen grade text, or empty while the placeholder at position 0 is selected; validation in
     * onClick rejects the empty value.
     */
    String grade = "";
    NiceSpinner spinner_price;
    /**
     * Chosen price unit text, or empty while the placeholder is selected; validation rejects the
     * empty value.
     */
    String priceunit = "";


    //留存刚刚的图片链接，重试的时候不再上传
    Map<String, String> allreadyupload = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initview runs, because findViewById would return null for every
        // view before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgoods);
        rootview = getLayoutInflater().inflate(R.layout.activity_addgoods, null);
        initview();

        // Permissions are requested once at startup, and the photo slots check them again on every
        // tap before opening the picker.
        requestPermiss();
    }

    /**
     * 获取相机和存储权限
     */
    public void requestPermiss() {
        // 要申请的权限
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //判断哪些权限被拒绝
        if (ActivityCompat.checkSelfPermission(AddGoodsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //获取权限（如果没有开启权限，会弹出对话框，询问是否开启权限）
            ActivityCompat.requestPermissions(AddGoodsActivity.this, permissions, 1);
        }
    }

    /**
     * Binds each field to its view in activity_addgoods. An ID that is absent from that layout
     * yields null, and the first call made on that field then throws.
     */
    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img1_del = (ImageView) findViewById(R.id.img1_del);
        img2_del = (ImageView) findViewById(R.id.img2_del);
        img3_del = (ImageView) findViewById(R.id.img3_del);
        img4_del = (ImageView) findViewById(R.id.img4_del);
        img5_del = (ImageView) findViewById(R.id.img5_del);
        et_title = (EditText) findViewById(R.id.et_title);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_stock = (EditText) findViewById(R.id.et_stock);
        et_price = (EditText) findViewById(R.id.et_price);

        et_multiple = (EditText) findViewById(R.id.et_multiple);
        et_activitymsg = (EditText) findViewById(R.id.et_activitymsg);

        et_brand = (EditText) findViewById(R.id.et_brand);
        et_productno = (EditText) findViewById(R.id.et_productno);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_specification = (EditText) findViewById(R.id.et_specification);
        et_packaging = (EditText) findViewById(R.id.et_packaging);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_loadcost = (EditText) findViewById(R.id.et_loadcost);
        et_series = (EditText) findViewById(R.id.et_series);

        spinner_grade = (NiceSpinner) findViewById(R.id.spinner_grade);
        et_pickaddr = (EditText) findViewById(R.id.et_pickaddr);
        spinner_price = (NiceSpinner) findViewById(R.id.spinner_price);
    }

    /**
     * Every clickable view is routed to this activity's onClick, which dispatches on the view ID,
     * so a new button needs both a listener here and a case there.
     */
    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);


        img1_del.setOnClickListener(this);
        img2_del.setOnClickListener(this);
        img3_del.setOnClickListener(this);
        img4_del.setOnClickListener(this);
        img5_del.setOnClickListener(this);
    }

    /**
     * Starts the category request, sets up the grade and price-unit drop-downs, and prefills the
     * form with the values saved by the last successful submit.
     */
    @Override
    public void initdata() {

        // The category request runs asynchronously and its callback fills spinner1, so the
        // drop-down setup below finishes before the categories arrive.
        loaddata();

        // Position 0 is a placeholder. The listener below maps it to an empty grade and maps any
        // other position to its item text, e.g. position 2 gives "一级品".
        List<String> allgrade = new ArrayList<>();
        allgrade.add("请选择等级");
        allgrade.add("优等品");
        allgrade.add("一级品");
        allgrade.add("合格");
        spinner_grade.attachDataSource(allgrade);//优等品、一级品、合格
        spinner_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    grade = "";
                else
                    grade = allgrade.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same scheme for the price unit: position 1 gives "片", position 2 gives "箱", and position
        // 0 clears the unit.
        List<String> allpriceunit = new ArrayList<>();
        allpriceunit.add("请选择价格单位");
        allpriceunit.add("片");
        allpriceunit.add("箱");
        spinner_price.attachDataSource(allpriceunit);
        spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    priceunit = "";
                else
                    priceunit = allpriceunit.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //历史记录
        String title = (String) SharedPreferencesUtil.getData("title", "");
        // Each saved draft value defaults to an empty string when no value has been stored under
        // its key yet.
        String desc = (String) SharedPreferencesUtil.getData("desc", "");

        String stock = (String) SharedPreferencesUtil.getData("stock", "");
        String price = (String) SharedPreferencesUtil.getData("price", "");
        String multiple = (String) SharedPreferencesUtil.getData("multiple", "");

        String BRAND = (String) SharedPreferencesUtil.getData("brand", "");
        String PRODUCTNO = (String) SharedPreferencesUtil.getData("productno", "");
        String SPECIFICATION = (String) SharedPreferencesUtil.getData("specification", "");
        String PACKAGING = (String) SharedPreferencesUtil.getData("packaging", "");
        String WEIGHT = (String) SharedPreferencesUtil.getData("weight", "");
        String LOADCOST = (String) SharedPreferencesUtil.getData("loadcost", "");
        String SERIES = (String) SharedPreferencesUtil.getData("series", "");
        String PICKUPADR = (String) SharedPreferencesUtil.getData("pickaddr", "");

        String activityMsg = (String) SharedPreferencesUtil.getData("activity_msg", "");

        // Grade and price unit go straight into the fields because submit reads them from there;
        // the spinners are matched to them further down.
        grade = (String) SharedPreferencesUtil.getData("grade", "");
        priceunit = (String) SharedPreferencesUtil.getData("priceunit", "");

        // Guards against a null from getData so the equalsIgnoreCase calls below cannot throw.
        if (grade == null)
            grade = "";
        if (priceunit == null)
            priceunit = "";


        et_title.setText(title);
        et_desc.setText(desc);
        et_stock.setText(stock);
        et_price.setText(price);
        et_multiple.setText(multiple);

        et_brand.setText(BRAND);
        et_productno.setText(PRODUCTNO);
        et_specification.setText(SPECIFICATION);
        et_packaging.setText(PACKAGING);
        et_weight.setText(WEIGHT);
        et_loadcost.setText(LOADCOST);
        et_series.setText(SERIES);
        et_pickaddr.setText(PICKUPADR);

        et_activitymsg.setText(activityMsg);

        // Restores the spinner position from the saved text: "优等品" → 1, "一级品" → 2, "合格" → 3. Any
        // other value sets no index.
        if (grade.equalsIgnoreCase("优等品")) {
            spinner_grade.setSelectedIndex(1);
        } else if (grade.equalsIgnoreCase("一级品")) {
            spinner_grade.setSelectedIndex(2);
        } else if (grade.equalsIgnoreCase("合格")) {
            spinner_grade.setSelectedIndex(3);
        }

        // "片" → 1 and "箱" → 2; an empty or unknown unit sets no index.
        if (priceunit.equalsIgnoreCase("片")) {
            spinner_price.setSelectedIndex(1);
        } else if (priceunit.equalsIgnoreCase("箱")) {
            spinner_price.setSelectedIndex(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img1:
                // Every slot opens the same multi-photo picker. The slot number stored here is
                // overwritten with 0 in onActivityResult, so chosen photos always fill the slots
                // in picker order.
                type = 1;
                // From API 23 runtime permissions apply, so the picker opens only when camera,
                // read storage and write storage are all granted; otherwise a toast sends the user
                // to Settings. Below 23 these permissions are granted at install.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    int result1 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                    int result2 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int result3 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已经同意该权限
                        ShowChoiceType();
                    } else {
                        //提示用户去设置中开启权限
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img2:
                // Same flow as slot 1, recording slot 2.
                type = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    int result1 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                    int result2 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int result3 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已经同意该权限
                        ShowChoiceType();
                    } else {
                        //提示用户去设置中开启权限
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img3:
                // Same flow as slot 1, recording slot 3.
                type = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    int result1 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                    int result2 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int result3 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已经同意该权限
                        ShowChoiceType();
                    } else {
                        //提示用户去设置中开启权限
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img4:
                // Same flow as slot 1, recording slot 4.
                type = 4;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    int result1 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                    int result2 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int result3 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已经同意该权限
                        ShowChoiceType();
                    } else {
                        //提示用户去设置中开启权限
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img5:
                // Same flow as slot 1, recording slot 5.
                type = 5;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    int result1 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
                    int result2 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int result3 = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED) {
                        //用户已经同意该权限
                        ShowChoiceType();
                    } else {
                        //提示用户去设置中开启权限
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.btn_submit:
                // Every field is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String title = et_title.getText().toString().trim();
                String desc = et_desc.getText().toString().trim();
                String stock = et_stock.getText().toString().trim();
                String price = et_price.getText().toString().trim();
                String multiple = et_multiple.getText().toString().trim();

                String BRAND = et_brand.getText().toString().trim();
                String PRODUCTNO = et_productno.getText().toString().trim();
                String SPECIFICATION = et_specification.getText().toString().trim();
                String PACKAGING = et_packaging.getText().toString().trim();
                String WEIGHT = et_weight.getText().toString().trim();
                String LOADCOST = et_loadcost.getText().toString().trim();
                String SERIES = et_series.getText().toString().trim();
                String PICKUPADR = et_pickaddr.getText().toString().trim();

                // The checks run in a fixed order and stop at the first failure, focusing that
                // field. The spinner checks for grade, price unit and categories can only show a
                // toast.
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入标题");
                    et_title.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    showToast("请输入描述");
                    et_desc.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(BRAND)) {
                    showToast("请输入品牌");
                    et_brand.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(PRODUCTNO)) {
                    showToast("请输入产品编号");
                    et_productno.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(SPECIFICATION)) {
                    showToast("请输入规格");
                    et_specification.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(WEIGHT)) {
                    showToast("请输入重量");
                    et_weight.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(LOADCOST)) {
                    showToast("请输入装车费用");
                    et_loadcost.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(PACKAGING)) {
                    showToast("请输入包装");
                    et_packaging.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(SERIES)) {
                    showToast("请输入系列");
                    et_series.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(grade)) {
                    showToast("请选择等级");
                    return;
                }
                if (TextUtils.isEmpty(PICKUPADR)) {
                    showToast("请输入提货地");
                    et_pickaddr.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(stock)) {
                    showToast("请输入库存");
                    et_stock.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    showToast("请输入批发价");
                    et_price.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(priceunit)) {
                    showToast("请选择价格单位");
                    return;
                }
                if (TextUtils.isEmpty(multiple)) {
                    showToast("请输入市场价对于批发价的倍数");
                    et_multiple.requestFocus();
                    return;
                }

                // A category ID of 0 covers both an untouched spinner and the "全部" entry, so a
                // real category must be chosen at both levels.
                if (sertoneid == 0) {
                    showToast("请选择一级分类");
                    return;
                }
                if (serttwoid == 0) {
                    showToast("请选择二级分类");
                    return;
                }
                // Only the first slot is required, and slots 2 to 5 may still hold empty strings.
                // Since deleting slot 1 empties img1path, a form with images only in later slots
                // is rejected here.
                if (TextUtils.isEmpty(img1path)) {
                    showToast("请至少上传一张图片");
                    return;
                }

                // All values are passed as already-trimmed text. Grade, price unit, category IDs
                // and image URLs are read by submit from the fields instead.
                submit(title, desc, stock, price, multiple, BRAND, PRODUCTNO, SPECIFICATION, PACKAGING, WEIGHT, LOADCOST, SERIES, PICKUPADR);
                break;
            case R.id.img1_del:
                // Records the local path of the first picked photo as deleted, so ShowChoiceType
                // leaves it out of the preselection next time. The size check covers a slot with
                // no matching picked photo, and clearing the URL stops submit from sending it.
                if (selectedPhotos.size() > 0) {
                    selectedPhotosDelete.add(selectedPhotos.get(0));
                }

                img1path = "";
                img1_del.setVisibility(View.GONE);
                img1.setImageResource(R.drawable.icon_addimg_fang);
                break;
            case R.id.img2_del:
                // Same as slot 1, using the picked photo at index 1.
                if (selectedPhotos.size() > 1) {
                    selectedPhotosDelete.add(selectedPhotos.get(1));
                }

                img2path = "";
                img2_del.setVisibility(View.GONE);
                img2.setImageResource(R.drawable.icon_addimg_fang);
                break;
            case R.id.img3_del:
                // Same as slot 1, using the picked photo at index 2.
                if (selectedPhotos.size() > 2) {
                    selectedPhotosDelete.add(selectedPhotos.get(2));
                }

                img3path = "";
                img3_del.setVisibility(View.GONE);
                img3.setImageResource(R.drawable.icon_addimg_fang);
                break;
            case R.id.img4_del:
                // Same as slot 1, using the picked photo at index 3.
                if (selectedPhotos.size() > 3) {
                    selectedPhotosDelete.add(selectedPhotos.get(3));
                }

                img4path = "";
                img4_del.setVisibility(View.GONE);
                img4.setImageResource(R.drawable.icon_addimg_fang);
                break;
            case R.id.img5_del:
                // Same as slot 1, using the picked photo at index 4.
                if (selectedPhotos.size() > 4) {
                    selectedPhotosDelete.add(selectedPhotos.get(4));
                }

                img5path = "";
                img5_del.setVisibility(View.GONE);
                img5.setImageResource(R.drawable.icon_addimg_fang);
                break;
        }
    }

    /**
     * Requires a network connection. It then shows a loading dialog and posts every form value,
     * the five image URLs and both category IDs as form fields to AddGoodsUrl. Validation happens
     * in onClick before the call.
     */
    void submit(String title, String desc, String stock, String price, String multiple
            , String BRAND, String PRODUCTNO, String SPECIFICATION, String PACKAGING, String WEIGHT, String LOADCOST, String SERIES, String PICKUPADR) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        // Both the success and the failure callback close this dialog.
        showLoading2("正在加载");

        long userid = UserUtil.getid(this);
        String activity_msg = et_activitymsg.getText().toString().trim();

        RequestParams params = new RequestParams();
        // Concatenating with "" turns the long IDs into form text.
        params.addBodyParameter("userid", "" + userid);
        params.addBodyParameter("title", "" + title);
        params.addBodyParameter("desc", "" + desc);
        params.addBodyParameter("stock", "" + stock);
        params.addBodyParameter("price", "" + price);
        params.addBodyParameter("sortoneid", "" + sertoneid);
        params.addBodyParameter("sorttwoid", "" + serttwoid);
        params.addBodyParameter("img1", img1path);
        params.addBodyParameter("img2", img2path);
        params.addBodyParameter("img3", img3path);
        params.addBodyParameter("img4", img4path);
        params.addBodyParameter("img5", img5path);
        params.addBodyParameter("multiple", multiple);
        // The activity message is optional: it is read here without validation and sent even when
        // empty.
        params.addBodyParameter("activity_msg", activity_msg);

        params.addBodyParameter("brand", BRAND);
        params.addBodyParameter("productno", PRODUCTNO);
        params.addBodyParameter("specification", SPECIFICATION);
        params.addBodyParameter("packaging", PACKAGING);
        params.addBodyParameter("weight", WEIGHT);
        params.addBodyParameter("loadcost", LOADCOST);
        params.addBodyParameter("series", SERIES);
        params.addBodyParameter("pickaddr", PICKUPADR);
        params.addBodyParameter("grade", grade);
        params.addBodyParameter("priceunit", priceunit);

        String url = Constant.AddGoodsUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed before parsing, so a malformed reply cannot leave it open.
                dismissProgressDialog();

                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);

                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // The reply must be a JSON object with a boolean "result". A non-JSON body or
                    // a missing key throws JSONException, which shows the generic failure toast.
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        // Values are saved only after a positive reply, so initdata prefills the
                        // next listing with the last accepted one. Images and category choices are
                        // not saved.
                        SharedPreferencesUtil.putData("title", title);
                        SharedPreferencesUtil.putData("desc", desc);
                        SharedPreferencesUtil.putData("stock", stock);
                        SharedPreferencesUtil.putData("price", price);
                        SharedPreferencesUtil.putData("multiple", multiple);
                        SharedPreferencesUtil.putData("activity_msg", activity_msg);

                        SharedPreferencesUtil.putData("brand", BRAND);
                        SharedPreferencesUtil.putData("productno", PRODUCTNO);
                        SharedPreferencesUtil.putData("specification", SPECIFICATION);
                        SharedPreferencesUtil.putData("packaging", PACKAGING);
                        SharedPreferencesUtil.putData("weight", WEIGHT);
                        SharedPreferencesUtil.putData("loadcost", LOADCOST);
                        SharedPreferencesUtil.putData("series", SERIES);
                        SharedPreferencesUtil.putData("pickaddr", PICKUPADR);
                        SharedPreferencesUtil.putData("grade", grade);
                        SharedPreferencesUtil.putData("priceunit", priceunit);

                        showToast("添加成功");
                        AddGoodsActivity.this.finish();
                    } else {
                        // On a negative result the form stays open with its data, and the uploaded
                        // URLs remain in allreadyupload for a retry.
                        showToast("添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure: the dialog is closed and the form is kept unchanged for
                // another attempt.
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Local file paths returned by the picker, in order: index i belongs to slot i+1. The
     * compression and upload callbacks read this list at slot−1 to get the key for allreadyupload.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Local paths removed with a delete button since the last pick; cleared when a new picker
     * result arrives.
     */
    private ArrayList<String> selectedPhotosDelete = new ArrayList<>();

    /**
     * Rebuilds selectedPhotos without the deleted paths (compared case-insensitively), then opens
     * the picker with at most 5 photos, camera and preview enabled, and the remaining paths
     * preselected. Example: picked [a, b, c] with b deleted opens the picker with a and c already
     * checked.
     */
    private void ShowChoiceType() {
        ArrayList<String> cancel = new ArrayList<>();

        for (int i = 0; i < selectedPhotos.size(); i++) {
            String str = selectedPhotos.get(i);
            boolean b = false;
            for (int j = 0; j < selectedPhotosDelete.size(); j++) {
                if (str.equalsIgnoreCase(selectedPhotosDelete.get(j))) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                cancel.add(str);
            }
        }

        // The filtered copy replaces the field, so the picker receives the list without deleted
        // entries.
        selectedPhotos = cancel;

        // The picker returns its result through onActivityResult with request code 233, or 666
        // from its preview screen.
        PhotoPicker.builder()
                .setPhotoCount(5)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(this);
    }

    /**
     * Rebuilds all five slots from the picker result. It compresses each picked file with Luban
     * and, per compressed file, either reuses a cached URL or uploads the file through setPic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current slots, URLs and lists untouched.
        if (resultCode == Activity.RESULT_OK) {
            // 233: 图片选择，666: 图片预览
            if (requestCode == 233 || requestCode == 666) {
                // Stays null when no intent came back; the reset below still runs.
                ArrayList<String> list = null;
                if (data != null) {
                    list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                // Everything is reset before refilling, so a shorter new selection leaves no stale
                // URL or delete button in higher slots. Going from 4 photos to 2, for example,
                // empties slots 3 and 4.
                selectedPhotosDelete.clear();
                selectedPhotos.clear();
                img1path = "";
                img2path = "";
                img3path = "";
                img4path = "";
                img5path = "";
                for (ImageView iv : new ImageView[]{img1, img2, img3, img4, img5})
                    iv.setImageResource(R.drawable.icon_addimg_fang);
                for (ImageView iv : new ImageView[]{img1_del, img2_del, img3_del, img4_del, img5_del})
                    iv.setVisibility(View.GONE);

                // A null list leaves selectedPhotos empty, and compression then receives an empty
                // file list.
                if (list != null)
                    selectedPhotos.addAll(list);
                Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());

                // The file list follows the order of selectedPhotos. The counter in onSuccess uses
                // this same order to map each result back to its slot and its original path.
                List<File> filelist = new ArrayList<>();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
                    File file = new File(selectedPhotos.get(i));
                    filelist.add(file);
                    Log.e(TAG, "   file  " + file.length() / 1000);
                }
                // This dialog is closed by the first compression callback. setPic then shows its
                // own dialog for each upload.
                showLoading2("图片处理中");
                // The counter must start at 0 because each compression callback adds 1 before
                // using it as a slot number.
                type = 0;
                Luban.with(AddGoodsActivity.this)
                        .load(filelist)                     //传人要压缩的图片列表
                        .ignoreBy(100)                  //忽略不压缩图片的大小
                        .setTargetDir(FileUtils.getPath()) //设置压缩后文件存储位置
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIF files are kept out of compression by this
                                // predicate.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // The output name is the MD5 of the source path, written as a
                                // positive base-32 number plus ".jpg". The same source path
                                // therefore always gets the same file name in the target
                                // directory.
                                try {
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                // Reached only when the MD5 algorithm is unavailable.
                                return "";
                            }
                        })
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                dismissProgressDialog();
                                // Advances the slot counter: the first callback gets slot 1 and
                                // reads selectedPhotos[0], and the fifth gets slot 5 and reads
                                // selectedPhotos[4].
                                type = type + 1;
                                String showpath = selectedPhotos.get(type - 1);

                                // The cache is keyed by the original picked path, not the
                                // compressed file. A hit reuses the earlier URL without uploading,
                                // e.g. when the same photos are picked again after a failed
                                // submit.
                                String link = allreadyupload.get(showpath);
                                if (link != null && !TextUtils.isEmpty(link)) {
                                    if (type == 1) {
                                        img1path = link;
                                        img1_del.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(link, img1);
                                    } else if (type == 2) {
                                        img2path = link;
                                        img2_del.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(link, img2);
                                    } else if (type == 3) {
                                        img3path = link;
                                        img3_del.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(link, img3);
                                    } else if (type == 4) {
                                        img4path = link;
                                        img4_del.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(link, img4);
                                    } else if (type == 5) {
                                        img5path = link;
                                        img5_del.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(link, img5);
                                    }

                                    // A cache hit ends here, so no upload is started for this
                                    // slot.
                                    return;
                                }


                                // Cache miss: the compressed file is uploaded. The current counter
                                // value is passed by value, so later increments do not change
                                // which slot this upload fills.
                                setPic(file.getAbsolutePath(), type);
                                Log.e(TAG, "压缩后 " + file.getAbsolutePath());
                                Log.e(TAG, "压缩后 " + file.length() / 1000);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                type = type + 1;
                                // The counter still advances on error so later successes stay
                                // matched to their own slots; the failed slot stays empty.
                                dismissProgressDialog();
                                showToast("图片处理失败，请重试");
                            }
                        }).launch();    //启动压缩
            }
        }
    }

    /**
     * 上传图片
     */
    private void setPic(String uri, final int type) {
        // Uploads one compressed file to OSS and, on success, writes its public URL into the given
        // slot and into allreadyupload. Without a network the slot simply stays empty.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");

        OSSCredentialProvider credentialProvider;
        // Builds a plain access-key credential provider from the keys held in Constant.
        OSSPlainTextAKSKCredentialProvider pp = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        credentialProvider = pp;

        // 15 000 ms connection and socket timeouts, at most 5 parallel requests and up to 2
        // retries per failed request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
        // A new client is built for every upload; setPic creates no shared client.
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        // The object name is the current milliseconds, then the slot number, then ".png". At time
        // 1234567890123 in slot 3 this gives "12345678901233.png", so two slots started in the
        // same millisecond get different names.
        String name = System.currentTimeMillis() + "" + type + ".png";
        // Uploads the local file at uri into the configured bucket under that object name.
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, name, uri);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; the UI shows a plain loading dialog.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload is asynchronous and the SDK calls back off the main thread, so every view
        // change below is posted with runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is the fixed prefix plus the object name; this URL is shown,
                // cached and later submitted.
                String imgurl = Constant.AliOSSUrlPre + name;

                AddGoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Uses the final type parameter, not the shared counter field, to find the
                        // original picked path that keys the cache.
                        String showpath = selectedPhotos.get(type - 1);
                        allreadyupload.put(showpath, imgurl);

                        // Stores the URL in the matching slot field, shows that slot's delete
                        // button and loads the remote image into the slot.
                        if (type == 1) {
                            img1path = imgurl;
                            img1_del.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgurl, img1);
                        } else if (type == 2) {
                            img2path = imgurl;
                            img2_del.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgurl, img2);
                        } else if (type == 3) {
                            img3path = imgurl;
                            img3_del.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgurl, img3);
                        } else if (type == 4) {
                            img4path = imgurl;
                            img4_del.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgurl, img4);
                        } else if (type == 5) {
                            img5path = imgurl;
                            img5_del.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgurl, img5);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure only a toast is shown; the slot stays empty until the user picks
                // again.
                AddGoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });

                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Service-side errors log the error code, request ID, host ID and raw message for
                // diagnosis.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // Logged right after the asynchronous upload starts, so this records the file size, not
        // the upload result.
        Log.v(TAG, "大小 " + new File(uri).length());
    }

    //商品分类-------------------------------------------------------------------------------

    void loaddata() {
        // Loads the category tree for the current user and fills spinner1 with it. Without a
        // network the spinners stay unfilled, so the category check in submit cannot pass.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        long id = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", "" + id);

        String url = Constant.listallsortone_twoUrl;
        // Expected reply: a "data" array of first-level objects with id, name and userid, each
        // holding an allSortTwo array of second-level objects with id, name and sortoneid.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);

                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<SortOne> allonetemp = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj1 = data.getJSONObject(i);

                        long onetid = obj1.getLong("id");
                        String onetname = obj1.getString("name");
                        long oneuserid = obj1.getLong("userid");


                        JSONArray alltwo = obj1.getJSONArray("allSortTwo");
                        List<SortTwo> alltwos = new ArrayList<>();
                        for (int a = 0; a < alltwo.length(); a++) {
                            JSONObject objtwo = alltwo.getJSONObject(a);

                            long id = objtwo.getLong("id");
                            String name = objtwo.getString("name");
                            long sortoneid = objtwo.getLong("sortoneid");

                            alltwos.add(new SortTwo(id, name, sortoneid));
                        }
                        SortOne one = new SortOne(onetid, onetname, oneuserid);
                        // Each first-level category is marked not shown and given its parsed
                        // children before being added.
                        one.setShow(false);

                        one.setAllSortTwo(alltwos);
                        allonetemp.add(one);
                    }


                    // spinner1 is filled only after the whole array has parsed, so one bad entry
                    // leaves both spinners empty.
                    loadspinner1(allonetemp);

                } catch (JSONException e) {
                    // A parse error is only printed: no toast appears and the spinners stay
                    // unfilled.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure shows a toast, and the category spinners stay unfilled.
                showToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Places "全部" at position 0 ahead of the category names, so position p maps to list index p−1.
     * For categories [A, B] the items are ["全部", "A", "B"], and choosing position 2 sets sertoneid
     * to B's ID.
     */
    void loadspinner1(List<SortOne> allonetemp) {
        String[] allname = new String[allonetemp.size() + 1];
        allname[0] = "全部";
        for (int i = 0; i < allonetemp.size(); i++) {
            allname[i + 1] = allonetemp.get(i).getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, allname);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // "全部" clears both IDs and reloads spinner2 with only its own "全部" entry.
                if (position == 0) {
                    sertoneid = 0;
                    serttwoid = 0;
                    List<SortTwo> alltwos = new ArrayList<>();
                    loadspinner2(alltwos);

                } else {
                    // A new first-level choice resets the second-level ID, because spinner2 is
                    // reloaded with just this category's children.
                    sertoneid = allonetemp.get(position - 1).getId();
                    serttwoid = 0;
                    loadspinner2(allonetemp.get(position - 1).getAllSortTwo());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills spinner2 with the given second-level categories, using the same "全部"-first layout;
     * despite its name, the parameter holds SortTwo items.
     */
    void loadspinner2(List<SortTwo> allonetemp) {
        String[] allname = new String[allonetemp.size() + 1];
        allname[0] = "全部";
        for (int i = 0; i < allonetemp.size(); i++) {
            allname[i + 1] = allonetemp.get(i).getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, allname);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // Position 0 clears the second-level ID; any other position p takes the ID of
                // child p−1.
                if (position == 0) {
                    serttwoid = 0;
                } else {
                    serttwoid = allonetemp.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
