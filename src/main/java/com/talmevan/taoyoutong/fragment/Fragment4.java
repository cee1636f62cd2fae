/*
 * Builds a profile/menu screen whose header shows a name and image picked by the stored user type,
 * and whose rows each open another screen. onCreateView inflates the layout once and reuses it.
 * Every row click goes to onClick, which switches on the view id. Some rows start the target
 * activity at once. Others first run one of the POST helpers (getinfo, getallsaleman,
 * getdistributorbook), which show a loading dialog, parse the reply and start the activity only on
 * a usable response. The password row checks an audit flag first; the other two helpers hand their
 * parsed data to ContextUtil before navigating.
 */
package com.talmevan.taoyoutong.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.ChangePwdActivity;
import com.talmevan.taoyoutong.activity.DistributorActivity;
import com.talmevan.taoyoutong.activity.EditWholesalerInfoActivity;
import com.talmevan.taoyoutong.activity.GoodsManagerActivity;
import com.talmevan.taoyoutong.activity.IMMsgActivity;
import com.talmevan.taoyoutong.activity.NoticeManagerActivity;
import com.talmevan.taoyoutong.activity.SaleAddrBookActivity;
import com.talmevan.taoyoutong.activity.SalesmanActivity;
import com.talmevan.taoyoutong.activity.SettingActivity;
import com.talmevan.taoyoutong.activity.ShowWholesalerInfoActivity;
import com.talmevan.taoyoutong.activity.SortOneActivity;
import com.talmevan.taoyoutong.activity.SuggestActivity;
import com.talmevan.taoyoutong.activity.WholesalerAddrBookActivity;
import com.talmevan.taoyoutong.activity.managerdata.DataManageActivity;
import com.talmevan.taoyoutong.activity.platformgoods.PlatformGoodsOrderActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.DistributorBook;
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.salesman.activity.SalesManDistributorActivity;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4 extends BaseFragment {
	/**
	 * Inflated once and kept for the fragment's lifetime, so the same view tree and its bound
	 * fields survive repeated onCreateView calls.
	 */
	View rootview;
	/**
	 * Captured in onCreate and used as the Context for every later call. It is null until onCreate
	 * has run.
	 */
	Activity activity;

	/**
	 * Menu rows. Each one's id has a case in onClick, and findviewWithId must fill them before
	 * initListener or initdata dereference them.
	 */
	LinearLayout to_goodsmanager, to_sortone, to_suggest, to_distributor, to_setting, to_changepwd, to_notice, to_share,
			to_editinfo, to_kefu, to_salesman, to_ptorder, to_dataManage,to_msgcenter;
	LinearLayout to_distributor_addressbook;
	/**
	 * A plain View rather than a LinearLayout. initdata shows or hides it together with
	 * to_salesman.
	 */
	View to_salesman_line;
	TextView tv_companyname;
	CircleImageView iv_img1;

	String TAG = "Fragment4";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// getActivity() is already non-null at onCreate because the fragment is attached before it
		// is created.
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and initialise only on the first call. Later calls return the cached tree with
		// its state and listeners intact.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fra_4, container, false);
			initview();
		}
		// A View can have only one parent. If the cached tree were still attached to its previous
		// container, adding it again would throw IllegalStateException, so it is detached first.
		ViewGroup p = (ViewGroup) rootview.getParent();
		if (p != null) {
			p.removeView(rootview);
		}
		return rootview;

	}

	/**
	 * Requires rootview to be inflated already. A cast throws ClassCastException if the layout
	 * gives one of these ids a different widget type.
	 */
	public void findviewWithId() {

		to_goodsmanager = (LinearLayout) rootview.findViewById(R.id.to_goodsmanager);
		to_sortone = (LinearLayout) rootview.findViewById(R.id.to_sortone);
		to_suggest = (LinearLayout) rootview.findViewById(R.id.to_suggest);
		to_distributor = (LinearLayout) rootview.findViewById(R.id.to_distributor);
		to_setting = (LinearLayout) rootview.findViewById(R.id.to_setting);
		to_changepwd = (LinearLayout) rootview.findViewById(R.id.to_changepwd);
		to_notice = (LinearLayout) rootview.findViewById(R.id.to_notice);
		to_share = (LinearLayout) rootview.findViewById(R.id.to_share);
		to_editinfo = (LinearLayout) rootview.findViewById(R.id.to_editinfo);
		tv_companyname = (TextView) rootview.findViewById(R.id.tv_companyname);
		iv_img1 = (CircleImageView) rootview.findViewById(R.id.iv_img1);
		to_kefu = (LinearLayout) rootview.findViewById(R.id.to_kefu);
		to_salesman = (LinearLayout) rootview.findViewById(R.id.to_salesman);
		to_salesman_line = rootview.findViewById(R.id.to_salesman_line);
		to_ptorder = (LinearLayout) rootview.findViewById(R.id.to_ptorder);
		to_dataManage = (LinearLayout) rootview.findViewById(R.id.to_dataManage);
		to_msgcenter = (LinearLayout) rootview.findViewById(R.id.to_msgcenter);
		to_distributor_addressbook = (LinearLayout) rootview.findViewById(R.id.to_distributor_addressbook);

	}

	/**
	 * Registers this fragment as the listener for every row, so all clicks arrive in onClick. It
	 * has to run after findviewWithId, because an unfilled field here throws NullPointerException.
	 */
	public void initListener() {

		to_sortone.setOnClickListener(this);
		to_suggest.setOnClickListener(this);
		to_goodsmanager.setOnClickListener(this);
		to_distributor.setOnClickListener(this);
		to_setting.setOnClickListener(this);
		to_share.setOnClickListener(this);
		to_editinfo.setOnClickListener(this);
		to_kefu.setOnClickListener(this);
		to_changepwd.setOnClickListener(this);
		to_notice.setOnClickListener(this);
		to_salesman.setOnClickListener(this);
		to_salesman_line.setOnClickListener(this);

		to_ptorder.setOnClickListener(this);
		to_dataManage.setOnClickListener(this);

		to_msgcenter.setOnClickListener(this);
		to_distributor_addressbook.setOnClickListener(this);
	}

	/**
	 * Only user type 1 shows the salesman row and its companion view. Every other value, including
	 * 3 or an unset type, hides both. GONE removes them from the layout, so no blank space
	 * remains.
	 */
	public void initdata() {
		if (UserUtil.gettype(activity) != 1) {
			to_salesman.setVisibility(View.GONE);
			to_salesman_line.setVisibility(View.GONE);
		} else {
			to_salesman.setVisibility(View.VISIBLE);
			to_salesman_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		// Reloads the header on every resume, not just once at creation, so stored values changed
		// while another screen was in front appear on return. Type 3 reads the salesman getters;
		// every other type reads the wholesaler company getters.
		if (UserUtil.gettype(activity) == 3) {

			String imgstr = UserUtil.getsalesmantxurl(activity);
			UserUtil.getsalesmannickname(activity);
			String name = UserUtil.getsalesmanname(activity);
			tv_companyname.setText(name);

			// Universal Image Loader loads the image asynchronously into the circular view.
			ImageLoader.getInstance().displayImage(imgstr, iv_img1);

		} else {

			String companyname = UserUtil.getWholesalercompanyname(activity);

			tv_companyname.setText(companyname);

			String tstr = UserUtil.getWholesalercompanyimg1(activity);

			ImageLoader.getInstance().displayImage(tstr, iv_img1);

		}

		super.onResume();
	}

	public void onClick(View v) {
		// Shared by the cases that build an Intent step by step. The others construct their Intent
		// inline.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.to_msgcenter: // 消息中心
			startActivity(new Intent(activity, IMMsgActivity.class));

			break;

		case R.id.to_goodsmanager:

			intent = new Intent();
			intent.setClass(activity, GoodsManagerActivity.class);
			startActivity(intent);
			break;

		case R.id.to_sortone:
			intent = new Intent();
			intent.setClass(activity, SortOneActivity.class);
			startActivity(intent);
			break;

		case R.id.to_suggest:
			intent = new Intent();
			intent.setClass(activity, SuggestActivity.class);
			startActivity(intent);
			break;

		case R.id.to_distributor:

			// Type 1 must first fetch the salesman list, which getallsaleman then passes on before
			// opening DistributorActivity. Type 3 opens its own screen directly. Any other type
			// does nothing.
			if (UserUtil.gettype(activity) == 1) {

				getallsaleman();
			} else if (UserUtil.gettype(activity) == 3) {

				intent = new Intent();
				intent.setClass(activity, SalesManDistributorActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.to_distributor_addressbook: // 经销商通讯录

			// The same role split as the distributor row: type 1 loads the address book from the
			// server first, type 3 opens its own screen, and other types do nothing.
			if (UserUtil.gettype(activity) == 1) {

				getdistributorbook();

			} else if (UserUtil.gettype(activity) == 3) {

				startActivity(new Intent(activity, SaleAddrBookActivity.class));

			}

			break;
		case R.id.to_setting:

			intent = new Intent();
			intent.setClass(activity, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.to_changepwd:

			// Does not open ChangePwdActivity directly. getinfo opens it only after the server
			// reports a non-zero audit value.
			getinfo();

			break;
		case R.id.to_notice:

			intent = new Intent();
			intent.setClass(activity, NoticeManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.to_salesman:

			intent = new Intent();
			intent.setClass(activity, SalesmanActivity.class);
			startActivity(intent);
			break;
		case R.id.to_share:

			// The shared link is built from Constant.baseurl, so it follows whichever server the
			// app is configured for.
			String shareurl = Constant.baseurl + "share/index.jsp";

			UMWeb web = new UMWeb(shareurl);

			web.setTitle("陶友通,专业,快捷流通");// 标题
			web.setThumb(new UMImage(activity, R.drawable.logo_found));// 缩略图

			web.setDescription(
					"给陶瓷行业供应商和经销商使用的软件，供应商可以发布陶瓷产品，管理分销商，分销商可以向自己所属的供应商下单，购买陶瓷。涉及到购买，发货，收货各个环节。");// 描述

			// Limits the Umeng share panel to WeChat, WeChat Moments, QQ and QZone. The outcome is
			// reported to shareListener.
			new ShareAction(activity).withMedia(web)
					.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
					.setCallback(shareListener).open();

			break;

		case R.id.to_editinfo:

			// Type 3 gets a read-only info screen; every other type gets the editable one.
			if (UserUtil.gettype(activity) == 3) {
				intent = new Intent();
				intent.setClass(activity, ShowWholesalerInfoActivity.class);
				startActivity(intent);

			} else {
				intent = new Intent();
				intent.setClass(activity, EditWholesalerInfoActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.to_kefu:

			// Confirms before dialling. Only the positive button places the call, and the negative
			// button just dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示");
			builder.setMessage("拨打客服电话0123-4567890");

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL needs CALL_PHONE. Without the grant, or when starting the call
					// throws, the permission hint is shown.
					try {
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:01234567890"));

						if (ActivityCompat.checkSelfPermission(activity,
								Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							showToast("请到设置中允许[陶友通]拨打电话的权限");
							return;
						}
						startActivity(phoneIntent);
						
						
					} catch (Exception e) {
						showToast("请到设置中允许[陶友通]拨打电话的权限");
					}

				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();

			break;

		case R.id.to_ptorder:

			intent = new Intent();
			intent.setClass(activity, PlatformGoodsOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.to_dataManage:

			startActivity(new Intent(activity, DataManageActivity.class));

			break;
		default:
			break;
		}

	}

	/**
	 * Checks connectivity first and returns with a toast when offline, so no loading dialog is
	 * left open. It then posts the stored user id and decides from the reply whether password
	 * change is allowed.
	 */
	void getinfo() {

		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查您的网络");
			return;
		}

		// Every callback path below, success or failure, dismisses this dialog first.
		showLoading2("正在加载");

		long userid = UserUtil.getid(activity);

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid + "");

		String url = Constant.selectWholesalerByUserIdUrl;

		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dismissProgressDialog();
				String returnstr = responseInfo.result;

				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");

				try {
					JSONObject mjsonobj = new JSONObject(returnstr);

					// Expects an object "pfs" holding an int "audit". If either key is missing, a
					// JSONException is thrown and shows the failure toast. An audit of 0 stops
					// with a waiting message; any other value, for example 1, opens the password
					// screen.
					JSONObject pfs = mjsonobj.getJSONObject("pfs");
					int audit = pfs.getInt("audit");

					if (audit == 0) {

						showToast("您的信息正在审核中，请耐心等待");
						return;
					}

					Intent intent = new Intent();
					intent.setClass(activity, ChangePwdActivity.class);
					startActivity(intent);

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
	 * Same offline guard and loading flow as getinfo. It posts the user id, expects a "salesman"
	 * array in the reply, and opens DistributorActivity only when that array parses.
	 */
	void getallsaleman() {

		if (!BaseUtils.isNetWork(activity)) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");

		long userid = UserUtil.getid(activity);

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid + "");

		String url = Constant.getSalesmanByUserIdUrl;

		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dismissProgressDialog();
				String returnstr = responseInfo.result;

				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");

				try {
					JSONObject mjsonobj = new JSONObject(returnstr);
					JSONArray salesmanarr = mjsonobj.getJSONArray("salesman");

					Gson gson = new Gson();

					// The anonymous TypeToken subclass keeps the generic type List<Salesman> at
					// runtime. Because of erasure, a plain class literal could not tell Gson the
					// element type.
					List<Salesman> salesmanlist = gson.fromJson(salesmanarr.toString(),
							new TypeToken<List<Salesman>>() {
							}.getType());

					// The list is stored before startActivity so it is in place when
					// DistributorActivity is launched. An empty array still navigates, with an
					// empty list.
					ContextUtil.setAllSalesman(salesmanlist);

					Intent intent = new Intent();
					intent.setClass(activity, DistributorActivity.class);
					startActivity(intent);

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
	 * Same offline guard and loading flow again. The whole reply body, rather than a single key,
	 * becomes the address book.
	 */
	void getdistributorbook() {

		if (!BaseUtils.isNetWork(activity)) {

			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");

		long userid = UserUtil.getid(activity);

		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid + "");

		String url = Constant.getFerdis;

		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dismissProgressDialog();
				String returnstr = responseInfo.result;

				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");

				try {
					// validates the response as JSON before mapping it
					new JSONObject(returnstr);

					Gson gson = new Gson();

					// Gson maps the entire top-level reply onto DistributorBook, using the same
					// string that was just checked.
					DistributorBook book = gson.fromJson(returnstr, new TypeToken<DistributorBook>() {
					}.getType());

					// Stored before WholesalerAddrBookActivity is started, following the same
					// hand-over order as the salesman list.
					ContextUtil.setBook(book);

					// Logs the size of each of the three lists held by the book.
					Log.e(TAG, "book.getOrer().size()  " + book.getOrer().size());
					Log.e(TAG, "book.getYouke().size()  " + book.getYouke().size());
					Log.e(TAG, "book.getYewu().size()  " + book.getYewu().size());

					Intent intent = new Intent();
					intent.setClass(activity, WholesalerAddrBookActivity.class);
					startActivity(intent);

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
	 * Only a successful share gives feedback, as a toast. Start, error and cancel are received but
	 * do nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
}
