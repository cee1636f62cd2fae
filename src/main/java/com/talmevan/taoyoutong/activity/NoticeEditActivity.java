/*
 * Lets the user edit the title and content of an existing notice, passed in as the serializable
 * "notice" extra, and saves it with a POST to the save-notice endpoint. initdata fills the two
 * fields from that notice, onClick checks the trimmed input, and submit sends it. When "result" is
 * true the activity returns result code 100 with the notice id, title and content, so the caller
 * can update its own copy without reloading. Any other outcome keeps the screen open and shows a
 * toast.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Notice;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeEditActivity extends BaseActivity {
	String TAG = "NoticeEditActivity";
	ImageView back;
	EditText et_notice_title;
	EditText et_notice_content;
	TextView submit;
	Notice notice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_edit);
		// Null when the starter passes no notice; initdata then leaves both fields empty.
		notice = (Notice) getIntent().getSerializableExtra("notice");
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		et_notice_title = (EditText) findViewById(R.id.et_notice_title);
		et_notice_content = (EditText) findViewById(R.id.et_notice_content);
		submit = (TextView) findViewById(R.id.submit);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void initdata() {
		if (notice != null) {
			et_notice_title.setText(notice.getTitle());
			et_notice_content.setText(notice.getContent());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// Input is trimmed before the empty checks, so text made only of spaces is rejected,
			// and the trimmed strings are what get sent and returned.
			String title = et_notice_title.getText().toString().trim();
			String content = et_notice_content.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				showToast("请输入公告标题");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				showToast("请输入公告内容");
				return;
			}
			submit(title, content);
			break;
		default:
			break;
		}
	}

	/**
	 * title and content are final because the callback below puts them into the result intent
	 * after the request completes.
	 */
	void submit(final String title, final String content) {
		if (!BaseUtils.isNetWork(this)) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		long id = UserUtil.getid(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", "" + content);
		params.addBodyParameter("id", "" + notice.getId());
		params.addBodyParameter("title", "" + title);
		// flg is sent as the literal string "false" on every edit.
		params.addBodyParameter("flg", false + "");
		params.addBodyParameter("userid", id + "");
		String url = Constant.saveNoticeUrl;
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> string) {
				dismissProgressDialog();
				String returnstr = string.result;
				Log.e(TAG, "  saveNoticeUrl   " + returnstr);
				try {
					JSONObject jsonobject = new JSONObject(returnstr);
					// getBoolean and getString throw JSONException when either key is missing,
					// which lands in the catch below and shows the generic failure toast.
					boolean result = jsonobject.getBoolean("result");
					String msg = jsonobject.getString("msg");
					if (result) {
						showToast("修改公告成功");
						Intent intent = new Intent();
						intent.putExtra("id", notice.getId());
						intent.putExtra("title", title);
						intent.putExtra("content", content);
						// Result code 100 is what NoticeManagerActivity checks for its request
						// code 200; it then copies this title and content onto each list entry
						// with this id.
						setResult(100, intent);
						finish();
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showToast("加载失败，请稍后再试");
			}
		};
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				requestCallBack);
	}

}
