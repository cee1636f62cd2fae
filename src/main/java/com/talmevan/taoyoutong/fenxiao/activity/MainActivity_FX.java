/*
 * Main screen with four tab fragments in a ViewPager under a bottom bar of four clickable layouts;
 * on creation it also checks for a newer app version and logs into IM. The update path runs
 * checkupdate, then popnewversion, then downloadfile, then openFile. openFile picks install1 or
 * install2 by API level. On Android 8+ without install permission it detours through
 * startInstallPermissionSettingActivity and comes back via onActivityResult with request code
 * 10086, holding the APK in pendingApkFile meanwhile. Both install methods refuse an APK whose
 * package name or signatures differ from the running app. The pager is static so toPosition can
 * switch tabs from elsewhere.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.app.Activity;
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
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment1;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment2;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment3;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment4;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.CloseActivityClass;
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

public class MainActivity_FX extends BaseActivity {

	String TAG = "MainActivity_FX";

	LinearLayout activity_main_layout1, activity_main_layout2, activity_main_layout3, activity_main_layout4;
	/**
	 * Static so toPosition can move the pager without an activity reference; it holds the pager of
	 * the most recently created instance.
	 */
	static ViewPager activity_main_viewpager;
	ImageView activity_main_icon1, activity_main_icon2, activity_main_icon3, activity_main_icon4;
	TextView activity_main_tv1, activity_main_tv2, activity_main_tv3, activity_main_tv4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fx);
		// The attached content view, used only as the anchor for the update popup.
		rootview = findViewById(android.R.id.content);
		initview();

		checkupdate();

		// loginIM comes from BaseActivity; the outcome is only logged, and a failure also shows
		// three toasts, one per field.
		loginIM(UserUtil.getaccount(this), UserUtil.getsig(this),
				new BaseActivity.LoginCallback() {

					@Override
					public void onSuccess(String result) {
						Log.e(TAG, "登录成功");
					}

					@Override
					public void onFail(String module, int errCode, String errMsg) {

						Log.e(TAG, "onFail   module  " + module);
						Log.e(TAG, "onFail   errCode  " + errCode);
						Log.e(TAG, "onFail   errMsg  " + errMsg);

						showToast("onFail   module  " + module);
						showToast("onFail   errCode  " + errCode);
						showToast("onFail   errMsg  " + errMsg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Indexes 0–3 follow the order fragments are added in initdata; the page-change listener
		// then updates the bar's highlight.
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
		default:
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

		List<Fragment> fragmentlist = new ArrayList<>();

		Fragment1 fragment1 = new Fragment1();
		Fragment2 fragment2 = new Fragment2();
		Fragment3 fragment3 = new Fragment3();
		Fragment4 fragment4 = new Fragment4();

		// List order defines tab positions, which onClick, changePosition and toPosition all rely
		// on.
		fragmentlist.add(fragment1);
		fragmentlist.add(fragment2);
		fragmentlist.add(fragment3);
		fragmentlist.add(fragment4);

		activity_main_viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentlist));
		// The listener is attached after this call, so selecting page 0 here does not run
		// changePosition.
		activity_main_viewpager.setCurrentItem(0);

		activity_main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changePosition(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Gives exactly one tab its selected icon and col_68_148_235 text colour and the other three
	 * the unselected icon and col_102; a position outside 0–3 changes nothing.
	 */
	private void changePosition(int position) {
		switch (position) {
		case 0:
			activity_main_icon1.setImageResource(R.drawable.icon_fra1_1);
			activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
			activity_main_icon3.setImageResource(R.drawable.icon_cart_selectno);
			activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);

			activity_main_tv1.setTextColor(getResources().getColor(R.color.col_68_148_235));
			activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));
			break;
		case 1:
			activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
			activity_main_icon2.setImageResource(R.drawable.icon_fra2_1);
			activity_main_icon3.setImageResource(R.drawable.icon_cart_selectno);
			activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);

			activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv2.setTextColor(getResources().getColor(R.color.col_68_148_235));
			activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));
			break;
		case 2:
			activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
			activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
			activity_main_icon3.setImageResource(R.drawable.icon_cart_select);
			activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);

			activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv3.setTextColor(getResources().getColor(R.color.col_68_148_235));
			activity_main_tv4.setTextColor(getResources().getColor(R.color.col_102));
			break;
		case 3:
			activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
			activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
			activity_main_icon3.setImageResource(R.drawable.icon_cart_selectno);
			activity_main_icon4.setImageResource(R.drawable.icon_fra4_1);

			activity_main_tv1.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv2.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv3.setTextColor(getResources().getColor(R.color.col_102));
			activity_main_tv4.setTextColor(getResources().getColor(R.color.col_68_148_235));
			break;
		}
	}

	/**
	 * The bar highlight follows through the page listener, since setCurrentItem fires
	 * onPageSelected when the page changes.
	 */
	public static void toPosition(int position) {
		activity_main_viewpager.setCurrentItem(position);
	}

	PopupWindow mPopupWindow;
	View rootview;

	void checkupdate() {

		// Without a network the check is skipped silently and no popup appears.
		if (!BaseUtils.isNetWork(this)) {
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("apptype", "1");
		String baseurl = Constant.GetAPPVersion;
		Xutils.loadData(HttpRequest.HttpMethod.POST, baseurl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();

				String result = responseInfo.result;

				Log.e(TAG, "GetAPPVersion  " + result);

				try {

					JSONObject o = new JSONObject(result);
					// Expects an object with a "version" array and uses only its first element; a
					// missing key throws JSONException, which is caught, so no popup appears.
					JSONArray array = o.getJSONArray("version");

					if (array.length() > 0) {
						JSONObject object = array.getJSONObject(0);
						int versioncode = object.getInt("versioncode");
						String downloadurl = object.getString("url");
						String content = object.getString("content");
						int ismustupdate = object.getInt("ismustupdate");

						try {
							int versionint = UserUtil.getVersionCode(MainActivity_FX.this);
							Log.e(TAG, "versionint  " + versionint);
							Log.e(TAG, "versionint  " + versionint);
							Log.e(TAG, "versionint  " + versionint);
							Log.e(TAG, "versionint  " + versionint);
							Log.e(TAG, "versionint  " + versionint);
							// For example, installed 5 and server 6 shows the popup; equal or
							// higher installed versions show nothing.
							if (versionint < versioncode) {

								popnewversion(downloadurl, content, ismustupdate);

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

	private void dissmisspopwindow() {

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	private void popnewversion(String url, String content, int ismustupdate) {

		// Closing any earlier popup first keeps repeated calls from stacking windows.
		dissmisspopwindow();

		View view = LayoutInflater.from(this).inflate(R.layout.pop_newversion, null, false);

		// The popup fills the screen; the translucent background set below dims the content behind
		// the dialog body.
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		// Focusable and outside-touchable together let taps outside dismiss the popup, even when
		// ismustupdate is 1.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		TextView pop_newversion_content = (TextView) view.findViewById(R.id.pop_newversion_content);

		// Underscores become line breaks: "fix A_fix B" becomes "更新内容：\nfix A\nfix B" with no
		// trailing newline. split drops trailing empty parts, so "a_" yields just "a".
		if (content.contains("_")) {

			String[] split = content.split("_");
			content = "更新内容：\n";

			for (int i = 0; i < split.length; i++) {
				if (i != split.length - 1) {
					content += split[i] + "\n";

				} else {
					content += split[i];
				}
			}
			pop_newversion_content.setText(content);
		} else {
			pop_newversion_content.setText("更新内容：\n" + content);
		}

		TextView pop_newversion_content_next = (TextView) view.findViewById(R.id.pop_newversion_content_next);
		TextView pop_newversion_content_update = (TextView) view.findViewById(R.id.pop_newversion_content_update);

		pop_newversion_content_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();

				// With ismustupdate == 1, declining closes all activities and ends the process;
				// any other value just closes the popup.
				if (ismustupdate == 1) {
					CloseActivityClass.exitClient(MainActivity_FX.this);
					System.exit(0);
				}
			}
		});

		pop_newversion_content_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();

				downloadfile(url);
			}
		});

		// ARGB colour: black with alpha 0x90, giving a semi-transparent dim.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	ProgressDialog mProgressDialog = null;

	void downloadfile(String url) {

		// Without mounted external storage nothing happens and the popup is already gone.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			mProgressDialog = new ProgressDialog(MainActivity_FX.this);
			// Fixed file name, deleted first so a previous download is never reused or appended
			// to.
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "taoyoutong.apk";
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}

			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			HttpUtils http = new HttpUtils();
			http.download(url, filepath, true, true, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					mProgressDialog.dismiss();
					File result = arg0.result;

					Log.e(TAG, "result  " + result.length());
					Log.e(TAG, "result  " + result.getAbsolutePath());

					Log.e(TAG, "下载OK  ");

					openFile(result);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

					// Runs on every progress callback, so the dialog is set up and shown lazily on
					// the first one and just updated afterwards.
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setMessage("正在下载中......");

					mProgressDialog.show();
					// The int casts keep progress meaningful only for sizes below 2^31 bytes.
					mProgressDialog.setMax((int) total);
					mProgressDialog.setProgress((int) current);
					Log.e(TAG, "正在下载中  ");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mProgressDialog.dismiss();
					Log.e(TAG, "下载失败  " + arg1);
				}
			});

		}
	}

	/**
	 * Remembers the downloaded APK while the user visits the unknown-sources settings, so
	 * onActivityResult can install it on return.
	 */
	File pendingApkFile = null;

	private void openFile(File file) {

		Log.e(TAG, " Build.VERSION.SDK_INT  " + Build.VERSION.SDK_INT);

		Log.e(TAG, "Build.VERSION_CODES.N  " + Build.VERSION_CODES.N);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Log.e(TAG, "7.0以上  ");
			Log.e(TAG, "7.0以上  " + file);
			Log.e(TAG, "7.0以上  " + file.getAbsolutePath());
			Log.e(TAG, "7.0以上  " + file.length());

			// From API 26 (O) each app needs the user's consent to request package installs;
			// canRequestPackageInstalls reports whether it is given.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				boolean installAllowed = getPackageManager().canRequestPackageInstalls();
				if (installAllowed) {
					install2(file);
				} else {
					pendingApkFile = file;
					startInstallPermissionSettingActivity();
				}

			} else {
				install2(file);
			}

		} else {
			install1(file);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 10086 matches startActivityForResult in startInstallPermissionSettingActivity. If
		// permission is still missing the dialog is shown again; otherwise the remembered APK is
		// installed.
		if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				boolean installAllowed = getPackageManager().canRequestPackageInstalls();
				if (!installAllowed) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startInstallPermissionSettingActivity();
					}
				} else {
					install2(pendingApkFile);
				}
			}
		}

		// Always forwarded, whatever the request code, so share SDK callbacks still reach
		// UMShareAPI.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallPermissionSettingActivity() {

		// "确定" opens this package's unknown-sources settings page; "取消" does nothing, leaving
		// pendingApkFile set but not installed.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 注意这个是8.0新API
				Uri packageURI = Uri.parse("package:" + getPackageName());
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
				startActivityForResult(intent, 10086);
			}
		});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and its
	 * signature array equals the installed one element by element. A missing or unparsable file,
	 * or a package lookup failure, yields false.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void install1(File file) {

		Log.e(TAG, "7.0以下   ");
		if (!hasSameSignature(file)) {
			showToast("安装包校验失败");
			return;
		}

		Intent intent = new Intent();
		// NEW_TASK lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(file);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(data, type);
		startActivity(intent);
	}

	void install2(File file) {

		Log.e(TAG, "7.0以上   ");
		if (!hasSameSignature(file)) {
			showToast("安装包校验失败");
			return;
		}
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction(Intent.ACTION_VIEW);
		// The installer reads the APK through the content URI, so it needs this temporary read
		// grant.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The authority must match a FileProvider declared with that name, or getUriForFile throws
		// IllegalArgumentException.
		Uri uriForFile = FileProvider.getUriForFile(this,
				"com.talmevan.taoyoutong.provider", file);
		intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
