/*
 * Shows the logged-in supplier's certification state and lets them open the information form. Each
 * onResume checks the network, posts the user id to the wholesaler query and maps the JSON reply
 * to one of three status texts. A missing pfs object or an empty companyname means nothing has
 * been submitted, an audit of 0 means the entry is under review, and any other audit value means
 * it is certified. Because the query runs in onResume rather than initdata, the text refreshes
 * when the form screen closes.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merchant certification: shows the audit state of the supplier's shop information (the same
 * selectWholesalerByUserId query as the "me" tab) and opens EditWholesalerInfoActivity to submit
 * or correct it.
 */
public class AuthActivity extends BaseActivity {
    ImageView back;
    TextView tv_status;
    Button btn_auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_auth = (Button) findViewById(R.id.btn_auth);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
    }

    @Override
    public void initdata() {
    }

    /** Reloads the state each time, also after returning from the information form. */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a network no request is sent and no loading dialog opens, so the status text
        // keeps whatever it last showed.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", UserUtil.getid(this) + "");
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.selectWholesalerByUserIdUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes on both the parsed path and
                // the JSONException path.
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // a supplier without a company profile has not submitted anything yet
                    if (!object.has("pfs") || object.getJSONObject("pfs").optString("companyname").isEmpty()) {
                        tv_status.setText("您还未提交认证资料");
                    } else if (object.getJSONObject("pfs").getInt("audit") == 0) {
                        tv_status.setText("您的信息正在审核中，请耐心等待");
                    } else {
                        tv_status.setText("您已通过认证");
                    }
                } catch (JSONException e) {
                    showToast("加载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_auth:
                // No result is awaited, because onResume reloads the status when this screen comes
                // back to the front.
                startActivity(new Intent(this, EditWholesalerInfoActivity.class));
                break;
        }
    }
}
