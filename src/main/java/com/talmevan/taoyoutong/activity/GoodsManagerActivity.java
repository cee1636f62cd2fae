/*
 * Shows the current user's goods as a two-column list, filtered by two cascading category spinners
 * and loaded page by page from the server. loadsort fetches the category tree and builds the first
 * spinner; choosing a first-level entry rebuilds the second spinner, and a choice in either
 * spinner resets to page 1 and calls loadgoods. loadgoods posts the user id, both category ids and
 * the page, then replaces or extends allgoods and regroups it into pairs in allgoodsshow, which
 * Adapter draws one pair per row. The fields page, sertoneid, serttwoid and reqseq are shared
 * between these callbacks, and reqseq keeps an older response from changing the list or the page.
 */
package com.talmevan.taoyoutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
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

public class GoodsManagerActivity extends BaseActivity {


    //top
    ImageView back;
    ImageView addgoods;
    //center
    Spinner spinner1,spinner2;
    /**
     * Selected first-level category id, sent as sortoneid; it is 0 when the leading "全部" entry is
     * chosen, and serttwoid is reset whenever this changes.
     */
    long  sertoneid=0;
    /**
     * Selected second-level id, sent as sorttwoid; 0 when the second spinner's leading entry is
     * chosen.
     */
    long  serttwoid=0;
    //bottom
    XListView xlistview;


    /**
     * 1-based page that loadgoods requests; onLoadMore increments it before the request, and
     * failures step it back so the same page is asked for again.
     */
    int page=1;
    int pagesize=10;
    /**
     * Counter that each loadgoods call increments; a response is applied only if the number it
     * captured still equals this, so a slower reply for an old filter or page cannot overwrite a
     * newer one.
     */
    int reqseq=0;
    /**
     * Flat list of loaded goods in server order; a page-1 response replaces it and later pages
     * append to it.
     */
    List<Goods> allgoods=new ArrayList<>();
    /**
     * allgoods regrouped into pairs by fenye, one pair per row; the pairs are subList views of
     * allgoods, so this must be rebuilt after every add to allgoods.
     */
    List<List<Goods>> allgoodsshow=new ArrayList<>();
    /**
     * One adapter instance that reads allgoodsshow at draw time, so reassigning that field and
     * calling notifyDataSetChanged is enough to refresh the list.
     */
    Adapter adapter=new Adapter();

    String TAG="GoodsManagerActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);
        initview();
    }

    public void findviewWithId() {
        back= (ImageView) findViewById(R.id.back);
        addgoods= (ImageView) findViewById(R.id.addgoods);
        spinner1= (Spinner) findViewById(R.id.spinner1);
        spinner2= (Spinner) findViewById(R.id.spinner2);
        xlistview= (XListView) findViewById(R.id.xlistview);
    }

    public void initListener() {
        back.setOnClickListener(this);
        addgoods.setOnClickListener(this);

        // Load-more starts disabled and loadgoods switches it on only after a full page arrives;
        // refresh restarts at page 1.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadgoods();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; loadgoods steps it back if the request cannot be
                // sent or fails.
                page++;
                loadgoods();
            }
        });
        xlistview.setAdapter(adapter);
    }

    public void initdata() {
        // The category and goods requests run independently; the goods request goes out with both
        // filters still at 0.
        loadsort();
        loadgoods();
    }

    void loadsort(){
        // Without a network the spinners stay unfilled and nothing here retries.
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            return;
        }
        long userid= UserUtil.getid(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid",userid+"");
        String url= Constant.listallsortone_twoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //获取字符串数据
                String returnstr=responseInfo.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    // Expects data as an array of {id, name, userid, allSortTwo: [{id, name,
                    // sortoneid}]}; any missing key throws JSONException and the spinners are left
                    // unset.
                    JSONObject obj=new JSONObject(returnstr);
                    JSONArray array=obj.getJSONArray("data");
                    List<SortOne> temps=new ArrayList<SortOne>();
                    for(int i=0;i<array.length();i++){
                        JSONObject obj2=array.getJSONObject(i);
                        long id=obj2.getLong("id");
                        String name=obj2.getString("name");
                        long userid=obj2.getLong("userid");
                        JSONArray array2=obj2.getJSONArray("allSortTwo");

                        List<SortTwo> temps2=new ArrayList<SortTwo>();
                        for(int j=0;j<array2.length();j++){
                            JSONObject obj3=array2.getJSONObject(j);
                            long id3=obj3.getLong("id");
                            String name3=obj3.getString("name");
                            long sortoneid3=obj3.getLong("sortoneid");
                            SortTwo temp2=new SortTwo(id3,name3,sortoneid3);
                            temps2.add(temp2);
                        }
                        SortOne temp=new SortOne(id,name,userid);
                        temp.setShow(false);
                        temp.setAllSortTwo(temps2);
                        temps.add(temp);
                    }
                    // Only a fully parsed tree reaches the first spinner.
                    loadspinner1(temps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves both spinners empty.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    // 加载生成第一个spinner数据
    void loadspinner1(final List<SortOne> allonetemp){
        //显示的一级分类名称数组
        String[] mItemsall=new String[allonetemp.size()+1];
        // Index 0 is the "all" entry, so category i sits at position i+1; with 3 categories the
        // array has 4 entries and position 2 maps to allonetemp.get(1).
        mItemsall[0]="全部";
        for(int i=0;i<allonetemp.size();i++){
            mItemsall[i+1]=allonetemp.get(i).getName();
        }

        //一级分类的adapter
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.item_spinner,mItemsall);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.v(TAG,"类型选择   选择的  "+position);
                // The "all" entry clears both filters and gives the second spinner an empty list,
                // so it shows only its own "全部" entry.
                if(position==0){
                    sertoneid=0;
                    serttwoid=0;
                    List<SortTwo> temp=new ArrayList<SortTwo>();
                    loadspinner2(temp);
                }else{
                    sertoneid=allonetemp.get(position-1).getId();
                    // The second-level choice is cleared because it belonged to the previously
                    // selected first-level category.
                    serttwoid=0;
                    loadspinner2(allonetemp.get(position-1).getAllSortTwo());
                }
                // Any filter change starts over at page 1, so the response replaces allgoods
                // instead of appending to it.
                page=1;
                loadgoods();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    // 加载生成第二个spinner数据
    void loadspinner2(final List<SortTwo> allonetemp){
        //显示的二级分类名称数组
        String[] mItemsall=new String[allonetemp.size()+1];
        mItemsall[0]="全部";
        for(int i=0;i<allonetemp.size();i++){
            mItemsall[i+1]=allonetemp.get(i).getName();
        }

        //二级分类的adapter
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.item_spinner,mItemsall);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        // Setting a new adapter on each first-level change also attaches a new listener bound to
        // the new subcategory list.
        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG,"类型选择   选择的  "+position);
                if(position==0){
                    serttwoid=0;
                }else{
                    // position-1 skips the leading "全部" entry, as in the first spinner.
                    serttwoid=allonetemp.get(position-1).getId();
                }
                page=1;
                loadgoods();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addgoods:
                // Adding goods uses startActivity, not startActivityForResult, so returning from
                // AddGoodsActivity does not pass through the reload in onActivityResult.
                Intent intent=new Intent();
                intent.setClass(GoodsManagerActivity.this, AddGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // Request code 100 comes from the row click handlers that open GoodsDetailActivity; the
        // list reloads from page 1 only when that screen also returns result code 100.
        if(requestCode==100&&resultCode==100){
            page=1;
            loadgoods();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // If ContextUtil holds a Goods, it replaces the loaded item with the same id.
        Goods goods=ContextUtil.getGoods();
        if(goods!=null){
            for(int i=0;i<allgoods.size();i++){
                if(allgoods.get(i).getId()==goods.getId()){
                    // set is not a structural change, so the subList pairs in allgoodsshow see the
                    // new item and a redraw is enough without calling fenye; when no id matches,
                    // nothing is replaced but the redraw still runs.
                    allgoods.set(i,goods);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }



    void loadgoods(){
        if(!BaseUtils.isNetWork(this)){
            showToast("请检查您的网络");
            // onLoadMore has already incremented page, so it is stepped back to keep the next pull
            // on the same page; XListViewUtil.endload runs here as on the response paths.
            if(page>1) page--;
            XListViewUtil.endload(xlistview);
            return;
        }
        // seq and reqpage are captured now because page and reqseq can change before the response
        // arrives.
        final int seq=++reqseq;
        final int reqpage=page;
        long userid= UserUtil.getid(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid",userid+"");
        params.addBodyParameter("sortoneid",sertoneid+"");
        params.addBodyParameter("sorttwoid",serttwoid+"");
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("pagesize",pagesize+"");
        String url= Constant.ListGoodsForUserUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale response returns before touching the list; the newer request's callback
                // calls endload.
                if(seq!=reqseq) return;
                XListViewUtil.endload(xlistview);
                //获取字符串数据
                String returnstr=responseInfo.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    JSONObject obj=new JSONObject(returnstr);
                    JSONArray array=obj.getJSONArray("data");
                    // Gson maps the data array straight onto Goods fields.
                    List<Goods> temps=new Gson().fromJson(array.toString(),new TypeToken<List<Goods>>(){}.getType());
                    // A full page (10 of 10) means more may exist and enables load-more; a short
                    // page such as 7 disables it, and when the total is an exact multiple of 10,
                    // one more pull returns an empty page and turns it off.
                    if(temps.size()==pagesize){
                        xlistview.setPullLoadEnable(true);
                    }else{
                        xlistview.setPullLoadEnable(false);
                    }
                    // Page 1 replaces the list reference itself instead of clearing the old list.
                    if(reqpage==1){
                        allgoods=temps;
                    }else{
                        allgoods.addAll(temps);
                    }
                    // Regrouping must follow every change to allgoods, since the old subList views
                    // are no longer valid after addAll.
                    allgoodsshow= fenye(allgoods,2);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure steps page back just as a failed request does.
                    if(reqpage>1) page=reqpage-1;
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                XListViewUtil.endload(xlistview);
                // endload runs for every failure, but page is stepped back only for the newest
                // request; a failed page 3 leaves page at 2, so the next pull asks for 3 again.
                if(seq==reqseq&&reqpage>1) page=reqpage-1;
            }
        });
    }

    /**
     * 功能：集合，分页
     *
     * @param list  要分页的集合
     * @param count 每页多少条数据
     */
    public List<List<Goods>> fenye(List<Goods> list, int count) {
        List<List<Goods>> listtemp=new ArrayList<>();
        int totalCount, pageSize;
        List<Goods> pagelist;
        totalCount = list.size();
        // This local page hides the field and holds the remainder; with 5 items and count 2 it is
        // 1, giving 3 groups: [0,2), [2,4) and [4,5).
        int page=totalCount%count;   //最后一页不足整页的条数
        if (page>0) {
            pageSize=totalCount / count + 1;  //总页数已经计算好
        }else{
            pageSize=totalCount / count;  //总页数已经计算好
        }
        // An empty list gives 0 groups and an empty result, so the adapter shows no rows.
        for (int i = 1; i <= pageSize; i++) {
            if ((totalCount % count) == 0){
                // When the size divides evenly, every group has count items; otherwise only the
                // last group ends early, at totalCount.
                pagelist = list.subList((i - 1) * count, count * i);
                System.out.println(pagelist);
                listtemp.add(pagelist);
            }else {
                if(i==pageSize){
                    pagelist = list.subList((i - 1) * count, totalCount);
                    System.out.println(pagelist);
                    listtemp.add(pagelist);
                }else{
                    pagelist = list.subList((i - 1) * count, count * i);
                    System.out.println(pagelist);
                    listtemp.add(pagelist);
                }
            }
        }
        return listtemp;
    }

    /**
     * Each row draws one group from allgoodsshow, one or two goods side by side.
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
            // Rows have no stable id; every position returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are reused, and the ViewHolder stores their child views so findViewById
            // runs only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(GoodsManagerActivity.this).inflate(R.layout.item_goods2, null);
                //布局1
                holder.item_fra1_layout1= (LinearLayout) convertView.findViewById(R.id.item_fra1_layout1);
                holder.item_fra1_img1= (ImageView) convertView.findViewById(R.id.item_fra1_img1);
                holder.item_fra1_title1= (TextView) convertView.findViewById(R.id.item_fra1_title1);
                holder.item_fra1_price1= (TextView) convertView.findViewById(R.id.item_fra1_price1);
                holder.item_fra1_sales1= (TextView) convertView.findViewById(R.id.item_fra1_sales1);
                holder.item_fra1_stock1= (TextView) convertView.findViewById(R.id.item_fra1_stock1);
                //布局2
                holder.item_fra1_layout2= (LinearLayout) convertView.findViewById(R.id.item_fra1_layout2);
                holder.item_fra1_img2= (ImageView) convertView.findViewById(R.id.item_fra1_img2);
                holder.item_fra1_title2= (TextView) convertView.findViewById(R.id.item_fra1_title2);
                holder.item_fra1_price2= (TextView) convertView.findViewById(R.id.item_fra1_price2);
                holder.item_fra1_sales2= (TextView) convertView.findViewById(R.id.item_fra1_sales2);
                holder.item_fra1_stock2= (TextView) convertView.findViewById(R.id.item_fra1_stock2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            //获取数据
            final List<Goods> allgoods=allgoodsshow.get(position);
            //显示数据
            ImageLoader.getInstance().displayImage(allgoods.get(0).getImg1(), holder.item_fra1_img1);
            holder.item_fra1_title1.setText(allgoods.get(0).getTitle());
            holder.item_fra1_stock1.setText(allgoods.get(0).getStock()+"");
            holder.item_fra1_sales1.setText(allgoods.get(0).getSales()+"");
            // When the user's showprice setting is 1, the shown price is multiple × price; for
            // example "1.5" and "20" give 30.0, which is passed as "30.0" to NumberUtil.To2. Both
            // strings must parse as floats, or parseFloat throws.
            int showprice= UserUtil.getshowprice(GoodsManagerActivity.this);
            if(showprice==1){
                float freight=Float.parseFloat(allgoods.get(0).getMultiple())*Float
                        .parseFloat(allgoods.get(0).getPrice());
                String price= NumberUtil.To2(freight+"")              ;
                holder.item_fra1_price1.setText(price+"");
            }else{
                holder.item_fra1_price1.setText(allgoods.get(0).getPrice()+"");
            }

            //增加监听器
            holder.item_fra1_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(GoodsManagerActivity.this, GoodsDetailActivity.class);
                    // The cast requires Goods to be Serializable so it can be put in the Intent.
                    intent.putExtra("goods", (Serializable) allgoods.get(0));
                    // Request code 100 is what onActivityResult checks before reloading.
                    startActivityForResult(intent,100);
                }
            });

            // Only the last row can hold a single item, when the total count is odd.
            if(allgoods.size()==2) {
                holder.item_fra1_layout2.setVisibility(View.VISIBLE);
                //显示数据
                ImageLoader.getInstance().displayImage(allgoods.get(1).getImg1(), holder.item_fra1_img2);
                holder.item_fra1_title2.setText(allgoods.get(1).getTitle());
                holder.item_fra1_stock2.setText(allgoods.get(1).getStock()+"");
                holder.item_fra1_sales2.setText(allgoods.get(1).getSales()+"");
                if(showprice==1){
                    float freight=Float.parseFloat(allgoods.get(1).getMultiple())*Float
                            .parseFloat(allgoods.get(1).getPrice());
                    String price= NumberUtil.To2(freight+"");
                    holder.item_fra1_price2.setText(price+"");
                }else{
                    holder.item_fra1_price2.setText(allgoods.get(1).getPrice()+"");
                }

                //增加监听器
                holder.item_fra1_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(GoodsManagerActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goods", (Serializable) allgoods.get(1));
                        startActivityForResult(intent,100);
                    }
                });
            }else{
                // INVISIBLE keeps the empty half's space, unlike GONE; a recycled row is made
                // VISIBLE again by the branch above.
                holder.item_fra1_layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Child views of one row: the first goods uses the *1 fields and the second uses the *2
         * fields.
         */
        class ViewHolder{
            //第一个
            LinearLayout item_fra1_layout1;
            ImageView  item_fra1_img1;
            TextView item_fra1_title1;
            TextView item_fra1_price1;
            TextView    item_fra1_sales1;
            TextView   item_fra1_stock1;
            //第二个
            LinearLayout     item_fra1_layout2;
            ImageView  item_fra1_img2;
            TextView item_fra1_title2;
            TextView item_fra1_price2;
            TextView  item_fra1_sales2;
            TextView   item_fra1_stock2;
        }
    }
}
