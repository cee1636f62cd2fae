/*
 * Shows one craftsman record passed in the launching intent and lets the user phone them. The
 * record is read in onCreate before initview, and initdata fills the views from it. Tapping the
 * call icon checks the number first. On API 23 and later it then goes through the CALL_PHONE
 * runtime-permission request, whose result callback places the call when the permission is
 * granted; on older versions the call is placed at once.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.model.Craftsman;
import com.talmevan.taoyoutong.util.CheckUtil;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ArtisanDetailActivity  extends BaseActivity {
    ImageView back;
    TextView detail_name;
    TextView detail_phone;
    TextView detail_addr;
    TextView detail_intro;
    ImageView detail_img;
    ImageView callphone;
    MaterialRatingBar pfRatingBar;

     String TAG="ArtisanDetailActivity";
    Craftsman bean=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_detail);
        // Must be set before initview, because initdata dereferences bean; a launch without a
        // "bean" extra leaves it null and initdata then throws.
        bean=(Craftsman)getIntent().getSerializableExtra("bean");
        initview();
    }

    @Override
    public void findviewWithId() {
        back=(ImageView)findViewById(R.id.back);
        detail_img=(ImageView)findViewById(R.id.detail_img);
        detail_name=(TextView)findViewById(R.id.detail_name);
        detail_phone=(TextView)findViewById(R.id.detail_phone);
        detail_addr=(TextView)findViewById(R.id.detail_addr);
        detail_intro=(TextView)findViewById(R.id.detail_intro);
        callphone=(ImageView)findViewById(R.id.callphone);
        pfRatingBar=(MaterialRatingBar)findViewById(R.id.pfRatingBar);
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
        // Appending "" makes a null name or phone show as the text "null".
        String name=bean.getName()+"";
        String phone=bean.getPhone()+"";
        // Only a URL longer than 10 characters is loaded; a shorter or missing one keeps the
        // layout's image.
        if(img!=null&&img.length()>10){
            ImageLoader.getInstance().displayImage(img,detail_img);
        }
        detail_name.setText(""+name);
        detail_phone.setText(""+phone);
        detail_addr.setText(""+addr);
        detail_intro.setText(""+description);
        pfRatingBar.setRating((float) bean.getGrade());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.callphone:
                // An invalid number stops here with a toast, before any permission prompt appears.
                if(!CheckUtil.isMobileNO(bean.getPhone())){
                    showToast("不是有效的手机号码");
                    return;
                }
                // Below API 23, CALL_PHONE is granted at install time, so the call goes straight
                // through.
                if(Build.VERSION.SDK_INT>=23){
                    requestPermissions();
                }else {
                    call();
                }
                break;
        }
    }
    /**
     * ACTION_CALL dials at once rather than opening the dialer, which is why CALL_PHONE is
     * required.
     */
    void call(){
        String phone=bean.getPhone();
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));;
        startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(ArtisanDetailActivity.this, Manifest.permission.CALL_PHONE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS);
        } else {
            call();
        }
    }
    /**
     * Request code that ties the prompt to the check in onRequestPermissionsResult; results
     * carrying other codes are ignored.
     */
    int REQUEST_PERMISSIONS=100;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only one permission is requested, so exactly one result is expected. An empty array,
            // as when the request is interrupted, ends in the toast just like a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                showToast("请重新授权");
            }
        }
    }
}
