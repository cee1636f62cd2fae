/*
 * Drives the sign-in screen. It takes an account and password, which are typed, filled by the two
 * test buttons, or picked from the saved-history popup, and on Android M and later it first
 * secures ten runtime permissions. It then tries the credentials against up to three server
 * endpoints in turn: a false result from the main login falls through to the distributor login,
 * and a false result there falls through to the salesman login. Each successful path stores the
 * profile and server signature through UserUtil, records the account in the local history via
 * DBUtil, and opens the home screen or a profile-completion screen for that role. The fields
 * account, password and operatype are shared state, set before the permission request so that the
 * later permission callback can resume the chosen action. The visitor path skips the server and
 * opens the visitor screen with the device id.
 */
package com.talmevan.taoyoutong.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.visitor.VisitorActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.db.DBUtil;
import com.talmevan.taoyoutong.fenxiao.activity.AddDistributorInfoActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.model.LoginHistory;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies showToast, showLoading2, dismissProgressDialog and the
 * overridden view, listener and data hooks; the activity itself is passed as the click listener
 * for all five top-level views.
 */
public class LoginActivity extends BaseActivity {

    Button btn_login;
    Button btn_feniao;
    Button btn_pifa;
    EditText et_account;
    EditText et_password;

    /**
     * Shown only when the login history table has rows, as checked in onResume.
     */
    ImageView selectaccount;//选择账号按钮
    /**
     * Replaced by a new window on each showpop call; dissmisspopwindow dismisses the one created
     * last and does nothing before the first.
     */
    PopupWindow mPopupWindow;
    /**
     * Decor view captured in onCreate, used as the anchor when the history popup is shown.
     */
    View rootview;
    TextView tv_visitor;//游客登录

    //登录操作类型    1 登录    2 游客登录
    int operatype =1;

    /**
     * Credentials of the attempt in progress, held in fields rather than locals because
     * onRequestPermissionsResult arrives later and must pass them to login; empty until the first
     * attempt.
     */
    String account = "";
    String password = "";

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    int REQUEST_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rootview = getWindow().getDecorView();
        initview();
    }


    @Override
    public void findviewWithId() {
        // Only looks the views up; initListener then uses these fields, so they must be set before
        // listeners are attached.
        btn_login = findViewById(R.id.btn_login);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        btn_pifa = findViewById(R.id.btn_pifa);
        btn_feniao = findViewById(R.id.btn_feniao);
        selectaccount = findViewById(R.id.selectaccount);
        tv_visitor = findViewById(R.id.tv_visitor);

    }

    @Override
    public void initListener() {
        // All five views share onClick below, which switches on the view id.
        btn_login.setOnClickListener(this);
        btn_pifa.setOnClickListener(this);
        btn_feniao.setOnClickListener(this);
        selectaccount.setOnClickListener(this);
        tv_visitor.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        // Rechecked on every resume rather than once in onCreate, because successful logins add
        // accounts to the history table.
        if(DBUtil.getLoginHistory(this).size()>0){
            selectaccount.setVisibility(View.VISIBLE);
        }else{
            selectaccount.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_feniao://分销商登录
                // Test shortcut that fills the fields only; the login still needs a tap on
                // btn_login.
                et_account.setText("DISTRIBUTOR_TEST_ACCOUNT");
                et_password.setText("DISTRIBUTOR_TEST_PASSWORD");
                showToast("(仅供测试)已经切换为【分销商帐号】，请点击登录");

                break;
            case R.id.btn_login://登录
                // Reset to normal login, since an earlier visitor tap may have left it at 2 and
                // the permission callback reads it.
                operatype = 1;
                // Both values are trimmed, so input made only of spaces counts as empty and stops
                // at the checks below.
                account = et_account.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if(TextUtils.isEmpty(account)){
                    showToast("请输入帐号");
                    et_account.requestFocus();
                    return;

                }
                if(TextUtils.isEmpty(password)){
                    showToast("请输入密码");
                    et_password.requestFocus();
                    return;

                }
                // On M and later the login waits behind the permission check; requestPermissions
                // calls login itself when all ten are already granted, otherwise the system
                // callback does after the dialog.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    requestPermissions();

                }else{
                    // Below M there is no runtime dialog, so the login starts at once.
                    login(account,password);
                }
                break;
            case R.id.btn_pifa://批发商登录
                // Same test shortcut as btn_feniao, filling the other account pair.
                et_account.setText("SUPPLIER_TEST_ACCOUNT");
                et_password.setText("SUPPLIER_TEST_PASSWORD");
                showToast("(仅供测试)已经切换为【供应商帐号】，请点击登录");

                break;
            case R.id.selectaccount:
                showpop();

                break;
            case R.id.tv_visitor://游客登录
                // Visitor mode needs no account or password, but it passes through the same
                // permission gate as a normal login.
                operatype =2;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    requestPermissions();

                }else{
                    tovisitor();
                }
                break;

        }

    }
    /**
     * The lint check is silenced here; on M and later this method is reached only through
     * requestPermissions, which first confirms READ_PHONE_STATE is granted.
     */
    @SuppressLint("MissingPermission")
    void  tovisitor(){

        TelephonyManager phoneMgr = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // String concatenation turns a null device id into the four-letter text null, so the extra
        // passed on is never null.
        String phonedeviceid = "" + phoneMgr.getDeviceId();
        Log.e(TAG,"phonedeviceid  "+phonedeviceid);
        Log.e(TAG,"phonedeviceid  "+phonedeviceid);
        Log.e(TAG,"phonedeviceid  "+phonedeviceid);
        Log.e(TAG,"phonedeviceid  "+phonedeviceid);
        // Type 4 marks a visitor session; the server paths store 2 for distributors, 3 for
        // salesmen and the server's own type for the main login.
        UserUtil.settype(this,4);
        Intent intent = new Intent();
        // The id travels to VisitorActivity under the key phonedeviceid.
        intent.putExtra("phonedeviceid",phonedeviceid);
        intent.setClass(this,VisitorActivity.class);
        startActivity(intent);
    }

    /**
     * All ten permissions must already be granted for the pending action to run directly; if any
     * one is missing, all ten are requested again and the action resumes from
     * onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions() {
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_WIFI_STATE)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WAKE_LOCK)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.VIBRATE)==PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED
                ){
            //已有权限
            if(operatype==1){
                // operatype picks the action: 1 runs login with the stored fields, any other value
                // opens the visitor screen.
                login(account,password);
            }else {
                tovisitor();
            }


        }else{
            // The order of this array matters, because onRequestPermissionsResult checks
            // grantResults by index 0 to 9 against this same list.
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,Manifest.permission.WAKE_LOCK,Manifest.permission.VIBRATE,Manifest.permission.RECORD_AUDIO},REQUEST_PERMISSIONS);


        }
    }

    //返回权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code sent in requestPermissions is handled here.
        if(requestCode==REQUEST_PERMISSIONS){
            // The length check guards the indexed reads, since an interrupted request returns
            // empty result arrays. For example, if the user denies CAMERA, index 2 is
            // PERMISSION_DENIED and the toast below is shown instead of logging in.
            if(grantResults.length==10 &&
                    grantResults[0]==PackageManager.PERMISSION_GRANTED
                    &&grantResults[1]==PackageManager.PERMISSION_GRANTED
                    &&grantResults[2]==PackageManager.PERMISSION_GRANTED
                    &&grantResults[3]==PackageManager.PERMISSION_GRANTED
                    && grantResults[4]==PackageManager.PERMISSION_GRANTED
                    && grantResults[5]==PackageManager.PERMISSION_GRANTED
                    && grantResults[6]==PackageManager.PERMISSION_GRANTED
                    && grantResults[7]==PackageManager.PERMISSION_GRANTED
                    && grantResults[8]==PackageManager.PERMISSION_GRANTED
                    && grantResults[9]==PackageManager.PERMISSION_GRANTED
                    ){

                if(operatype==1){
                    login(account,password);
                }else {
                    tovisitor();
                }

            }else{
                // No retry is scheduled; the user has to tap login, visitor or a history row
                // again, which asks for the permissions again.
                showToast("请重新授权");

            }
        }

    }

    @Override
    public void initdata() {

    }

    /**
     * The null check covers calls made before showpop has built any window.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * Builds a fresh full-screen popup on each call and fills it from the login history table, so
     * deletions from an earlier popup are reflected.
     */
    void showpop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_loginhis, null);
        mPopupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        mPopupWindow.setFocusable(true);
        // 设置点击事件不能取消Popupwindow
        mPopupWindow.setOutsideTouchable(false);

        // The dismiss listener is empty; nothing is refreshed when the popup closes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        final ListView listView = contentView.findViewById(R.id.allloginhis);
        // Read from DBUtil each time; the adapter keeps this list and replaces it with a new read
        // after a deletion.
        List<LoginHistory> allLoginHistory = DBUtil.getLoginHistory(this);
        LoginAdapter loginAdapter = new LoginAdapter(allLoginHistory);
        listView.setAdapter(loginAdapter);

        TextView pop_close = contentView.findViewById(R.id.pop_close);
        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });

        // Fills the full-screen window with the pop_bgcol2 colour behind the list.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol2)));
        // Centred on the decor view captured in onCreate, with no offset.
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

    }

    /**
     * Lists saved LoginHistory rows. Each row shows the nick, the account and a role label,
     * deletes its record after a confirm dialog, and logs in with its stored account and password
     * when tapped.
     */
    class LoginAdapter extends BaseAdapter {
        /**
         * The empty list is replaced by the constructor; after a deletion the field is reassigned
         * to a new database read, so positions index the reloaded list.
         */
        List<LoginHistory> allLoginHistory = new ArrayList<>();

        public LoginAdapter(List<LoginHistory> allLoginHistory) {
            this.allLoginHistory = allLoginHistory;
        }

        @Override
        public int getCount() {
            return allLoginHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return allLoginHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View  getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // View holder reuse: a new row inflates and caches its four views in the tag, and a
            // recycled row reads them back, so findViewById runs once per row view.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.item_loginhis, null);
                viewholder.item_loginhis_nick = convertView.findViewById(R.id.item_loginhis_nick);
                viewholder.item_loginhis_account = convertView.findViewById(R.id.item_loginhis_account);
                viewholder.item_loginhis_type = convertView.findViewById(R.id.item_loginhis_type);
                viewholder.item_loginhis_delete = convertView.findViewById(R.id.item_loginhis_delete);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // Concatenation turns the nick into a String, so a null nick is shown as the text
            // null.
            viewholder.item_loginhis_nick.setText(""+allLoginHistory.get(position).getNick());
            viewholder.item_loginhis_account.setText(allLoginHistory.get(position).getAccount());
            // Labels: 1 is supplier, 2 is distributor, and every other value, including the 3
            // written by LoginSalesMan, is shown as administrator.
            int type = allLoginHistory.get(position).getType();
            if(type==1){
                viewholder.item_loginhis_type.setText("供应商");
            }else if (type==2){
                viewholder.item_loginhis_type.setText("分销商");
            }else{
                viewholder.item_loginhis_type.setText("管理员");

            }



            // Listeners are set again on every getView call, so a recycled row's buttons act on
            // the position it now shows.
            viewholder.item_loginhis_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("您确定删除该记录吗？");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by account rather than by position, then reloads the list
                            // from the database so the adapter matches the table.
                            DBUtil.deleteLoginHistory(LoginActivity.this,allLoginHistory.get(position).getAccount());
                            //刷新
                            allLoginHistory = DBUtil.getLoginHistory(LoginActivity.this);
                            // Redraws the list while the popup stays open.
                            notifyDataSetChanged();

                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            });

            // A row tap is a login with the saved credentials, going through the same permission
            // gate as btn_login.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set to 1 before the permission check so that a deferred result logs in
                    // instead of opening the visitor screen.
                    operatype = 1;

                    dissmisspopwindow();
                    // Stored in the activity fields, not locals, because
                    // onRequestPermissionsResult reads them later.
                    account = allLoginHistory.get(position).getAccount();
                    password = allLoginHistory.get(position).getPassword();
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        requestPermissions();

                    }else{
                        login(account,password);
                    }



                }
            });





            return convertView;
        }

        /**
         * Cached row views, kept in each row view's tag.
         */
        class ViewHolder {
            TextView item_loginhis_nick;
            TextView item_loginhis_account;
            TextView item_loginhis_type;
            ImageView item_loginhis_delete;

        }
    }

    /**
     * Log tag shared by every method of the activity.
     */
    String TAG = "LoginActivity";
    /**
     * First step of the login chain: posts the account and password to Constant.loginUrl. A true
     * result stores the user fields and signature, and type 1 goes on to GetWholesalerInfo; a
     * false result hands the same credentials to LoginDistributor. A network failure shows a toast
     * and ends the chain.
     */
    void login(final String account ,final String password){
        Log.e(TAG, "登录的 account  " + account);
        // Checked before any loading dialog is shown, so an offline attempt ends with only a
        // toast.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在登录");
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        String url = Constant.loginUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading dialog is dismissed first, so the next step in the chain can show
                // its own.
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // lands in the catch and shows the failure toast.
                    boolean result = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("msg");
                    if (result) {

                        // These locals shadow the method parameters inside this block, so
                        // GetWholesalerInfo receives the server's account and password; the else
                        // branch below still uses the parameters the user entered.
                        JSONObject user = jsonObject.getJSONObject("user");
                        long id = user.getLong("id");
                        String account = user.getString("account");
                        String password = user.getString("password");
                        // Saved as received; it also decides the next step below.
                        int type = user.getInt("type");
                        String phone = user.getString("phone");
                        UserUtil.setid(LoginActivity.this,id);
                        UserUtil.settype(LoginActivity.this,type);
                        UserUtil.setphone(LoginActivity.this,phone);
                        UserUtil.setaccount(LoginActivity.this,account);
                        //服务器签名
                        String sig = jsonObject.getString("sig");
                        // Stored with the user fields before any screen change.
                        UserUtil.setsig(LoginActivity.this,sig);

                        // Only type 1 continues; for other types the chain stops here with the
                        // user data already stored.
                        if(type==1){
                            //供应商，下一步获取供应商信息
                            GetWholesalerInfo(id,type,account,password);
                        }

                    } else {
                        //看下是否分销商

                        LoginDistributor(account,password);

                    }

                } catch (JSONException e) {
                    // A parse failure ends the attempt with a toast and leaves the activity open.
                    e.printStackTrace();
                    showToast("登录失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport error ends the chain here; the distributor endpoint is not tried.
                dismissProgressDialog();
                showToast("登录失败，请稍后再试");
            }
        });

    }


    /**
     * Second step for supplier accounts: posts the user id and branches on the wholesaler record.
     * With no record or an empty company name, the user goes to AddWholesalerInfoActivity carrying
     * type, account and password; otherwise the company name and six images are stored, the
     * account is saved to history and the login flag is set before MainActivity opens.
     */
    void GetWholesalerInfo(final long userid, final int type, final String account, final String password) {
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }
        Log.e(TAG,"GetWholesalerInfo  ");
        Log.e(TAG,"GetWholesalerInfo  ");
        Log.e(TAG,"GetWholesalerInfo  ");
        Log.e(TAG,"GetWholesalerInfo  ");
        Log.e(TAG,"GetWholesalerInfo  ");
        Log.e(TAG,"GetWholesalerInfo  ");

        showLoading2("正在加载");
        RequestParams params = new RequestParams();


        // Concatenation sends the long id as a string.
        params.addBodyParameter("userid", ""+userid);
        String url = Constant.GetWholesalerInfoUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    // A false result is handled like an unfilled company: the user is sent to the
                    // company form.
                    if (result) {
                        JSONObject wholesaler = jsonObject.getJSONObject("wholesaler");

                        String companyname = wholesaler.getString("companyname");
                        // An empty company name sends the user to fill it in instead of to the
                        // home screen.
                        if(TextUtils.isEmpty(companyname)){
                            //前往添加公司信息页面
                            Intent intent = new Intent();
                            intent.putExtra("type", type);
                            intent.putExtra("account",account);
                            intent.putExtra("password",password);
                            intent.setClass(LoginActivity.this, AddWholesalerInfoActivity.class);
                            startActivity(intent);
                        }else{
                            // All six image keys have to be present, or getString throws and the
                            // catch shows the load-failure toast.
                            String companyimg1 = wholesaler.getString("companyimg1");
                            String companyimg2 = wholesaler.getString("companyimg2");
                            String companyimg3 = wholesaler.getString("companyimg3");
                            String companyimg4 = wholesaler.getString("companyimg4");
                            String companyimg5 = wholesaler.getString("companyimg5");
                            String companyimg6 = wholesaler.getString("companyimg6");
                            UserUtil.setWholesalercompanyname(LoginActivity.this,companyname);
                            UserUtil.setWholesalercompanyimg1(LoginActivity.this,companyimg1);
                            UserUtil.setWholesalercompanyimg2(LoginActivity.this,companyimg2);
                            UserUtil.setWholesalercompanyimg3(LoginActivity.this,companyimg3);
                            UserUtil.setWholesalercompanyimg4(LoginActivity.this,companyimg4);
                            UserUtil.setWholesalercompanyimg5(LoginActivity.this,companyimg5);
                            UserUtil.setWholesalercompanyimg6(LoginActivity.this,companyimg6);
                            //存入本地登录信息
                            if(!DBUtil.CheckLoginHistoryExist(LoginActivity.this,account)){
                                // History is keyed by account, so an account already saved is not
                                // inserted again; the company name becomes the nick shown in the
                                // history popup.
                                LoginHistory loginHistory = new LoginHistory(0,type,account,password,companyname);
                                DBUtil.insertLoginHistory(LoginActivity.this,loginHistory);
                            }
                            // Recorded before the login flag is set and the home screen opens.
                            UserUtil.setCurrentAccount(LoginActivity.this,account);
                            //前往首页
                            UserUtil.setlogin(LoginActivity.this,true);
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        //前往添加公司信息页面
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        intent.putExtra("account",account);
                        intent.putExtra("password",password);

                        intent.setClass(LoginActivity.this, AddWholesalerInfoActivity.class);
                        startActivity(intent);
                        UserUtil.setCurrentAccount(LoginActivity.this,account);
                    }
                    // Runs after either branch, so the login screen closes whether the user goes
                    // home or to the company form; a JSON error skips it.
                    finish();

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




    /**
     * Second try for credentials the main endpoint rejects: posts them to
     * Constant.LoginDistributorUrl. On success it stores the distributor profile with type 2,
     * records history with the nickname, then opens AddDistributorInfoActivity when the nickname
     * is empty or MainActivity_FX otherwise; a false result passes the credentials on to
     * LoginSalesMan.
     */
    void LoginDistributor(final String account ,final String password){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在登录");
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        String url = Constant.LoginDistributorUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG, " 分销商  account " +account);
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("msg");
                    if (result) {
                        //保存信息
                      JSONObject  distributor = jsonObject.getJSONObject("distributor");

                       // The ids cross over: the record's userid is later stored with setid, and
                       // its id with setUserid.
                       long id = distributor.getLong("id");
                       long userid = distributor.getLong("userid");
                       String account =  distributor.getString("account");
                       String password =  distributor.getString("password");
                       String name =  distributor.getString("name");
                       String phone =  distributor.getString("phone");
                       String addr =  distributor.getString("addr");
                       String idcard =  distributor.getString("idcard");
                       String idcardurl1 =  distributor.getString("idcardurl1");
                       String idcardurl2 =  distributor.getString("idcardurl2");
                       String deviceid =  distributor.getString("deviceid");
                       String addtime =  distributor.getString("addtime");
                       // Values that are read but not stored still have to be present; a missing
                       // key throws JSONException and the attempt ends in the catch.
                       long addtimelong =  distributor.getLong("addtimelong");

                       String sex =  distributor.getString("sex");
                       String avatar =  distributor.getString("avatar");
                       String nickname =  distributor.getString("nickname");

                       //保存分销商信息
                        UserUtil.setsex(LoginActivity.this,sex);
                        UserUtil.setavatar(LoginActivity.this,avatar);
                        UserUtil.setnickname(LoginActivity.this,nickname);
                        UserUtil.setphone(LoginActivity.this,phone);

                        UserUtil.setid(LoginActivity.this,userid);//会员id
                        // The type is fixed to 2 here rather than taken from the response.
                        UserUtil.settype(LoginActivity.this,2);
                        UserUtil.setUserid(LoginActivity.this,id);//分销商ID
                        UserUtil.setname(LoginActivity.this,name);
                        UserUtil.setaccount(LoginActivity.this,account);
                        UserUtil.setpassword(LoginActivity.this,password);
                        UserUtil.setaddr(LoginActivity.this,addr);
                        UserUtil.setidcard(LoginActivity.this,idcard);
                        UserUtil.setidcardurl1(LoginActivity.this,idcardurl1);
                        UserUtil.setidcardurl2(LoginActivity.this,idcardurl2);


                        //保存分销商签名
                        String sig = jsonObject.getString("sig");
                        UserUtil.setsig(LoginActivity.this,sig);


                        //存入本地登录信息
                        if(!DBUtil.CheckLoginHistoryExist(LoginActivity.this,account)){
                            // Saved with type 2 and the nickname, which the history popup labels
                            // as distributor.
                            LoginHistory loginHistory = new LoginHistory(0, 2,account,password,nickname);
                            DBUtil.insertLoginHistory(LoginActivity.this,loginHistory);
                        }
                        // Set on both branches below, before the screen changes.
                        UserUtil.setCurrentAccount(LoginActivity.this,account);

                        // An empty nickname sends the user to complete the profile; the login flag
                        // is set only on the branch to the home screen.
                        if(TextUtils.isEmpty(nickname)){
                            //前往新增昵称
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, AddDistributorInfoActivity.class);
                            startActivity(intent);

                        }else{
                            //前往首页
                            UserUtil.setlogin(LoginActivity.this,true);
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity_FX.class);
                            startActivity(intent);
                        }
                        // Closes the login screen after either branch.
                        finish();

                    } else {
                        //登录业务员


                        LoginSalesMan(account,password);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showToast("登录失败，请稍后再试");
            }
        });

    }

    /**
     * Last step of the chain: posts the credentials to Constant.salesmanLoginUrl. On success it
     * stores the salesman fields, sets type 3 and the login flag, records history and opens
     * MainActivity; a false result shows the wrong account or password toast.
     */
    void LoginSalesMan(final String account,final String password){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading2("正在登录");
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        String url = Constant.salesmanLoginUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(returnstr);
                    boolean result = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("msg");
                    if (result) {
                        // The server message is shown only on success; a false result uses the
                        // fixed text below.
                        showToast(msg);

                        JSONObject salesman = jsonObject.getJSONObject("salesman");
                        long id = salesman.getLong("id");
                        long userid = salesman.getLong("userid");
                        String txurl = salesman.getString("txurl");
                        String nickname = salesman.getString("nickname");
                        String account = salesman.getString("account");
                        String name  = salesman.getString("name");

                        UserUtil.setsalesmanaccount(LoginActivity.this,account);
                        UserUtil.setsalesmanid(LoginActivity.this,id);
                        UserUtil.setsalesmantxurl(LoginActivity.this,txurl);
                        UserUtil.setsalesmannickname(LoginActivity.this,nickname);
                        UserUtil.setsalesmanname(LoginActivity.this,name);
                        // The salesman's userid is stored as the general id, next to the
                        // salesman-specific fields above.
                        UserUtil.setid(LoginActivity.this,userid);
                        UserUtil.setlogin(LoginActivity.this,true);
                        UserUtil.settype(LoginActivity.this,3);
                        UserUtil.setaccount(LoginActivity.this,account);
                        // password here is the method parameter, the value passed down the chain,
                        // since this response carries no password.
                        UserUtil.setpassword(LoginActivity.this,password);

                        //初始化业务员签名
                        String sig = jsonObject.getString("sig");
                        UserUtil.setsig(LoginActivity.this,sig);

                        //存入本地登录信息
                        if(!DBUtil.CheckLoginHistoryExist(LoginActivity.this,account)){
                            // Saved as a type 3 row with the nickname as its nick.
                            LoginHistory loginHistory = new LoginHistory(0, 3,account,password,nickname);
                            DBUtil.insertLoginHistory(LoginActivity.this,loginHistory);
                        }
                        UserUtil.setCurrentAccount(LoginActivity.this,account);

                        //前往供应商首页
                        Intent intent = new Intent();
                        // Unlike the distributor path there is no profile-completion branch; every
                        // successful salesman login opens MainActivity.
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // Reached only after the main, distributor and salesman endpoints have
                        // each returned false for these credentials.
                        showToast("帐号或密码错误");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败，请稍后再试");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the generic failure toast, not the credentials
                // message.
                dismissProgressDialog();
                showToast("登录失败，请稍后再试");
            }
        });

    }
}
