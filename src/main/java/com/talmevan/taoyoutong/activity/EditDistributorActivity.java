/*
 * Edits an existing distributor's profile: values arrive as intent extras, fill the form, and are
 * posted to the EditDistributorUrl endpoint on submit. Each ID card photo slot opens a
 * single-photo picker. The chosen file is uploaded to Alibaba Cloud OSS, and the resulting URL
 * replaces that slot's path, so submit() sends URLs rather than local files. The int field sfz
 * links these steps: a slot tap sets it, and the upload callback reads it to decide which path and
 * image view to update. Sex is toggled locally by two rows and sent with the form.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.walkermanx.photopicker.PhotoPicker;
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
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

//修改经销商信息
public class EditDistributorActivity extends BaseActivity {

    View rootview;

    EditText et_name,et_phone,et_idcard,et_addr;
    Button   btn_submit;
    ImageView back,img_sfz1,img_sfz2,iv_sex1,iv_sex2;
    LinearLayout layout_sex1,layout_sex2;
    TextView tv_nickname;

       String TAG="EditDistributorFXSActivity";

    /**
     * These fields hold the values passed in by the caller; getStringExtra replaces the ""
     * defaults, so any of them is null when its extra is absent.
     */
    String name="";
    /**
     * Stays 0 if the "id" extra is missing; it identifies the distributor being edited in the
     * submitted request.
     */
    long id=0;
    String phone="";
    String idcard="";
    String addr="";
    String nickname="";
    String avatar="";
    /**
     * Holds "男" or "女" once a sex row is tapped; initdata treats any value other than "男" as the
     * second option.
     */
    String sex="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdistributor);
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_editdistributor, null);

        name=getIntent().getStringExtra("name");
        id=getIntent().getLongExtra("id",0);
        phone=getIntent().getStringExtra("phone");
        idcard=getIntent().getStringExtra("idcard");
        addr=getIntent().getStringExtra("addr");
        // The photo path fields are declared further down, but field initialisers run before
        // onCreate, so these assignments take effect.
        sfz1path=getIntent().getStringExtra("sfz1");
        sfz2path=getIntent().getStringExtra("sfz2");

        nickname=getIntent().getStringExtra("nickname");
        avatar=getIntent().getStringExtra("avatar");
        sex=getIntent().getStringExtra("sex");

        // Missing photo extras become "". The isEmpty checks in initdata then skip them, and
        // submit sends an empty string instead of the text "null" that "" + null would give.
        if(sfz1path==null)
            sfz1path="";
        if(sfz2path==null)
            sfz2path="";

        initview();
        requestPermiss();
    }


    /**
     * Only the camera grant is tested here; if it is missing, all three permissions are requested
     * together under request code 1. The photo taps recheck all three grants themselves before
     * opening the picker.
     */
    public void requestPermiss() {
        String[] mPermissionList = new String[] {
                android.Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (ActivityCompat.checkSelfPermission(EditDistributorActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //show dialog to ask for permission
            //最后一个参数代表请求码
            ActivityCompat.requestPermissions(EditDistributorActivity.this, mPermissionList, 1);
        }
    }


    @Override
    public void findviewWithId() {
        back= (ImageView) findViewById(R.id.back);
        et_name= (EditText) findViewById(R.id.et_name);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_idcard= (EditText) findViewById(R.id.et_idcard);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        et_addr= (EditText) findViewById(R.id.et_addr);
        img_sfz1= (ImageView) findViewById(R.id.img_sfz1);
        img_sfz2= (ImageView) findViewById(R.id.img_sfz2);

        tv_nickname= (TextView) findViewById(R.id.tv_nickname);
        layout_sex1= (LinearLayout) findViewById(R.id.layout_sex1);
        layout_sex2= (LinearLayout) findViewById(R.id.layout_sex2);
        iv_sex1= (ImageView) findViewById(R.id.iv_sex1);
        iv_sex2= (ImageView) findViewById(R.id.iv_sex2);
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
    public void initdata() {
        et_name.setText(name);
        et_phone.setText(phone);
        et_idcard.setText(idcard);
        et_addr.setText(addr);
        tv_nickname.setText(nickname);

        // For example, "男" marks the first row as selected, while "女", "" or any other text marks
        // the second.
        if(sex.equalsIgnoreCase("男")) {
            iv_sex1.setImageResource(R.drawable.icon_point_select);
            iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
        }
        else
        {
            iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
            iv_sex2.setImageResource(R.drawable.icon_point_select);
        }

        // An existing photo is loaded only when a path was supplied; otherwise the layout's own
        // image stays.
        if(!TextUtils.isEmpty(sfz1path))
        ImageLoader.getInstance().displayImage(sfz1path,img_sfz1);
        if(!TextUtils.isEmpty(sfz2path))
        ImageLoader.getInstance().displayImage(sfz2path,img_sfz2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // These locals shadow the fields of the same names, so the fields keep the
                // caller's values and only the trimmed form text is submitted.
                String name=et_name.getText().toString().trim();
                String phone=et_phone.getText().toString().trim();
                String idcard=et_idcard.getText().toString().trim();
                String addr=et_addr.getText().toString().trim();

                // Name, phone and address are required and checked in that order, stopping at the
                // first empty one; the ID card number may be left blank.
                if(TextUtils.isEmpty(name))
                {
                    showToast("请输入姓名");
                    return;
                }
                if(TextUtils.isEmpty(phone))
                {
                    showToast("请输入电话号码");
                    return;
                }
                if(TextUtils.isEmpty(addr))
                {
                    showToast("请输入联系地址");
                    return;
                }

                    submit(name,phone,idcard,addr);

                break;
            case R.id.img_sfz1:
                // The slot is recorded before the picker opens because the upload finishes later
                // in a callback that reads sfz to know which image to replace.
                sfz=1;
                // From API 23 these permissions are granted at runtime. The picker opens only when
                // camera, read storage and write storage are all granted; otherwise the user is
                // pointed to system settings and nothing else happens. Earlier versions grant them
                // at install and go straight to the picker.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    //验证是否许可权限
                    int cameraper     = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int writeexternal = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int readexternal  = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (cameraper != PackageManager.PERMISSION_GRANTED || writeexternal!= PackageManager.PERMISSION_GRANTED||readexternal!= PackageManager.PERMISSION_GRANTED)
                    {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                    else
                    {
                        ShowChoiceType();
                    }
                }
                else
                {
                    ShowChoiceType();
                }
                break;
            case R.id.img_sfz2:
                // Same flow as the first slot, but the upload that follows fills the second ID
                // card photo.
                sfz=2;
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = {
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    //验证是否许可权限
                    int cameraper     = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    int writeexternal = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int readexternal  = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (cameraper != PackageManager.PERMISSION_GRANTED || writeexternal!= PackageManager.PERMISSION_GRANTED||readexternal!= PackageManager.PERMISSION_GRANTED)
                    {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    }
                    else
                    {
                        ShowChoiceType();
                    }
                }
                else
                {
                    ShowChoiceType();
                }
                break;
            case R.id.layout_sex1:
                // Each sex row sets both indicator icons so exactly one shows as selected, and
                // stores the value that submit sends.
                iv_sex1.setImageResource(R.drawable.icon_point_select);
                iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
                sex="男";
                break;
            case R.id.layout_sex2:
                iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
                iv_sex2.setImageResource(R.drawable.icon_point_select);
                sex="女";
                break;
        }
    }


    /**
     * Posts the whole form in one request. The photo fields carry either the URLs passed in by the
     * caller or those set by a later upload, so an untouched slot keeps its earlier value.
     */
    void submit(String name,String phone,String idcard,String addr) {

        // Returns before the dialog is shown, leaving nothing to dismiss.
        if(!BaseUtils.isNetWork(this))
        {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在编辑");
        long uid = UserUtil.getid(this);
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("name", "" + name);
        params.addBodyParameter("phone", "" + phone);
        params.addBodyParameter("idcard", "" + idcard);
        params.addBodyParameter("addr", "" + addr);
        params.addBodyParameter("idcardurl1", "" + sfz1path);
        params.addBodyParameter("idcardurl2", "" + sfz2path);

        params.addBodyParameter("avatar", "");
        params.addBodyParameter("sex", sex);
        // The nickname has no input on this screen, so the value received in the intent is sent
        // back unchanged.
        params.addBodyParameter("nickname", nickname);

        String url = Constant.EditDistributorUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  returnstr " + returnstr);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // A body that is not JSON, or lacks a boolean "result", raises JSONException
                    // and ends in the generic failure toast.
                    boolean result = jsonObject.getBoolean("result");


                    if (result) {
                        showToast("编辑成功");

                        Intent data=new Intent();
                        // Result code 100 with an empty Intent marks a successful edit for the
                        // launching screen; on a false result the activity stays open so the user
                        // can retry.
                        EditDistributorActivity.this.setResult(100, data);

                        finish();
                    }
                    else
                    {
                        showToast("添加失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("编辑失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("编辑失败，请稍后再试");
            }
        });
    }


    /**
     * Holds either the URL passed in or the OSS URL of an uploaded photo; submit sends these as
     * idcardurl1 and idcardurl2.
     */
    String sfz1path="";		//身份证图片 -》 照相 or 本地图片
    String sfz2path="";		//身份证图片 -》 照相 or 本地图片


    /**
     * Written by the slot taps and read on the main thread when an upload finishes.
     */
    int sfz                  = 1;  //1 编辑身份证照片1    2 编辑身份证照片2

    /**
     * Opens the picker for exactly one photo, with a camera entry and preview; its result comes
     * back through onActivityResult.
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
            // Only the first entry is used because the picker allows one photo; a null or empty
            // list leaves both slots unchanged.
            java.util.List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                setPic(photos.get(0));
            }
        }
    }

    /**
     * Uploads the picked local file to OSS and, on success, switches the slot chosen by sfz to the
     * uploaded image's URL. A new client is built on each call, using the credentials and bucket
     * from Constant.
     */
    private void setPic(final String filePath)
    {
        // Checked before any client is built; without network the picked photo is dropped and the
        // slot keeps its previous image.
        if(!BaseUtils.isNetWork(getApplicationContext()))
        {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在上传图片");

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID,Constant.AccessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 15 * 1000 gives 15 seconds for connecting and for
        // socket reads; a failed request is retried up to 2 more times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);

        // 构造上传请求
        final String objectKey = System.currentTimeMillis() + ".png";


        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // asyncPutObject returns at once, and the loading dialog stays up until one of the two
        // callbacks dismisses it.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The stored URL is Constant.AliOSSUrlPre with the object key appended; this is
                // the value placed in the slot and later submitted.
                final String imgurl=Constant.AliOSSUrlPre+objectKey;
                // The SDK reports completion on a worker thread, so the dialog, field and view
                // updates are posted to the main thread.
                EditDistributorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                   /* 1  身份证图片1  2 身份证图片2 */
                        if (sfz==1)
                        {
                            sfz1path=imgurl;
                            ImageLoader.getInstance().displayImage(imgurl,img_sfz1);
                        }
                        else
                        {
                            sfz2path=imgurl;
                            ImageLoader.getInstance().displayImage(imgurl,img_sfz2);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                EditDistributorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });

                // Either exception argument may be null, so each one is logged only when present.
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
    }

}
