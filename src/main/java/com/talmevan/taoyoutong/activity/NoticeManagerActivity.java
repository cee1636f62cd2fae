/*
 * Shows a paged list of notices fetched by POST with offset, limit and userid, and adds the
 * controls to create, edit and delete them for users whose type is not 2. loaddata either replaces
 * the shared allSystemNotice list (offset 0) or appends to it. The inner Adapter reads that field
 * on every call, so each change is followed by notifyDataSetChanged. Creating a notice returns
 * through request code 100 and triggers a full reload, editing returns through 200 and patches the
 * matching entries in place, and deleting removes the entry locally once the server reports
 * success.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Notice;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManagerActivity extends BaseActivity {
	String TAG = "NoticeManagerActivity";
	ImageView back;
	ImageView allnotice;
	TextView title_tv;
	XListView notice_list;

	Adapter adapter = new Adapter();
	/**
	 * offset is the first row to request; it is set to 0 for a refresh and to the current list
	 * size for load more before loaddata reads it.
	 */
	int offset = 0;
	/**
	 * Page size; a page of exactly this many rows is taken to mean more may follow.
	 */
	int limit = 10;
	List<Notice> allSystemNotice = new ArrayList<Notice>();
	//管理公告还是所有公告的界面，看用户权限 2 没权限，不显示
	int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// type is read once here; initdata and getView both branch on it.
		type = UserUtil.gettype(this);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		allnotice = (ImageView) findViewById(R.id.allnotice);
		title_tv = (TextView) findViewById(R.id.title_tv);
		notice_list = (XListView) findViewById(R.id.notice_list);

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		allnotice.setOnClickListener(this);
		notice_list.setPullRefreshEnable(true);
		// Load more stays off until a full page arrives in loaddata.
		notice_list.setPullLoadEnable(false);
		notice_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// The next page starts after the notices already shown.
				offset = allSystemNotice.size();
				loaddata();
			}
		});
		notice_list.setAdapter(adapter);
	}

	@Override
	public void initdata() {
		if (type == 2) {
			title_tv.setText("公告");
			allnotice.setVisibility(View.GONE);
		} else {
			title_tv.setText("公告管理");
			allnotice.setVisibility(View.VISIBLE);
		}
		loaddata();
	}

	void loaddata() {
		if (!BaseUtils.isNetWork(this)) {
			showToast("请检查您的网络");
			// Each exit path of a request, this early return included, calls XListViewUtil.endload
			// on the list.
			XListViewUtil.endload(notice_list);
			return;
		}
		showLoading2("正在加载");
		long id = UserUtil.getid(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("offset", "" + offset);
		params.addBodyParameter("limit", "" + limit);
		params.addBodyParameter("userid", id + "");
		String url = Constant.findPfNoticeUrl;
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> string) {
				dismissProgressDialog();
				XListViewUtil.endload(notice_list);
				String returnstr = string.result;
				Log.e(TAG, " 公告列表   returnstr " + returnstr);
				try {
					JSONObject jsonobject = new JSONObject(returnstr);
					JSONArray rows = jsonobject.getJSONArray("rows");
					List<Notice> notices = new ArrayList<Notice>();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject jsonObject = (JSONObject) rows.getJSONObject(i);
						String content = jsonObject.getString("content");
						int systemNoticeId = jsonObject.getInt("id");
						String title = jsonObject.getString("title");
						String create_time = jsonObject.getString("create_time");
						int authorId = jsonObject.getInt("userid");
						Notice systemnotice = new Notice(content, systemNoticeId, title, create_time, authorId);
						notices.add(systemnotice);
					}
					// A refresh swaps in the new list object; this works because the adapter reads
					// the allSystemNotice field anew on each call rather than holding its own
					// reference.
					if (offset == 0) {
						allSystemNotice = notices;
					} else {
						allSystemNotice.addAll(notices);
					}

					// Example with limit 10: a first page of 10 rows enables load more, the next
					// request uses offset 10, and a second page of 4 rows is appended for 14 in
					// all and disables it. When the total is an exact multiple of 10, one more
					// request returns 0 rows before load more turns off.
					if (notices.size() == limit) {
						notice_list.setPullLoadEnable(true);
					} else {
						notice_list.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录失败，请稍后再试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				XListViewUtil.endload(notice_list);
			}
		};
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, requestCallBack);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.allnotice:
			Intent intent2 = new Intent();
			intent2.setClass(this, NoticeAddActivity.class);
			startActivityForResult(intent2, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the add screen with result 100 reloads from offset 0; no data from that
		// screen is read here, so the list is refetched to include the new notice.
		if (requestCode == 100 && resultCode == 100) {
			offset = 0;
			loaddata();
		}
		if (requestCode == 200 && resultCode == 100 && data != null) {
			int id = data.getIntExtra("id", 0);
			String title = data.getStringExtra("title");
			String content = data.getStringExtra("content");
			// No break: every entry whose id matches gets the new title and content. The id
			// defaults to 0 when the extra is absent.
			for (int i = 0; i < allSystemNotice.size(); i++) {
				Notice notice = allSystemNotice.get(i);
				if (notice.getId() == id) {
					notice.setContent(content);
					notice.setTitle(title);
				}
			}
			adapter.notifyDataSetChanged();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allSystemNotice.size();
		}

		@Override
		public Object getItem(int position) {
			return allSystemNotice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewholde = null;
			// Rows are recycled through the ViewHolder stored as the view's tag, so the listeners
			// below are set again on each bind to capture the notice now at this position.
			if (convertView == null) {
				viewholde = new ViewHolder();
				view = View.inflate(NoticeManagerActivity.this, R.layout.item_mynotice, null);
				viewholde.item_mynotice_title = (TextView) view.findViewById(R.id.item_mynotice_title);
				viewholde.item_mynotice_content = (TextView) view.findViewById(R.id.item_mynotice_content);
				viewholde.item_mynotice_time = (TextView) view.findViewById(R.id.item_mynotice_time);
				viewholde.item_mynotice_edit = (TextView) view.findViewById(R.id.item_mynotice_edit);
				viewholde.item_mynotice_delete = (TextView) view.findViewById(R.id.item_mynotice_delete);
				viewholde.item_notice_manager = (LinearLayout) view.findViewById(R.id.item_notice_manager);
				view.setTag(viewholde);
			} else {
				view = convertView;
				viewholde = (ViewHolder) view.getTag();
			}
			final Notice notice = allSystemNotice.get(position);
			viewholde.item_mynotice_title.setText(notice.getTitle());
			viewholde.item_mynotice_content.setText(notice.getContent());
			viewholde.item_mynotice_time.setText(notice.getCreate_time());

			viewholde.item_mynotice_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("notice", notice);
					intent2.putExtras(bundle);
					intent2.setClass(NoticeManagerActivity.this, NoticeEditActivity.class);
					startActivityForResult(intent2, 200);
				}
			});

			viewholde.item_mynotice_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NoticeManagerActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您确定要删除该公告吗？");
					// A null listener on the negative button just lets the dialog close.
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletenotice(notice.getId());
						}
					});
					builder.show();
				}
			});
			// The manager row with edit and delete is hidden for type 2, matching the add button
			// hidden in initdata.
			if (type == 2) {
				viewholde.item_notice_manager.setVisibility(View.GONE);
			} else {
				viewholde.item_notice_manager.setVisibility(View.VISIBLE);
			}
			return view;
		}

		class ViewHolder {
			TextView item_mynotice_title;
			TextView item_mynotice_content;
			TextView item_mynotice_time;
			TextView item_mynotice_edit;
			TextView item_mynotice_delete;
			LinearLayout item_notice_manager;
		}

	}
	
	

	void deletenotice(final int id) {
		if (!BaseUtils.isNetWork(this)) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		long userid = UserUtil.getid(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", "" + id);
		params.addBodyParameter("userid", userid + "");
		String url = Constant.deletNoticeUrl;
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> string) {
				dismissProgressDialog();
				String returnstr = string.result;
				Log.e(TAG, "  saveNoticeUrl   " + returnstr);
				try {
					JSONObject jsonobject = new JSONObject(returnstr);
					boolean result = jsonobject.getBoolean("result");
					String msg = jsonobject.getString("msg");
					if (result) {
						// Only the first entry with this id is removed. Dropping it locally keeps
						// the list size, and so the next load-more offset, in step with the
						// server's remaining rows without a reload.
						for (int i = 0; i < allSystemNotice.size(); i++) {
							Notice notice = allSystemNotice.get(i);
							if (notice.getId() == id) {
								allSystemNotice.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
					// msg is shown whether or not result is true.
					showToast(msg);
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
		};
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, requestCallBack);

	}
}
