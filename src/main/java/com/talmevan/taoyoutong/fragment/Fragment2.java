/*
 * Shows a pull-to-refresh list of first-level categories, each of which expands into its
 * second-level categories laid out two per row, and opens goods screens or a search screen on tap.
 * loaddata posts the user id, parses the JSON reply into SortOne objects that carry their SortTwo
 * lists, replaces allone and notifies the outer Adapter. The outer Adapter binds one row per
 * SortOne and gives that row a fresh Adapter_Two built from its SortTwo list cut into pairs.
 * Expansion state lives in each SortOne's show flag, so a tap changes the model and the whole
 * outer list is bound again.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.ShowSortGoodsActivity;
import com.talmevan.taoyoutong.activity.ShowSortGoodsActivity2;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.FXSearchGoodsActivity;
import com.talmevan.taoyoutong.model.SortOne;
import com.talmevan.taoyoutong.model.SortTwo;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;
import com.talmevan.taoyoutong.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends BaseFragment {
    String TAG="Fragment2";
    XListView xlistivew;
    TextView et_search;
    View rootview;
    Activity activity;
    /**
     * Created with the fragment so it can be set on xlistivew in initListener before any data
     * arrives; it reads allone directly, so a reload only needs to replace allone and call
     * notifyDataSetChanged.
     */
    Adapter adapter=new Adapter();
    /**
     * Starts empty, so the adapter reports zero rows until the first successful load; each load
     * swaps in a new list instead of clearing this one, so a failed or unparseable reply keeps the
     * previous rows.
     */
    List<SortOne> allone=new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Stored before super.onCreate and used as the Context for the network check, the user
        // lookup, row inflation and intents.
        activity=getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootview and reused when the view is recreated, so
        // initview runs only once per fragment instance and the loaded list survives.
        if(rootview==null){
            rootview=inflater.inflate(R.layout.fra_2,container,false);
            initview();
        }
        // A reused view may still be attached to its previous container, and Android throws if a
        // view that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootview.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistivew= (XListView) rootview.findViewById(R.id.xlistivew);
        et_search= (TextView) rootview.findViewById(R.id.et_search);
    }

    @Override
    public void initListener() {
        // Only pull-to-refresh is enabled because the whole category tree arrives in one response,
        // which is why onLoadMore is empty.
        xlistivew.setPullLoadEnable(false);
        xlistivew.setPullRefreshEnable(true);
        xlistivew.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loaddata();
            }

            @Override
            public void onLoadMore() {

            }
        });
        xlistivew.setAdapter(adapter);
        et_search.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        loaddata();
    }
    /**
     * Fetches the full category tree; both callbacks end the refresh indicator, so a pull gesture
     * never stays spinning.
     */
    void loaddata(){
        // Without a network a toast is shown, the refresh indicator is ended and no request is
        // sent.
        if(!BaseUtils.isNetWork(activity)){
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistivew);
            return;
        }
        long userid=UserUtil.getid(activity);
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("userid",userid+"");
        String listallsortone_twoUrl= Constant.listallsortone_twoUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, listallsortone_twoUrl, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing so the indicator stops even when the reply is malformed.
                XListViewUtil.endload(xlistivew);
                String returnstr=responseInfo.result;
                Log.e(TAG," listallsortone_twoUrl   returnstr "+returnstr);
                List<SortOne> s=new ArrayList<>();
                try {
                    JSONObject jsonObject=new JSONObject(returnstr);
                    // Any missing key or wrong type throws JSONException, which abandons the whole
                    // reply: the partial list s is dropped and allone keeps its earlier contents.
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        long id=jsonObject1.getLong("id");
                        String name=jsonObject1.getString("name");
                        long userid=jsonObject1.getLong("userid");
                        JSONArray jsonArray1=jsonObject1.getJSONArray("allSortTwo");
                        List<SortTwo> s2=new ArrayList<>();
                        for (int j=0;j<jsonArray1.length();j++){
                            JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                            long id2=jsonObject2.getLong("id");
                            String name2=jsonObject2.getString("name");
                            long sortoneid=jsonObject2.getLong("sortoneid");
                            s2.add(new SortTwo(id2,name2,sortoneid));
                        }
                        SortOne all=new SortOne(id,name,userid);
                        // Every category starts collapsed after a load, so a refresh also closes
                        // any rows the user had expanded.
                        all.setShow(false);
                        all.setAllSortTwo(s2);
                        s.add(all);
                    }
                    allone=s;
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // The failure text is only logged; no message is shown and the current list stays
                // as it was.
                XListViewUtil.endload(xlistivew);
                Log.e(TAG,"listallsortone_twoUrl   onFailure   "+s);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only et_search is registered with this fragment as its listener, so other ids fall
        // through without action.
        switch (v.getId()){
            case R.id.et_search:
                Intent intent=new Intent();
                intent.setClass(activity, FXSearchGoodsActivity.class);
                startActivity(intent);
                break;
        }
    }
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return allone.size();
        }

        @Override
        public Object getItem(int position) {
            return allone.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its child views in its tag, so only a newly inflated row has to
            // look them up.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(activity).inflate(R.layout.item_fra2,null);
                viewHolder.item_fra2_showsorttwo= (LinearLayout) convertView.findViewById(R.id.item_fra2_showsorttwo);
                viewHolder.item_fra2_name= (TextView) convertView.findViewById(R.id.item_fra2_name);
                viewHolder.item_fra2_showall= (TextView) convertView.findViewById(R.id.item_fra2_showall);
                viewHolder.item_fra2_noscrollview= (NoScrollListView) convertView.findViewById(R.id.item_fra2_noscrollview);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.item_fra2_name.setText(allone.get(i).getName());
            // Captured at bind time for the toggle below; it stays correct because each toggle
            // calls notifyDataSetChanged, which binds the row again with the new value.
            final boolean show=allone.get(i).isShow();
            if(show){
                viewHolder.item_fra2_noscrollview.setVisibility(View.VISIBLE);
            }else{
                viewHolder.item_fra2_noscrollview.setVisibility(View.GONE);
            }
            List<SortTwo> sortTwos=allone.get(i).getAllSortTwo();//总的二级分类
            List<List<SortTwo>> i2=new ArrayList<>();//二级分类显示的数组
            // shang becomes the number of pair rows, rounded up when yu shows an odd count. For 5
            // entries: shang=2 and yu=1, so 3 rows; j=0 gives subList(0,2), j=1 gives
            // subList(2,4), and j=2 has jj*2=6 >= 5, so it gives subList(4,5), a single entry. For
            // 4 entries the rows are (0,2) and (2,4).
            int shang=sortTwos.size()/2;
            int yu=sortTwos.size()%2;
            if(yu>0){
                shang=shang+1;
            }
            int size=sortTwos.size();
            // An empty SortTwo list yields no rows, so Adapter_Two never receives an empty pair
            // and can read index 0.
            if(size>0){
                for (int j=0;j<shang;j++){
                    int jj=j+1;
                    if(jj*2>=size){
                        i2.add(sortTwos.subList(j*2,size));
                    }else{
                        i2.add(sortTwos.subList(j*2,jj*2));
                    }
                }
            }
            // A new nested adapter is built on every bind because a recycled row may have shown
            // another category; the first-level id is passed along so its clicks can send
            // sortoneid.
            viewHolder.item_fra2_noscrollview.setAdapter(new Adapter_Two(allone.get(i).getId(),i2));
            viewHolder.item_fra2_showall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(activity,ShowSortGoodsActivity2.class);
                    // The full SortTwo list goes into the intent with sorttwoid set to 0; the cast
                    // throws ClassCastException if the list returned is not Serializable.
                    intent.putExtra("allSortTwo", (Serializable) allone.get(i).getAllSortTwo());
                    intent.putExtra("sortoneid",allone.get(i).getId());
                    intent.putExtra("sorttwoid",(long)0);
                    intent.putExtra("sortname",allone.get(i).getName());
                    startActivity(intent);
                }
            });
            viewHolder.item_fra2_showsorttwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag stored on the SortOne rather than on the view, so the
                    // expanded state follows the data when rows are recycled.
                    if(show){
                        allone.get(i).setShow(false);
                    }else{
                        allone.get(i).setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
        class ViewHolder{
            TextView item_fra2_name,item_fra2_showall;
            LinearLayout item_fra2_showsorttwo;
            NoScrollListView item_fra2_noscrollview;
        }
    }

    /**
     * Nested adapter for one category: each item is a pair of SortTwo entries, or a final single
     * one, shown side by side, and tapping either entry opens ShowSortGoodsActivity for it.
     */
    class Adapter_Two extends BaseAdapter {
        long sortone=0;
        @Override
        public int getCount() {
            return allSortTwo.size();
        }

        @Override
        public Object getItem(int position) {
            return allSortTwo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(activity).inflate(R.layout.item_fra2_showtwo,null);
                viewHolder.item_fra2_showtwo_1= (TextView) convertView.findViewById(R.id.item_fra2_showtwo_1);
                viewHolder.item_fra2_showtwo_2= (TextView) convertView.findViewById(R.id.item_fra2_showtwo_2);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            final List<SortTwo> temp= allSortTwo.get(i);
            viewHolder.item_fra2_showtwo_1.setText(temp.get(0).getName());
            // A one-entry last row hides the second cell with INVISIBLE rather than GONE, so the
            // cell keeps its space and the single entry stays in the left column.
            if(temp.size()==2){
                viewHolder.item_fra2_showtwo_2.setVisibility(View.VISIBLE);
                viewHolder.item_fra2_showtwo_2.setText(temp.get(1).getName());
            }else{
                viewHolder.item_fra2_showtwo_2.setVisibility(View.INVISIBLE);
            }
            viewHolder.item_fra2_showtwo_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(activity, ShowSortGoodsActivity.class);
                    // sortone is the first-level id given to the constructor and is shared by both
                    // cells of every row.
                    intent.putExtra("sortoneid",sortone);
                    intent.putExtra("sorttwoid",temp.get(0).getId());
                    intent.putExtra("sortname",temp.get(0).getName());
                    startActivity(intent);
                }
            });
            viewHolder.item_fra2_showtwo_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(activity, ShowSortGoodsActivity.class);
                    intent.putExtra("sortoneid",sortone);
                    intent.putExtra("sorttwoid",temp.get(1).getId());
                    intent.putExtra("sortname",temp.get(1).getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        class ViewHolder{
            TextView item_fra2_showtwo_1,item_fra2_showtwo_2;
        }
        /**
         * Replaced by the constructor argument; its rows are subList views into the owning
         * SortOne's list.
         */
        List<List<SortTwo>> allSortTwo=new ArrayList<>();
        public Adapter_Two(long sortoneid,List<List<SortTwo>> allSortTwo){
            this.sortone=sortoneid;
            this.allSortTwo=allSortTwo;
        }
    }
}
