/*
 * Lets a user type feedback and submit it with their id and user type. onClick checks that the
 * trimmed text is not empty, then addsuggest posts content, userid and usertype. A true "result"
 * closes the screen.
 */
package com.talmevan.taoyoutong.activity;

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

public class SuggestActivity extends BaseActivity {
    String TAG = "SuggestActivity";

    ImageView back;
    TextView submit;

    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggest);

        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        submit = (TextView) findViewById(R.id.submit);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Nothing is loaded when the screen opens; it only sends data.
     */
    @Override
    public void initdata() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                String content = et_content.getText().toString().trim();
                // Whitespace-only input counts as empty. It shows a toast, moves focus back to the
                // field and sends nothing.
                if(TextUtils.isEmpty(content)){
                    showToast("请输入内容");
                    et_content.requestFocus();
                    return;
                }
                addsuggest(content);
                break;
        }
    }

    void addsuggest(String content) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        // The user type decides where the id comes from: type 1 uses UserUtil.getid and any other
        // type uses UserUtil.getUserid. Both the id and the type are sent.
        int usertype = UserUtil.gettype(this);
        long userid = 0;
        if(usertype==1){
            userid = UserUtil.getid(this);
        }else{
            userid = UserUtil.getUserid(this);
        }

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("content", ""+content);
        rp.addBodyParameter("userid", ""+userid);
        rp.addBodyParameter("usertype", ""+usertype);

        String url = Constant.AddSuggestUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog is dismissed before parsing, so it closes on every outcome,
                // including a JSONException.
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, "  GetWholesalerInfo received");
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean suc = jsonObject.getBoolean("result");
                    // The screen closes only when "result" is true. A false result leaves it open
                    // and shows a failure message.
                    if(suc){
                        showToast("提交成功");
                        finish();
                    }else{
                        showToast("加载失败，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body shows the same failure toast as a false result and leaves
                    // the screen open.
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
