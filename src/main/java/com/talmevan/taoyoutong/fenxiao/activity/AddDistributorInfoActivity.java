/*
 * Lets a distributor edit and submit their profile: nickname, sex, name, phone, ID number,
 * address, two ID-card photos and an avatar. The form is pre-filled from the values stored by
 * UserUtil. Tapping an image records its target in sfz, opens a one-photo picker, and compresses
 * the result with Luban. The compressed file is then uploaded to OSS, and the returned URL is
 * stored in sfz1path, sfz2path or avatar. Submitting posts every field in one request, writes the
 * values back through UserUtil, marks the user logged in and opens MainActivity_FX.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.FileUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.walkermanx.photopicker.PhotoPicker;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class AddDistributorInfoActivity extends BaseActivity {
	String TAG = "AddDistributorInfoActivity";
	View rootview;
	ImageView back,img_sfz1,img_sfz2,choiceavatar;
	Button btn_submit;
	EditText et_name,et_phone,et_idcard,et_addr,et_nickname;
	TextView tv_account,tv_pwd;
	LinearLayout layout_sex1,layout_sex2;
	ImageView iv_sex1,iv_sex2;
	String sex="男";
	String avatar="";
	/**
	 * Chooses which field the next uploaded image fills. It is set on each image tap and read only
	 * when an upload finishes, so the most recent tap decides where the URL goes. Any value other
	 * than 1 or 2 goes to the avatar.
	 */
	int sfz=1;// 渲染路径1=身份证1  2=身份证2  3=头像

	/**
	 * Hold the ID-card image URLs that submit() sends. initdata() seeds them with the stored URLs,
	 * so an unchanged photo is sent again as its old URL.
	 */
	String sfz1path="";
	String sfz2path="";

	String name="",phone="",idcard="",addr="",idcardurl1="",idcardurl2="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddistributorinfo);
		rootview=getLayoutInflater().inflate(R.layout.activity_adddistributorinfo,null);
		initview();
		// Runs after initview(), so the permission prompt comes after the form is built.
		requestPermiss();
	}

	public void requestPermiss() {
		//确认权限
		String[] permissionsRequired = new String[]{
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		// Only CAMERA is checked, but all three permissions are requested when it is missing. If
		// the camera is already granted, no request is made even when storage is denied. The click
		// handlers check storage again before opening the picker.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
				PackageManager.PERMISSION_GRANTED) {
			final int PERMISSIONS_REQUEST_CODE = 1;
			//申请CAMERA权限
			ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSIONS_REQUEST_CODE);
		}
	}

	@Override
	public void findviewWithId() {
		back=(ImageView)findViewById(R.id.back);
		et_name=(EditText)findViewById(R.id.et_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_idcard=(EditText)findViewById(R.id.et_idcard);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		et_addr=(EditText)findViewById(R.id.et_addr);
		img_sfz1=(ImageView)findViewById(R.id.img_sfz1);
		img_sfz2=(ImageView)findViewById(R.id.img_sfz2);
		tv_account=(TextView)findViewById(R.id.tv_account);
		tv_pwd=(TextView)findViewById(R.id.tv_pwd);

		layout_sex1=(LinearLayout)findViewById(R.id.layout_sex1);
		layout_sex2=(LinearLayout)findViewById(R.id.layout_sex2);
		iv_sex1=(ImageView)findViewById(R.id.iv_sex1);
		iv_sex2=(ImageView)findViewById(R.id.iv_sex2);

		et_nickname=(EditText)findViewById(R.id.et_nickname);
		choiceavatar=(ImageView)findViewById(R.id.choiceavatar);

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		img_sfz1.setOnClickListener(this);
		img_sfz2.setOnClickListener(this);
		layout_sex1.setOnClickListener(this);
		layout_sex2.setOnClickListener(this);
		choiceavatar.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// An empty stored sex falls back to the first option, and the matching radio icon is shown
		// selected. Any value other than the first option selects the second icon.
		sex=UserUtil.getsex(this);
		if(TextUtils.isEmpty(sex)){
			sex="男";
		}
		if(sex.equalsIgnoreCase("男")){
			iv_sex1.setImageResource(R.drawable.icon_point_select);
			iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
		}else{
			iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
			iv_sex2.setImageResource(R.drawable.icon_point_select);
		}

		et_nickname.setText(UserUtil.getnickname(this));
		tv_account.setText(UserUtil.getaccount(this));
		tv_pwd.setText(UserUtil.getpassword(this));
		name=UserUtil.getname(this);
		phone=UserUtil.getphone(this);
		idcard=UserUtil.getidcard(this);
		addr=UserUtil.getaddr(this);
		idcardurl1=UserUtil.getidcardurl1(this);
		idcardurl2=UserUtil.getidcardurl2(this);
		sfz1path=idcardurl1;
		sfz2path=idcardurl2;
		et_name.setText(name);
		et_phone.setText(phone);
		et_idcard.setText(idcard);
		et_addr.setText(addr);
		// Images load only when a URL is stored, so an empty URL leaves the layout's default
		// picture in place.
		if(!TextUtils.isEmpty(idcardurl1)){
			ImageLoader.getInstance().displayImage(idcardurl1,img_sfz1);
		}
		if(!TextUtils.isEmpty(idcardurl2)){
			ImageLoader.getInstance().displayImage(idcardurl2,img_sfz2);
		}

		avatar=UserUtil.getavatar(this);
		if(!TextUtils.isEmpty(avatar)){
			// The avatar uses rounded corners and a placeholder for loading, empty and failed
			// images. It is cached in memory and on disk, the same way the avatar is shown after a
			// new upload.
			DisplayImageOptions options=new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_loadimg).showImageForEmptyUri(R.drawable.icon_loadimg).
					showImageOnFail(R.drawable.icon_loadimg).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50)).build();
			ImageLoader.getInstance().displayImage(avatar,choiceavatar,options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.btn_submit://提交
				// These locals shadow the fields of the same names. The fields keep the values
				// loaded in initdata(), and only these trimmed texts are submitted.
				String nickname=et_nickname.getText().toString().trim();
				String name=et_name.getText().toString().trim();
				String phone=et_phone.getText().toString().trim();
				String idcard=et_idcard.getText().toString().trim();
				String addr=et_addr.getText().toString().trim();
				// Checks run in a fixed order: nickname, name, phone, address. The first empty
				// field gets a toast and focus, and nothing is sent. The ID number is never
				// required and may be submitted empty.
				if(TextUtils.isEmpty(nickname)){
					showToast("请输入昵称");
					et_nickname.requestFocus();
					return;
				}
				if(TextUtils.isEmpty(name)){
					showToast("请输入姓名");
					et_name.requestFocus();
					return;
				}
				if(TextUtils.isEmpty(phone)){
					showToast("请输入电话号码");
					et_phone.requestFocus();
					return;
				}
				if(TextUtils.isEmpty(addr)){
					showToast("请输入联系地址");
					et_addr.requestFocus();
					return;
				}

				submit(nickname,name,phone,idcard,addr);
				break;
			case R.id.choiceavatar://头像
				// sfz must be set before the picker opens, because the upload callback reads it to
				// decide where the URL goes.
				sfz=3;
				// From Android M on, the picker opens only when camera, read-storage and
				// write-storage are all granted. Otherwise a toast points the user to system
				// settings. Below M, permissions are granted at install, so the picker opens
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] permissions = new String[]{
							android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.ACCESS_FINE_LOCATION,
							android.Manifest.permission.ACCESS_COARSE_LOCATION
					};
					boolean addcamera = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
					boolean readstorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					boolean writestorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (addcamera && readstorage && writestorage) {
						ShowChoiceType();
					} else {
						showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
					}
				} else {
					ShowChoiceType();
				}
				break;
			case R.id.img_sfz1://身份证正面
				// Same flow as the avatar, with target 1 for the ID-card front image.
				sfz=1;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] permissions = new String[]{
							android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.ACCESS_FINE_LOCATION,
							android.Manifest.permission.ACCESS_COARSE_LOCATION
					};
					boolean addcamera = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
					boolean readstorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					boolean writestorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (addcamera && readstorage && writestorage) {
						ShowChoiceType();
					} else {
						showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
					}
				} else {
					ShowChoiceType();
				}
				break;
			case R.id.img_sfz2://身份证背面
				// Same flow, with target 2 for the ID-card back image.
				sfz=2;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] permissions = new String[]{
							android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.ACCESS_FINE_LOCATION,
							android.Manifest.permission.ACCESS_COARSE_LOCATION
					};
					boolean addcamera = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
					boolean readstorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					boolean writestorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
					if (addcamera && readstorage && writestorage) {
						ShowChoiceType();
					} else {
						showToast("请到“设置”里开启【陶友通】允许使用“相机”与“存储空间”权限");
					}
				} else {
					ShowChoiceType();
				}
				break;
			case R.id.layout_sex1:
				// Updates the icons and the sex field together, so what is shown always matches
				// what submit() sends.
				iv_sex1.setImageResource(R.drawable.icon_point_select);
				iv_sex2.setImageResource(R.drawable.icon_point_selectno2);
				sex="男";
				break;
			case R.id.layout_sex2:
				iv_sex1.setImageResource(R.drawable.icon_point_selectno2);
				iv_sex2.setImageResource(R.drawable.icon_point_select);
				sex="女";
				break;
		}
	}

	void submit(final String nickname, final String name, final String phone, final String idcard, final String addr){
		// Checks the network first, so no loading dialog is shown when there is no connection.
		if(!BaseUtils.isNetWork(AddDistributorInfoActivity.this)) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		long id= UserUtil.getUserid(AddDistributorInfoActivity.this);
		RequestParams params=new RequestParams();
		// Prefixing with "" turns each value into a String; a null would be sent as the text
		// "null". The avatar is passed without this prefix. The ID-card URLs and avatar come from
		// fields, so they are either the stored values or the URLs of the latest uploads.
		params.addBodyParameter("id",""+id);
		params.addBodyParameter("name",""+name);
		params.addBodyParameter("phone",""+phone);
		params.addBodyParameter("idcard",""+idcard);
		params.addBodyParameter("addr",""+addr);
		params.addBodyParameter("idcardurl1",""+sfz1path);
		params.addBodyParameter("idcardurl2",""+sfz2path);
		params.addBodyParameter("nickname",""+nickname);
		params.addBodyParameter("sex",""+sex);
		params.addBodyParameter("avatar",avatar);

		String url= Constant.EditDistributorUrl;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgressDialog();
				String returnstr=arg0.result;
				Log.e("编辑分销商个人信息","  returnstr "+returnstr);
				try {
					// The response must be JSON with a boolean "result". If that key is missing or
					// not a boolean, getBoolean throws JSONException, and the same retry toast as
					// a network failure is shown.
					JSONObject object=new JSONObject(returnstr);
					boolean result=object.getBoolean("result");
					if(result) {
						// Local storage is updated only after the server accepts the edit, so a
						// rejected submit leaves the stored profile unchanged for the next visit.
						UserUtil.setname(AddDistributorInfoActivity.this,name);
						UserUtil.setphone(AddDistributorInfoActivity.this,phone);
						UserUtil.setidcard(AddDistributorInfoActivity.this,idcard);
						UserUtil.setaddr(AddDistributorInfoActivity.this,addr);
						UserUtil.setidcardurl1(AddDistributorInfoActivity.this,sfz1path);
						UserUtil.setidcardurl2(AddDistributorInfoActivity.this,sfz2path);

						UserUtil.setavatar(AddDistributorInfoActivity.this,avatar);
						UserUtil.setnickname(AddDistributorInfoActivity.this,nickname);
						UserUtil.setsex(AddDistributorInfoActivity.this,sex);

						showToast("提交成功，欢迎使用");

						// Marks the session as logged in, then moves to MainActivity_FX. finish()
						// removes this screen, so Back does not return to it.
						UserUtil.setlogin(AddDistributorInfoActivity.this, true);
						Intent intent = new Intent();
						intent.setClass(AddDistributorInfoActivity.this, MainActivity_FX.class);
						startActivity(intent);
						finish();
					}else{
						showToast("提交失败");
					}
				}catch (JSONException e){
					e.printStackTrace();
					showToast("提交失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgressDialog();
				showToast("提交失败，请稍后再试");
			}
		});
	}

	private void ShowChoiceType() {
		// Allows exactly one photo, with a camera option and a preview. The picker sends its
		// result back through onActivityResult with request code 233 or 666.
		PhotoPicker.builder()
				.setPhotoCount(1)
				.setShowCamera(true)
				.setPreviewEnabled(true)
				.start(this);
	}

	/** 照相返回图片 **/
	private ArrayList<String> selectedPhotos = new ArrayList<>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 233 = 选择照片，666 = 预览照片
		if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
			List<String> photos = null;
			if (data != null) {
				photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			// The shared list is cleared on each result, so only the photos from this pick are
			// compressed.
			selectedPhotos.clear();
			if (photos != null) {
				selectedPhotos.addAll(photos);
			}

			Log.e(TAG, "拍照  selectedPhotos  " + selectedPhotos.size());
			File file;
			final List<File> mselectedPhotos = new ArrayList<>();
			for (int i = 0; i < selectedPhotos.size(); i++) {
				Log.e(TAG, "   selectedPhotos  " + i + "  " + selectedPhotos.get(i));
				file = new File(selectedPhotos.get(i));
				mselectedPhotos.add(file);
				// Logs the size in thousands of bytes; for example, a 250000-byte file logs 250.
				Log.e(TAG, "   file  " + file.length() / 1000);
			}
			showLoading2("图片处理中");
			// ignoreBy(100) tells Luban to leave files under 100 KB uncompressed. The filter keeps
			// GIFs and empty paths out of compression. Luban calls onSuccess for each file it
			// handles, and each call starts its own upload.
			Luban.with(AddDistributorInfoActivity.this)
					.load(mselectedPhotos)
					.ignoreBy(100)
					.setTargetDir(FileUtils.getPath())
					.setFocusAlpha(false)
					.filter(new CompressionPredicate() {
						@Override
						public boolean apply(String path) {
							return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
						}
					})
					.setRenameListener(new OnRenameListener() {
						@Override
						public String rename(String filePath) {
							try {
								MessageDigest md = MessageDigest.getInstance("MD5");
								md.update(filePath.getBytes());
								// Names the output after the MD5 of the source path as an unsigned
								// base-32 number plus ".jpg". The same source path therefore
								// always gives the same name in the target directory. If MD5 is
								// unavailable, an empty name is returned.
								return new BigInteger(1, md.digest()).toString(32) + ".jpg";
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
							return "";
						}
					})
					.setCompressListener(new OnCompressListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(File file) {
							// The "processing" dialog stays open; setPic replaces it with the
							// upload dialog or dismisses it on error.
							setPic(file.getAbsolutePath());
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							// Compression errors close the dialog and leave the current image and
							// URL unchanged.
							dismissProgressDialog();
							showToast("图片处理失败，请重试");
						}
					}).launch();

		}
	}
	private void setPic(final String path) {//上传图片
		// Called while the compression dialog is still showing, so this early return must dismiss
		// it itself.
		if(!BaseUtils.isNetWork(getApplicationContext())) {
			dismissProgressDialog();
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在上传图片");

		// A new client is built for each upload, using the configured key pair and bucket. Connect
		// and socket timeouts are 15000 ms each, up to 5 requests may run at once, and a failed
		// request is retried at most twice.
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(Constant.AccessKeyID, Constant.AccessKeySecret);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试2次
		OSS oss = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
		// The object key is the current time in milliseconds plus ".png", whatever the file's own
		// name or type; for example, 1234567890123.png. Two uploads within the same millisecond
		// would get the same key.
		final String objectKey= System.currentTimeMillis()+".png";
		PutObjectRequest put = new PutObjectRequest(Constant.bucketName, objectKey, path);

		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		// OSS callbacks do not run on the UI thread, so every view and field change below is
		// posted with runOnUiThread.
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");
				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				// The public URL is the configured prefix plus the object key. It is stored only
				// after the upload succeeds, so a failed upload keeps the previous URL for
				// submit().
				final String imgurl=Constant.AliOSSUrlPre+objectKey;
				AddDistributorInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						if(sfz==1){
							sfz1path=imgurl;
							ImageLoader.getInstance().displayImage(imgurl,img_sfz1);
						}else if(sfz==2){
							sfz2path=imgurl;
							ImageLoader.getInstance().displayImage(imgurl,img_sfz2);
						}else{
							avatar=imgurl;
							DisplayImageOptions options=new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_loadimg).showImageForEmptyUri(R.drawable.icon_loadimg).
									showImageOnFail(R.drawable.icon_loadimg).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(50)).build();
							ImageLoader.getInstance().displayImage(avatar,choiceavatar,options);
						}
					}
				});
			}
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// Either exception may be null, depending on whether the failure was local or
				// returned by the service, so each is checked before it is logged.
				AddDistributorInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						showToast("图片上传失败，请重试");
					}
				});
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});
	}
}
