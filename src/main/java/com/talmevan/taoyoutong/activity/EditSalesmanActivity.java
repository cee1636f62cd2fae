/*
 * Turns the parent's salesman form into an editor. onCreate runs the parent setup first so the
 * fields exist, then retitles the screen and fills name and phone from the Salesman extra. The
 * overridden submit posts the entry id with the edited fields to the update endpoint and, on a
 * true result, returns 100 and closes.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The salesman form of AddSaleManActivity, prefilled from the "bean" extra (a Salesman); saving
 * updates that salesman and returns result 100, on which SalesmanActivity reloads.
 */
public class EditSalesmanActivity extends AddSaleManActivity {
    Salesman bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑管理员");
        // The "bean" extra is required: without it bean is null and the next line throws.
        bean = (Salesman) getIntent().getSerializableExtra("bean");
        et_name.setText(bean.getName());
        et_phone.setText(bean.getTel());
        // A gender of "0" selects the second sex option by replaying a click on layout_sex2
        // through onClick. Any other value leaves the form's initial selection.
        if ("0".equals(bean.getGender())) {
            onClick(layout_sex2);
        }
    }

    @Override
    void submit(String name, String tel) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", bean.getId() + "");
        params.addBodyParameter("name", name);
        params.addBodyParameter("tel", tel);
        // gender is the parent form's field, so it carries the prefilled choice or whatever the
        // user changed it to.
        params.addBodyParameter("gender", gender);
        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.updateSalesmanUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getBoolean("result")) {
                        showToast("修改成功");
                        // Result 100 is set only on a true result. A false result keeps the screen
                        // open with the entered values so the user can retry.
                        setResult(100);
                        finish();
                    } else {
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
