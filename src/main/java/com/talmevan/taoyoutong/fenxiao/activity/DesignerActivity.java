/*
 * Shows a pull-to-refresh list of designers for the signed-in wholesaler, fetched one page at a
 * time by POST to Constant.ListDesigner and parsed from the response's "data" array with Gson. The
 * first load and pull-to-refresh set offset to 0 and replace the list, while load-more moves
 * offset forward by limit and appends. The fields offset, allDesigner and adapter are shared by
 * the list listener, the request callback and the adapter, so each response updates the data and
 * then notifies the adapter. Tapping a row opens DesignerDetailActivity with that Designer as the
 * "bean" extra.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Designer;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignerActivity extends BaseActivity {

	String TAG = "DesignerActivity";

	/**
	 * Holds every loaded page in request order; a page loaded at offset 0 replaces it instead of
	 * clearing it.
	 */
	List<Designer> allDesigner = new ArrayList<Designer>();

	ImageView back;
	XListView artisanListView;
	Adapter adapter = new Adapter();

	/**
	 * Index of the first row of the page being requested, stepping by limit (0, 10, 20, …); error
	 * paths step it back so the next load-more asks for the same page again.
	 */
	int offset = 0;
	int limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stylist);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		artisanListView = (XListView) findViewById(R.id.artisanListView);
	}

	@Override
	public void initListener() {

		back.setOnClickListener(this);
		// Load-more stays hidden until a response brings back a full page.
		artisanListView.setPullLoadEnable(false);
		artisanListView.setPullRefreshEnable(true);
		artisanListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				offset = 0;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// Moves to the next page before loading, e.g. from 10 to 20, so the request asks
				// for rows 20 to 29.
				offset = offset + limit;
				loaddata();
			}
		});

		artisanListView.setAdapter(adapter);

	}

	@Override
	public void initdata() {
		offset = 0;
		loaddata();
	}

	/**
	 * Fetches one page at the current offset. With no network it shows a toast, moves offset back
	 * to the last loaded page, ends the list's pull state, and no request is made.
	 */
	void loaddata() {
		if (!BaseUtils.isNetWork(DesignerActivity.this)) {
			showToast("请检查您的网络");
			// Undoes the step taken by onLoadMore, e.g. 20 back to 10; after a refresh, Math.max
			// keeps it at 0 instead of -10.
			offset = Math.max(0, offset - limit);
			XListViewUtil.endload(artisanListView);
			return;
		}
		showLoading2("正在加载");
		long wholesalerid = UserUtil.getid(DesignerActivity.this);

		RequestParams params = new RequestParams();
		// All three values are sent as string body parameters built by concatenation with "".
		params.addBodyParameter("wholesalerid", "" + wholesalerid);
		params.addBodyParameter("offset", "" + offset);
		params.addBodyParameter("limit", "" + limit);

		Log.e(TAG, "wholesalerid  " + wholesalerid);
		Log.e(TAG, "offset  " + offset);
		Log.e(TAG, "limit  " + limit);

		Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.ListDesigner, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						// The pull state ends before parsing, so the header and footer stop even
						// if the JSON turns out to be bad.
						XListViewUtil.endload(artisanListView);
						Log.e("提示", responseInfo.result);

						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");

							List<Designer> list = new Gson().fromJson(
									jsonArray.toString(),
									new TypeToken<List<Designer>>() {
									}.getType());

							// Offset 0 means a first load or a refresh, so the new page replaces
							// the old rows instead of being added after them.
							if (offset == 0) {
								allDesigner = list;
							} else {
								allDesigner.addAll(list);
							}
							// a full page means there may be more to load
							if (list.size() == limit) {
								artisanListView.setPullLoadEnable(true);
							} else {
								// A short or empty page, e.g. 7 rows when limit is 10, is taken as
								// the end of the list.
								artisanListView.setPullLoadEnable(false);
							}
							// The adapter reads allDesigner directly, so it must be notified
							// after the field is reassigned or appended to.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
							// Keeps the rows already shown but rolls offset back, so the failed
							// page can be asked for again.
							offset = Math.max(0, offset - limit);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast("加载失败");
						// Same rollback as the no-network path, so a failed load-more can be
						// retried from the same offset.
						offset = Math.max(0, offset - limit);
						XListViewUtil.endload(artisanListView);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * Reads allDesigner on every call and keeps no copy, so replacing the list at offset 0 is
	 * picked up.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allDesigner.size();
		}

		@Override
		public Object getItem(int position) {
			return allDesigner.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its cached ViewHolder, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(DesignerActivity.this).inflate(R.layout.activity_manage_data_item, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.pfRatingBar = (MaterialRatingBar) convertView
						.findViewById(R.id.pfRatingBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Designer man = allDesigner.get(position);
			ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
			// Concatenating with "" turns a null field into the text "null" instead of throwing.
			holder.name.setText("" + man.getName());
			holder.address.setText("" + man.getAddr());
			holder.phone.setText("" + man.getPhone());
			holder.pfRatingBar.setRating((float) man.getGrade());

			// The click listener is set again on every bind so that a recycled row opens the
			// Designer now shown in it, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(DesignerActivity.this,
							DesignerDetailActivity.class);
					// The key "bean" must match the key DesignerDetailActivity reads with
					// getSerializableExtra.
					intent.putExtra("bean", man);

					startActivityForResult(intent, 200);
				}
			});

			return convertView;

		}

		class ViewHolder {
			ImageView image;
			TextView name;
			TextView address;
			TextView phone;
			MaterialRatingBar pfRatingBar;
		}
	}

}
