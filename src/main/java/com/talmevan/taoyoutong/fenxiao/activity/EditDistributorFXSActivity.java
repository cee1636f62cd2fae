/*
 * An Android screen for editing the signed-in distributor's profile (nickname, sex, name, phone,
 * ID number, address, two ID-card images and an avatar), prefilled from UserUtil. Tapping an image
 * records its target in sfz and opens a single-photo picker. The chosen file is compressed with
 * Luban, uploaded to Alibaba OSS, and the resulting URL is stored in sfz1path, sfz2path or avatar
 * depending on sfz. Submitting validates the text fields and POSTs them with those URLs. On a true
 * "result" it writes every value back to UserUtil, renames the login-history entry to the new
 * nickname and closes.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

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
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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

/**
 * 编辑个人信息
 */
public class EditDistributorFXSActivity extends BaseActivity {

    /**
     * View references filled by findviewWithId; they stay null until that runs.
     */
    ImageView back;
    EditText et_nickname;
    EditText et_name;
    EditText et_phone;
    EditText et_idcard;
    Button btn_submit;
    View rootview;
    ImageView img_sfz1;
    ImageView img_sfz2;
    EditText et_addr;
    TextView tv_account;
    TextView tv_pwd;
    LinearLayout layout_sex1;
    LinearLayout layout_sex2;
    ImageView iv_sex1;
    ImageView iv_sex2;
    ImageView choiceavatar;

    String TAG = "EditDistributorFXSActivity";

    /**
     * Sets the content layout, then runs the base-class initview() and finally asks for runtime
     * permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdistributor_fxs);
        rootview = this.getLayoutInflater().inflate(R.layout.activity_editdistributor_fxs, null);
        initview();
        requestPermiss();
    }

    /**
     * Checks only CAMERA. When it is not granted, it requests camera and both storage permissions
     * together under request code 1; when it is granted, it requests nothing.
     */
    public void requestPermiss() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int per = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (per != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

    }

    /**
     * Binds each widget from the content layout; findViewById returns null for an id not in that
     * layout, so a renamed id breaks later listener and data calls.
     */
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
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        layout_sex1 = (LinearLayout) findViewById(R.id.layout_sex1);
        layout_sex2 = (LinearLayout) findViewById(R.id.layout_sex2);
        iv_sex1 = (ImageView) findViewById(R.id.iv_sex1);
        iv_sex2 = (ImageView) findViewById(R.id.iv_sex2);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        choiceavatar = (ImageView) findViewById(R.id.choiceavatar);
    }

    /**
     * The activity itself is the single click listener, so every registered view is dispatched by
     * id in onClick.
     */
    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        img_sfz1.setOnClickListener(this);
        img_sfz2.setOnClickListener(this);
        layout_sex1.setOnClickListener(this);
        layout_sex2.setOnClickListener(this);
        choiceavatar.setOnClickListener(this);
    }

    /**
     * Holds "男" or "女" as chosen on screen; it is only persisted after a successful submit.
     */
    String sex = "男";
    String avatar = "";

    /**
     * Copies the cached profile from UserUtil into the fields and widgets. The ID-image and avatar
     * URLs are what the user sees and what submit sends until a new upload replaces them.
     */
    @Override
    public void initdata() {
        sex = UserUtil.getsex(EditDistributorFXSActivity.this);
        // A missing stored sex falls back to "男", so the first option's indicator is selected.
        if (TextUtils.isEmpty(sex)) {
            sex = "男";
        }
        if (sex.equalsIgnoreCase("男")) {
            iv_sex1.setImageResource(R.drawable.icon_point_select);
            iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
        } else {
            iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
            iv_sex2.setImageResource(R.drawable.icon_point_select);
        }
        et_nickname.setText(UserUtil.getnickname(EditDistributorFXSActivity.this));
        tv_account.setText(UserUtil.getaccount(EditDistributorFXSActivity.this));
        tv_pwd.setText(UserUtil.getpassword(EditDistributorFXSActivity.this));
        name = UserUtil.getname(EditDistributorFXSActivity.this);
        phone = UserUtil.getphone(EditDistributorFXSActivity.this);
        idcard = UserUtil.getidcard(EditDistributorFXSActivity.this);
        addr = UserUtil.getaddr(EditDistributorFXSActivity.this);
        idcardurl1 = UserUtil.getidcardurl1(EditDistributorFXSActivity.this);
        idcardurl2 = UserUtil.getidcardurl2(EditDistributorFXSActivity.this);
        // Seeding the upload paths with the stored URLs means a submit without new pictures
        // resends the existing ones instead of empty values.
        sfz1path = idcardurl1;
        sfz2path = idcardurl2;
        et_name.setText(name);
        et_phone.setText(phone);
        et_idcard.setText(idcard);
        et_addr.setText(addr);
        ImageLoader.getInstance().displayImage(idcardurl1, img_sfz1);
        ImageLoader.getInstance().displayImage(idcardurl2, img_sfz2);

        avatar = UserUtil.getavatar(EditDistributorFXSActivity.this);
        // The avatar is loaded only when a URL exists, with rounded corners of radius 50 and the
        // placeholder image shown while loading or on failure.
        if (!TextUtils.isEmpty(avatar)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.icon_loadimg)
                    .showImageForEmptyUri(R.drawable.icon_loadimg)
                    .showImageOnFail(R.drawable.icon_loadimg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(50))
                    .build();
            ImageLoader.getInstance().displayImage(avatar, choiceavatar, options);
        }
    }

    /**
     * Sex rows swap the two indicator images and set sex. Image views set sfz and open the picker.
     * Submit validates and sends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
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
            case R.id.choiceavatar:
                // 3 marks the avatar as the upload target; setPic sends any value other than 1 or
                // 2 to the avatar branch.
                sfz = 3;
                // From API 23 permissions are granted at runtime, so camera, read and write
                // storage must all already be granted or only a settings hint is shown. Below 23
                // they are granted at install and the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    int permissionCamera = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.CAMERA);
                    int permissionread = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionwrite = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionread == PackageManager.PERMISSION_GRANTED && permissionwrite == PackageManager.PERMISSION_GRANTED) {
                        //不做提示
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    //不做提示
                    ShowChoiceType();

                }

                break;
            case R.id.img_sfz1://身份证1
                sfz = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    int permissionCamera = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.CAMERA);
                    int permissionread = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionwrite = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionread == PackageManager.PERMISSION_GRANTED && permissionwrite == PackageManager.PERMISSION_GRANTED) {
                        //不做提示
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    //不做提示
                    ShowChoiceType();

                }

                break;
            case R.id.img_sfz2://身份证2
                sfz = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    int permissionCamera = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.CAMERA);
                    int permissionread = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionwrite = ActivityCompat.checkSelfPermission(EditDistributorFXSActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionread == PackageManager.PERMISSION_GRANTED && permissionwrite == PackageManager.PERMISSION_GRANTED) {
                        //不做提示
                        ShowChoiceType();
                    } else {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                } else {
                    //不做提示
                    ShowChoiceType();
                }
                break;
            // Trimmed values are checked in a fixed order: nickname, name, phone, address. Only
            // the first empty one is reported and focused, so one tap shows one message.
            case R.id.btn_submit:
                String nickname = et_nickname.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String idcard = et_idcard.getText().toString().trim();
                String addr = et_addr.getText().toString().trim();
                // The ID number is never checked, so an empty one is submitted as an empty string.
                if (TextUtils.isEmpty(nickname)) {
                    showToast("请输入昵称");
                    et_nickname.requestFocus();
                } else if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                    et_name.requestFocus();
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("请输入电话号码");
                    et_phone.requestFocus();
                } else if (TextUtils.isEmpty(addr)) {
                    showToast("请输入联系地址");
                    et_addr.requestFocus();
                } else {
                    submit(nickname, name, phone, idcard, addr);
                }
                break;
        }

    }

    /**
     * Profile values loaded in initdata. submit's parameters of the same names shadow these, so
     * submit neither reads nor updates them.
     */
    String name = "";
    String phone = "";
    String idcard = "";
    String addr = "";
    String idcardurl1 = "";
    String idcardurl2 = "";

    /**
     * Requires network, shows a progress dialog and POSTs the user id, form values, current sex,
     * and the image URLs held in sfz1path, sfz2path and avatar. Every path through the callbacks
     * dismisses the dialog.
     */
    void submit(String nickname, String name, String phone, String idcard, String addr) {
        if (!BaseUtils.isNetWork(EditDistributorFXSActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在编辑");
        long id = UserUtil.getUserid(EditDistributorFXSActivity.this);
        RequestParams params = new RequestParams();
        // Concatenating with "" turns each value into a String; a null would be sent as the text
        // "null".
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("name", "" + name);
        params.addBodyParameter("phone", "" + phone);
        params.addBodyParameter("idcard", "" + idcard);
        params.addBodyParameter("addr", "" + addr);
        params.addBodyParameter("idcardurl1", "" + sfz1path);
        params.addBodyParameter("idcardurl2", "" + sfz2path);
        params.addBodyParameter("nickname", "" + nickname);
        params.addBodyParameter("sex", "" + sex);
        // avatar is added directly, without the "" prefix used for the other fields.
        params.addBodyParameter("avatar", avatar);
        String url = Constant.EditDistributorUrl;
        // The response is read as a JSON object whose boolean "result" decides success.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e("编辑分销商个人信息", "  returnstr " + returnstr);
                try {
                    // A non-JSON body or a missing "result" key throws JSONException and takes the
                    // generic retry message instead of the plain failure one.
                    JSONObject jb0 = new JSONObject(returnstr);
                    boolean result = jb0.getBoolean("result");
                    if (result) {
                        // These are the submitted parameter values captured by the callback, so
                        // the cache matches exactly what the server accepted.
                        UserUtil.setname(EditDistributorFXSActivity.this, name);
                        UserUtil.setphone(EditDistributorFXSActivity.this, phone);
                        UserUtil.setidcard(EditDistributorFXSActivity.this, idcard);
                        UserUtil.setaddr(EditDistributorFXSActivity.this, addr);
                        UserUtil.setidcardurl1(EditDistributorFXSActivity.this, sfz1path);
                        UserUtil.setidcardurl2(EditDistributorFXSActivity.this, sfz2path);
                        UserUtil.setavatar(EditDistributorFXSActivity.this, avatar);
                        UserUtil.setnickname(EditDistributorFXSActivity.this, nickname);
                        UserUtil.setsex(EditDistributorFXSActivity.this, sex);

                        // The login-history entry for the current account gets the new nickname,
                        // keeping saved logins in step with the profile.
                        String loginacc = UserUtil.getCurrentAccount(EditDistributorFXSActivity.this);
                        DBUtil.updateLoginHistory(EditDistributorFXSActivity.this, loginacc, nickname);


                        showToast("编辑成功");
                        finish();
                    } else {
                        showToast("编辑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("编辑失败，请稍后再试");
                }
            }

            // Network or HTTP errors only dismiss the dialog and toast; no cached value changes,
            // so the user can retry with the same input.
            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("编辑失败，请稍后再试");
            }
        });
    }

    /**
     * Which image the next upload fills: 1 and 2 are the ID-card views, 3 is the avatar. It is set
     * on tap and read when the upload finishes.
     */
    int sfz = 1;
    /**
     * Remote URLs sent as idcardurl1 and idcardurl2. They change only after a successful upload
     * into the matching slot.
     */
    String sfz1path = "";
    String sfz2path = "";


    /**
     * Paths returned by the picker for the current pick only; cleared on each result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Opens the picker limited to one photo, with camera capture and preview; the choice returns
     * through onActivityResult.
     */
    private void ShowChoiceType() {
        PhotoPicker.builder()
                .setPhotoCount(1)//选中多少张图片
                .setShowCamera(true)// 显示Camera
                .setPreviewEnabled(true)//可以开启预览
                .start(EditDistributorFXSActivity.this);
    }

    /**
     * Runs only for a successful picker or preview result. The selected paths become File objects
     * and go through Luban compression; each compressed file is handed to setPic for upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 233: photo picker, 666: photo preview
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            List<String> photos = null;
            if (intent != null) {
                photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Clearing first means a result with no photos leaves the list empty rather than
            // reusing an earlier pick.
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());

            List<File> listejpg = new ArrayList<>();
            for (int i = 0; i < selectedPhotos.size(); i++) {

                Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
                File file0 = new File(selectedPhotos.get(i));
                listejpg.add(file0);
                // Logs an approximate size in kilobytes using integer division, e.g. 2,450,000
                // bytes logs 2450.
                Log.e(TAG, "   file  " + file0.length() / 1000);
            }

            // This dialog stays up through compression; setPic or onError replaces or dismisses
            // it.
            showLoading2("图片处理中");
            // Luban skips compression for images at or under the 100 size threshold, writes output
            // to FileUtils.getPath() and does not preserve alpha.
            Luban.with(EditDistributorFXSActivity.this)
                    .load(listejpg)
                    .ignoreBy(100)
                    .setTargetDir(FileUtils.getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        // Empty paths and paths ending in ".gif" (any letter case) are excluded
                        // from compression.
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        // Names each output file after the MD5 of its source path, so picking the
                        // same source again reuses the same target name.
                        @Override
                        public String rename(String filePath) {
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                // The 128-bit digest read as a positive number and written in base
                                // 32 has at most 26 digits, since 128 / 5 = 25.6; ".jpg" is then
                                // appended.
                                return new BigInteger(1, md.digest()).toString(32) + ".jpg";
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

                        // Called with the compressed file; its absolute path becomes the upload
                        // source.
                        @Override
                        public void onSuccess(File file) {
                            String Imagepath = file.getAbsolutePath();
                            setPic(Imagepath);

                        }

                        // Compression failure ends the flow here, so no upload starts and sfz
                        // keeps its value until the next tap.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast("图片处理失败，请重试");
                        }
                    }).launch();

        }
    }

    /**
     * Uploads one local file to OSS under a fresh name. On success it posts to the UI thread to
     * store the public URL in the slot selected by sfz and show it. On failure it toasts and logs
     * the client or service error.
     */
    private void setPic(String mCurrentPhotoPath) {
        // Without network the compression dialog opened in onActivityResult is dismissed here,
        // since no upload follows.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            dismissProgressDialog();
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");
        String AccessKeyID = Constant.AccessKeyID;
        String AccessKeySecret = Constant.AccessKeySecret;
        final String bucketName = Constant.bucketName;
        // Credentials come from Constant and are used as a plain key pair for every request this
        // client makes.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyID, AccessKeySecret);
        final ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
        // A new client is built per upload with the configuration above; it is not kept after this
        // method returns.
        final OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        // The object key is the current time in milliseconds plus ".png", e.g. 1234567890123 gives
        // "1234567890123.png", so uploads in different milliseconds get different keys.
        String testObject = System.currentTimeMillis() + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, testObject, mCurrentPhotoPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload runs asynchronously; both callbacks arrive off the main thread, which is why
        // all view work below is posted with runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is the configured prefix joined with the object key.
                String imgurl = Constant.AliOSSUrlPre + testObject;
                // UI changes are posted to the main thread because views may only be touched
                // there.
                EditDistributorFXSActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // sfz is read at completion time, so it decides which slot receives the
                        // URL.
                        if (sfz == 1) {
                            sfz1path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz1);
                        } else if (sfz == 2) {
                            sfz2path = imgurl;
                            ImageLoader.getInstance().displayImage(imgurl, img_sfz2);
                        } else {
                            // The avatar slot also reloads the rounded preview so the new picture
                            // shows before submit.
                            avatar = imgurl;
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showStubImage(R.drawable.icon_loadimg)
                                    .showImageForEmptyUri(R.drawable.icon_loadimg)
                                    .showImageOnFail(R.drawable.icon_loadimg)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .displayer(new RoundedBitmapDisplayer(50))
                                    .build();
                            ImageLoader.getInstance().displayImage(avatar, choiceavatar, options);
                        }
                    }
                });
            }

            // The dialog and toast are posted to the UI thread, while the error details are logged
            // on the callback thread.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                EditDistributorFXSActivity.this.runOnUiThread(new Runnable() {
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
                // A service exception carries the server's error code, request id, host id and raw
                // message for diagnosis.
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


}
