/*
 * Collects a new distributor's name, phone, ID number, address, sex and two ID-card photos, then
 * posts them to the server. Tapping a photo slot records which slot in sfz, checks camera and
 * storage grants, and opens a single-photo picker. onActivityResult hands the chosen file to
 * setPic, which uploads it to OSS and stores the resulting URL in sfz1path or sfz2path. The submit
 * button validates the required text fields and calls submit, which maps the logged-in user type
 * to the server's type and user id. Photos must be uploaded before submitting for their URLs to be
 * included, and a successful add returns result code 100 to the caller.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.walkermanx.photopicker.PhotoPicker;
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
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDistributorActivity extends BaseActivity {
    String TAG = "AddDistributorActivity";

    ImageView back;
    EditText et_name, et_phone, et_idcard, et_addr;
    Button btn_submit;
    View rootview;
    ImageView img_sfz1, img_sfz2;
    LinearLayout layout_sex1, layout_sex2;
    ImageView iv_sex1, iv_sex2;
    /**
     * Defaults to male, matching the first sex option; the two layout_sex clicks swap the selected
     * icon and this value, which submit sends as is.
     */
    String sex = "男";
    /**
     * 当前选择的身份证图片，1对应img_sfz1，2对应img_sfz2
     */
    int sfz = 1;
    /**
     * Public URLs of the uploaded ID photos for slots 1 and 2; each stays empty until setPic
     * succeeds for that slot, and an empty string is posted for any slot never uploaded.
     */
    String sfz1path = "";
    String sfz2path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddistributor);
        rootview = getLayoutInflater().inflate(
                R.layout.activity_adddistributor, null);
        initview();
        // Asks for the grants at start so they are likely in place before a photo slot is tapped;
        // the photo clicks check the grants again rather than relying on this request.
        requestPermiss();
    }

    @Override
    public void initdata() {

    }

    public void requestPermiss() {
        String[] POER_STORAGE_PALM = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the camera grant is checked, but all three permissions are requested together with
        // request code 1; if camera is already granted nothing is requested here, even if storage
        // is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(this,
                    POER_STORAGE_PALM, 1);
        }
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_addr = (EditText) findViewById(R.id.et_addr);

        img_sfz1 = (ImageView) findViewById(R.id.img_sfz1);
        img_sfz2 = (ImageView) findViewById(R.id.img_sfz2);
        layout_sex1 = (LinearLayout) findViewById(R.id.layout_sex1);
        layout_sex2 = (LinearLayout) findViewById(R.id.layout_sex2);
        iv_sex1 = (ImageView) findViewById(R.id.iv_sex1);
        iv_sex2 = (ImageView) findViewById(R.id.iv_sex2);

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        img_sfz1.setOnClickListener(this);
        img_sfz2.setOnClickListener(this);
        layout_sex1.setOnClickListener(this);
        layout_sex2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                String name = et_name.getText().toString().trim();
                String mobile = et_phone.getText().toString().trim();
                String idcard = et_idcard.getText().toString().trim();
                String addr = et_addr.getText().toString().trim();
                // Only name, phone and address are required, checked in that order; the first
                // empty one shows a toast, gets focus and stops the submit, while the ID number
                // may be empty and is sent as typed.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    et_name.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入电话号码");
                    et_phone.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(addr)) {
                    showToast("请输入联系地址");
                    et_addr.requestFocus();
                    return;
                }
                submit(name, mobile, idcard, addr);
                break;
            case R.id.img_sfz1:
                // sfz is set before the grant check so the upload callback in setPic knows which
                // image view and path to fill.
                sfz = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] POER_STORAGE_PALM = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };

                    int permission = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA);
                    int permission1 = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If any of camera, read storage or write storage is not granted, a toast
                    // tells the user to enable them in Settings instead of requesting again; the
                    // picker opens only when all three are granted.
                    if (permission != PackageManager.PERMISSION_GRANTED ||
                            permission1 != PackageManager.PERMISSION_GRANTED ||
                            permission2 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    // Below Android 6.0 permissions are granted at install time, so the picker
                    // opens directly.
                    ShowChoiceType();
                }
                break;
            case R.id.img_sfz2:
                // Same flow as the first slot, but marks slot 2 as the target of the upload
                // result.
                sfz = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] POER_STORAGE_PALM = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };

                    int permission = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA);
                    int permission1 = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permission2 = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED ||
                            permission1 != PackageManager.PERMISSION_GRANTED ||
                            permission2 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.layout_sex1:
                iv_sex1.setImageResource(R.drawable.icon_point_select);
                iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
                sex = "男";
                break;
            case R.id.layout_sex2:
                iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
                iv_sex2.setImageResource(R.drawable.icon_point_select);
                sex = "女";
                break;
        }
    }


    void submit(String name, String mobile, String idcard, String addr) {
        // Returns before the loading dialog is shown when there is no network, so no dialog is
        // left open.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // Maps the stored user type to the server's: 1 becomes type 0 with the user id, 3 becomes
        // type 1 with the salesman id, and any other type is sent unchanged with userid 0. For
        // example, a stored type 3 with salesman id 42 posts type=1, userid=42.
        int type = UserUtil.gettype(this);
        long userid = 0;
        if (type == 1) {
            type = 0;
            userid = UserUtil.getid(this);
        } else if (type == 3) {
            type = 1;
            userid = UserUtil.getsalesmanid(this);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("userid", userid + "");
        params.addBodyParameter("name", name + "");
        params.addBodyParameter("phone", mobile + "");
        params.addBodyParameter("idcard", idcard + "");
        params.addBodyParameter("addr", addr + "");
        // Photo URLs are whatever setPic has stored so far.
        params.addBodyParameter("idcardurl1", sfz1path + "");
        params.addBodyParameter("idcardurl2", sfz2path + "");
        params.addBodyParameter("sex", sex + "");
        String CommitDistributorUrl = Constant.AddDistributorUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, CommitDistributorUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The dialog is dismissed before anything else on every path, so a parse error or
                // failure toast never leaves it open.
                dismissProgressDialog();
                String returnstr = arg0.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // getBoolean throws if result is missing or not a boolean, which lands in the
                    // JSONException branch with the generic failure toast.
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        showToast("添加成功");
                        Intent intent = new Intent();
                        // Result code 100 with an empty intent tells the launching screen that a
                        // distributor was added.
                        setResult(100, intent);
                        finish();
                    } else {
                        String msgStr = "添加失败";
                        // Uses the server's msg text when present, otherwise the default failure
                        // text.
                        if (jsonObject.has("msg"))
                            msgStr = jsonObject.getString("msg");
                        showToast(msgStr);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }


    private void setPic(String filePath) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");

        // A new credential provider and OSS client are built on every upload rather than shared,
        // with connect and socket timeouts of 15 * 1000 = 15000 ms.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        // 构造上传请求
        String uploadFilePath = filePath;
        // The object key is the current time in milliseconds plus .png, whatever the picked file's
        // format; for example, time 1234 gives key 1234.png.
        final String objectKey = System.currentTimeMillis() + ".png";
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The upload runs asynchronously, so setPic returns right away and the loading dialog
        // stays open until one of the callbacks dismisses it.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The image URL is built from AliOSSUrlPre and the object key, not read from the
                // upload result.
                final String imgurl = Constant.AliOSSUrlPre + objectKey;
                // View and dialog work is posted to the main thread because Android views must
                // only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // sfz is read when the upload finishes, not when it started, so the slot
                        // filled is the one tapped most recently; any value other than 1 fills
                        // slot 2.
                        if (sfz == 1) {
                            sfz1path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz1);
                        } else {
                            sfz2path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz2);
                        }
                        showToast("sfz1path  " + sfz1path);
                        showToast("sfz2path  " + sfz2path);
                    }
                });

            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // Either exception may be null depending on where the error arose, so each is
                // checked on its own before logging.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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
        // Runs right after the upload starts, without waiting for it, and only logs the file size
        // in bytes.
        File f = new File(filePath);
        Log.v(TAG, "大小 " + f.length());
    }

    private void ShowChoiceType() {
        // Opens the picker for one photo, with camera capture and preview enabled; the chosen path
        // comes back through onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 = 选择照片，666 = 预览照片: the chosen photo is uploaded into the slot picked before
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666) && data != null) {
            // Only the first path is uploaded; a null or empty list leaves both slots as they
            // were.
            java.util.List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                setPic(photos.get(0));
            }
        }
    }
}
