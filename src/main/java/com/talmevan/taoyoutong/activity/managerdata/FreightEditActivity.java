/*
 * Lets the user edit one freight record passed in under the intent extra "bean", optionally
 * replacing its picture, and sends the edited fields back to the server. Picking a picture runs a
 * chain: permission check on API 23+, a single-photo picker, compression, then an upload to Aliyun
 * OSS. A path is skipped when the same original path was already uploaded. The shared field img
 * links the two flows: the upload path writes the new image URL into it, and submit posts whatever
 * img holds at that moment. On a successful save the updated Freight is returned to the caller
 * with result code 200.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.talmevan.taoyoutong.model.Freight;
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

/**
 * 货运信息编辑
 */

public class FreightEditActivity extends BaseActivity {

    String TAG = "FreightEditActivity";
    ImageView back, add_img;
    EditText et_name, et_phone, et_addr, et_intro;
    Button btn_add;

    /**
     * Paths of the photos chosen in the picker; passed back to the picker as its preselection, and
     * index 0 serves as the key into allreadyupload.
     */
    private ArrayList<String> selectedPhotos = new ArrayList();
    /**
     * Paths listed here are dropped case-insensitively from selectedPhotos before the picker
     * reopens; the list is cleared on each picker result.
     */
    private ArrayList<String> selectedPhotosDelete = new ArrayList();
    MaterialRatingBar pfRatingBar;
    /**
     * Maps an original picked file path to its uploaded URL, so picking the same file again reuses
     * the URL instead of compressing and uploading it a second time.
     */
    Map<String, String> allreadyupload = new HashMap<>();
    String description = "";
    /**
     * Current image URL: starts as the record's image, is replaced after an upload or a cache hit,
     * and is what submit sends.
     */
    String img = "";
    String name = "";
    String phone = "";
    String addr = "";
    double grade = 0;
    Freight bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_freight);
        // initdata reads bean without a null check, so callers are expected to pass a Freight
        // under the key "bean".
        bean = (Freight) getIntent().getSerializableExtra("bean");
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
        // The image is loaded only when img is longer than 10 characters; null, empty or short
        // values leave add_img as it is.
        if (img != null && img.length() > 10) {
            ImageLoader.getInstance().displayImage(img, add_img);
        }
        // The stored grade is a double, but the rating bar takes a float.
        pfRatingBar.setRating((float) grade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Fields are trimmed before checking, so whitespace-only input counts as empty. The
            // checks run in screen order, and the first failing field gets a toast and focus.
            // submit runs only when every check passes.
            case R.id.btn_add:
                description = et_intro.getText().toString().trim();
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                addr = et_addr.getText().toString().trim();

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
                // Only the format of a non-empty number is checked here, and the rule itself lives
                // in CheckUtil.isMobileNO.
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
                submit();
                break;
            case R.id.add_img:
                // From API 23 storage access must be granted at run time; older versions grant it
                // at install, so the picker opens directly.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    requestPermissions();
                } else {
                    ShowChoiceType();
                }
                break;

        }
    }

    /**
     * The network check runs before the loading dialog appears, so an offline tap only shows a
     * toast.
     */
    void submit() {
        if (!BaseUtils.isNetWork(FreightEditActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // The rating is read at submit time, so the grade sent and stored is the bar's value when
        // the button is pressed.
        grade = pfRatingBar.getRating();
        RequestParams params = new RequestParams();
        // The id from the passed-in record identifies which freight entry the server updates. img
        // may still be the original URL if no new picture was uploaded.
        params.addBodyParameter("id", "" + bean.getId());
        params.addBodyParameter("name", name);
        params.addBodyParameter("img", img);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("addr", addr);
        params.addBodyParameter("description", description);
        params.addBodyParameter("grade", "" + grade);

        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.UpdateFreight, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                Log.d("提示", responseInfo.result);
                showToast("编辑成功");
                // Edited values are copied into bean before it is returned, so the caller can
                // refresh its copy without reloading.
                bean.setName(name);
                bean.setImg(img);
                bean.setPhone(phone);
                bean.setAddr(addr);
                bean.setDescription(description);
                bean.setGrade(grade);

                Intent intent = new Intent();
                intent.putExtra("bean", bean);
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
     * 动态请求权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Both storage permissions must already be granted to skip the prompt; otherwise both are
        // requested together under REQUEST_PERMISSIONS.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ShowChoiceType();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Its value 100 must match the case label in onRequestPermissionsResult.
     */
    int REQUEST_PERMISSIONS = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:

                // The picker opens only when exactly two results come back and both are granted. A
                // cancelled prompt yields an empty array and ends in the toast.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ShowChoiceType();
                } else {
                    showToast("请允许授权");
                }
                break;
        }
    }

    private void ShowChoiceType() {

        // Builds a new list rather than removing in place. For example, "/dcim/A.jpg" in
        // selectedPhotos is dropped when selectedPhotosDelete holds "/dcim/a.jpg", because
        // equalsIgnoreCase matches them.
        ArrayList<String> selectedPhotosfilter = new ArrayList();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String s1 = selectedPhotos.get(i);
            boolean isadd = true;
            for (int j = 0; j < selectedPhotosDelete.size(); j++) {
                String s2 = selectedPhotosDelete.get(j);
                if (s1.equalsIgnoreCase(s2)) {
                    isadd = false;
                    break;
                }
            }
            if (isadd)
                selectedPhotosfilter.add(s1);
        }
        selectedPhotos = selectedPhotosfilter;

        // 最多可选1张，开启拍照，开启大图浏览
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // Either of these two request codes is treated as a picker result, and the paths are
            // read from the "SELECTED_PHOTOS" extra.
            if (requestCode == 233 || requestCode == 666) {
                ArrayList<String> selectedPhotosnew = null;
                if (data != null) {
                    selectedPhotosnew = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // Both lists are reset on every accepted result. If data or its extra is null,
                // selectedPhotos stays empty and no file is compressed.
                selectedPhotosDelete.clear();
                selectedPhotos.clear();
                if (selectedPhotosnew != null) {
                    selectedPhotos.addAll(selectedPhotosnew);
                }

                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    fileList.add(new File(selectedPhotos.get(i)));
                }
                showLoading2("图片处理中");
                // Luban compresses into FileUtils.getPath(). Files under the ignoreBy threshold of
                // 100 KB are left uncompressed, and the filter also excludes empty paths and GIFs
                // from compression.
                Luban.with(this)
                        .load(fileList)
                        .ignoreBy(100)
                        .setTargetDir(FileUtils.getPath())
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // The output name is the MD5 of the source path in base 32 plus
                                // ".jpg". The same source file therefore always maps to the same
                                // name, and BigInteger's signum 1 keeps the number positive so no
                                // minus sign appears. If MD5 is unavailable the name is an empty
                                // string.
                                String md5 = "";
                                try {
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    BigInteger bi = new BigInteger(1, md.digest());
                                    md5 = bi.toString(32) + ".jpg";
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                return md5;
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                dismissProgressDialog();
                                // The picker is limited to one photo, so index 0 is the original
                                // path of the file just compressed, and it is used as the cache
                                // key.
                                String path = selectedPhotos.get(0);
                                String paths = allreadyupload.get(path);

                                // On a cache miss the compressed file is uploaded. On a hit the
                                // earlier URL becomes img and is displayed without any network
                                // call.
                                if (paths == null || TextUtils.isEmpty(paths)) {
                                    setPic(file.getAbsolutePath());
                                    Log.e(TAG, "压缩后 " + file.getAbsolutePath());
                                    // Integer division, so a 153600-byte file logs as 153.
                                    Log.e(TAG, "压缩后 " + file.length() / 1000);
                                } else {
                                    img = paths;
                                    ImageLoader.getInstance().displayImage(paths, add_img);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The dialog opened for compression is closed here as well, so a
                                // failed compression does not leave it on screen.
                                dismissProgressDialog();
                                Log.e(TAG, "压缩失败", e);
                                showToast("图片处理失败，请重试");
                            }
                        }).launch();

            }
        }
        // super runs for every request code and result, including ones this method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPic(String imgpath) {
        // 上传图片
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");
        // The client is built per upload with 15-second connect and socket timeouts, at most 5
        // concurrent requests and 2 retries. Credentials come from Constant.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        // 配置类
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        final String objectKey;
        // 构造上传请求
        objectKey = System.currentTimeMillis() + ".png";
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, imgpath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // OSS completion callbacks arrive off the main thread, so dialog, cache and view updates
        // are posted through runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is Constant.AliOSSUrlPre followed directly by the object key, so
                // the prefix must end where the key begins.
                final String imgurl = Constant.AliOSSUrlPre + objectKey;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 要写ui的代码
                        dismissProgressDialog();
                        String path = selectedPhotos.get(0);
                        // Recording the URL under the original picked path is what lets a later
                        // pick of the same file skip the upload.
                        allreadyupload.put(path, imgurl);
                        img = imgurl;
                        ImageLoader.getInstance().displayImage(imgurl, add_img);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure img keeps its previous value, so a later submit still sends the old
                // image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 要写ui的代码
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // A service exception carries server-side details such as the error code and
                // request id, which are logged for tracing.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // Logged right after the upload is queued, so it shows the local file size, not upload
        // progress.
        Log.v(TAG, "大小 " + (new File(imgpath)).length());
    }
}
