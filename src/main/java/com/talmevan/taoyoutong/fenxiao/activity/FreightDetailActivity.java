/*
 * Shows a Freight record received through the launching intent under the key "bean" and lets the
 * user phone its contact. Its image, name, phone, address, description and grade fill the views.
 * Tapping the call icon checks the number with CheckUtil.isMobileNO. On API 23 and later it then
 * goes through requestPermissions, which either dials at once when CALL_PHONE is already granted
 * or asks for it, and onRequestPermissionsResult dials once the grant arrives. Older releases dial
 * immediately. Every path ends in call(), which reads the number from bean at that moment.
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
import com.talmevan.taoyoutong.model.Freight;
import com.talmevan.taoyoutong.util.CheckUtil;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FreightDetailActivity extends BaseActivity {

	String TAG = "FreightDetailActivity";

	ImageView back, detail_img, callphone;
	TextView detail_name, detail_phone, detail_addr, detail_intro;
	MaterialRatingBar pfRatingBar;
	Freight bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artisan_detail);
		// bean is assigned before initview() runs, so setup hooks triggered from there can read
		// it.
		bean = (Freight) getIntent().getSerializableExtra("bean");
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
		callphone = (ImageView) findViewById(R.id.callphone);
		pfRatingBar = (MaterialRatingBar) findViewById(R.id.pfRatingBar);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		callphone.setOnClickListener(this);
	}

	@Override
	public void initdata() {

		String img = bean.getImg();
		String addr = bean.getAddr();
		String description = bean.getDescription();
		String name = bean.getName();
		String phone = bean.getPhone();

		// A null URL, or one of ten characters or fewer, is skipped and detail_img keeps whatever
		// it already shows.
		if (img != null && img.length() > 10) {
			ImageLoader.getInstance().displayImage(img, detail_img);
		}
		// Appending "" turns a null field into the literal text "null" on screen.
		detail_name.setText(name + "");
		detail_phone.setText(phone + "");
		detail_addr.setText(addr + "");
		detail_intro.setText(description + "");

		pfRatingBar.setRating(((float) bean.getGrade()));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.callphone:

			// 判断是否是正确手机格式
			if (!CheckUtil.isMobileNO(bean.getPhone())) {
				showToast("不是有效的手机号码");
			} else {

				// Runtime permissions exist only from API 23 (M); on earlier releases CALL_PHONE
				// is granted at install time, so call() can run directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions();
				} else {
					call();
				}
			}
			break;
		}
	}

	void call() {
		String phoneNumber = bean.getPhone();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	/**
	 * Request code matched in onRequestPermissionsResult; results carrying any other code are
	 * ignored there.
	 */
	int REQUEST_PERMISSIONS = 100;

	@RequiresApi(api = Build.VERSION_CODES.M)
	private void requestPermissions() {
		// 检查是否已获得CALL_PHONE权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			// 没有该权限时申请该权限
			requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, REQUEST_PERMISSIONS);
		} else {// 如果已经拥有权限则执行相关语句
			call();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_PERMISSIONS) {
			// Only a single granted result counts; a denied or cancelled request, which can
			// deliver an empty array, shows the re-authorize toast instead.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 获得权限
				call();
			} else {
				showToast("请重新授权");
			}
		}
	}
}
