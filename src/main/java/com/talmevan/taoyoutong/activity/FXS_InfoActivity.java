/*
 * Shows a supplier's profile and lets the user call them. The data load posts the logged-in user's
 * id to the wholesaler info endpoint. Each field of the returned "wholesaler" object is copied
 * into this activity's string fields, saved through UserUtil, and four of the fields are shown in
 * text views. Tapping the phone view calls the fetched number: on API 23 and above this needs the
 * call permission and a confirmation dialog. The network callback and the click handler share the
 * string fields, so phone stays empty until a successful response arrives.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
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

public class FXS_InfoActivity extends BaseActivity {
    ImageView back;
    TextView fx_companyname, fx_name, fx_addr, fx_phone;
    /**
     * Every field starts as an empty string, so tapping the phone before a successful response
     * builds the URI "tel:" with no number.
     */
    String phone = "", bankno = "", bankname = "", idcard = "", addr = "", alipayimg = "", wximg = "", wx = "", alipay = "", idcardimg1 = "", idcardimg2 = "", name = "", bankusername = "", companyname = "";
    String companyimg1 = "", companyimg2 = "", companyimg3 = "", companyimg4 = "", companyimg5 = "", companyimg6 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxs_info);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        fx_companyname = (TextView) findViewById(R.id.fx_companyname);
        fx_name = (TextView) findViewById(R.id.fx_name);
        fx_phone = (TextView) findViewById(R.id.fx_phone);
        fx_addr = (TextView) findViewById(R.id.fx_addr);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        fx_phone.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        GetWholesaler();
    }

    //获取供应商人，信息
    void GetWholesaler() {
        // The id is read before the network check, but it is only used if a request is sent.
        long userid = UserUtil.getid(this);
        // With no network the method shows a toast and returns, so no request is sent and the
        // fields and views keep their current values.
        if (!BaseUtils.isNetWork(FXS_InfoActivity.this)) {
            showToast("请检查您的网络");
            return;
        }
        RequestParams params = new RequestParams();
        // The id is sent as its decimal string, for example 42 becomes "42".
        params.addBodyParameter("userid", userid + "");
        String url = Constant.GetWholesalerInfoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("Fra1  供应商信息编辑", "  GetWholesalerInfo received");
                try {
                    JSONObject obj = new JSONObject(result);
                    // getBoolean throws when "result" is absent, which lands in the catch below. A
                    // false value leaves the fields, the stored values and the views unchanged.
                    boolean succe = obj.getBoolean("result");
                    if (succe) {
                        JSONObject wholesaler = obj.getJSONObject("wholesaler");
                        // getString throws when a key is missing. The fields read before that key
                        // keep their new values, but none of the UserUtil writes or view updates
                        // run, because all of them come after the last read.
                        phone = wholesaler.getString("phone");
                        bankno = wholesaler.getString("bankno");
                        bankname = wholesaler.getString("bankname");
                        idcard = wholesaler.getString("idcard");
                        addr = wholesaler.getString("addr");
                        alipayimg = wholesaler.getString("alipayimg");
                        wximg = wholesaler.getString("wximg");
                        wx = wholesaler.getString("wx");
                        alipay = wholesaler.getString("alipay");
                        idcardimg1 = wholesaler.getString("idcardimg1");
                        idcardimg2 = wholesaler.getString("idcardimg2");
                        name = wholesaler.getString("name");
                        companyimg1 = wholesaler.getString("companyimg1");
                        companyimg2 = wholesaler.getString("companyimg2");
                        companyimg3 = wholesaler.getString("companyimg3");
                        companyimg4 = wholesaler.getString("companyimg4");
                        companyimg5 = wholesaler.getString("companyimg5");
                        companyimg6 = wholesaler.getString("companyimg6");
                        bankusername = wholesaler.getString("bankusername");
                        companyname = wholesaler.getString("companyname");
                        // Values are saved only after every key has been read, so a partial
                        // response never reaches UserUtil.
                        UserUtil.setWholesalerphone(FXS_InfoActivity.this, phone);
                        UserUtil.setWholesalerbankno(FXS_InfoActivity.this, bankno);
                        UserUtil.setWholesalerbankname(FXS_InfoActivity.this, bankname);
                        UserUtil.setWholesaleridcard(FXS_InfoActivity.this, idcard);
                        UserUtil.setWholesaleraddr(FXS_InfoActivity.this, addr);
                        UserUtil.setWholesaleralipayimg(FXS_InfoActivity.this, alipayimg);
                        UserUtil.setWholesalerwximg(FXS_InfoActivity.this, wximg);
                        UserUtil.setWholesalerwx(FXS_InfoActivity.this, wx);
                        UserUtil.setWholesaleralipay(FXS_InfoActivity.this, alipay);
                        UserUtil.setWholesaleridcardimg1(FXS_InfoActivity.this, idcardimg1);
                        UserUtil.setWholesaleridcardimg2(FXS_InfoActivity.this, idcardimg2);
                        UserUtil.setWholesalername(FXS_InfoActivity.this, name);
                        UserUtil.setWholesalercompanyimg1(FXS_InfoActivity.this, companyimg1);
                        UserUtil.setWholesalercompanyimg2(FXS_InfoActivity.this, companyimg2);
                        UserUtil.setWholesalercompanyimg3(FXS_InfoActivity.this, companyimg3);
                        UserUtil.setWholesalercompanyimg4(FXS_InfoActivity.this, companyimg4);
                        UserUtil.setWholesalercompanyimg5(FXS_InfoActivity.this, companyimg5);
                        UserUtil.setWholesalercompanyimg6(FXS_InfoActivity.this, companyimg6);
                        UserUtil.setWholesalerbankusername(FXS_InfoActivity.this, bankusername);
                        UserUtil.setWholesalercompanyname(FXS_InfoActivity.this, companyname);
                        // Only the company name, contact name, phone and address are displayed.
                        // The other fields are only stored.
                        fx_companyname.setText(companyname);
                        fx_name.setText(name);
                        fx_phone.setText(phone);
                        fx_addr.setText(addr);
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and the screen keeps its current text.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fx_phone:
                // From API 23 the call permission is granted at runtime, so it has to be checked
                // before dialing.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // When the permission is missing, this path only shows a toast and does not
                    // ask the system for the permission.
                    if (ActivityCompat.checkSelfPermission(FXS_InfoActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 提示用户开启通话权限
                        showToast("请允许“陶友通”通话权限");
                    } else {
                        //弹出Dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("是否拨打供应商电话");
                        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The permission is checked again when "拨打" is pressed, because it
                                // could have been revoked while the dialog was open.
                                if (ActivityCompat.checkSelfPermission(FXS_InfoActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    showToast("请允许“陶友通”通话权限");
                                } else {
                                    // ACTION_CALL dials straight away rather than opening the
                                    // dialer. For example, phone "123" becomes the URI "tel:123".
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            }
                        });
                        // A null listener makes "取消" simply close the dialog.
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the call starts
                    // with no check and no confirmation dialog.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
                break;
        }
    }
}
