/*
 * Checks the old password and the new one entered twice, then posts them with the user id and type
 * to the change-password endpoint. onClick runs the checks in order, focusing the first field at
 * fault and stopping there. Only when all checks pass does submit send the request. On a true
 * result the new password is stored locally through UserUtil and the screen closes; a false result
 * shows the server's msg or a generic failure text.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the logged-in supplier's (or salesman's) password: the old one, the new one twice. The server answers
 * {result, msg}.
 */
public class ChangePwdActivity extends BaseActivity {
    ImageView back;
    EditText et_oldpwd, et_newpwd, et_newpwd2;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_newpwd2 = (EditText) findViewById(R.id.et_newpwd2);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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
            case R.id.btn_submit:
                // Both inputs are trimmed, so spaces around a password are dropped before checking
                // and sending. The confirmation field is trimmed the same way below.
                String oldpwd = et_oldpwd.getText().toString().trim();
                String newpwd = et_newpwd.getText().toString().trim();
                if (TextUtils.isEmpty(oldpwd)) {
                    showToast("请输入原密码");
                    et_oldpwd.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(newpwd)) {
                    showToast("请输入新密码");
                    et_newpwd.requestFocus();
                    return;
                }
                // The comparison is exact and case-sensitive after trimming: "abc1" against "abc1
                // " passes, while "abc1" against "Abc1" fails.
                if (!newpwd.equals(et_newpwd2.getText().toString().trim())) {
                    showToast("两次输入的密码不一致");
                    et_newpwd2.requestFocus();
                    return;
                }
                submit(oldpwd, newpwd);
                break;
        }
    }

    /**
     * newpwd is final because the anonymous callback reads it after success to update the stored
     * password.
     */
    void submit(String oldpwd, final String newpwd) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        // a salesman (type 3) changes his own password; getid is his supplier's id
        int type = UserUtil.gettype(this);
        // For type 3 the salesman id is sent, and for every other type the account's own id.
        params.addBodyParameter("userid", "" + (type == 3 ? UserUtil.getsalesmanid(this) : UserUtil.getid(this)));
        params.addBodyParameter("usertype", "" + type);
        params.addBodyParameter("oldpassword", oldpwd);
        params.addBodyParameter("newpassword", newpwd);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ChangePwdUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getBoolean throws when result is missing or not a boolean, which falls
                    // through to the catch's load-failure toast.
                    if (object.getBoolean("result")) {
                        // The stored password changes only after the server confirms, so a
                        // rejected change leaves the saved credentials as they were.
                        UserUtil.setpassword(ChangePwdActivity.this, newpwd);
                        showToast("修改成功");
                        finish();
                    } else {
                        // The server's own msg is preferred so the user sees why the change was
                        // refused, for example a wrong old password.
                        showToast(object.has("msg") ? object.getString("msg") : "修改失败");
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
