/*
 * Prefills the visitor form from values stored by UserUtil and replaces the parent's submit with
 * its own sequence: check name, phone and address in that order, check the network, post them with
 * the stored device id, and on a true "result" write the new values back to UserUtil before
 * closing. The stored values change only after the server accepts the update, so a failed or
 * unreadable reply leaves the local profile as it was.
 */
package com.talmevan.taoyoutong.activity.visitor;

import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CheckUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visitor form of VisitorAddInfoActivity, opened from the visitor's "me" tab: prefilled with the
 * stored name, phone and address, it posts the same update, stores the new values and closes.
 */
public class VisitorEditInfoActivity extends VisitorAddInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate, which must have found the form fields, so the stored values
        // set below are what the form shows.
        super.onCreate(savedInstanceState);
        // phonedeviceid is an inherited field; it is loaded here so submit can send it.
        phonedeviceid = UserUtil.getvisitorphonedeviceid(this);
        et_name.setText(UserUtil.getvisitorname(this));
        et_phone.setText(UserUtil.getvisitorphone(this));
        et_addr.setText(UserUtil.getvisitoraddr(this));
    }

    @Override
    void submit() {
        // Declared final so the callback can store the exact values that were posted, not whatever
        // is in the fields when the reply arrives.
        final String name = et_name.getText().toString().trim();
        final String phone = et_phone.getText().toString().trim();
        final String addr = et_addr.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            et_name.requestFocus();
            return;
        }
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
        // Validation runs before the network check, so bad input is reported even while offline.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("加载中");
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("addr", addr);
        params.addBodyParameter("phonedeviceid", "" + phonedeviceid);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.VisitorUpdateInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    // A missing or non-boolean "result" throws and ends in the catch, showing 加载失败
                    // instead of 数据更新失败.
                    if (new JSONObject(responseInfo.result).getBoolean("result")) {
                        UserUtil.setvisitorname(VisitorEditInfoActivity.this, name);
                        UserUtil.setvisitorphone(VisitorEditInfoActivity.this, phone);
                        UserUtil.setvisitoraddr(VisitorEditInfoActivity.this, addr);
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast("数据更新失败");
                    }
                } catch (JSONException e) {
                    showToast("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败");
            }
        });
    }
}
