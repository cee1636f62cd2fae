/*
 * Lets the user top up a distributor's balance. The launching intent supplies the distributor id
 * and name, and the name appears in the title. A tap on the recharge button validates the typed
 * amount in onClick, then hands the trimmed text to recharge(), which posts the id and amount to
 * the AddDistributorBalance endpoint. The server's JSON reply decides whether the activity closes
 * with result code 100 or stays open.
 */
package com.talmevan.taoyoutong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.talmevan.taoyoutong.util.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

//为分销商充值
public class DistributorBalanceAddActivity extends BaseActivity {


    TextView fxs_title;
    Button btn_recharge;
    EditText et_money;
    ImageView back;

    String TAG="DistributorBalanceAddActivity";
    /**
     * Stays 0 if the intent has no "distributorid" extra; it is sent unchanged as the "id" body
     * parameter.
     */
    long   distributorid=0;
    String distributorname="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_balance_add);


        // Both extras are stored in fields before initview() runs, so the id and name are already
        // set when the views are prepared.
        distributorid=getIntent().getLongExtra("distributorid",0);
        distributorname=getIntent().getStringExtra("distributorname");
        initview();
    }

    @Override
    public void findviewWithId() {
        back= (ImageView) findViewById(R.id.back);
        fxs_title= (TextView) findViewById(R.id.fxs_title);
        et_money= (EditText) findViewById(R.id.et_money);
        btn_recharge= (Button) findViewById(R.id.btn_recharge);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        fxs_title.setText("您正在为分销商 "+distributorname+" 进行充值");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.btn_recharge:
                // Validation runs in two steps: empty text is rejected first, then the text must
                // parse to a number greater than zero.
                String money=et_money.getText().toString().trim();
                if(TextUtils.isEmpty(money))
                {
                    showToast("请输入充值的金额");
                    et_money.requestFocus();
                    return;
                }
                double amount;
                try {
                    amount=Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    amount=0;
                }
                // Written as !(amount>0) so that "NaN" is also rejected, because it parses without
                // error but compares false.
                if(!(amount>0))
                {
                    showToast("充值的金额需大于0");
                    et_money.requestFocus();
                    return;
                }
                // The trimmed string is sent rather than the parsed double, so "12.50" reaches the
                // server exactly as typed.
                recharge(money);
                break;
        }
    }


    void recharge(String money)
    {
        // Returns before any loading dialog is shown, so nothing needs dismissing on this path.
        if(!BaseUtils.isNetWork(this))
        {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        RequestParams params= new RequestParams();

        params.addBodyParameter("id", "" + distributorid);
        params.addBodyParameter("money", "" + money);

        String url= Constant.AddDistributorBalance;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog opened by showLoading2 is closed first on both the success and
                // failure paths.
                dismissProgressDialog();
                String returnstr=responseInfo.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    JSONObject jsonObject=new JSONObject(returnstr);
                    // A reply that is not JSON, or lacks "result" or "msg", throws JSONException
                    // and ends in the generic failure toast.
                    boolean result=jsonObject.getBoolean("result");
                    String msg=jsonObject.getString("msg");
                    // The server's message is shown whether the recharge succeeded or not; only
                    // result == true closes the screen.
                    showToast(msg);
                    if(result)
                    {
                        // Result code 100 lets the caller tell a completed recharge from leaving
                        // through the back icon, which finishes without setting a result.
                        DistributorBalanceAddActivity.this.setResult(100);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
