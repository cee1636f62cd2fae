/*
 * Lets the user confirm or type a province, city and district while one location fix runs in the
 * background. initdata prefills the three fields from the intent and starts the location client
 * with GPS, bd09ll coordinates and address lookup. The listener stops the client after its first
 * callback, stores the coordinates and fills only the fields that are still empty. Submit requires
 * all three names and returns them with the last known coordinates, and onDestroy stops the client
 * in case no fix has arrived.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;

/**
 * Region picker: province, city and district (prefilled from the extras of the same names, else
 * from the current location) and the current coordinates. Returns result 567 with "province",
 * "city", "district" and "longitude", "latitude" (0 while no location is known).
 */
public class SelectAddrActivity extends BaseActivity {
    ImageView back;
    EditText et_province, et_city, et_district;
    TextView tv_location;
    Button btn_submit;
    LocationClient mLocClient;
    double longitude = 0, latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_addr);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_district = (EditText) findViewById(R.id.et_district);
        tv_location = (TextView) findViewById(R.id.tv_location);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // A missing extra gives null, which setText shows as an empty field, so the location fill
        // below can still take over.
        et_province.setText(getIntent().getStringExtra("province"));
        et_city.setText(getIntent().getStringExtra("city"));
        et_district.setText(getIntent().getStringExtra("district"));
        tv_location.setText("正在定位");
        mLocClient = new LocationClient(this);
        // The listener is registered before start so the first fix is not missed.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback makes this a single fix, so the coordinates shown
                // are never refreshed afterwards.
                mLocClient.stop();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                tv_location.setText("经度 " + longitude + "  纬度 " + latitude);
                // Values the caller passed or the user already typed take precedence over the
                // located address. For example, with only province given as an extra, just city
                // and district are filled from the fix.
                if (TextUtils.isEmpty(et_province.getText())) {
                    et_province.setText(location.getProvince());
                }
                if (TextUtils.isEmpty(et_city.getText())) {
                    et_city.setText(location.getCity());
                }
                if (TextUtils.isEmpty(et_district.getText())) {
                    et_district.setText(location.getDistrict());
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu longitude/latitude, so the returned coordinates are in that system
        // rather than raw GPS values.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                String province = et_province.getText().toString().trim();
                String city = et_city.getText().toString().trim();
                String district = et_district.getText().toString().trim();
                // Only the three names are required; coordinates of 0 are accepted.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                    showToast("请填写省份、城市和区县");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                // The back image finishes without setting a result, so the caller sees a cancel
                // and gets no data.
                setResult(567, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // This covers a screen closed before any fix arrived. It relies on initdata having created
        // mLocClient.
        mLocClient.stop();
        super.onDestroy();
    }
}
