/*
 * Drives one form for adding or editing a service provider. Subclasses supply the title and URL
 * and may change how the third field is labelled, keyed, read and written. initdata decides the
 * mode from the "bean" extra and prefills the fields. Tapping the image asks for storage
 * permission when needed, opens a one-photo picker, compresses the choice with Luban and uploads
 * it to OSS, leaving its URL in img. Submitting validates the text fields in order, adds either
 * the wholesaler id or the entry id, and posts everything. On success saved() hands the values
 * back, either as the edited bean or as a plain result code.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.Manifest;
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
import com.talmevan.taoyoutong.model.ServiceProvider;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CheckUtil;
import com.talmevan.taoyoutong.util.FileUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.walkermanx.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The add form shared by the service-provider lists (freight, stevedore, delivery, designer, home
 * decoration, waterproofing), as FactoryAddActivity does it for factories: name, phone, address
 * (delivery: vehicle tonnage), description, rating and one photo uploaded to OSS. Each *AddActivity
 * gives its title and add URL and returns 100. The delivery, designer, home decoration and
 * waterproofing *EditActivity extend their add screen with the update URL: given the entry as "bean",
 * the form is prefilled, posts its id and returns 200 with the edited bean.
 */
public abstract class ProviderAddActivity extends BaseActivity {
    String TAG = "ProviderAddActivity";
    ImageView back, add_img;
    TextView tv_title, tv_addr;
    EditText et_name, et_phone, et_addr, et_intro;
    Button btn_add;
    MaterialRatingBar pfRatingBar;
    /**
     * Holds the picker's last choice and is passed back to the picker as the preselection.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * These start empty, so a new entry without a photo posts an empty img. In edit mode img takes
     * the bean's image instead.
     */
    String name = "", phone = "", addr = "", description = "", img = "";
    /**
     * Read from the rating bar only inside submit, so it reflects the bar at the moment of
     * sending.
     */
    double grade = 0;

    abstract String title();

    abstract String url();

    /** Label and request key of the third field. */
    String addrLabel() {
        return "地址";
    }

    String addrKey() {
        return "addr";
    }

    /** The third field of an entry (delivery: its tonnage). */
    String addrOf(ServiceProvider p) {
        return p.getAddr();
    }

    void setAddr(ServiceProvider p, String addr) {
        p.setAddr(addr);
    }

    /** The entry being edited, passed as "bean" to the edit screens; null when adding. */
    ServiceProvider bean;

    /** Add: the provider belongs to the logged-in wholesaler. Edit: the entry's id. */
    void addParams(RequestParams params) {
        if (bean == null) {
            // longValue unboxes the stored id, so this path needs a stored login id; a null id
            // throws NullPointerException here.
            params.addBodyParameter("wholesalerid", "" + UserUtil.getid(this).longValue());
        } else {
            params.addBodyParameter("id", bean.getId() + "");
        }
    }

    /** Called after the server accepted the form: 100 after adding, 200 with the edited bean. */
    void saved() {
        if (bean == null) {
            setResult(100);
        } else {
            // The bean is updated from the values captured at submit time, not re-read from the
            // views, so it matches exactly what was posted.
            bean.setName(name);
            bean.setPhone(phone);
            setAddr(bean, addr);
            bean.setDescription(description);
            bean.setImg(img);
            bean.setGrade(grade);
            // Callers read the edited entry from the "bean" extra of this result.
            setResult(200, new Intent().putExtra("bean", bean));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_form);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        add_img = (ImageView) findViewById(R.id.add_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addr = (EditText) findViewById(R.id.et_addr);
        et_intro = (EditText) findViewById(R.id.et_intro);
        btn_add = (Button) findViewById(R.id.btn_add);
        pfRatingBar = (MaterialRatingBar) findViewById(R.id.pfRatingBar);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        add_img.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        tv_title.setText(title());
        tv_addr.setText(addrLabel());
        // The mode is fixed here: a bean extra means edit and no extra means add. addParams,
        // submit and saved all check bean for null to choose their branch.
        bean = (ServiceProvider) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // The existing image URL is kept, so saving without choosing a new photo posts the
            // same image again.
            img = bean.getImg();
            et_name.setText(bean.getName());
            et_phone.setText(bean.getPhone());
            et_addr.setText(addrOf(bean));
            et_intro.setText(bean.getDescription());
            pfRatingBar.setRating((float) bean.getGrade());
        }
        // The length check skips null and short strings such as "", leaving add_img as the layout
        // set it. Only a longer value, such as a full URL, is loaded.
        if (img != null && img.length() > 10) {
            ImageLoader.getInstance().displayImage(this.img, add_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_img:
                // Storage permissions are runtime permissions from API 23; below that they are
                // granted at install, so the picker opens directly. Request code 100 ties the
                // answer to onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    pick();
                }
                break;
            case R.id.btn_add:
                // The values go into fields rather than locals because submit and saved read them
                // later.
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                addr = et_addr.getText().toString().trim();
                description = et_intro.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入名称");
                    et_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                // The phone must pass CheckUtil.isMobileNO, not just be non-empty.
                if (!CheckUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    // The prompt uses addrLabel, so the delivery form asks for tonnage.
                    showToast("请输入" + addrLabel());
                    et_addr.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(description)) {
                    showToast("请输入简介");
                    et_intro.requestFocus();
                    return;
                }
                submit();
                break;
        }
    }

    void submit() {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // The rating bar's float is widened to double. For example, 3.5 stars is sent as "3.5".
        grade = pfRatingBar.getRating();
        RequestParams params = new RequestParams();
        addParams(params);
        params.addBodyParameter("name", name);
        // Holds the URL from the last finished upload, or the edited bean's image, or an empty
        // string when there is neither.
        params.addBodyParameter("img", img);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter(addrKey(), addr);
        params.addBodyParameter("description", description);
        params.addBodyParameter("grade", grade + "");
        // The add or update URL comes from the subclass.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> t) {
                dismissProgressDialog();
                Log.d(TAG, t.result);
                showToast(bean == null ? "添加成功" : "编辑成功");
                saved();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showToast("保存失败");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Both permissions must be granted, and the check expects exactly the two entries
            // requested, in that order.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pick();
            } else {
                showToast("请允许授权");
            }
        }
    }

    void pick() {
        // Allows at most one photo, with camera and preview, and preselects the previous choice.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 233 and 666 with RESULT_OK and data are handled. A cancelled pick
        // returns here and leaves selectedPhotos and img as they were.
        if ((requestCode != 233 && requestCode != 666) || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        // Clearing before the empty check means a result with no photos also empties the
        // preselection, while img keeps its last uploaded URL.
        selectedPhotos.clear();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        selectedPhotos.addAll(photos);
        List<File> list = new ArrayList<>();
        // Only the first path is compressed, in line with the picker's one-photo limit.
        list.add(new File(selectedPhotos.get(0)));
        showLoading2("图片处理中");
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        dismissProgressDialog();
                        upload(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showToast("图片处理失败");
                    }
                }).launch();
    }

    /** Uploads the compressed photo; its URL becomes img for the next submit. */
    void upload(String path) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15 000 ms each, with up to 5 parallel requests and 2
        // retries after an error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com",
                new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret), conf);
        // The object key is the current time in milliseconds with a .png ending; for example,
        // 123456789 ms gives 123456789.png.
        final String objectKey = System.currentTimeMillis() + ".png";
        oss.asyncPutObject(new PutObjectRequest(Constant.bucketName, objectKey, path), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The callback may run off the main thread, so the dialog, img and the image view
                // are updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // img changes only after a successful upload. The full URL is the
                        // configured OSS prefix followed by the object key.
                        img = Constant.AliOSSUrlPre + objectKey;
                        ImageLoader.getInstance().displayImage(img, add_img);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // img keeps its previous value here, so a later submit still sends the old
                        // image or an empty string.
                        showToast("图片上传失败，请重试");
                    }
                });
            }
        });
    }
}
