/*
 * Edits an existing Stevedore record and returns the edited copy to the caller. The screen is
 * filled from the Serializable passed as the "bean" extra, and the user can change the text
 * fields, the rating and a single cover image; the result is POSTed to Constant.UpdateStevedore.
 * The image goes through a storage-permission check, then PhotoPicker, then Luban compression,
 * then an asynchronous OSS upload, and the uploaded URL ends up in the shared img field that
 * submit sends. Fields such as name, phone and img are a working copy; on success submit copies
 * them back into bean.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.talmevan.taoyoutong.model.Stevedore;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CheckUtil;
import com.talmevan.taoyoutong.util.FileUtils;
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class StevedoreEditActivity extends BaseActivity {

    String TAG = "StevedoreEditActivity";


    ImageView back, add_img;

    //工厂详情
    EditText et_name, et_phone, et_addr, et_intro;

    MaterialRatingBar pfRatingBar;

    Button btn_add;

    //添加图片相关
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<String> selectedPhotosDelete = new ArrayList<>();//防止向选择的已被删除
    /**
     * Maps the local path of a picked photo to the URL it was uploaded to, so picking the same
     * photo again reuses that URL instead of uploading it a second time.
     */
    Map<String, String> allreadyupload = new HashMap<>(); //已上传图

    /**
     * Working copy of the record. initdata seeds these fields from bean, onClick overwrites the
     * text fields, and the image callbacks overwrite img. submit sends these values instead of
     * reading the views again, except for grade.
     */
    String description = "";
    String img = "";
    String name = "";
    String phone = "";
    String addr = "";
    double grade = 0d;
    /**
     * The record as it was received; submit writes the edited values into this same object and
     * passes it back through setResult.
     */
    Stevedore bean = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stevedore);

        // initdata reads this object's fields without a null check, so the launching intent must
        // carry a Stevedore under the "bean" key.
        bean = (Stevedore) getIntent().getSerializableExtra("bean");

        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        add_img = (ImageView) findViewById(R.id.add_img);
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
        description = bean.getDescription();
        img = bean.getImg();
        name = bean.getName();
        phone = bean.getPhone();
        addr = bean.getAddr();
        grade = bean.getGrade();

        et_name.setText(name);
        et_phone.setText(phone);
        et_addr.setText(addr);
        et_intro.setText(description);

        // Only image strings longer than 10 characters are loaded; null, empty or very short
        // values leave add_img showing its layout default.
        if (img != null && img.length() > 10) {
            ImageLoader.getInstance().displayImage(img, add_img);
        }
        // The rating bar works in float, so the stored double is narrowed here and widened again
        // in submit.
        pfRatingBar.setRating((float) grade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_img:
                //上传图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Runtime permissions exist only from API 23 (M); older devices grant storage
                    // at install and go straight to the picker.
                    requestPermissions();
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.btn_add:
                //完成编辑
                description = et_intro.getText().toString().trim();
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                addr = et_addr.getText().toString().trim();
                // Checks run in a fixed order: name, phone present, phone format, address,
                // description. The first failure shows a toast, focuses that field and stops
                // without submitting.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入工厂名称");
                    et_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                // The format check comes after the empty check, so a blank phone gets its own
                // message instead of the format one.
                if (!CheckUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    showToast("请输入地址");
                    et_addr.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(description)) {
                    showToast("请输入简介");
                    et_intro.requestFocus();
                    return;
                }

                //核对完成提交后台
                submit();
                break;
        }
    }

    /**
     * 编辑一个工厂
     */
    void submit() {
        // The network check runs before the loading dialog appears, so no dialog is shown when
        // nothing will be sent.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");

        // The rating is read only at submit time; for example, 3.5f becomes 3.5 and is sent as
        // "3.5".
        grade = pfRatingBar.getRating();

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + bean.getId());
        params.addBodyParameter("name", name);
        // This is the URL from bean, or the URL of the latest upload or cache reuse if the user
        // changed the image.
        params.addBodyParameter("img", img);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("addr", addr);
        params.addBodyParameter("description", description);
        params.addBodyParameter("grade", "" + grade);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.UpdateStevedore, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                Log.d("提示", responseInfo.result);
                showToast("编辑成功");
                // bean is updated from the local copies; the server response is only logged, never
                // parsed.
                bean.setName(name);
                bean.setImg(img);
                bean.setPhone(phone);
                bean.setAddr(addr);
                bean.setDescription(description);
                bean.setGrade(grade);
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                // Callers must check for 200, not RESULT_OK. The bean carries the edited name,
                // image, phone, address, description and grade.
                setResult(200, intent);
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("提示", "添加失败");
                dismissProgressDialog();
                showToast("编辑失败");
            }
        });
    }

    /**
     * -----------------下面是封面头像上传相关代码-----------------------
     */
    //动态权限相关
    int REQUEST_PERMISSIONS = 100;

    /**
     * Both read and write storage must already be granted to open the picker directly. Otherwise
     * the system dialog is shown, and its answer arrives in onRequestPermissionsResult with code
     * 100.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            ShowChoiceType();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //SD卡读写
        if (requestCode == REQUEST_PERMISSIONS) {
            // Exactly two results must come back, both granted. A denial of either one, or an
            // empty result array from an interrupted request, falls through to the toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ShowChoiceType();
            } else {
                showToast("请允许授权");
            }
        }
    }

    /**
     * Rebuilds selectedPhotos without any path that also appears in selectedPhotosDelete (compared
     * case-insensitively), then opens PhotoPicker for one photo with camera and preview,
     * preselecting what remains.
     */
    private void ShowChoiceType() {
        ArrayList<String> selectedPhotostemp = new ArrayList<>();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String myStorePhotopath = selectedPhotos.get(i);
            boolean samephoto = false;
            for (int j = 0; j < selectedPhotosDelete.size(); j++) {
                String myStorePhotodeletepath = selectedPhotosDelete.get(j);
                if (myStorePhotopath.equalsIgnoreCase(myStorePhotodeletepath)) {
                    samephoto = true;
                    break;
                }
            }
            if (!samephoto)
                selectedPhotostemp.add(myStorePhotopath);
        }
        // The filtered list replaces the field, so the picker and the later result handling share
        // the same list object.
        selectedPhotos = selectedPhotostemp;

        //设置控件属性
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 233：选图返回，666：预览返回
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            //-----*********最大只能选择1张图片*********---------------
            selectedPhotosDelete.clear();
            // The selection is replaced, not appended: selectedPhotos ends up holding only what
            // the picker just returned, and the compression callback reads it at index 0.
            selectedPhotos.clear();
            if (photos != null)
                selectedPhotos.addAll(photos);
            //---待压缩的图片文件--------
            List<File> tempfilepath = new ArrayList<>();
            // Each selected path becomes a File for Luban; a missing file is not checked for here.
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String selectedurl = selectedPhotos.get(i);
                File imgpath = new File(selectedurl);
                tempfilepath.add(imgpath);
            }
            //----------------处理图片------------------------------------
            showLoading2("图片处理中");
            // Files of 100 KB or less are left uncompressed, output goes to FileUtils.getPath(),
            // and the alpha channel is not kept. The dialog shown just above is dismissed by
            // onSuccess or onError.
            Luban.with(this)
                    .load(tempfilepath)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs are excluded from compression; lowercasing
                            // first means "A.GIF" is excluded as well.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // The new file name is the MD5 of the full source path, written in
                            // base 32 with ".jpg" appended. The same source path therefore always
                            // maps to the same output name. If MD5 is unavailable, the name falls
                            // back to an empty string.
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                // Signum 1 reads the digest as a non-negative number, so the name
                                // never starts with a minus sign.
                                BigInteger bi = new BigInteger(1, md.digest());
                                filePath = bi.toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                filePath = "";
                            }
                            return filePath;
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            dismissProgressDialog();
                            // The cache is looked up by the originally selected path, not by the
                            // compressed file, because the compressed file's name is what differs
                            // between runs.
                            String photopath = selectedPhotos.get(0);
                            String imgurl = allreadyupload.get(photopath);
                            //只允许上传一张封面...
                            if (imgurl == null || TextUtils.isEmpty(imgurl)) {
                                setPic(file.getAbsolutePath());
                                //------校验压缩后的图片
                                Log.e(TAG, "压缩后 " + file.getAbsolutePath());
                                Log.e(TAG, "压缩后 " + file.length() / 1000);
                            } else {
                                // Setting img here makes submit send the cached URL, just as a
                                // fresh upload would.
                                img = imgurl;
                                //------已上传过的图片直接显示
                                ImageLoader.getInstance().displayImage(imgurl, add_img);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, img keeps its previous value, so a later
                            // submit sends the old image.
                            dismissProgressDialog();
                            Log.e(TAG, "压缩失败", e);
                            showToast("图片处理失败，请重试");
                        }
                    }).launch();
        }
        // The superclass is called for every result, whether or not this screen handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPic(String mCurrentPhotoPath) {
        // If the network is down, the upload is abandoned and img keeps its previous value.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");

        // A new client is built for each upload, using the key pair from Constant and 15-second
        // connection and socket timeouts, at most 5 concurrent requests and 2 retries.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        //图片名字
        final String objectName = System.currentTimeMillis() + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectName, mCurrentPhotoPath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is Constant.AliOSSUrlPre followed by the object name, a
                // millisecond timestamp plus ".png". The same string is cached and sent by submit.
                final String imgurl = Constant.AliOSSUrlPre + objectName;

                // OSS callbacks arrive off the main thread, so the dialog, the view and the fields
                // shared with submit are updated on the UI thread. The cache key is whatever path
                // is at index 0 when the upload completes.
                StevedoreEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        String photopath = selectedPhotos.get(0);
                        allreadyupload.put(photopath, imgurl);
                        img = imgurl;
                        ImageLoader.getInstance().displayImage(imgurl, add_img);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only the dialog and the toast need the UI thread; img and the cache stay
                // unchanged, so the previous image is still what submit will send.
                StevedoreEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Either exception argument may be null, so each is checked before it is logged.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

        // This line runs as soon as the upload is queued, not after it finishes, and logs the size
        // in bytes of the file being sent.
        Log.v(TAG, "大小 " + new File(mCurrentPhotoPath).length());
    }
}
