/*
 * Runs a keyword search over goods for the current wholesaler and shows the results two per list
 * row. A search starts from the keyboard send or Enter action, the search button, or
 * pull-to-refresh, and each of these resets offset to 0. Pull-up load-more advances offset by
 * limit. search() posts the key, offset and limit, then replaces or extends allgoods, regroups it
 * into pairs with fenye and notifies the adapter, which binds each pair into one two-cell row. On
 * no network, an HTTP failure or bad JSON, offset is stepped back so the next load-more asks for
 * the same page again.
 */
package com.talmevan.taoyoutong.fenxiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talmevan.taoyoutong.activity.GoodsDetailActivity;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.NumberUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FXSearchGoodsActivity extends BaseActivity{
	String TAG="FXSearchGoodsActivity";
	ImageView back;
	EditText et_search;
	XListView xlistivew;
	/**
	 * Last submitted keyword. Load-more reuses it without re-reading the field, so editing the
	 * text alone does not change the next page's query.
	 */
	String searchkey="";
    /**
     * Index of the first result requested. It stays a multiple of limit, since it only moves by
     * limit or resets to 0.
     */
    int offset=0;
    int limit=10;
	/**
	 * Read once in onCreate and sent with every search.
	 */
	long wholesalerid=0;
	  /**
	   * Flat list of every loaded result in server order; allgoodsshow is built from it.
	   */
	  List<Goods>allgoods=new ArrayList<Goods>();
	/**
	 * One inner list per row, each holding one or two goods. The inner lists are subList views of
	 * allgoods, so this must be rebuilt whenever allgoods changes, as search() does before
	 * notifying the adapter.
	 */
	List<List<Goods>>allgoodsshow=new ArrayList<List<Goods>>();
	/**
	 * Created with the activity. It reads the allgoodsshow field on every call, so reassigning
	 * that field takes effect at the next notifyDataSetChanged.
	 */
	Adapter adapter=new Adapter();
	TextView tv_search;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_fxsearch_goods);
	       wholesalerid=UserUtil.getid(FXSearchGoodsActivity.this);
	        initview();
	    }
	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		et_search=(EditText) findViewById(R.id.et_search);
		xlistivew=(XListView) findViewById(R.id.xlistivew);
		tv_search=(TextView) findViewById(R.id.tv_search);
		// Puts a send key on the soft keyboard; the listener below treats it and a hardware Enter
		// the same way.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEND);  
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		        // The key event can be null for soft-keyboard actions, hence the null check before
		        // reading its key code.
		        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
		        	searchkey=et_search.getText().toString().trim();
		        	if (TextUtils.isEmpty(searchkey)) {
						showToast("请输入关键字搜索");
						// Returning true consumes the action even when nothing is searched, so the
						// keyboard's default handling does not run.
						return true;
					}
		        	offset=0;
		        	search();
		            return true;  
		        }  
		        return false;  
		    }  
		});
		
	}
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		xlistivew.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only after a full page arrives.
		xlistivew.setPullLoadEnable(false);
		xlistivew.setXListViewListener(new  XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
					searchkey=et_search.getText().toString().trim();
					// An empty field ends the refresh with no request and no toast, unlike the
					// button and keyboard paths.
					if (TextUtils.isEmpty(searchkey)) {
						XListViewUtil.endload(xlistivew);
						return ;
					}
					offset=0;
					search();
			}
			
			@Override
			public void onLoadMore() {
				// Advances by one page, and search() steps it back if the request does not
				// succeed: 0 becomes 10, and a failure returns it to 0.
				offset=offset+limit;
				search();
			}
		});
		
		xlistivew.setAdapter(adapter);
	}
	@Override
	public void initdata() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FXSearchGoodsActivity.this.finish();
			break;
		case R.id.tv_search:
			searchkey=et_search.getText().toString().trim();
        	if (TextUtils.isEmpty(searchkey)) {
				showToast("请输入关键字搜索");
				return;
			}
        	offset=0;
        	search();
			break;
		}
	}
	/**
	 * Requests one page for searchkey at the current offset. Callers set offset first: 0 for a new
	 * search, or offset plus limit for the next page.
	 */
	void search(){
		if (!BaseUtils.isNetWork(FXSearchGoodsActivity.this)) {
			showToast("请检查您的网络");
			XListViewUtil.endload(xlistivew);
			// Undoes the load-more bump so a retry asks for the same page. An offset of 0 is left
			// unchanged.
			if (offset>0) {
				offset=offset-limit;
			}
			return;
		}
		showLoading2("加载中");
		RequestParams params=new RequestParams();
		params.addBodyParameter("wholesalerid", ""+wholesalerid);
		params.addBodyParameter("searchkey", ""+searchkey);
		params.addBodyParameter("offset", ""+offset);
		params.addBodyParameter("limit", ""+limit);
		final String  url=Constant.SearchGoods;
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 // The dialog and the list's loading state end before parsing, so they also end
				 // when the JSON is malformed.
				 dismissProgressDialog();
				 XListViewUtil.endload(xlistivew);
		          String returnstr=responseInfo.result; 
		          Log.e(TAG,"  returnstr "+returnstr);
		          try {
					JSONObject jsonobject=new JSONObject(returnstr);
					JSONArray jsonarray=jsonobject.getJSONArray("data");
					Gson gson = new Gson() ;
					List<Goods>onelist=gson.fromJson(jsonarray.toString() , new TypeToken<List<Goods>>(){}.getType());
					// A full page suggests there are more results, and a short page turns
					// load-more off. With limit 10, receiving 10 enables it and receiving 7
					// disables it. If the total is an exact multiple of 10, the last load-more
					// returns an empty page and takes the empty branch below.
					if (onelist.size()==limit) {
						xlistivew.setPullLoadEnable(true);
					}else {
						xlistivew.setPullLoadEnable(false);
					}
						if (onelist.size()>0) {
							 // An offset of 0 means a new search, so the page replaces the old
							 // results instead of being appended.
							 if (offset==0) {
								 allgoods=onelist;
							}else {
								allgoods.addAll(onelist);
							} 
							 // Regroups the results into rows of two: 10 results give 5 rows, and
							 // 15 give 8 rows with one item in the last.
							 allgoodsshow=fenye( allgoods,    2);
							 adapter.notifyDataSetChanged();
						}else {
							// An empty later page leaves the current rows untouched; an empty first
							// page clears them.
							if (offset==0) {
								allgoods=new ArrayList<Goods>();
								allgoodsshow=fenye( allgoods,    2);
								adapter.notifyDataSetChanged();
							}
							showToast("暂无数据");
						}
		            
		          } catch (JSONException e) {
					e.printStackTrace();
					// Malformed response: the rows stay as they were and the offset bump is
					// undone, with no toast.
					if (offset>0) {
						offset=offset-limit;
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				XListViewUtil.endload(xlistivew);
				if (offset>0) {
					offset=offset-limit;
				}
				dismissProgressDialog();
			}
		});
		
	}
	 /**
	  * Each item is a pair from allgoodsshow, so position indexes rows, not goods; getItemId
	  * returns 0 for every row.
	  */
	 class Adapter extends BaseAdapter{

			@Override
			public int getCount() {
				return allgoodsshow.size();
			}

			@Override
			public Object getItem(int position) {
				return allgoodsshow.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				if (convertView==null) {
					holder=new ViewHolder();
					convertView = LayoutInflater.from(FXSearchGoodsActivity.this).inflate(R.layout.item_goods2, null);
					holder.item_fra1_layout1=(LinearLayout) convertView.findViewById(R.id.item_fra1_layout1);
					holder.item_fra1_img1=(ImageView) convertView.findViewById(R.id.item_fra1_img1);
					holder.item_fra1_title1=(TextView) convertView.findViewById(R.id.item_fra1_title1);
					holder.item_fra1_price1=(TextView) convertView.findViewById(R.id.item_fra1_price1);
					holder.item_fra1_sales1=(TextView) convertView.findViewById(R.id.item_fra1_sales1);
					holder.item_fra1_stock1=(TextView) convertView.findViewById(R.id.item_fra1_stock1);
					holder.item_fra1_layout2=(LinearLayout) convertView.findViewById(R.id.item_fra1_layout2);
					holder.item_fra1_img2=(ImageView) convertView.findViewById(R.id.item_fra1_img2);
					holder.item_fra1_title2=(TextView) convertView.findViewById(R.id.item_fra1_title2);
					holder.item_fra1_price2=(TextView) convertView.findViewById(R.id.item_fra1_price2);
					holder.item_fra1_sales2=(TextView) convertView.findViewById(R.id.item_fra1_sales2);
					holder.item_fra1_stock2=(TextView) convertView.findViewById(R.id.item_fra1_stock2);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				// Shadows the outer allgoods field. This is the one- or two-item list for this
				// row, and the click listeners below capture it.
				final List<Goods>allgoods=allgoodsshow.get(position);
				ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);
				holder.item_fra1_title1.setText(allgoods.get(0).getTitle());
				holder.item_fra1_stock1.setText(""+allgoods.get(0).getStock());
				holder.item_fra1_sales1.setText(""+allgoods.get(0).getSales());
				// Read on every bind. A value of 1 shows multiple times price, and any other value
				// shows the raw price. For example, multiple "1.5" and price "20" give 30.0, which
				// NumberUtil.To2 then formats.
				int getshowprice=UserUtil.getshowprice(FXSearchGoodsActivity.this);
				if (getshowprice==1) {//要显示价格
					float fmultiple=Float.parseFloat(allgoods.get(0).getMultiple());
					float ffbl=fmultiple*Float.parseFloat(allgoods.get(0).getPrice());
					String price=NumberUtil.To2(""+ffbl);
					holder.item_fra1_price1.setText(""+price);
				}else {//显示原价
					holder.item_fra1_price1.setText(""+allgoods.get(0).getPrice());
				}
				// Listeners are set again on every bind because a recycled row still holds
				// listeners that captured the previous row's goods.
				holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent intent=new Intent();
						 intent.setClass(FXSearchGoodsActivity.this, GoodsDetailActivity.class);
						 intent.putExtra("goods", (Serializable)allgoods.get(0));
						 startActivity(intent);
					}
				});
				// Only the last row of an odd-sized result holds a single item.
				if (allgoods.size()==2) {//有第二个
					holder.item_fra1_layout2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
					holder.item_fra1_title2.setText(allgoods.get(1).getTitle());
					holder.item_fra1_stock2.setText(""+allgoods.get(1).getStock());
					holder.item_fra1_sales2.setText(""+allgoods.get(1).getSales());
					if (getshowprice==1) {//要显示价格
						float ffbl=Float.parseFloat(allgoods.get(1).getMultiple())*Float.parseFloat(allgoods.get(1).getPrice());
						holder.item_fra1_price2.setText(""+NumberUtil.To2(""+ffbl));
					}else {//显示原价
						holder.item_fra1_price2.setText(""+allgoods.get(1).getPrice());
					}
					holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 Intent intent=new Intent();
							 intent.setClass(FXSearchGoodsActivity.this, GoodsDetailActivity.class);
							 intent.putExtra("goods", (Serializable)allgoods.get(1));
							 startActivity(intent);
						}
					});	
				}else {
					// INVISIBLE, unlike GONE, keeps the second cell's space in the layout.
					holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
				}
			
				return convertView;
			}
			class ViewHolder{
				LinearLayout item_fra1_layout1;
				ImageView item_fra1_img1;
				TextView item_fra1_title1;
				TextView item_fra1_price1;
				TextView item_fra1_sales1;
				TextView item_fra1_stock1;
				LinearLayout item_fra1_layout2;
				ImageView item_fra1_img2;
				TextView item_fra1_title2;
				TextView item_fra1_price2;
				TextView item_fra1_sales2;
				TextView item_fra1_stock2;
			}
		}
	  /**
	   * 假设这里目前有N条记录，每页显示M条记录，则应分为(N-1)/M+1的整数页。
	   * 其中第i页的记录为第((i-1)*M+1)条记录至第(i*M)条记录。
	   * @param list 需要分页的数据源
	   * @param groupSize 分页的大小,即每页显示的记录条数
	   * @return 分页后的数据
	   */
	  public List<List<Goods>> fenye(List<Goods> list, int groupSize) {
	      // The group count is the ceiling of size over groupSize. For example, 5 items with
	      // groupSize 2 give 3 groups: [0,2), [2,4) and [4,5). An empty list gives no groups. Each
	      // group is a subList view that shares storage with list.
	      int sourceListSize = list.size();
	      int size =0; 
	      if (sourceListSize%groupSize>0) {
	    	  size = (sourceListSize/groupSize) + 1;
		}else {
			size = (sourceListSize/groupSize);
		}
	      List<List<Goods>> result = new ArrayList<List<Goods>>();
	      for (int i = 1; i <= size; i++) {
	    	  // When the size divides evenly, every group is full. Otherwise only the last group
	    	  // is cut short at sourceListSize.
	    	  if (sourceListSize%groupSize==0) {
	    		  List<Goods> subset = list.subList((i-1)*groupSize, groupSize*i);
			      System.out.println(subset);
			      result.add(subset);
			}else {
				if (i==size) {
					List<Goods> subset = list.subList((i-1)*groupSize, sourceListSize);
				      System.out.println(subset);
				      result.add(subset);
				}else {
					 List<Goods> subset = list.subList((i-1)*groupSize, groupSize*i);
				      System.out.println(subset);
				      result.add(subset);
				}
			}
	        
	      }
	      return result;
	  }
}
