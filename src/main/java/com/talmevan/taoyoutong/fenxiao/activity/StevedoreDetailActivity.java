/*
 * Shows one Stevedore received through the launching Intent and lets the user phone it. The object
 * read in onCreate is held in bean, and the view-binding, click and call methods all read it.
 * Tapping the call icon first checks the number. On API 23 and later it then goes through the
 * CALL_PHONE runtime permission before starting an ACTION_CALL intent.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.model.Stevedore;
import com.talmevan.taoyoutong.util.CheckUtil;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StevedoreDetailActivity extends BaseActivity {
    String TAG="StevedoreDetailActivity";
    ImageView back,detail_img,callphone;
    TextView detail_name,detail_phone,detail_addr,detail_intro;
    MaterialRatingBar pfRatingBar;
    /**
     * Null until onCreate reads the "bean" extra. Later methods use it without a null check, so
     * the Intent must carry a Stevedore.
     */
    Stevedore bean=null;
    int REQUEST_PERMISSIONS=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_detail);
        // A missing extra gives null here, and a Serializable of another type throws
        // ClassCastException.
        bean=(Stevedore) getIntent().getSerializableExtra("bean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        detail_img = (ImageView) findViewById(R.id.detail_img);
        detail_name = (TextView) findViewById(R.id.detail_name);
        detail_phone = (TextView) findViewById(R.id.detail_phone);
        detail_addr = (TextView) findViewById(R.id.detail_addr);
        detail_intro = (TextView) findViewById(R.id.detail_intro);
        callphone=(ImageView)findViewById(R.id.callphone);
        pfRatingBar=(MaterialRatingBar) findViewById(R.id.pfRatingBar);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        callphone.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String img=bean.getImg();
        String addr=bean.getAddr();
        String description=bean.getDescription();
        String name=bean.getName();
        String phone=bean.getPhone();
        // The image is skipped when the URL is null or 10 characters or fewer, such as an empty
        // string, and detail_img is then left unchanged.
        if(img!=null&&img.length()>10)ImageLoader.getInstance().displayImage(img, detail_img);
        // Concatenating with "" shows a null field as the text "null".
        detail_name.setText(""+name);
        detail_phone.setText(""+phone);
        detail_addr.setText(""+addr);
        detail_intro.setText(""+description);
        pfRatingBar.setRating((float) bean.getGrade());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.callphone:
                // An invalid number ends here with a toast saying it is not a valid mobile number.
                if(!CheckUtil.isMobileNO(bean.getPhone())){
                    showToast("不是有效的手机号码");
                }else{
                    // Runtime permissions start at API 23, so below it call() runs directly.
                    if(Build.VERSION.SDK_INT>=23){
                        requestPermissions();
                    }else{
                        call();
                    }
                }
                break;
            default:
                break;
        }
    }


    void call(){
        String phone=bean.getPhone();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Calls at once if CALL_PHONE is already granted. Otherwise it shows the system prompt and
     * leaves the outcome to onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS);
        } else {
            call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // One permission was requested, so a single granted entry allows the call. A denial or
            // an empty result array shows a toast asking the user to authorize again.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                showToast("请重新授权");
            }
        }
    }
}
