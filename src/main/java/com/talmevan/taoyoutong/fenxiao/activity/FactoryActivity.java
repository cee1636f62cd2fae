/*
 * Lists factories for the current wholesaler in pages of limit rows, with pull-to-refresh and
 * pull-up load-more. initdata and refresh set offset to 0 and call loaddata, while load-more adds
 * limit first. loaddata posts wholesalerid, offset and limit, then replaces allFactory for offset
 * 0 or appends otherwise, and notifies the adapter. No network, an HTTP failure or bad JSON steps
 * offset back by limit so the same page is requested next time. Tapping a row opens
 * FactoryDetailActivity with that row's Factory.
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
import com.talmevan.taoyoutong.model.Factory;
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

/**
 * 工厂批发商列表
 */
public class FactoryActivity extends BaseActivity{
	String TAG="FactoryActivity";
	ImageView back;
	XListView artisanListView;
	int offset=0;
	int limit=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_factory);
		    initview();
	}

	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		artisanListView=(XListView) findViewById(R.id.artisanListView);
		
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		// Load-more starts off and is enabled only after a full page arrives.
		artisanListView.setPullLoadEnable(false);
		artisanListView.setPullRefreshEnable(true);
		artisanListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				offset=0;
			    loaddata();
			}
			
			@Override
			public void onLoadMore() {
				offset+=limit;
				loaddata();
			}
		});
		artisanListView.setAdapter(adapter);
	}

	@Override
	public void initdata() {
		offset=0;
		loaddata();
	}

	 /**
	  * Rows in server order, replaced on a first page and appended to on later pages. The adapter
	  * reads this field on every call, so a reassignment is seen after notifyDataSetChanged.
	  */
	 List<Factory>allFactory=new ArrayList<Factory>();

	 Adapter adapter=new Adapter();
	 class Adapter extends BaseAdapter{

			@Override
			public int getCount() {
				return allFactory.size();
			}

			@Override
			public Object getItem(int position) {
				return allFactory.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				ViewHolder holder;
				if(view==null){
					view= LayoutInflater.from(FactoryActivity.this).inflate(R.layout.activity_manage_data_item, parent, false);
					holder=new ViewHolder();
					holder.image= (ImageView) view.findViewById(R.id.image);
			        holder.name= (TextView) view.findViewById(R.id.name);
			        holder.address= (TextView) view.findViewById(R.id.address);
			        holder.phone= (TextView) view.findViewById(R.id.phone);
			        holder.pfRatingBar= (MaterialRatingBar) view.findViewById(R.id.pfRatingBar);
					view.setTag(holder);
				}else{
					holder=(ViewHolder) view.getTag();
				}
				// Captured by the click listener. The listener is set again on each bind, so a
				// recycled row opens its current factory.
				final  Factory man=allFactory.get(position);
				ImageLoader.getInstance().displayImage(man.getImg(), holder.image);
				holder.name.setText(""+man.getName());
				holder.address.setText(""+man.getAddr());
				holder.phone.setText(""+man.getPhone());
	            // The grade is cast to float for the rating bar.
	            holder.pfRatingBar.setRating((float)man.getGrade());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(FactoryActivity.this, FactoryDetailActivity.class);
						intent.putExtra("bean", man);
						// Passes the whole Factory under "bean" with request code 200.
						startActivityForResult(intent, 200);
					}
				});
				return view;
			}

				class ViewHolder{
					ImageView image;
			        TextView name;
			        TextView address;
			        TextView phone;
			        MaterialRatingBar   pfRatingBar;
				}

		}
	 
	 
	 
	/**
	 * Fetches one page at the current offset; callers set offset beforehand.
	 */
	void loaddata(){
		if (!BaseUtils.isNetWork(FactoryActivity.this)) {
			showToast("请检查您的网络");
			if (offset>0) {
				offset-=limit;
			}
			XListViewUtil.endload(artisanListView);
			return;
		}
		showLoading2("正在加载");
		// The wholesaler id is read on each request rather than kept in a field.
		long wholesalerid=UserUtil.getid(FactoryActivity.this);
		RequestParams params=new RequestParams();
		params.addBodyParameter("wholesalerid", ""+wholesalerid);
		params.addBodyParameter("offset", ""+offset);
		params.addBodyParameter("limit", ""+limit);
		Log.e(TAG,"wholesalerid  "+wholesalerid);
		Log.e(TAG,"offset  "+offset);
		Log.e(TAG,"limit  "+limit);
		Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.Listfactory, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				XListViewUtil.endload(artisanListView);
				          String returnstr=responseInfo.result;
				          Log.e("提示",returnstr);
				          try {
							JSONObject jsonobject=new JSONObject(returnstr);
							JSONArray jsonarray=jsonobject.getJSONArray("data");
							Gson gson = new Gson() ;
							List<Factory>onelist=gson.fromJson(jsonarray.toString() , new TypeToken<List<Factory>>(){}.getType());
							// An empty first page also replaces the list, so a refresh with no
							// results clears it; an empty later page appends nothing.
							if (offset==0) {
								allFactory=onelist;
							}else {
								allFactory.addAll(onelist);
							}
							// Receiving all 10 rows keeps load-more on, and fewer turn it off.
							if (onelist.size()==limit) {
								artisanListView.setPullLoadEnable(true);
							}else {
								artisanListView.setPullLoadEnable(false);
							}	
							adapter.notifyDataSetChanged();
		          } catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
					// Bad JSON: the rows stay unchanged, a toast is shown and the offset bump is
					// undone, for example 20 back to 10.
					if (offset>0) {
						offset-=limit;
					}
				}
			}
			 @Override
			public void onFailure(HttpException error, String msg) {
				    dismissProgressDialog();
				    showToast("加载失败");
				    if (offset>0) {
				    	offset-=limit;
				    }
				    XListViewUtil.endload(artisanListView);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FactoryActivity.this.finish();
			break;
		}
	}

}
