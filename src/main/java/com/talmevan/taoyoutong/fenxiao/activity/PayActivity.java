/*
 * Shows an order awaiting payment together with the seller's payee details, lets the user pick a
 * payment method, takes a proof-of-payment image and posts the choice to the server. onCreate
 * reads the order and wholesaler from the intent, and initdata fills the header, goods list, total
 * and payee fields and wires the spinner that sets paytype. Tapping the upload image opens a
 * one-photo picker; onActivityResult compresses the pick with Luban, and setPic uploads it to OSS
 * and stores its public URL in payimgurl. submitinfo needs a chosen type and, except for balance
 * payment, that URL before it posts; long-pressing a payee image saves it to the gallery.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.model.Wholesaler;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.FileUtils;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;
import com.walkermanx.photopicker.PhotoPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 付款咨询
 */
public class PayActivity extends BaseActivity {

    /**
     * View fields are bound in findviewWithId and used by initListener, initdata and the upload
     * callbacks, so they must be bound before any of those run.
     */
    ImageView back;
    TextView item_order_waitpay_orderid;
    TextView item_order_waitpay_time;
    NoScrollListView item_order_waitpay_goods;
    TextView item_order_waitpay_allmoney;
    Spinner spinner2;
    ImageView pay_img;
    Button btn_submit;

    /**
     * Payee text fields, filled from the wholesaler in initdata.
     */
    TextView tv_alipay;
    TextView tv_bankname;
    TextView tv_name;
    TextView tv_bankno;

    /**
     * Payee images, loaded through ImageLoader; a tap opens a viewer and a long press saves the
     * disc-cached copy to the gallery.
     */
    ImageView iv_alipayimg;
    ImageView iv_wximg;

    /**
     * Upload area for the payment screenshot, hidden only when balance payment (type 4) is
     * selected.
     */
    LinearLayout layout_uppayimg;

    View rootview;

    String TAG = "PayActivity";

    // 订单
    UserOrder userorder = null;

    /**
     * Payee record from the intent; initdata, the click handlers and the long-press handlers read
     * it with no null check, so the caller must supply it.
     */
    Wholesaler wholesaler = null;

    //  1 支付宝  2 微信  3 银行转账  4 余额支付
    int paytype = 0;

    //上传图片控件列表
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Public URL of the uploaded screenshot; empty until an OSS upload succeeds, and reset to
     * empty when a balance payment is submitted.
     */
    String payimgurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the intent extras are read so that the views exist when setup
        // code looks them up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        rootview = LayoutInflater.from(PayActivity.this).inflate(R.layout.activity_pay, null);
        // Both extras are read before initview so that any setup it starts already sees the order
        // and payee.
        userorder = (UserOrder) getIntent().getSerializableExtra("userorder");
        wholesaler = (Wholesaler) getIntent().getSerializableExtra("wholesaler");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        item_order_waitpay_orderid = (TextView) findViewById(R.id.item_order_waitpay_orderid);
        item_order_waitpay_time = (TextView) findViewById(R.id.item_order_waitpay_time);
        item_order_waitpay_goods = (NoScrollListView) findViewById(R.id.item_order_waitpay_goods);
        item_order_waitpay_allmoney = (TextView) findViewById(R.id.item_order_waitpay_allmoney);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        pay_img = (ImageView) findViewById(R.id.pay_img);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_alipay = (TextView) findViewById(R.id.tv_alipay);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bankno = (TextView) findViewById(R.id.tv_bankno);
        iv_alipayimg = (ImageView) findViewById(R.id.iv_alipayimg);
        iv_wximg = (ImageView) findViewById(R.id.iv_wximg);
        layout_uppayimg = (LinearLayout) findViewById(R.id.layout_uppayimg);
    }

    @Override
    public void initListener() {
        pay_img.setOnClickListener(this);
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_alipayimg.setOnClickListener(this);
        iv_wximg.setOnClickListener(this);

        // The long-click handlers return true, which consumes the event so the plain click that
        // opens the image viewer does not also fire.
        iv_alipayimg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The image is taken from ImageLoader's disc cache, not downloaded again; any
                // failure here, including a null bitmap or a RuntimeException from
                // saveImageToGallery, falls into the catch and shows the failure toast.
                try {
                    String url = wholesaler.getAlipayimg();
                    File file = ImageLoader.getInstance().getDiscCache().get(url);
                    String path = file.getPath();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    Log.e(TAG, "alipayimg  " + path + "   bitmap  " + bitmap);
                    saveImageToGallery(PayActivity.this, bitmap);
                    showToast("已保存到相册");
                } catch (Exception e) {
                    showToast("保存到相册失败，请稍候再试");
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Same save path as the first payee image, using the wholesaler's second image URL.
        iv_wximg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                try {
                    String url = wholesaler.getWximg();
                    File file = ImageLoader.getInstance().getDiscCache().get(url);
                    String path = file.getPath();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    Log.e(TAG, "wximg  " + path + "   bitmap  " + bitmap);
                    saveImageToGallery(PayActivity.this, bitmap);
                    showToast("已保存到相册");
                } catch (Exception e) {
                    showToast("保存到相册失败，请稍候再试");
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void initdata() {
        // userorder must be non-null here; the header shows its id and time with fixed prefixes.
        item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
        item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());

        // The same goods list backs both the list adapter and the total computed below.
        List<OrderGoods> listdata = userorder.getAllOrderGoods();
        Adaper adaper = new Adaper(listdata);
        item_order_waitpay_goods.setAdapter(adaper);

        // The total is the sum of each line's goodsallprice parsed as float, e.g. "12.5" and "3"
        // give 15.5, shown as "15.50"; an empty list gives "0.00", and a non-numeric price throws
        // NumberFormatException.
        float allmoney = 0f;
        for (int s = 0; s < listdata.size(); s++) {
            float orderprice = Float.parseFloat(listdata.get(s).getGoodsallprice());
            allmoney = allmoney + orderprice;
        }
        //默认保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        item_order_waitpay_allmoney.setText("总价:" + df.format(allmoney) + "元");

        //配置下拉框
        String string[] = {"请选择支付类型", "支付宝支付", "微信支付", "银行转账", "余额支付"};
        // Spinner positions map directly onto paytype: 0 is the prompt, 1 to 4 are the four
        // methods, so the array order must match the codes the server expects.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, string);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);
        spinner2.setAdapter(spinnerAdapter);

        //选择下拉框
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // Picking position 4 (balance) sets paytype 4 and hides the upload area; any other
                // position, including the prompt, shows it again.
                paytype = position;
                if (paytype == 4) {
                    layout_uppayimg.setVisibility(View.GONE);
                } else {
                    layout_uppayimg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_alipay.setText(wholesaler.getAlipay());
        tv_bankname.setText(wholesaler.getBankname());
        tv_name.setText(wholesaler.getName());
        tv_bankno.setText(wholesaler.getBankno());
        // Loading these images through ImageLoader is what puts them in the disc cache that the
        // long-press save reads from.
        ImageLoader.getInstance().displayImage(wholesaler.getAlipayimg(), iv_alipayimg);
        ImageLoader.getInstance().displayImage(wholesaler.getWximg(), iv_wximg);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks for every view registered in initListener by resource id.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                submitinfo();
                break;
            // The viewer gets a one-element URL list with index 0, so it shows exactly this payee
            // image.
            case R.id.iv_alipayimg: {
                ArrayList<String> imgurllist = new ArrayList<>();
                imgurllist.add(wholesaler.getAlipayimg());
                Intent intent = new Intent(PayActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imgurllist);
                intent.putExtra("image_index", 0);
                startActivity(intent);

            }
            break;
            case R.id.iv_wximg: {
                ArrayList<String> imgurllist = new ArrayList<>();
                imgurllist.add(wholesaler.getWximg());
                Intent intent = new Intent(PayActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imgurllist);
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
            break;
            case R.id.pay_img:
                // From API 23 on, the picker opens only if camera, read and write storage are all
                // granted; no runtime request is made here, and the user is told to grant them in
                // settings instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    int readphotoper = ActivityCompat.checkSelfPermission(PayActivity.this, Manifest.permission.CAMERA);
                    int permission_read = ActivityCompat.checkSelfPermission(PayActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permission_write = ActivityCompat.checkSelfPermission(PayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readphotoper != PackageManager.PERMISSION_GRANTED || permission_read != PackageManager.PERMISSION_GRANTED || permission_write != PackageManager.PERMISSION_GRANTED) {
                        showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
                    } else {
                        ShowChoiceType();
                    }
                } else {
                    ShowChoiceType();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validation order: network first, then a chosen type, then the screenshot URL unless the type
     * is balance; each failed check shows a toast and stops before the loading dialog appears.
     */
    private void submitinfo() {
        if (!BaseUtils.isNetWork(PayActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        if (paytype == 0) {
            showToast("请选择支付类型");
            return;
        }
        if (paytype != 4) {
            if (TextUtils.isEmpty(payimgurl)) {
                showToast("请上传支付结果图片(转账截图)");
                return;
            }
        } else {
            // Balance payment sends an empty payimgurl even if a screenshot was uploaded earlier.
            payimgurl = "";
        }

        // The dialog opened here is closed in both onSuccess and onFailure of the request.
        showLoading2("正在提交");

        // The body carries orderid, the numeric paytype and the screenshot URL, all as strings.
        RequestParams params = new RequestParams();
        long orderid = userorder.getOrderid();
        params.addBodyParameter("orderid", orderid + "");
        params.addBodyParameter("paytype", paytype + "");
        params.addBodyParameter("payimgurl", payimgurl);

        Log.e(TAG, "orderid  " + orderid);
        Log.e(TAG, "paytype  " + paytype);
        Log.e(TAG, "payimgurl  " + payimgurl);

        String url = Constant.SubmitOrderPayInfoUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> data) {
                //打印返回值
                dismissProgressDialog();
                // The reply is parsed as JSON with a boolean "result" and, when false, a "msg"
                // string shown to the user.
                String returnstr = data.result;
                Log.e(TAG, "  returnstr " + returnstr);

                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean success = jsonObject.getBoolean("result");
                    if (success) {
                        showToast("提交成功");
                        // On success the order-update broadcast is sent before finishing, so
                        // listeners can refresh their order lists.
                        sendBroadcast(new Intent(Constant.UpdateOrderBroadCast));
                        PayActivity.this.finish();
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON, or lacks "result" or "msg", lands
                    // here and shows a generic failure.
                    e.printStackTrace();
                    showToast("提交失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showToast("提交失败，请稍后再试");
            }
        });

    }

    /**
     * 拍照
     */
    private void ShowChoiceType() {

        // The picker allows one photo, offers the camera and preview, and starts preselected with
        // the current selectedPhotos; its result returns through onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPhotos)
                .start(PayActivity.this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with these two request codes and RESULT_OK are handled; any other result is
        // ignored.
        int REQUEST_CAMERA = 666;
        int REQUEST_PHOTO = 233;
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_PHOTO)) {
            ArrayList<String> photos = null;
            if (data != null) {
                // The chosen paths come back under the "SELECTED_PHOTOS" extra; a null intent or
                // extra leaves the selection empty.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            // selectedPhotos is replaced rather than appended to, so it always mirrors the latest
            // pick and is passed back to the next picker launch.
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }

            Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());

            //压缩
            List<File> fileList = new ArrayList<>();
            // Each selected path becomes a File for Luban; sizes are logged in thousands of bytes.
            for (int s = 0; s < selectedPhotos.size(); s++) {
                Log.e(TAG, "   selectedPhotos  " + (s) + "  " + selectedPhotos.get(s));
                File file = new File(selectedPhotos.get(s));
                fileList.add(file);
                Log.e(TAG, "   file  " + file.length() / 1000);
            }

            // This dialog stays open across compression and is closed either by the compression
            // error path, by setPic's network check or by the upload callbacks.
            showLoading2("图片处理中");
            // Files at or below 100 KB are left uncompressed, output goes to FileUtils.getPath(),
            // and alpha is not preserved.
            Luban.with(this)
                    .load(fileList)                     //传人要压缩的图片列表
                    .ignoreBy(100)                  //忽略不压缩图片的大小
                    .setTargetDir(FileUtils.getPath())                  //设置压缩后文件存储位置
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returns false for empty paths and for any path ending in ".gif" in
                            // any letter case, so Luban does not compress those files.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            try {
                                // The output name is the MD5 of the source path in base 32 plus
                                // ".jpg", so the same source path always maps to the same file
                                // name; BigInteger(1, …) keeps the value positive so no minus sign
                                // appears.
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                            // Reached only if MD5 is unavailable, which the Java platform requires
                            // to exist.
                            return "";
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Each compressed file goes straight to setPic for upload; with the
                            // one-photo limit this is one upload per pick.
                            setPic(file.getAbsolutePath());
                        }

                        // On compression failure the dialog is closed and nothing is uploaded, so
                        // payimgurl keeps its previous value.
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
     * Uploads the file at path s3 to OSS and, on success, stores its public URL in payimgurl and
     * shows it in pay_img; failure leaves payimgurl unchanged.
     */
    private void setPic(String s3) {

        // Without a network the dialog left open by compression is closed here before returning.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            dismissProgressDialog();
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在上传图片");

        // A new client is built for every upload, using the credential pair and bucket name held
        // in Constant.
        OSSPlainTextAKSKCredentialProvider ossPlainTextAKSKCredentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);

        // 15-second connect and socket timeouts, at most five concurrent requests and two retries
        // after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", ossPlainTextAKSKCredentialProvider, conf);

        // 上传文件
        final String objectKey = System.currentTimeMillis() + ".png";
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, s3);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Progress is logged only; the UI shows just the loading dialog.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The upload is asynchronous and its callbacks run off the main thread, which is why both
        // branches post their UI work through runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is built by prefixing the object key with Constant.AliOSSUrlPre;
                // this is the value later sent as payimgurl.
                final String imgurl = Constant.AliOSSUrlPre + objectKey;
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();

                        // payimgurl is set on the UI thread, the same thread submitinfo reads it
                        // on.
                        payimgurl = imgurl;
                        ImageLoader.getInstance().displayImage(imgurl, pay_img);
                    }
                });

            }

            // Either exception may be null; the client one covers local errors such as network
            // failures, the service one carries the server's error code and ids.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("图片上传失败，请重试");
                    }
                });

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

        // Runs right after the asynchronous upload starts, not after it ends, and only logs the
        // file size.
        long ss = new File(s3).length();
        Log.v(TAG, "大小 " + ss);
    }

    /**
     * 下载图片保存到本地
     *
     * @param context
     * @param bmp
     */

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        // The folder on external storage is created on first use; mkdir creates only this level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp names each saved file, so repeated saves do not overwrite each
        // other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100; a null bitmap throws here and, like
            // write errors, surfaces as a RuntimeException to the caller.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // 其次把文件插入到系统图库
        try {
            // The file is also inserted into MediaStore; a failure here is only logged, and the
            // written file stays on disk.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * List adapter over the order's goods lines; each row shows the goods image, title,
     * description, unit buy price and count, and opens the goods detail page when tapped.
     */
    class Adaper extends BaseAdapter {

        List<OrderGoods> allOrderGoods;

        public Adaper(List<OrderGoods> allOrderGoods) {
            this.allOrderGoods = allOrderGoods;
        }

        @Override
        public int getCount() {
            return allOrderGoods.size();
        }

        @Override
        public Object getItem(int i) {
            return allOrderGoods.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing in this screen uses item ids.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final Goods goods;
            ViewHolder vh;
            // Rows are recycled: a new row inflates the layout and stores its views in a
            // ViewHolder tag, and a reused row reads that tag back instead of looking the views up
            // again.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PayActivity.this).inflate(R.layout.item_order_goods, null);
                vh.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
                vh.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
                vh.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
                vh.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
                vh.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // goods is final so the click listener below can capture this row's goods.
            goods = allOrderGoods.get(i).getGoods();

            ImageLoader.getInstance().displayImage(goods.getImg1(), vh.item_order_goods_img);
            vh.item_order_goods_title.setText(goods.getTitle());
            vh.item_order_goods_desc.setText(goods.getDescription());

            // Buy price is parsed as float and shown with two decimals, e.g. "8" becomes "￥8.00";
            // the count is shown as "X" followed by the raw value.
            float buyprice = Float.parseFloat(allOrderGoods.get(i).getBuyprice());
            DecimalFormat df = new DecimalFormat("0.00");
            vh.item_order_goods_price.setText("￥" + df.format(buyprice));
            vh.item_order_goods_count.setText("X" + allOrderGoods.get(i).getBuycount());

            // A fresh listener is set on every bind, so a recycled row always opens the goods of
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("goods", goods);
                    intent.setClass(PayActivity.this, GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so getView looks them up only when a row is first inflated.
         */
        class ViewHolder {
            ImageView item_order_goods_img;
            TextView item_order_goods_title;
            TextView item_order_goods_desc;
            TextView item_order_goods_price;
            TextView item_order_goods_count;
        }
    }


}
