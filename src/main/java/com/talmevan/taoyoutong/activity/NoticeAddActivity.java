/*
 * Lets the user write a notice title and body and posts them to the save-notice endpoint. onClick
 * checks both trimmed fields before submit sends them. If the server reports a true result, the
 * activity returns result code 100 to its caller and finishes; otherwise it shows the server's
 * msg.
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
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAddActivity extends BaseActivity {
    ImageView back;
    EditText et_notice_title;
    EditText et_notice_content;
    TextView submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_add);
        initview();
    }

    @Override
    public void findviewWithId() {
        back= (ImageView) findViewById(R.id.back);
        et_notice_title= (EditText) findViewById(R.id.et_notice_title);
        et_notice_content= (EditText) findViewById(R.id.et_notice_content);
        submit= (TextView) findViewById(R.id.submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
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
            case R.id.submit:
                // Both fields are trimmed, so input made only of whitespace counts as empty and is
                // rejected before any request is sent.
                String title = et_notice_title.getText().toString().trim();
                String content = et_notice_content.getText().toString().trim();
                if (TextUtils.isEmpty(title)){
                    showToast("请输入公告标题");
                    return;
                }
                if (TextUtils.isEmpty(content)){
                    showToast("请输入公告内容");
                    return;
                }

                submit(title,content);
                break;
        }
    }
    String TAG="NoticeAddActivity";
    /**
     * Requires a network connection and shows a loading indicator that both callbacks dismiss.
     * userid comes from the stored login, and flg is always sent as the string "true".
     */
    void submit(  String title, final String content){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        long userid = UserUtil.getid(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("content", content + "");
        mRequestParams.addBodyParameter("userid", userid + "");
        mRequestParams.addBodyParameter("title", title + "");
        mRequestParams.addBodyParameter("flg", true + "");


        String url = Constant.saveNoticeUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> mResponseInfo) {
                dismissProgressDialog();
                String result = mResponseInfo.result;
                Log.e(TAG, "  saveNoticeUrl   " + result);
                try {
                    JSONObject ocblogobject = new JSONObject(result);
                    // The response must contain a boolean result and a string msg; a missing key
                    // or a non-JSON body goes to the catch, which shows the generic failure toast.
                    boolean bresult = ocblogobject.getBoolean("result");
                    String msg = ocblogobject.getString("msg");
                    if (bresult == true) {
                        showToast("添加公告成功");
                        Intent intent=new Intent();
                        // Result code 100 with an empty intent lets the opening screen tell a
                        // successful add apart from the back button, which only finishes.
                        setResult(100,intent);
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
        });
    }
}
