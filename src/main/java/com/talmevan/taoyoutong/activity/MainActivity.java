/*
 * Hosts the app's four-tab main screen and, at start, checks the server for a newer build, then
 * downloads and installs it. Tab clicks and swipes both go through the static ViewPager, and
 * onPageSelected calls changePosition, which repaints the four bottom icons and labels so exactly
 * one tab is highlighted. checkupdate compares the first version entry returned by the server with
 * the installed version code and, if the server's is higher, shows a popup. The popup's update
 * button runs downloadfile and then openFile, which checks the package name and signatures before
 * handing the APK to the system installer. On Android 8.0+ without install permission, the APK is
 * kept in apkFile and the flow resumes in onActivityResult when the settings screen returns with
 * request code 10086.
 */
package com.talmevan.taoyoutong.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.adapter.FragmentAdapter;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fragment.Fragment1;
import com.talmevan.taoyoutong.fragment.Fragment2;
import com.talmevan.taoyoutong.fragment.Fragment3;
import com.talmevan.taoyoutong.fragment.Fragment4;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CloseActivityClass;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {


    /**
     * Four parallel groups: layoutN is the clickable tab, and iconN and tvN are its icon and
     * label, numbered so that tab N corresponds to pager page N-1.
     */
    LinearLayout activity_main_layout1;
    LinearLayout activity_main_layout2;
    LinearLayout activity_main_layout3;
    LinearLayout activity_main_layout4;
    ImageView activity_main_icon1;
    ImageView activity_main_icon2;
    ImageView activity_main_icon3;
    ImageView activity_main_icon4;
    TextView activity_main_tv1;
    TextView activity_main_tv2;
    TextView activity_main_tv3;
    TextView activity_main_tv4;
    /**
     * Static so that toPosition can switch tabs without an activity reference; it holds the pager
     * most recently found by findviewWithId and is null until then.
     */
    static ViewPager activity_main_viewpager;
    View rootview;
    String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The window's decor view, used only as the anchor passed to showAtLocation for the update
        // popup.
        rootview= getWindow().getDecorView();

        initview();
       ContextUtil.mobpushinit();
        // The update popup is anchored on rootview, so rootview must be assigned before this check
        // runs.
        checkupdate();
        // Logs in to the IM service with the stored account and signature; a failure is only
        // logged and toasted, and the main screen stays usable.
        loginIM(UserUtil.getaccount(this), UserUtil.getsig(this), new LoginCallback() {
            @Override
            public void onSuccess(String module) {
                Log.e(TAG, "登录成功");
            }

            @Override
            public void onFail(String module, int errCode, String errMsg) {
                Log.e(TAG, "onFail   module  "+module);
                Log.e(TAG, "onFail   errCode  "+errCode);
                Log.e(TAG, "onFail   errMsg  "+errMsg);
                showToast("onFail   module  "+module);
                showToast("onFail   errCode  "+errCode);
                showToast("onFail   errMsg  "+errMsg);
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Each bottom tab maps to pager index 0-3; changing the item fires onPageSelected, so the
        // highlighting is updated there rather than here.
        switch (v.getId()) {
            case R.id.activity_main_layout1:
                activity_main_viewpager.setCurrentItem(0);
                break;

            case R.id.activity_main_layout2:
                activity_main_viewpager.setCurrentItem(1);
                break;

            case R.id.activity_main_layout3:
                activity_main_viewpager.setCurrentItem(2);
                break;

            case R.id.activity_main_layout4:
                activity_main_viewpager.setCurrentItem(3);
                break;

        }
    }

    @Override
    public void findviewWithId() {
        activity_main_viewpager = (ViewPager) findViewById(R.id.activity_main_viewpager);
        activity_main_layout1 = (LinearLayout) findViewById(R.id.activity_main_layout1);
        activity_main_layout2 = (LinearLayout) findViewById(R.id.activity_main_layout2);
        activity_main_layout3 = (LinearLayout) findViewById(R.id.activity_main_layout3);
        activity_main_layout4 = (LinearLayout) findViewById(R.id.activity_main_layout4);
        activity_main_icon1 = (ImageView) findViewById(R.id.activity_main_icon1);
        activity_main_icon2 = (ImageView) findViewById(R.id.activity_main_icon2);
        activity_main_icon3 = (ImageView) findViewById(R.id.activity_main_icon3);
        activity_main_icon4 = (ImageView) findViewById(R.id.activity_main_icon4);
        activity_main_tv1 = (TextView) findViewById(R.id.activity_main_tv1);
        activity_main_tv2 = (TextView) findViewById(R.id.activity_main_tv2);
        activity_main_tv3 = (TextView) findViewById(R.id.activity_main_tv3);
        activity_main_tv4 = (TextView) findViewById(R.id.activity_main_tv4);
    }

    @Override
    public void initListener() {
        activity_main_layout1.setOnClickListener(this);
        activity_main_layout2.setOnClickListener(this);
        activity_main_layout3.setOnClickListener(this);
        activity_main_layout4.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The order of this list fixes the tab indices: index 0 is Fragment1 and matches layout1,
        // through index 3, which is Fragment4 and matches layout4.
        List<Fragment> fragmentList = new ArrayList();
        Fragment1 fragment1 = new Fragment1();
        Fragment2 fragment2 = new Fragment2();
        Fragment3 fragment3 = new Fragment3();
        Fragment4 fragment4 = new Fragment4();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        activity_main_viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        activity_main_viewpager.setCurrentItem(0);
        // Only onPageSelected does anything, so the highlight follows the selected page whether it
        // was reached by a swipe or by setCurrentItem.
        activity_main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the selected tab its _1 drawable and the col_68_148_235 label colour, and every other
     * tab its _2 drawable and col_102; for example, position 2 lights only icon3 and tv3. A
     * position outside 0-3 changes nothing.
     */
    private void changePosition(int position) {
        switch (position) {
            case 0:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_1);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_68_148_235));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));

                break;
            case 1:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_1);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                 activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_68_148_235));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));
                break;
            case 2:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_1);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_68_148_235));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));

                break;
            case 3:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_1);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_68_148_235));


                break;
        }
    }

    /**
     * Lets other classes switch tabs without an instance; i is passed straight to the pager, so a
     * MainActivity must already have run findviewWithId.
     */
    public static void toPosition(int i){
        activity_main_viewpager.setCurrentItem(i);
    }

    void checkupdate(){
        // Without a network the check is skipped silently; nothing in this class retries it later.
        if (!BaseUtils.isNetWork(this)){
            return;
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.addBodyParameter("apptype", "1");
        String url = Constant.GetAPPVersion;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> mResponseInfo) {
                dismissProgressDialog();
                String result = mResponseInfo.result;
                Log.e(TAG, "GetAPPVersion  " + result);
                try {
                    JSONObject root = new JSONObject(result);
                    // Expects a "version" array of objects with versioncode, url, content and
                    // ismustupdate. Only the first entry is read, and an empty array means no
                    // update is offered. A missing key throws JSONException, which is only
                    // printed.
                    JSONArray array_version=root.getJSONArray("version");
                    if (array_version.length()>0){
                        JSONObject versiono=array_version.getJSONObject(0);
                        int versioncode=versiono.getInt("versioncode");
                        String downloadurl=versiono.getString("url");
                        String content=versiono.getString("content");
                        int ismustupdate=versiono.getInt("ismustupdate");
                        try {
                            int versionint = UserUtil.getVersionCode(MainActivity.this);
                            Log.e(TAG, "versionint  " + versionint);
                            Log.e(TAG, "versionint  " + versionint);
                            Log.e(TAG, "versionint  " + versionint);
                            Log.e(TAG, "versionint  " + versionint);
                            Log.e(TAG, "versionint  " + versionint);

                            // An update is offered only when the server's code is strictly higher:
                            // installed 5 against server 6 shows the popup, while 6 against 6 does
                            // not.
                            if (versionint<versioncode){
                                popnewversion(downloadurl,content,ismustupdate);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * At most one update popup is kept; dissmisspopwindow closes the current one before a new one
     * replaces it, and both buttons call it.
     */
    PopupWindow mPopupWindow;
    private void dissmisspopwindow() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    /*
    升级
     */
    private void popnewversion(final String downloadurl,String content,final int ismustupdate) {
        // Closes any earlier popup so that repeated checks don't stack windows.
        dissmisspopwindow();
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_newversion, null);
        mPopupWindow =new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives key input, including back, while it is shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


            }
        });

        TextView pop_newversion_content=   (TextView)contentView. findViewById(R.id.pop_newversion_content);

        String   sbcontent = "更新内容：\n";
        // The server's content uses _ as a line separator: "Fix A_Fix B" becomes the heading
        // followed by "Fix A\nFix B", with no newline after the last item.
        if (content.contains("_")) {
            String[] split = content.split("_");
            for (int i = 0; i < split.length; i++) {
                if (i != split.length - 1) {
                    sbcontent +=  split[i] + "\n";
                } else {
                    sbcontent += split[i];
                }
            }
            pop_newversion_content.setText(sbcontent);
        } else {
            pop_newversion_content.setText("更新内容：\n" + content);
        }


        TextView pop_newversion_content_next=   (TextView)contentView. findViewById(R.id.pop_newversion_content_next);
        TextView pop_newversion_content_update=   (TextView)contentView. findViewById(R.id.pop_newversion_content_update);

        pop_newversion_content_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // ismustupdate 1 marks a required update: declining closes the activities through
                // CloseActivityClass and ends the process, while any other value just closes the
                // popup.
                if (ismustupdate==1){
                    CloseActivityClass.exitClient(MainActivity.this);
                    System.exit(0);
                }
            }
        });
        pop_newversion_content_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();


                // The popup is closed before the download starts so that the progress dialog isn't
                // covered.
                downloadfile(downloadurl);

            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * apkFile holds a verified download across the trip to the unknown-sources settings screen;
     * openFile sets it only when install permission is missing, and onActivityResult reads it
     * back.
     */
    ProgressDialog mProgressDialog = null;
    File apkFile = null;

    void downloadfile(String downloadurl){

        // The download runs only when external storage is mounted; otherwise the update button
        // does nothing visible.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            mProgressDialog = new ProgressDialog(this);
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "taoyoutong.apk";
            File file = new File(filepath);
            // Any earlier taoyoutong.apk is removed first so that a stale package can't be picked
            // up. A createNewFile failure is only printed, and the download is still attempted.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The two true flags are xUtils' autoResume and autoRename; the file used afterwards
            // is the one returned in responseInfo.result, not filepath.
            HttpUtils http = new HttpUtils();
            // 下载网络文件
            http.download(downloadurl, filepath, true, true, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    mProgressDialog.dismiss();//关闭ProgressDialog
                  // This local variable shadows the apkFile field and is passed directly to
                  // openFile.
                  final   File apkFile = responseInfo.result;
                    Log.e(TAG, "result  " +     apkFile.length());
                    Log.e(TAG, "result  " +     apkFile.getAbsolutePath());
                    Log.e(TAG, "下载OK  " );
                    openFile(apkFile);

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The dialog is configured and shown from the progress callbacks; the long
                    // byte counts are cast to int for setMax and setProgress.
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setMessage("正在下载中......");
                    mProgressDialog.show();//显示
                    mProgressDialog.setMax((int) total);
                    mProgressDialog.setProgress((int) current);
                    Log.e(TAG, "正在下载中  " );

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the dialog closes without telling the user, and any partial file
                    // stays on disk.
                    mProgressDialog.dismiss();
                    Log.e(TAG, "下载失败  "+msg);
                }
            });

        }
    }
    private void openFile(File apkFile) {

        if (!matchesInstalledPackage(apkFile)) {
            Log.e(TAG, "apk package or signature mismatch");
            apkFile.delete();
            return;
        }
        Log.e(TAG," Build.VERSION.SDK_INT  "+Build.VERSION.SDK_INT);
        Log.e(TAG,"Build.VERSION_CODES.N  "+Build.VERSION_CODES.N);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android 7.0以上
            Log.e(TAG, "7.0以上  ");
            Log.e(TAG, "7.0以上  "+apkFile);
            Log.e(TAG, "7.0以上  "+apkFile.getAbsolutePath());
            Log.e(TAG, "7.0以上  "+apkFile.length());
            if(Build.VERSION.SDK_INT >= 26){  //android 8.0以上
                if (getPackageManager().canRequestPackageInstalls()) {
                    install2(apkFile);
                } else {
                    this.apkFile = apkFile;
                    startInstallPermissionSettingActivity();
                }
            }else {
                install2(apkFile);
            }
        } else {
            install1(apkFile);
        }


    }

    //当触发跳转未知应用来源安装管理页面执行此回调请求
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086 matches the request code used in startInstallPermissionSettingActivity.
        // Installation resumes only if the permission is now granted and the stored apkFile still
        // passes the package check; if the permission is still denied, the explanation dialog is
        // shown again.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    if (apkFile != null && matchesInstalledPackage(apkFile)) {
                        install2(apkFile);
                    } else {
                        Log.e(TAG, "apk package or signature mismatch");
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        startInstallPermissionSettingActivity();
                    }
                }
            }
        }


        // Every result, including 10086, is also forwarded to the superclass and the UMeng share
        // SDK, so share callbacks still arrive.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Explains the requirement to the user first. Only the confirm button opens this app's
     * unknown-sources settings page; cancel ends the flow and leaves the APK stored in apkFile.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        builder.setTitle("提示");
        builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
            }
        });

        builder.setNegativeButton("取消", null);
        builder.show();


    }


    /**
     * Reads the package name and signatures of both the downloaded archive and the installed app.
     * Returns true only when the names match and the two signature arrays are equal element by
     * element, in the same order. An unparsable archive or an empty signature list gives false.
     */
    private boolean matchesInstalledPackage(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void install1(File apkFile) {
        Log.e(TAG, "7.0以下   ");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    void install2(File apkFile) {
        Log.e(TAG, "7.0以上   ");
        Intent intent = new Intent();//创建intent
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);//设置intent的Action属性   安装
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = FileProvider.getUriForFile(this,
                "com.talmevan.taoyoutong.provider", apkFile);//与manifest中provider的authorities一致
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
