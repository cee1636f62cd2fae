/*
 * Lets a logged-in user register a factory with a name, phone, address, intro text, star rating
 * and one photo, which submit posts to the server. Tapping the image asks for storage permissions
 * on API 23 and above, then opens a single-photo picker. onActivityResult compresses the chosen
 * photo with Luban, and setPic uploads it to Alibaba Cloud OSS in the background. The resulting
 * URL is kept in img, which submit sends later, and is cached in allreadyupload under the picker
 * path so that picking the same photo again skips the upload. A successful submit closes the
 * screen with result code 100.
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
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CheckUtil;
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class FactoryAddActivity extends BaseActivity {
    String TAG = "FactoryAddActivity";
    ImageView back, add_img;
    EditText et_name, et_phone, et_addr, et_intro;
    Button btn_add;
    MaterialRatingBar pfRatingBar;
    /**
     * Local paths returned by the picker, which are also handed back to it as the preselection;
     * the first entry is the key into allreadyupload once compression finishes.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Paths to drop from selectedPhotos before the picker opens; ShowChoiceType compares them
     * ignoring case, and onActivityResult empties the list on every new pick.
     */
    private ArrayList<String> selectedPhotosDelete = new ArrayList<>();
    /**
     * Maps a picker path to the OSS URL it was uploaded to, kept for the life of the activity so
     * that reselecting the same file reuses the URL instead of uploading again.
     */
    Map<String, String> allreadyupload = new HashMap<String, String>();
    String description = "";
    /**
     * OSS URL of the chosen photo, set only by a finished upload or a cache hit; it stays empty
     * when no photo was chosen, and submit sends it as it is.
     */
    String img = "";
    String name = "";
    String phone = "";
    String addr = "";
    /**
     * Filled from the rating bar inside submit; the rating is not validated, so zero stars is sent
     * as "0.0".
     */
    double grade = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_factory);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_img:
                // Storage access is a runtime permission from API 23 on; older versions grant it
                // at install time, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions();
                } else {
                    ShowChoiceType();
                }
                break;
            case R.id.btn_add:
                // Trimmed text goes into the fields that submit reads, so submit must run only
                // after this block. Checks run in on-screen order, and the first empty or invalid
                // field shows a toast, takes focus and stops the submit.
                description = et_intro.getText().toString().trim();
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                addr = et_addr.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入工厂名称");
                    et_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                } else {
                    // A non-empty phone must also pass CheckUtil.isMobileNO; an empty one gets its
                    // own message first.
                    if (!CheckUtil.isMobileNO(phone)) {
                        showToast("请输入正确的手机号码");
                        et_phone.requestFocus();
                        return;
                    }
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
        }
    }

    void submit() {
        // The network check runs before the loading dialog appears, so a failed check leaves no
        // dialog to dismiss.
        if (!BaseUtils.isNetWork(FactoryAddActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // getRating returns a float, which is widened to double; for example, 3.5 stars is sent as
        // "3.5".
        grade=pfRatingBar.getRating();
        RequestParams params = new RequestParams();
        // The logged-in user's id is read as a Long and sent as its decimal string.
        params.addBodyParameter("wholesalerid", "" + UserUtil.getid(FactoryAddActivity.this).longValue());//登录者
        params.addBodyParameter("name", name);//工厂
        params.addBodyParameter("img", img);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("addr", addr);
        params.addBodyParameter("description", description);
        params.addBodyParameter("grade", grade+"");
        // Both callbacks dismiss the loading dialog shown above. Only success finishes the screen,
        // with result code 100 so the caller can tell a factory was added; failure leaves the form
        // filled in for another try.
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Addfactory, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> t) {
                dismissProgressDialog();
                Log.d("提示", t.result);
                showToast("添加成功");
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("提示", "添加失败");
                dismissProgressDialog();
                showToast("添加失败");
            }
        });
    }


    /*==============获取权限================ */
    private int REQUEST_PERMISSIONS = 100;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {

        // Both read and write must already be granted to skip the system dialog; if either is
        // missing, both are requested together and the answer arrives in
        // onRequestPermissionsResult.
        int permission_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission_read == PackageManager.PERMISSION_GRANTED && permission_write == PackageManager.PERMISSION_GRANTED) {

            ShowChoiceType();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only case 100 is handled. The result must hold exactly two grants, one for each
        // requested permission, before the picker opens; otherwise the user is asked to allow
        // access.
        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {
                    ShowChoiceType();


                } else {
                    showToast("请允许授权");
                }
                return;
        }
    }

    /**
     * 上传图片
     */
    private void ShowChoiceType() {
        // Rebuilds selectedPhotos without any path found in selectedPhotosDelete, compared
        // case-insensitively, so the picker is preselected only with kept photos; uploaded is
        // reset to 0 for each path and set to 1 on the first match.
        int uploaded = 0;
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String pic = selectedPhotos.get(i);
            uploaded = 0;
            for (int j = 0; j < selectedPhotosDelete.size(); j++) {
                String deleteitem = selectedPhotosDelete.get(j);
                if (pic.equalsIgnoreCase(deleteitem)) {
                    uploaded = 1;
                    break;
                }
            }
            if (uploaded == 0) {
                list.add(pic);
            }
        }
        selectedPhotos = list;
        // The picker allows one photo, offers a camera entry and a preview, and returns the chosen
        // paths through onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(FactoryAddActivity.this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 233: photo picker, 666: photo preview
        if (resultCode == RESULT_OK) {
            // A new selection replaces the old one entirely: both lists are cleared, and a missing
            // intent or extra leaves selectedPhotos empty.
            if (requestCode == 233 || requestCode == 666) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                // 选择新图后，删除已上传的数组
                selectedPhotosDelete.clear();
                selectedPhotos.clear();
                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
            }
        }
        // This repeats the condition above, so compression runs right after selectedPhotos has
        // been refilled with the new picks.
        if ((requestCode == 233 || requestCode == 666) && resultCode == RESULT_OK) {
            List<File> list = new ArrayList<>();

            for (int i = 0; i < selectedPhotos.size(); i++) {
                File file = new File(selectedPhotos.get(i));
                list.add(file);

            }
            showLoading2("图片处理中");
            // Luban compresses in the background and reports to the listener; the dialog shown
            // here is closed by onSuccess or onError.
            Luban.with(this)
                    .load(list)                                   // 传人要压缩的图片列表
                    .ignoreBy(100)                                  // 忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getPath())                        // 设置压缩后文件存储位置
                    .setFocusAlpha(false)                                // 设置是否保留图片透明通道, 来降低图片体积
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs, matched by extension in any letter case, are
                            // excluded from compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {

                            //  filePath可能是文件名或者是路径
                            MessageDigest messageDigest = null;
                            try {
                                messageDigest = MessageDigest.getInstance("MD5");
                                messageDigest.update(filePath.getBytes());
                                // Names the output after the MD5 of the input path written in base
                                // 32, so the same source always maps to the same file in the
                                // target directory. The 128-bit digest gives at most 26 digits,
                                // fewer when it has leading zeros, followed by ".jpg".
                                return new BigInteger(1,
                                        messageDigest.digest()).toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            // Reached only when MD5 is unavailable.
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
                            // The cache is keyed by the original picker path, not by the
                            // compressed file. Only the first selection is looked up, since the
                            // picker allows one photo.
                            String picPath1 = selectedPhotos.get(0);
                            String aliossurl = allreadyupload.get(picPath1);
                            if (aliossurl == null || TextUtils.isEmpty(aliossurl)) {
                                // No URL exists yet for this photo, so the compressed file is
                                // uploaded, and img is set when the upload completes.
                                setPic(file.getAbsolutePath());
                                Log.e(TAG, "压缩后 " + file.getAbsolutePath());
                                // Integer division by 1000 gives rough kilobytes; for example,
                                // 153600 bytes logs as 153.
                                Log.e(TAG, "压缩后 " + file.length() / 1000);
                            } else {
                                // The photo was uploaded earlier, so the stored URL is reused and
                                // displayed without contacting OSS.
                                img = aliossurl;
                                ImageLoader.getInstance().displayImage(aliossurl, add_img);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            dismissProgressDialog();
                            // The previous img and preview stay unchanged when compression fails.
                            showToast("图片处理失败，请重试");
                        }
                    }).launch();    //启动压缩
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setPic(final String path) {
        // Without a network the upload is skipped, and img keeps its previous value.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在上传图片");

        // A new OSS client is built for every upload from the key pair in Constant. Each
        // connection and socket wait is capped at 15 seconds, and a failed request is retried up
        // to twice.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次。
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        // The object key is the current time in milliseconds, for example 1234567890123.png, and
        // does not depend on the file's content. Uploading the same photo twice would therefore
        // create two objects, which is why allreadyupload caches the URLs.
        final String objectKey = System.currentTimeMillis() + ".png";
        // 创建上传请求
        final PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        /**异步上传*/
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is the prefix from Constant followed by the object key, for
                // example that prefix plus "1234567890123.png".
                final String imgurl = Constant.AliOSSUrlPre + objectKey;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Records the URL under the current picker path, so a later pick of the
                        // same file hits the cache in the compression callback.
                        String picPath1 = selectedPhotos.get(0);
                        allreadyupload.put(picPath1, imgurl);
                        img = imgurl;
                        ImageLoader.getInstance().displayImage(imgurl, add_img);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });
                // Either exception may be null. The client exception covers local failures such as
                // network errors, and the service exception carries the server's error details.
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

        // Runs right after the upload is queued, not after it finishes, and logs the size in bytes
        // of the file being uploaded.
        File picture=new File(path);
        Log.v(TAG,"大小 " +picture.length());
    }


}
