/*
 * Collects a salesman's name, phone and gender and posts them to the add-salesman endpoint,
 * handing result code 100 back to the caller on success. Two image slots each let the user pick
 * one photo through a photo picker. The picked file is uploaded asynchronously to an OSS bucket,
 * and the resulting URL is shown in that slot and stored in a path field. The field sfz records
 * which slot was tapped and must be set before the picker opens, because the upload callback reads
 * it later to decide where the URL goes.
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

public class AddSaleManActivity extends BaseActivity {
    /**
     * Tag passed to Log calls in this activity; the OSS callbacks log under their own tags
     * instead.
     */
    String TAG = "AddSaleManActivity";
    ImageView back, img_sfz1, img_sfz2, iv_sex1, iv_sex2;
    EditText et_name, et_phone, et_idcard;
    Button btn_submit;
    LinearLayout layout_sex1, layout_sex2;
    View rootview;
    /**
     * Gender flag sent with the form: the first sex row sets "1" and the second sets "0", so "1"
     * is sent unless the user taps the second row.
     */
    String gender = "1";
    /**
     * Slot selector, set to 1 or 2 by the image click handlers; the upload success callback sends
     * any value other than 1 to the second slot.
     */
    int sfz = 1;
    /**
     * Remote URLs of the uploaded photos; they stay empty until an upload succeeds and are
     * overwritten by each later upload to the same slot.
     */
    String sfz1path = "", sfz2path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsaleman);
        // Views looked up with findViewById come from the layout set by setContentView, not from
        // this separately inflated copy.
        rootview = getLayoutInflater().inflate(R.layout.activity_addsaleman, null);

        initview();
        // Permission request happens after the views are set up, so the screen is already built
        // when the system dialog appears.
        requestPermiss();
    }

    // android6.0获取拍照权限
    public void requestPermiss() {
        String[] mPermissionList = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the camera permission is checked here; if camera is granted but storage is not,
        // nothing is requested and the image click handlers show the settings toast instead.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, mPermissionList, 1);
        }
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_sfz1 = (ImageView) findViewById(R.id.img_sfz1);
        img_sfz2 = (ImageView) findViewById(R.id.img_sfz2);
        layout_sex1 = (LinearLayout) findViewById(R.id.layout_sex1);
        layout_sex2 = (LinearLayout) findViewById(R.id.layout_sex2);
        iv_sex1 = (ImageView) findViewById(R.id.iv_sex1);
        iv_sex2 = (ImageView) findViewById(R.id.iv_sex2);
    }

    @Override
    public void initdata() {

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
        // Every registered view shares this one listener, so the branch is chosen by the clicked
        // view's id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimmed input means a field holding only spaces counts as empty and fails the
                // checks below.
                String name = et_name.getText().toString().trim();
                String mobile = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    et_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入电话号码");
                    et_phone.requestFocus();
                    return;
                }
                // Only name and phone are validated here; the network check happens inside submit.
                submit(name, mobile);
                break;
            case R.id.img_sfz1:
                initdata();
                // The slot is remembered before the permission check, so it is set even when the
                // toast is shown instead of the picker.
                sfz = 1;
                // Runtime permissions exist only from API 23; on older versions the install-time
                // grants are enough, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                    int permiss1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int permiss2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permiss3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If any one of camera, read storage or write storage is denied, the picker is
                    // not opened and the user is sent to settings.
                    if (permiss1 != PackageManager.PERMISSION_GRANTED || permiss2 != PackageManager.PERMISSION_GRANTED || permiss3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.img_sfz2:
                initdata();
                // Same flow as the first slot, but the upload result will be routed to the second
                // image.
                sfz = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION};
                    int permiss1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int permiss2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permiss3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permiss1 != PackageManager.PERMISSION_GRANTED || permiss2 != PackageManager.PERMISSION_GRANTED || permiss3 != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.layout_sex1:
                // Both icons are reset on each tap so the rows act as a two-way radio choice.
                iv_sex1.setImageResource(R.drawable.icon_point_select);
                iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
                gender = "1";
                break;
            case R.id.layout_sex2:
                iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
                iv_sex2.setImageResource(R.drawable.icon_point_select);
                gender = "0";
                break;
            default:
                break;
        }
    }

    /**
     * Posts userid, name, tel and gender, with nickname, txurl and registrationid sent as empty
     * strings, then parses a JSON reply holding a boolean result and an optional msg.
     */
    void submit(final String name, final String tel) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        long userid = UserUtil.getid(this);
        RequestParams params = new RequestParams();
        // Concatenating with an empty string turns the long id into the text form the request body
        // needs.
        params.addBodyParameter("userid", userid + "");
        params.addBodyParameter("name", name + "");
        params.addBodyParameter("tel", tel + "");
        params.addBodyParameter("nickname", "");
        params.addBodyParameter("gender", gender + "");
        params.addBodyParameter("txurl", "");
        params.addBodyParameter("registrationid", "");
        String url = Constant.addSalesmanUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes in every branch, including
                // a JSON error.
                dismissProgressDialog();
                String returnStr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnStr);
                try {
                    JSONObject object = new JSONObject(returnStr);
                    // getBoolean throws JSONException when result is missing or not a boolean,
                    // which lands in the catch below with the generic failure toast.
                    boolean result = object.getBoolean("result");
                    if (result) {
                        showToast("添加成功");
                        Intent inTent = new Intent();
                        // Result code 100 with an empty intent is the only signal the caller gets
                        // that a salesman was added.
                        setResult(100, inTent);
                        finish();
                    } else {
                        String msg = "添加失败";
                        // A server-supplied msg replaces the default failure text; without it the
                        // user sees the generic message.
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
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

    /**
     * Each call builds a new OSS client with 15-second connect and socket timeouts, up to 5
     * concurrent requests and 2 retries, then queues one put of the local file.
     */
    private void setPic(final String picPath) {
        //******************************** 上传阿里云图片 **************************************
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时，以毫秒为单位
        conf.setConnectionTimeout(15 * 1000);
        // 同一时间最大网络请求数目
        conf.setMaxConcurrentRequest(5);
        // Socket超时，以毫秒为单位
        conf.setSocketTimeout(15 * 1000);
        // 网络请求出错时的最大重试次数
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        // The object key is the current time in milliseconds plus ".png"; it is final so the
        // success callback can build the public URL as AliOSSUrlPre plus this key.
        final String objectKey = System.currentTimeMillis() + ".png";
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, picPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload runs asynchronously and its callbacks are not on the UI thread, so every view
        // or toast update below goes through runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                final String url = Constant.AliOSSUrlPre + objectKey;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // sfz is read when the upload finishes, so the URL goes to whichever slot
                        // was selected most recently.
                        if (sfz == 1) {
                            sfz1path = url;
                            ImageLoader.getInstance().displayImage(url, img_sfz1);
                        } else {
                            sfz2path = url;
                            ImageLoader.getInstance().displayImage(url, img_sfz2);
                        }
                        showToast("sfz1path  " + sfz1path);
                        showToast("sfz2path  " + sfz2path);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Only the dialog and toast are posted to the UI thread; the exception logging
                // below runs on the callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // Either exception may be null: the client one covers local or network failures,
                // and the service one carries the server's error code, request id and host id.
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // The file size is logged right after the upload is queued, without waiting for it to
        // finish.
        File file = new File(picPath);
        Log.v(TAG, "大小 " + file.length());
    }

    /**
     * Opens the picker for a single photo, with a camera option and preview; the choice comes back
     * through onActivityResult.
     */
    private void ShowChoiceType() {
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
            // The picker is limited to one photo, so only the first entry is uploaded.
            java.util.List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                setPic(photos.get(0));
            }
        }
    }

}
