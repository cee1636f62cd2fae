/*
 * Lets a seller edit an existing goods record passed in the launching intent under "goods". It
 * fills the form from that record, loads the two-level category tree from the server into two
 * dependent spinners, and lets up to five product photos be picked, compressed and uploaded to
 * OSS, with each slot holding the resulting public URL. The five imgNpath fields are shared state
 * kept packed from slot 1 upward: deleting shifts later paths left, and picking counts the filled
 * slots to know how many more fit and where new ones land. On submit the fields are checked in a
 * fixed order and posted to the edit endpoint. When the server returns a true "result", the values
 * are copied back into the record, which is stored via ContextUtil and returned to the caller with
 * result code 800.
 */
package com.talmevan.taoyoutong.activity;

import android.Manifest;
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
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.FileUtils;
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
 * Overrides the BaseActivity hooks findviewWithId, initListener and initdata. The view lookups
 * must happen before the other two hooks, since both dereference the widget fields bound there.
 */
public class EditGoodsActivity extends BaseActivity {


    String TAG = "EditGoodsActivity";
    View rootview;
    /**
     * 标题
     */
    EditText et_title;
    /**
     * 描述
     */
    EditText et_desc;
    /**
     * 库存
     */
    EditText et_stock;
    /**
     * 价格
     */
    EditText et_price;
    /**
     * 倍数
     */
    EditText et_multiple;

    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    ImageView img5;
    ImageView img1_del;
    ImageView img2_del;
    ImageView img3_del;
    ImageView img4_del;
    ImageView img5_del;

    EditText et_activitymsg;

    /**
     * Each slot field holds either an empty string or the URL shown in that slot. initdata loads
     * them from the record, deleteimg shifts them left, the upload callbacks fill them, and submit
     * sends them as img1 to img5.
     */
    String img1path = "";
    String img2path = "";
    String img3path = "";
    String img4path = "";
    String img5path = "";

    /**
     * Holds the tapped slot number in onClick, then is overwritten by ShowChoiceType with the
     * count of filled slots.
     */
    int type = 0;
    /**
     * Number of free slots when the picker opened, which is 5 minus the filled count.
     * onActivityResult uses 5 - canup as the last filled slot when placing reused URLs, so this
     * value must match the slot state at the time the pick returns.
     */
    int canup = 0;

    Button btn_submit;

    ImageView back;

    Spinner spinner1;
    Spinner spinner2;

    /**
     * Selected first-level category id. It is 0 when none is chosen, which submit rejects. It is
     * set only by spinner1's listener, which also resets serttwoid.
     */
    long sertoneid = 0;
    /**
     * Selected second-level category id. It is 0 whenever the second spinner sits on its leading
     * entry, and submit rejects that value.
     */
    long serttwoid = 0;

    /**
     * Record being edited, assigned in onCreate from the intent. initdata, both spinner
     * preselections and submit all dereference it, so the launching intent must carry it.
     */
    Goods goods = null;

    /**
     * 品牌
     */
    EditText et_brand;
    /**
     * 产品编号
     */
    EditText et_productno;
    /**
     * 规格
     */
    EditText et_specification;
    /**
     * 包装
     */
    EditText et_packaging;
    /**
     * 重量
     */
    EditText et_weight;
    /**
     * 装车费用
     */
    EditText et_loadcost;
    /**
     * 系列
     */
    EditText et_series;

    /**
     * Grade text sent on submit. An empty value means no grade was chosen.
     */
    String grade = "";
    /**
     * 等级
     */
    NiceSpinner spinner_grade;
    /**
     * 提货地
     */
    EditText et_pickaddr;

    /**
     * Price unit text sent on submit. It follows the same scheme as grade, with an empty value
     * meaning unselected.
     */
    String priceunit = "";
    /**
     * 价格单位
     */
    NiceSpinner spinner_price;

    /**
     * The record is read from the intent before the view setup and permission request, so it is
     * already available to every later step that reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editgoods);
        goods = (Goods) getIntent().getSerializableExtra("goods");

        rootview = getLayoutInflater().inflate(R.layout.activity_editgoods,null);

        initview();

        requestPermiss();
    }
    /**
     * Requests the camera and both storage permissions at once with request code 1. Whether to ask
     * is decided by the camera grant alone, so if the camera is already granted, storage is not
     * requested here even when it is missing. The image taps recheck all three before opening the
     * picker.
     */
    public void requestPermiss() {

        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        int permission = ActivityCompat.checkSelfPermission(this,Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE, 1);
        }
    }



    /**
     * Binds every widget field. The listeners and initdata both use these fields, so this lookup
     * has to run before them.
     */
    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);

        img1= (ImageView) findViewById(R.id.img1);
        img2= (ImageView) findViewById(R.id.img2);
        img3= (ImageView) findViewById(R.id.img3);
        img4= (ImageView) findViewById(R.id.img4);
        img5= (ImageView) findViewById(R.id.img5);

        img1_del= (ImageView) findViewById(R.id.img1_del);
        img2_del= (ImageView) findViewById(R.id.img2_del);
        img3_del= (ImageView) findViewById(R.id.img3_del);
        img4_del= (ImageView) findViewById(R.id.img4_del);
        img5_del= (ImageView) findViewById(R.id.img5_del);

        et_title = (EditText) findViewById(R.id.et_title);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_stock = (EditText) findViewById(R.id.et_stock);
        et_price = (EditText) findViewById(R.id.et_price);
        et_multiple = (EditText) findViewById(R.id.et_multiple);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        et_activitymsg = (EditText) findViewById(R.id.et_activitymsg);

        et_brand = (EditText) findViewById(R.id.et_brand);
        et_productno = (EditText) findViewById(R.id.et_productno);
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
     * Routes taps on back, submit, the five image slots and their five delete badges to this
     * activity's onClick.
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
     * Starts the asynchronous category load first, then fills the form synchronously from goods.
     * The category spinners are preselected later, when loaddata's response arrives.
     */
    @Override
    public void initdata() {

        loaddata();

        et_title.setText(goods.getTitle());
        et_desc.setText(goods.getDescription());
        // Appending an empty string turns the stock and price values into text for the edit
        // fields.
        et_stock.setText(goods.getStock() + "");
        et_price.setText(goods.getPrice() + "");
        et_multiple.setText(goods.getMultiple());

        et_brand.setText(goods.getBrand());
        et_productno.setText(goods.getProductno());
        et_activitymsg.setText(goods.getActivity_msg());

        // Slot paths come straight from the record. TextUtils.isEmpty treats both null and "" as
        // empty, and either leaves that slot's delete badge hidden.
        img1path = goods.getImg1();
        img2path = goods.getImg2();
        img3path = goods.getImg3();
        img4path = goods.getImg4();
        img5path = goods.getImg5();

        // Unlike shpwimg, this code does not reset empty slots to the add placeholder, so they
        // keep whatever image the layout gives them.
        if (!TextUtils.isEmpty(img1path)) {
            ImageLoader.getInstance().displayImage(img1path, img1);
            img1_del.setVisibility(View.VISIBLE);
        } else {
            img1_del.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(img2path)) {
            ImageLoader.getInstance().displayImage(img2path, img2);
            img2_del.setVisibility(View.VISIBLE);
        } else {
            img2_del.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(img3path)) {
            ImageLoader.getInstance().displayImage(img3path, img3);
            img3_del.setVisibility(View.VISIBLE);
        } else {
            img3_del.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(img4path)) {
            ImageLoader.getInstance().displayImage(img4path, img4);
            img4_del.setVisibility(View.VISIBLE);
        } else {
            img4_del.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(img5path)) {
            ImageLoader.getInstance().displayImage(img5path, img5);
            img5_del.setVisibility(View.VISIBLE);
        } else {
            img5_del.setVisibility(View.GONE);
        }

        et_specification.setText(goods.getSpecification());
        et_packaging.setText(goods.getPackaging());
        et_weight.setText(goods.getWeight());
        et_loadcost.setText(goods.getLoadcost());
        et_series.setText(goods.getSeries());
        et_pickaddr.setText(goods.getPickaddr());

        // Index 0 is a prompt entry. Listener index i therefore maps to allgrade.get(i) for i of 1
        // or more, and to an empty grade for 0, which submit treats as unselected.
        final List<String> allgrade = new ArrayList<String>();
        allgrade.add("请选择等级");
        allgrade.add("优等品");
        allgrade.add("一级品");
        allgrade.add("合格");
        spinner_grade.attachDataSource(allgrade);
        spinner_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    grade = "";
                } else {
                    grade = allgrade.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The record's grade is matched case-insensitively against the three named grades. A value
        // that matches none leaves the spinner on the prompt while grade keeps the record's text.
        grade = goods.getGrade();
        if (grade.equalsIgnoreCase("优等品")) {
            spinner_grade.setSelectedIndex(1);
        } else if (grade.equalsIgnoreCase("一级品")) {
            spinner_grade.setSelectedIndex(2);
        } else if (grade.equalsIgnoreCase("合格")) {
            spinner_grade.setSelectedIndex(3);
        }

        // Follows the same scheme as the grade list: entry 0 is the prompt and maps to an empty
        // priceunit.
        final List<String> allpriceunit = new ArrayList<String>();
        allpriceunit.add("请选择价格单位");
        allpriceunit.add("片");
        allpriceunit.add("箱");
        spinner_price.attachDataSource(allpriceunit);
        spinner_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    priceunit = "";
                } else {
                    priceunit = allpriceunit.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Matched the same way as grade, where entries 1 and 2 are the two units and anything else
        // leaves the prompt shown.
        priceunit = goods.getPriceunit();
        if (priceunit.equalsIgnoreCase("片")) {
            spinner_price.setSelectedIndex(1);
        } else if (priceunit.equalsIgnoreCase("箱")) {
            spinner_price.setSelectedIndex(2);
        }
    }

    /**
     * Redraws all five slots from the path fields. A filled slot loads its URL and shows its
     * delete badge, while an empty one hides the badge and resets to the add placeholder, so
     * images that were shifted away disappear.
     */
    void shpwimg() {
        if (!TextUtils.isEmpty(img1path)) {
            ImageLoader.getInstance().displayImage(img1path, img1);
            img1_del.setVisibility(View.VISIBLE);
        } else {
            img1_del.setVisibility(View.GONE);
            img1.setImageResource(R.drawable.icon_addimg_fang);
        }
        if (!TextUtils.isEmpty(img2path)) {
            ImageLoader.getInstance().displayImage(img2path, img2);
            img2_del.setVisibility(View.VISIBLE);
        } else {
            img2_del.setVisibility(View.GONE);
            img2.setImageResource(R.drawable.icon_addimg_fang);
        }
        if (!TextUtils.isEmpty(img3path)) {
            ImageLoader.getInstance().displayImage(img3path, img3);
            img3_del.setVisibility(View.VISIBLE);
        } else {
            img3_del.setVisibility(View.GONE);
            img3.setImageResource(R.drawable.icon_addimg_fang);
        }
        if (!TextUtils.isEmpty(img4path)) {
            ImageLoader.getInstance().displayImage(img4path, img4);
            img4_del.setVisibility(View.VISIBLE);
        } else {
            img4_del.setVisibility(View.GONE);
            img4.setImageResource(R.drawable.icon_addimg_fang);
        }
        if (!TextUtils.isEmpty(img5path)) {
            ImageLoader.getInstance().displayImage(img5path, img5);
            img5_del.setVisibility(View.VISIBLE);
        } else {
            img5_del.setVisibility(View.GONE);
            img5.setImageResource(R.drawable.icon_addimg_fang);
        }
    }

    /**
     * Removes the image in the given slot (1 to 5) and shifts every later path one slot left,
     * keeping filled slots packed from slot 1 with the last one emptied. For example, paths A, B,
     * C, "", "" with type 2 become A, C, "", "", "".
     */
    void deleteimg(int type) {
        // All five originals are copied first because the shift overwrites fields whose old values
        // are still needed as sources.
        String temp1 = img1path;
        String temp2 = img2path;
        String temp3 = img3path;
        String temp4 = img4path;
        String temp5 = img5path;
        switch (type) {
            case 1:
                // Slots are cleared and then assigned from the copies. Only four copies move, so
                // slot 5 ends empty.
                img1path = "";
                img2path = "";
                img3path = "";
                img4path = "";
                img5path = "";

                img1path = temp2;
                img2path = temp3;
                img3path = temp4;
                img4path = temp5;

                break;
            case 2:
                img2path = "";
                img3path = "";
                img4path = "";
                img5path = "";

                img2path = temp3;
                img3path = temp4;
                img4path = temp5;

                break;
            case 3:
                img3path = "";
                img4path = "";
                img5path = "";

                img3path = temp4;
                img4path = temp5;

                break;
            case 4:
                img4path = "";
                img5path = "";

                img4path = temp5;

                break;
            // Slot 5 has nothing after it, so only that path is cleared and nothing shifts.
            case 5:
                img5path = "";

                break;
        }
        // The views are redrawn only after every field is set, so each slot reflects the fully
        // shifted state.
        shpwimg();
        Log.e(TAG, "删除后 ____________  ");
        Log.e(TAG, "删除后 img1path  " + img1path);
        Log.e(TAG, "删除后 img2path  " + img2path);
        Log.e(TAG, "删除后 img3path  " + img3path);
        Log.e(TAG, "删除后 img4path  " + img4path);
        Log.e(TAG, "删除后 img5path  " + img5path);

    }

    /**
     * Dispatches by view id. Delete badges shift paths out, back closes without setting a result,
     * image slots open the picker after permission checks, and submit validates the form and then
     * posts it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img1_del:
                deleteimg(1);
                break;
            case R.id.img2_del:
                deleteimg(2);
                break;
            case R.id.img3_del:
                deleteimg(3);
                break;
            case R.id.img4_del:
                deleteimg(4);
                break;
            case R.id.img5_del:
                deleteimg(5);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.img1:
                type = 1;
                // From API 23, permissions are granted at runtime, so all three are checked here.
                // If any is denied, a toast points to the system settings and no picker opens.
                // Below 23 they are granted with the installation, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camera != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                        return;
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            // Behaves the same as slot 1. Every slot opens the same picker, and the tapped slot
            // does not decide where new images go.
            case R.id.img2:
                type = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camera != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                        return;
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img3:
                type = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camera != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                        return;
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img4:
                type = 4;
                if (Build.VERSION.SDK_INT >= 23) {
                    int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camera != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                        return;
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img5:
                type = 5;
                if (Build.VERSION.SDK_INT >= 23) {
                    int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (camera != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                        return;
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;

            case R.id.btn_submit:
                // Inputs are trimmed, so text made only of spaces counts as empty in the checks
                // below.
                final String title = et_title.getText().toString().trim();
                final String desc = et_desc.getText().toString().trim();
                final String stock = et_stock.getText().toString().trim();
                final String price = et_price.getText().toString().trim();
                final String multiple = et_multiple.getText().toString().trim();

                String brand = et_brand.getText().toString().trim();
                String productno = et_productno.getText().toString().trim();

                String specification = et_specification.getText().toString().trim();
                String packaging = et_packaging.getText().toString().trim();

                String weight = et_weight.getText().toString().trim();
                String loadcost = et_loadcost.getText().toString().trim();
                String series = et_series.getText().toString().trim();
                String pickaddr = et_pickaddr.getText().toString().trim();

                // Checks run in this fixed order and stop at the first failure. Each failure shows
                // a toast and, for text fields, moves focus to the field.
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

                if (TextUtils.isEmpty(brand)) {
                    showToast("请输入品牌");
                    et_brand.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(productno)) {
                    showToast("请输入产品编号");
                    et_productno.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(specification)) {
                    showToast("请输入规格");
                    et_specification.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(weight)) {
                    showToast("请输入重量");
                    et_weight.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(loadcost)) {
                    showToast("请输入装车费用");
                    et_loadcost.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(packaging)) {
                    showToast("请输入包装");
                    et_packaging.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(series)) {
                    showToast("请输入系列");
                    et_series.requestFocus();
                    return;
                }
                // Grade and price unit come from spinners, so these checks only show a toast and
                // move no focus.
                if (TextUtils.isEmpty(grade)) {
                    showToast("请选择等级");
                    return;
                }
                if (TextUtils.isEmpty(pickaddr)) {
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
                // A category id is 0 when its spinner sits on the leading entry, so 0 doubles as
                // "not chosen".
                if (sertoneid == 0) {
                    showToast("请选择一级分类");
                    return;
                }
                if (serttwoid == 0) {
                    showToast("请选择二级分类");
                    return;
                }
                // Slot 1 stands for "at least one image", relying on deleteimg and the placement
                // code keeping images packed from slot 1.
                if (TextUtils.isEmpty(img1path)) {
                    showToast("请至少上传一张图片");
                    return;
                }

                submit(title,desc,stock,price,multiple,brand
                        ,productno,specification,packaging,weight,loadcost,
                        series,pickaddr);
                break;
        }
    }

    /**
     * Posts the full record to the edit endpoint together with the goods id and the current user
     * id. Grade, price unit, the two category ids and the image paths are read from fields rather
     * than parameters.
     */
    void submit(final String title, final String desc,
                final String stock, final String price,
                final String multiple,
                String brand,
                String productno,
                String specification,
                String packaging,
                String weight,
                String loadcost,
                String series,
                String pickaddr
                ) {
        // Returns before the loading dialog is shown, so no dialog is left open when there is no
        // network.
        if (!BaseUtils.isNetWork(EditGoodsActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");


        Log.e(TAG, "price 22  " + price);

        // The activity message is optional and read here rather than passed in, so no check runs
        // on it.
        String activity_msg = et_activitymsg.getText().toString().trim();

        Log.e(TAG, "activity_msg 22  " + activity_msg);

        // The user id is taken from UserUtil for this context and sent alongside the goods id.
        long userid = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        // Numeric values are turned into text by appending an empty string, because the form body
        // takes strings.
        params.addBodyParameter("id", goods.getId()+"");
        params.addBodyParameter("userid", userid + "");
        params.addBodyParameter("title", title + "");
        params.addBodyParameter("desc", desc + "");
        params.addBodyParameter("stock", stock + "");
        params.addBodyParameter("price", price + "");
        params.addBodyParameter("sortoneid", sertoneid + "");
        params.addBodyParameter("sorttwoid", serttwoid + "");
        params.addBodyParameter("img1", img1path);
        params.addBodyParameter("img2", img2path);
        params.addBodyParameter("img3", img3path);
        params.addBodyParameter("img4", img4path);
        params.addBodyParameter("img5", img5path);
        params.addBodyParameter("multiple", multiple);
        params.addBodyParameter("activity_msg", activity_msg);

        params.addBodyParameter("brand",  brand);
        params.addBodyParameter("productno",  productno);
        params.addBodyParameter("specification",  specification);
        params.addBodyParameter("packaging",  packaging);
        params.addBodyParameter("weight",  weight);
        params.addBodyParameter("series",  series);
        params.addBodyParameter("loadcost",  loadcost);
        params.addBodyParameter("pickaddr",  pickaddr);
        params.addBodyParameter("grade",  grade);
        params.addBodyParameter("priceunit",  priceunit);

        String url = Constant.EditGoodsUrl;
        // The response is expected to be JSON with a boolean "result". Non-JSON text or a missing
        // key lands in the JSONException branch with a generic failure toast.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // The in-memory record is updated only on success, so a rejected edit leaves
                    // goods unchanged and the activity open for another attempt.
                    if(jsonObject.getBoolean("result")){
                        showToast("编辑成功");



                        goods.setTitle(title);
                        goods.setDescription(desc);
                        goods.setStock(Integer.parseInt(stock));
                        goods.setPrice(price);
                        goods.setSortoneid(sertoneid);
                        goods.setSorttwoid(serttwoid);
                        goods.setImg1(img1path);
                        goods.setImg2(img2path);
                        goods.setImg3(img3path);
                        goods.setImg4(img4path);
                        goods.setImg5(img5path);
                        goods.setMultiple(multiple);
                        goods.setPackaging(packaging);
                        goods.setSpecification(specification);
                        goods.setProductno(productno);
                        goods.setBrand(brand);
                        goods.setActivity_msg(activity_msg);
                        goods.setGrade(grade);
                        goods.setLoadcost(loadcost);
                        goods.setPickaddr(pickaddr);
                        goods.setPriceunit(priceunit);
                        goods.setSeries(series);
                        goods.setWeight(weight);

                        // The updated record is handed to ContextUtil and is also returned in the
                        // result intent.
                        ContextUtil.setGoods(goods);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods",goods);
                        intent.putExtras(bundle);
                        // Callers must test for result code 800. The back button finishes without
                        // setting any result.
                        setResult(800,intent);
                        finish();

                    }else{
                        showToast("编辑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }

            }

            // On a transport failure the dialog is closed and the form keeps what was entered.
            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Counts the filled slots into type and sets canup to the number of free ones. The picker is
     * limited to canup photos, so a pick cannot exceed the five slots.
     */
    private void ShowChoiceType() {
        type = 0;
        if (!TextUtils.isEmpty(img1path)) {
            type++;
        }
        if (!TextUtils.isEmpty(img2path)) {
            type++;
        }
        if (!TextUtils.isEmpty(img3path)) {
            type++;
        }
        if (!TextUtils.isEmpty(img4path)) {
            type++;
        }
        if (!TextUtils.isEmpty(img5path)) {
            type++;
        }
        // For example, with slots 1 and 2 filled, type becomes 2 and canup 3. With all five
        // filled, canup is 0 and no picker opens.
        canup = 5 - type;
        Log.e(TAG, "选择图片  img1path  " + img1path);
        Log.e(TAG, "选择图片  img2path  " + img2path);
        Log.e(TAG, "选择图片  img3path  " + img3path);
        Log.e(TAG, "选择图片  img4path  " + img4path);
        Log.e(TAG, "选择图片  img5path  " + img5path);
        Log.e(TAG, "选择图片  canup  " + canup);
        if (canup > 0) {

            // The picker returns its selection through onActivityResult.
            PhotoPicker.builder()
                    .setPhotoCount(canup)
                    .setShowCamera(true)
                    .setPreviewEnabled(true)
                    .start(EditGoodsActivity.this);
        }
    }

    /**
     * Paths from the latest pick, in picker order. The compression callback indexes this list with
     * selectedPhotosSize - 1 to find the source of each result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Maps a picked source path to an already uploaded URL. When a path is found here, that URL is
     * placed directly instead of uploading again.
     */
    Map<String, String> allreadyupload = new HashMap<String, String>();


    /**
     * Handles a finished pick. It copies the chosen paths, compresses them with Luban into the
     * FileUtils directory, and for each compressed file either reuses a known URL or uploads the
     * file through setPic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 233: photo picker, 666: photo preview
        if (resultCode == RESULT_OK && (requestCode == 233
                || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // The list is cleared even when no paths come back, so photos from an earlier pick are
            // never reprocessed.
            selectedPhotos.clear();
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }

            Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());

            // Only File objects are added, one per picked path in order. The size log divides by
            // 1000 and so reports decimal kilobytes.
            List compressfiles = new ArrayList<File>();

            for (int i = 0; i < selectedPhotos.size(); i++) {
                Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
                File file = new File(selectedPhotos.get(i));
                compressfiles.add(file);
                long filesize = file.length() / 1000;
                Log.e(TAG, "   file  " + filesize);
            }
            // A loading dialog covers the compression, and each success or error callback
            // dismisses it.
            showLoading2("图片处理中");

            // Reset for each pick, because it counts only the compression results of this pick.
            selectedPhotosSize = 0;

            // ignoreBy(100) leaves files under 100 KB uncompressed, and alpha focus is off. Output
            // goes to the directory FileUtils.getPath returns.
            Luban.with(this)
                    .load(compressfiles)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIF files, matched case-insensitively by extension,
                            // are excluded from compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Names each output by the MD5 of its source path written in base 32,
                            // plus ".jpg", so the same source path always maps to the same output
                            // name. The BigInteger signum of 1 keeps the digest non-negative.
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                BigInteger digestValue = new BigInteger(1, md.digest());
                                return digestValue.toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                            return "";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Each result advances selectedPhotosSize, pairing the nth result with
                            // the nth picked path.
                            dismissProgressDialog();
                            selectedPhotosSize++;

                            // The target slot starts right after the 5 - canup slots that were
                            // filled when the picker opened. For example, with canup 3, the first
                            // result targets slot 3 and the second targets slot 4.
                            int tempupposition = (5 - canup) + selectedPhotosSize;
                            String tempselectepath = selectedPhotos.get(selectedPhotosSize - 1);

                            Log.e(TAG, "tempupposition  " + tempupposition);
                            Log.e(TAG, "selectedPhotosSize - 1  " + (selectedPhotosSize - 1));

                            // A URL already recorded for this source is put straight into the
                            // computed slot without any upload.
                            String url = allreadyupload.get(tempselectepath);
                            if (url != null && !TextUtils.isEmpty(url)) {
                                if (tempupposition == 1) {
                                    img1path = url;
                                    img1_del.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(url, img1);
                                } else if (tempupposition == 2) {
                                    img2path = url;
                                    img2_del.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(url, img2);
                                } else if (tempupposition == 3) {
                                    img3path = url;
                                    img3_del.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(url, img3);
                                } else if (tempupposition == 4) {
                                    img4path = url;
                                    img4_del.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(url, img4);
                                } else if (tempupposition == 5) {
                                    img5path = url;
                                    img5_del.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(url, img5);
                                }
                            } else {
                                // Otherwise the compressed file, not the original, is uploaded.
                                // tempupposition becomes part of its object name.
                                setPic(file.getAbsolutePath(), tempupposition);
                                Log.e(TAG, "压缩后 " + file.getAbsolutePath());
                                long filesize = file.length() / 1000;
                                Log.e(TAG, "压缩后 " + filesize);
                            }
                        }

                        // The counter still advances on error, so later results keep their correct
                        // index into selectedPhotos.
                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            selectedPhotosSize++;
                        }
                    }).launch();
        }
    }

    /**
     * Number of compression callbacks received for the current pick. It is reset at the start of
     * each pick.
     */
    int selectedPhotosSize = 0;

    /**
     * type is the slot picked for this upload (1–5) and hides the field of the same name. The
     * returned URL is placed in the first empty slot.
     */
    private void setPic(final String filePath, final int type) {
        // Each call builds its own OSS client from the access key in Constant and the settings
        // below, then uploads asynchronously. Only the completion callbacks touch the slot fields.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在上传图片");

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);

        // The timeouts are in milliseconds, so 15 * 1000 means 15 seconds for both the connection
        // and the socket.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        final OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);


        // Object name is the millisecond time and the slot plus ".png", so photos of one pick that
        // start in the same millisecond differ. The public URL later built from it is
        // AliOSSUrlPre followed by this key.
        final String objectKey = System.currentTimeMillis() + "" + type + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // asyncPutObject returns at once, so the size log at the end runs before the upload
        // completes.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                // The public URL is built from the configured prefix and the same object key that
                // was uploaded.
                final String imgurl = Constant.AliOSSUrlPre + objectKey;

                // Slot fields and views change inside runOnUiThread, so widget updates happen on
                // the main thread whichever thread the OSS client calls back on.
                EditGoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // When every slot is full, firstEmptySlot returns 6, no branch matches and
                        // no slot changes.
                        int slot = firstEmptySlot();
                        if (slot == 1) {
                            img1path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img1);
                            img1_del.setVisibility(View.VISIBLE);
                        } else if (slot == 2) {
                            img2path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img2);
                            img2_del.setVisibility(View.VISIBLE);
                        } else if (slot == 3) {
                            img3path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img3);
                            img3_del.setVisibility(View.VISIBLE);
                        } else if (slot == 4) {
                            img4path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img4);
                            img4_del.setVisibility(View.VISIBLE);
                        } else if (slot == 5) {
                            img5path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img5);
                            img5_del.setVisibility(View.VISIBLE);
                        }
                    }
                });


            }

            // A failure is only reported. No slot field changes, so the slot stays as it was
            // before the pick.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                EditGoodsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");

                    }
                });
                // Either exception may be null, which is why each one is checked before it is
                // used.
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

        // The size logged here is the compressed file's length in bytes.
        File file = new File(filePath);
        long filesize = file.length();
        Log.v(TAG, "大小 " + filesize);

    }

    /**
     * Returns the first empty slot (1–5), or 6 when all are filled.
     */
    private int firstEmptySlot() {
        // For example, paths A, B, "", "", "" return 3. TextUtils.isEmpty treats null as empty as
        // well.
        String[] paths = {img1path, img2path, img3path, img4path, img5path};
        for (int i = 0; i < paths.length; i++) {
            if (TextUtils.isEmpty(paths[i])) {
                return i + 1;
            }
        }
        return 6;
    }

    //查询全部的类型
    void loaddata() {
        // Fetches the current user's full category tree. Each entry of "data" carries an id, name
        // and userid plus an allSortTwo array of children with id, name and sortoneid. These
        // become SortOne objects that hold their SortTwo lists.
        if (!BaseUtils.isNetWork(EditGoodsActivity.this)) {
            showToast("请检查您的网络");
            return;
        }

        long userid = UserUtil.getid(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid + "");

        String url = Constant.listallsortone_twoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "  returnstr " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any missing key or wrong type in this parse throws a JSONException, which
                    // abandons the whole list.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    List<SortOne> allonetemp = new ArrayList<SortOne>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        long oneid = object.getLong("id");
                        String sortonename = object.getString("name");
                        long userid = object.getLong("userid");

                        JSONArray allSortTwo = object.getJSONArray("allSortTwo");

                        List<SortTwo> allSortTwobean = new ArrayList<SortTwo>();

                        for (int j = 0; j < allSortTwo.length(); j++) {
                            JSONObject object2 = allSortTwo.getJSONObject(j);
                            long twoid = object2.getLong("id");
                            String sorttwoname = object2.getString("name");
                            long soeroneid = object2.getLong("sortoneid");

                            SortTwo twobean = new SortTwo(twoid, sorttwoname, soeroneid);

                            allSortTwobean.add(twobean);
                        }

                        SortOne onebean = new SortOne(oneid, sortonename, userid);
                        // Every first-level entry starts with show set to false.
                        onebean.setShow(false);
                        onebean.setAllSortTwo(allSortTwobean);
                        allonetemp.add(onebean);
                    }

                    // Spinner setup waits for this response. Without network, on a failed request
                    // or on bad JSON, spinner1 gets no categories and both ids stay 0, so submit
                    // refuses.
                    loadspinner1(allonetemp);

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }

            }

            // A failed request only shows a toast. The form stays usable, but no category can be
            // chosen.
            @Override
            public void onFailure(HttpException e, String s) {
                showToast("加载失败，请稍后再试");
            }
        });
    }

    /**
     * Fills spinner1 with a fixed leading entry followed by the category names, so spinner
     * position p maps to list index p - 1.
     */
    void loadspinner1(final List<SortOne> allonetemp) {
        // For example, a list of two categories X and Y gives three entries, and position 2
        // selects Y.
        String[] mItems = new String[allonetemp.size() + 1];
        mItems[0] = "全部";
        for (int i = 0; i < allonetemp.size(); i++) {
            mItems[i + 1] = allonetemp.get(i).getName();
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, mItems);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.item_spinner);
        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter);

        // Choosing a category always resets serttwoid and rebuilds spinner2 from that category's
        // children. The leading entry clears both ids and leaves spinner2 with only its own
        // leading entry.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // On selecting a spinner item
                if (position == 0) {
                    sertoneid = 0;
                    serttwoid = 0;

                    List<SortTwo> temp = new ArrayList<SortTwo>();
                    loadspinner2(temp);
                } else {
                    sertoneid = allonetemp.get(position - 1).getId();
                    serttwoid = 0;
                    loadspinner2(allonetemp.get(position - 1).getAllSortTwo());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the record's first-level category, offset by one for the leading entry. When
        // none matches, the spinner keeps the leading entry and the ids stay 0.
        for(int i = 0;i < allonetemp.size();i++){
            if(allonetemp.get(i).getId() == goods.getSortoneid()){
                spinner1.setSelection(i+1);
                break;
            }
        }
    }

    /**
     * Uses the same layout as loadspinner1, with a fixed leading entry followed by the children of
     * the chosen first-level category.
     */
    void loadspinner2(final List<SortTwo> allonetemp) {
        String[] mItems = new String[allonetemp.size() + 1];
        mItems[0] = "全部";
        for (int i = 0; i < allonetemp.size(); i++) {
            mItems[i + 1] = allonetemp.get(i).getName();
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, mItems);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.item_spinner);
        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter);

        // Only serttwoid changes here. sertoneid was already set by spinner1 before this list was
        // built.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // On selecting a spinner item
                if (position == 0) {
                    serttwoid = 0;
                } else {
                    serttwoid = allonetemp.get(position - 1).getId();
                }

                Log.e(TAG, "sertoneid 1111 " + sertoneid);
                Log.e(TAG, "serttwoid 2222 " + serttwoid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Preselects the record's second-level category by id. Because spinner1's listener
        // rebuilds this spinner on every first-level change, a match is found only while the
        // record's own parent is selected; under any other parent the spinner keeps its leading
        // entry.
        for(int i = 0;i < allonetemp.size();i++){
            if(allonetemp.get(i).getId() == goods.getSorttwoid()){
                spinner2.setSelection(i+1);
                break;
            }
        }

    }


}
