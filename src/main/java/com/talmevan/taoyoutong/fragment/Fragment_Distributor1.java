/*
 * Shows the logged-in user's distributors in a pull-to-refresh list, and gives each row buttons to
 * delete, edit, view the balance or view the orders of that distributor. loaddata posts the user
 * id, parses the JSON reply and refills the shared AllDistributor list, which the inner Adapter
 * reads for every row. deleteid asks the server to remove one distributor and then drops the
 * matching entry from that same list. onActivityResult reloads the list when the edit screen
 * returns code 100. The activity cached in onCreate is used by every request, dialog, inflater and
 * intent here.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DistributorBalanceActivity;
import com.talmevan.taoyoutong.activity.EditDistributorActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MyOrderActivity;
import com.talmevan.taoyoutong.model.Distributor;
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

public class Fragment_Distributor1 extends BaseFragment {
	/**
	 * Kept across onCreateView calls so the layout is inflated, and initview run, only once per
	 * fragment instance.
	 */
	View rootview;
	XListView distributor_xlistview;
	String TAG ="Fragment_Distributor1";
      /**
       * Reads AllDistributor directly; the list is emptied and refilled in place rather than
       * reassigned, so the adapter always sees the current contents.
       */
      Adapter adapter = new Adapter();
      List<Distributor> AllDistributor = new ArrayList<>();
      Activity activity;
      
      @Override
    public void onCreate(Bundle savedInstanceState) {
    	  // Cached here because loaddata, deleteid, the dialogs and the adapter all need a Context
    	  // and read this field instead of calling getActivity.
    	  activity=getActivity();
    	  super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.fragment_distributor1,
					container, false);
			initview();
		}
		// A view can have only one parent, so the cached view is detached from any earlier
		// container before being returned; otherwise adding it to the new container would throw.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}
	@Override
	public void findviewWithId() {
     	distributor_xlistview = (XListView) rootview.findViewById(R.id.distributor_xlistview);
		// The request sends no paging parameter and each reply replaces the whole list, so
		// load-more stays off and onLoadMore does nothing.
		distributor_xlistview.setPullLoadEnable(false);
		distributor_xlistview.setPullRefreshEnable(true);
		distributor_xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loaddata();
			}

			@Override
			public void onLoadMore() {

			}
		});
		distributor_xlistview.setAdapter(adapter);
	
	}
	
	@Override
	public void initdata() {
		loaddata();
	}

	@Override
	public void initListener() {
    	 
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Without a network the refresh indicator is still ended, so a pull-to-refresh does not stay
	 * spinning.
	 */
	void loaddata(){
		if(!BaseUtils.isNetWork(activity)){
			showToast("请检查您的网络");
			XListViewUtil.endload(distributor_xlistview);
			return ;
		}
		
		// The server selects distributors by this user id, sent as a decimal string.
		final long id=UserUtil.getid(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid","" + id);
	
		String url = Constant.ListDistributorByUserIDUrl;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both outcomes close any progress dialog and end the refresh indicator before
				// handling the body.
				dismissProgressDialog();
				XListViewUtil.endload(distributor_xlistview);
				String returnstr = responseInfo.result;
				// the response carries account passwords, so its body is not logged
				Log.e(TAG, "  returnstr received");
				try {
					JSONObject allobject = new JSONObject(returnstr);
					JSONArray array = allobject.getJSONArray("data");
					// Empties the list before refilling, so repeated refreshes do not duplicate
					// rows. If parsing throws partway, the list holds only the entries parsed so
					// far, and the catch block still redraws that partial state.
					AllDistributor.removeAll(AllDistributor);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// Each get call throws JSONException if its key is missing or has the
						// wrong type, so one malformed entry stops the parse and shows the failure
						// toast. This id shadows the outer user id.
						long id = object.getLong("id");
						long userid = object.getLong("userid");
						String account = object.getString("account");
						String password = object.getString("password");
						String name = object.getString("name");
						String phone = object.getString("phone");
						String idcard = object.getString("idcard");
						String idcardurl1 = object.getString("idcardurl1");
						String idcardurl2 = object.getString("idcardurl2");
						String addr = object.getString("addr");
						String deviceid = object.getString("deviceid");
						String addtime = object.getString("addtime");
						long addtimelong = object.getLong("addtimelong");
						
						String nickname = object.getString("nickname");
						String avatar = object.getString("avatar");
						String sex = object.getString("sex");
						
						// The constructor takes name, phone and addr before idcard, an order
						// different from the parse order above.
						Distributor bean = new Distributor(id,userid,account,password,
								                               name,phone,addr, idcard ,idcardurl1,idcardurl2,
								                               deviceid, addtime, addtimelong);
						bean.setNickname(nickname);
						bean.setAvatar(avatar);
						bean.setSex(sex);
						
						AllDistributor.add(bean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					showToast("加载失败，请稍后再试");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				XListViewUtil.endload(distributor_xlistview);
				showToast( "加载失败，请稍后再试");
			}
		};
		Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, callBack);
	}

	/**
	 * Deletion runs only from the positive button; the negative button has no listener and just
	 * dismisses the dialog.
	 */
	void showdeleteid(final long id,String name){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定删除分销商 "+name+" 吗？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteid(id);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	void deleteid(final long distributorid){
		if(!BaseUtils.isNetWork(activity)){
    		showToast("请检查您的网络");
			return ;
    	}
    	// Both callbacks below call dismissProgressDialog to end this loading state.
    	showLoading2("正在删除");
    	final long id = UserUtil.getid(activity);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id","" + distributorid);
		params.addBodyParameter("userid","" + id);
	
		String url = Constant.DeleteDistributorUrl;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				XListViewUtil.endload(distributor_xlistview);
				String returnstr = responseInfo.result;
				Log.e(TAG, "  returnstr " + returnstr);
				try {
					JSONObject allobject = new JSONObject(returnstr);
					// A missing "result" key throws and falls to the catch toast. On success the
					// row is removed locally instead of reloading. For example, with ids [5, 8,
					// 9], deleting 8 removes index 1 and leaves [5, 9]. The loop stops at the
					// first matching id.
					if(allobject.getBoolean("result")){
						showToast("删除成功");
						for(int i=0;i<AllDistributor.size();i++){
					    	 if(AllDistributor.get(i).getId()==distributorid){
					    		 AllDistributor.remove(i);
					    		 break;
					    	 }
					     }
					     adapter.notifyDataSetChanged();
					}else{
						String msg="删除失败，请稍后再试";
						// A server-supplied "msg" replaces the default failure text.
						if(allobject.has("msg")){
							msg=allobject.getString("msg");
						}
						showToast(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("删除失败，请稍后再试");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showToast( "删除失败，请稍后再试");
			}
		};
		Xutils.loadData(HttpRequest.HttpMethod.POST,url, params, callBack);
	}
	
	/**
	 * Serves AllDistributor rows by position; every row binds its text fields and sets four click
	 * listeners.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return AllDistributor.size();
		}

		@Override
		public Object getItem(int position) {
			return AllDistributor.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart only by their position in
			// AllDistributor.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder mHolder;
			// Holder pattern: child views are looked up once per inflated row and stored in the
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_distributor_gys, null);
				
				mHolder.item_distributor_nickname = ((TextView) convertView.findViewById(R.id.item_distributor_nickname));
				mHolder.item_distributor_sex = ((TextView) convertView.findViewById(R.id.item_distributor_sex));
				
				mHolder.item_distributor_name = ((TextView) convertView.findViewById(R.id.item_distributor_name));
				mHolder.item_distributor_phone = ((TextView) convertView.findViewById(R.id.item_distributor_phone));
				mHolder.item_distributor_account = ((TextView) convertView.findViewById(R.id.item_distributor_account));
				mHolder.item_distributor_password = ((TextView) convertView.findViewById(R.id.item_distributor_password));
				
				mHolder.item_distributor_addtime = ((TextView) convertView.findViewById(R.id.item_distributor_addtime));
				mHolder.item_distributor_addr = ((TextView) convertView.findViewById(R.id.item_distributor_addr));
				mHolder.item_distributor_sfz1 = ((ImageView) convertView.findViewById(R.id.item_distributor_sfz1));
				mHolder.item_distributor_sfz2 = ((ImageView) convertView.findViewById(R.id.item_distributor_sfz2));
				
				mHolder.item_distributor_edit = ((TextView) convertView.findViewById(R.id.item_distributor_edit));
				mHolder.item_distributor_delete = ((TextView) convertView.findViewById(R.id.item_distributor_delete));
				mHolder.item_distributor_order = ((TextView) convertView.findViewById(R.id.item_distributor_order));
				mHolder.item_distributor_balance = ((TextView) convertView.findViewById(R.id.item_distributor_balance));
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Concatenating with "" turns a null field into the text "null" rather than throwing.
			mHolder.item_distributor_nickname.setText(AllDistributor.get(position).getNickname() + "");
			mHolder.item_distributor_sex.setText(AllDistributor.get(position).getSex() + "");
			
			mHolder.item_distributor_name.setText(AllDistributor.get(position).getName() + "");
			mHolder.item_distributor_phone.setText(AllDistributor.get(position).getPhone() + "");
			mHolder.item_distributor_account.setText(AllDistributor.get(position).getAccount() + "");
			mHolder.item_distributor_password.setText(AllDistributor.get(position).getPassword() + "");
			mHolder.item_distributor_addtime.setText(AllDistributor.get(position).getAddtime() + "");
			mHolder.item_distributor_addr.setText(AllDistributor.get(position).getAddr()+"");
			
			
			// Captured as finals for the listeners below. Listeners are set again on every bind
			// because a recycled row may now show a different position.
			final long id = AllDistributor.get(position).getId();
			final String name =AllDistributor.get(position).getName();
			
			
			mHolder.item_distributor_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showdeleteid(id, name);
				}
			});
			
			mHolder.item_distributor_balance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Unlike delete and edit, this listener reads the entry at click time through
					// position.
					intent.putExtra("distributorid", AllDistributor.get(position).getId());
					intent.putExtra("distributorname", AllDistributor.get(position).getName());
					intent.setClass(activity, DistributorBalanceActivity.class);
					startActivity(intent);
				}
			});
			
			mHolder.item_distributor_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("id", id);
					intent.putExtra("phone", AllDistributor.get(position).getPhone());
					intent.putExtra("idcard", AllDistributor.get(position).getIdcard());
					intent.putExtra("addr", AllDistributor.get(position).getAddr());
					intent.putExtra("sfz1", AllDistributor.get(position).getIdcardurl1());
					intent.putExtra("sfz2",  AllDistributor.get(position).getIdcardurl2());
					intent.putExtra("nickname",  AllDistributor.get(position).getNickname());
					intent.putExtra("avatar",  AllDistributor.get(position).getAvatar());
					intent.putExtra("sex",  AllDistributor.get(position).getSex());
					
					intent.setClass(activity, EditDistributorActivity.class);
					// Request code 100 is matched in onActivityResult, which reloads only if the
					// edit screen also returns result code 100.
					startActivityForResult(intent,100);
				}
			});
			
			mHolder.item_distributor_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the distributor's id, not the logged-in user's, through UserUtil
					// before the order screen opens.
					UserUtil.setUserid(activity, id);
					
					Intent intent = new Intent();
					intent.putExtra("title", name + "的订单");
					// The whole Distributor is passed, so it must be Serializable or Parcelable
					// for this putExtra overload to compile.
					intent.putExtra("bean", AllDistributor.get(position));
					intent.setClass(activity, MyOrderActivity.class);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Holds one row's child views so getView can rebind a recycled row without lookups. The
		 * two ImageViews are looked up but never bound.
		 */
		class ViewHolder{
			TextView item_distributor_nickname;
			TextView item_distributor_sex;
			
			TextView item_distributor_name;
			TextView item_distributor_phone;
			TextView item_distributor_account;
			TextView item_distributor_password;
			
			TextView item_distributor_addtime;
			TextView item_distributor_addr;
			ImageView item_distributor_sfz1;
			ImageView item_distributor_sfz2;
			
			TextView item_distributor_edit;
			TextView item_distributor_delete;
			TextView item_distributor_order;
			TextView item_distributor_balance;
		}
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Both codes must equal 100; any other result, including a cancelled edit, leaves the list
      // as it is, while super is still called.
      if(requestCode == 100 && resultCode ==100){
    	  loaddata();
      }
	   super.onActivityResult(requestCode, resultCode, data);
	}
	
}
