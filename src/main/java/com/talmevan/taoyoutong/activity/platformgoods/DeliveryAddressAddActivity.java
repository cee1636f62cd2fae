/*
 * Collects a receiver name, phone and address, checks them in that order, and posts them to the
 * backend; on a true "result" it hands control to saved(). BaseActivity.initview finds the views,
 * wires back and submit to onClick, then calls initdata to set the title. The request is assembled
 * in two parts: params() supplies the identity fields and submit() appends name, phone and addr,
 * so a subclass can swap the identity fields, the endpoint through url() and the success step
 * through saved() while reusing validation and networking. The name, phone and addr fields carry
 * the validated input from onClick through submit to saved.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.talmevan.taoyoutong.util.CheckUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a delivery address (name, phone, address) for the user and type passed as extras; result
 * 100 makes DeliveryAddressActivity reload. DeliveryAddressEditActivity reuses the form.
 */
public class DeliveryAddressAddActivity extends BaseActivity {
    ImageView back;
    TextView tv_title;
    EditText et_name, et_phone, et_addr;
    Button btn_submit;
    /**
     * Trimmed values from the last submit tap; written in onClick before validation and read later
     * by submit() and by a subclass's saved().
     */
    String name, phone, addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_form);
        // Must follow setContentView, since findviewWithId looks the views up in the inflated
        // layout.
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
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

    @Override
    public void initdata() {
        tv_title.setText("新增收货地址");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // Validation stops at the first bad field, shows a toast and focuses that field;
                // with a blank name and a bad phone, only the name is reported.
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                addr = et_addr.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入收货人");
                    et_name.requestFocus();
                    return;
                }
                // The accepted phone format is whatever CheckUtil.isMobileNO allows; anything it
                // rejects blocks the submit.
                if (!CheckUtil.isMobileNO(phone)) {
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(addr)) {
                    showToast("请输入收货地址");
                    et_addr.requestFocus();
                    return;
                }
                submit();
                break;
        }
    }

    /** The add request: owner and type from the extras. */
    RequestParams params() {
        RequestParams params = new RequestParams();
        // Missing extras fall back to userid 0 and type 1, which are sent as they are.
        params.addBodyParameter("userid", "" + getIntent().getLongExtra("userid", 0));
        params.addBodyParameter("type", "" + getIntent().getIntExtra("type", 1));
        return params;
    }

    String url() {
        return Constant.AddDeliveryAddress;
    }

    /**
     * Result 100 carries no Intent data back to the caller.
     */
    void saved() {
        setResult(100);
        finish();
    }

    void submit() {
        // Checked before the dialog opens, so an offline tap never leaves the non-cancelable
        // dialog on screen.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = params();
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("addr", addr);
        // Both callbacks dismiss the dialog first, since the user cannot close it.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getBoolean throws when "result" is missing or not a boolean, and a non-JSON
                    // body throws in the constructor; both land in the catch below.
                    if (object.getBoolean("result")) {
                        showToast("保存成功");
                        saved();
                    } else {
                        // Shows the server's msg when the body has one, otherwise a generic save
                        // failure.
                        showToast(object.has("msg") ? object.getString("msg") : "保存失败");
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
}
