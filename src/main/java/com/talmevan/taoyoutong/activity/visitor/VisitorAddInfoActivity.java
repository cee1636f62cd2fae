/*
 * Collects a visitor's name, phone and address, sends them with the device id, then saves them
 * locally and opens MainActivity_FX. The device id, wholesaler id and visitor id arrive as intent
 * extras from VisitorActivity.checkVisitor. submit validates the fields in order and stops at the
 * first failure. Only a response whose "result" is true stores the values through UserUtil and
 * closes this form.
 */
package com.talmevan.taoyoutong.activity.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CheckUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorAddInfoActivity extends BaseActivity {

    String TAG = "VisitorAddInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_add_info);
        phonedeviceid = getIntent().getStringExtra("phonedeviceid");
        // A missing extra defaults to 0, and that 0 is what UserUtil receives on success.
        wholesalerid = getIntent().getLongExtra("wholesalerid", 0);
        visitorid = getIntent().getLongExtra("visitorid", 0);

        initview();
    }

    ImageView back;
    EditText et_name;
    EditText et_phone;
    EditText et_addr;
    Button btn_submit;
    String phonedeviceid;
    long wholesalerid;
    long visitorid;

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addr = (EditText) findViewById(R.id.et_addr);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Nothing to load; all starting data comes from the intent in onCreate.
     */
    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast, moves focus to that field and
     * sends nothing.
     */
    void submit() {
        // Trimming first means text of only spaces counts as empty.
        final String phone = et_phone.getText().toString().trim();
        final String addr = et_addr.getText().toString().trim();
        final String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
            et_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            et_phone.requestFocus();
            return;
        }

        // Format checking is left to CheckUtil.isMobileNO; the empty check comes first so the more
        // specific toast appears for blank input.
        if (!CheckUtil.isMobileNO(phone)) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            et_phone.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(addr)) {
            showToast("\u8bf7\u8f93\u5165\u6536\u8d27\u5730\u5740");
            et_addr.requestFocus();
            return;
        }

        // The network check comes after validation, so a form with errors is rejected even when
        // offline.
        if (!BaseUtils.isNetWork(this)) {
            showToast("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }

        showLoading2("\u52a0\u8f7d\u4e2d");

        // Only the four form and device fields are sent; wholesalerid and visitorid are used
        // locally after success.
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", "" + name);
        params.addBodyParameter("phone", "" + phone);
        params.addBodyParameter("addr", "" + addr);
        params.addBodyParameter("phonedeviceid", "" + phonedeviceid);

        String url = Constant.VisitorUpdateInfo;

        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String result = responseInfo.result;
                Log.e(TAG, "   checkVisitor  " + result);

                JSONObject object = null;
                try {
                    object = new JSONObject(result);

                    Boolean resultbool = object.getBoolean("result");
                    // Saves the same keys as the named-visitor branch of
                    // VisitorActivity.checkVisitor, using the trimmed form values.
                    if (resultbool) {
                        UserUtil.setvisitorname(VisitorAddInfoActivity.this, name);
                        UserUtil.setvisitorphone(VisitorAddInfoActivity.this, phone);
                        UserUtil.setvisitoraddr(VisitorAddInfoActivity.this, addr);
                        UserUtil.setvisitorphonedeviceid(VisitorAddInfoActivity.this, phonedeviceid);
                        UserUtil.setid(VisitorAddInfoActivity.this, wholesalerid);
                        UserUtil.setUserid(VisitorAddInfoActivity.this, visitorid);

                        Intent intent = new Intent();
                        intent.setClass(VisitorAddInfoActivity.this, MainActivity_FX.class);
                        startActivity(intent);
                        // Closing the form keeps it from showing again when the user leaves
                        // MainActivity_FX.
                        finish();
                    } else {
                        showToast("\u6570\u636e\u66f4\u65b0\u5931\u8d25");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("\u52a0\u8f7d\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("\u52a0\u8f7d\u5931\u8d25");
            }
        });
    }
}
