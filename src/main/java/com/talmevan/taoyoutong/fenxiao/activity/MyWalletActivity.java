/*
 * Shows the signed-in user's wallet balance, fetched again from the distributor-info endpoint each
 * time the screen resumes. The back button closes the screen. The record button opens the balance
 * screen for the current user. The recharge button only shows a prompt telling the user to contact
 * their supplier.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DistributorBalanceActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity {
ImageView back;
Button to_balancerecharge,to_balancerecord;
TextView tv_balance;

/**
 * Log tag used when the balance response arrives.
 */
String TAG = "MyWalletActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initview();
	}
	

	@Override
	public void initdata() {

		
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		to_balancerecord = (Button) findViewById(R.id.to_balancerecord);
		to_balancerecharge = (Button) findViewById(R.id.to_balancerecharge);
		
		tv_balance = (TextView) findViewById(R.id.tv_balance);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		to_balancerecord.setOnClickListener(this);
		to_balancerecharge.setOnClickListener(this);
	}

	/**
	 * Reloading here rather than in onCreate means the balance is fetched again whenever the user
	 * returns to this screen, for example after viewing the balance records.
	 */
	public void onResume() {
		loaddata();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.to_balancerecord:
			
			// The current user's own id is passed as the distributor id, with a fixed display name
			// meaning "me", so the balance screen shows this user's records.
			long distributorid = UserUtil.getUserid(this);
			intent  = new Intent();
			intent.putExtra("distributorid", distributorid);
			intent.putExtra("distributorname", "我");
			intent.setClass(MyWalletActivity.this, DistributorBalanceActivity.class);
			startActivity(intent);
			
			break;
		case R.id.to_balancerecharge:
			
			// Both dialog buttons have null listeners, so either one just dismisses the dialog; no
			// recharge happens in this app.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("请联系您的供应商进行充值");
			dialog.setPositiveButton("确定", null);
			dialog.setNegativeButton("取消", null);
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	void  loaddata(){
		// Without a network the method returns before showing the loading dialog, so the balance
		// text keeps whatever it showed before.
		if (!BaseUtils.isNetWork(this)) {
			showToast("请检查网络");
			return;
		}
		// The loading dialog opened here is closed in both onSuccess and onFailure, so each
		// request path must dismiss it.
		showLoading2("加载中");
		long userid = UserUtil.getUserid(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", userid + "");
		String url = Constant.ShowDistributorInfo;

		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String result = responseInfo.result;
						
						Log.e(TAG, "ShowDistributorInfo received");

						try {
							JSONObject jo = new JSONObject(result);
							// A missing "result" or "data" field throws JSONException and falls
							// into the catch below instead of crashing.
							boolean res = jo.getBoolean("result");
							if (res) {
								JSONObject jo2 = jo.getJSONObject("data");
								double balance = jo2.getDouble("balance");
								// The double is shown through string concatenation, so a balance
								// of 100 displays as "100.0" and 12.5 as "12.5".
								tv_balance.setText(balance + "");
							} else {
								showToast("数据异常");
							}
						} catch (JSONException e) {
							// Malformed or missing fields are logged and reported with a toast;
							// the balance stays unchanged.
							e.printStackTrace();
							showToast("数据异常");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast("加载失败，请稍候再试");
					}
				});

	
	}

}
