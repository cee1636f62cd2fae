/*
 * Shows one order passed in the launching intent under "userorder", lets the user change each
 * item's shipped and lost counts, and posts the edited counts back to the server. The order's item
 * list feeds a list adapter whose row button opens a popup. The popup validates two integers and
 * hands them to updatecount, which writes them into that item, rebuilds the list and recomputes
 * the total. The submit button asks for confirmation, then submitinfo sends every item's counts as
 * a JSON array. When the server replies with a true "result", it sends
 * Constant.UpdateOrderBroadCast and closes.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOrderActivity extends BaseActivity{

    String TAG="UpdateOrderActivity";
    ImageView back;
    TextView item_order_waitpay_orderid;//编号
    TextView  item_order_waitpay_time; //下单时间
    NoScrollListView item_order_waitpay_goods; //商品列表
    TextView item_order_waitpay_allmoney ;//总价
    TextView item_order_waitpay_fxsname;
    TextView item_order_waitpay_fxstel;
    Button btn_submit;
    /**
     * The order being edited. It is set from the intent in onCreate and then read by initdata,
     * updatecount and submitinfo, none of which checks it for null, so the launching intent must
     * carry a UserOrder under "userorder".
     */
    UserOrder userorder=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateorder);
        // The window's decor view holds the content view. It is used only as the anchor
        // passed to showAtLocation in showpop.
        rootview=getWindow().getDecorView();
        userorder = (UserOrder) getIntent().getSerializableExtra("userorder");
        Log.e(TAG,"userorder  "+userorder);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        item_order_waitpay_orderid = (TextView) findViewById(R.id.item_order_waitpay_orderid);
        item_order_waitpay_time = (TextView) findViewById(R.id.item_order_waitpay_time);
        item_order_waitpay_goods = (NoScrollListView) findViewById(R.id.item_order_waitpay_goods);
        item_order_waitpay_allmoney = (TextView) findViewById(R.id.item_order_waitpay_allmoney);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        item_order_waitpay_fxstel= (TextView) findViewById(R.id.item_order_waitpay_fxstel);
        item_order_waitpay_fxsname=(TextView)findViewById(R.id.item_order_waitpay_fxsname);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        item_order_waitpay_orderid.setText("编号:"+userorder.getOrderid());
        item_order_waitpay_time.setText("时间:"+userorder.getOrdertime());
        List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();

        Adaper adaper = new Adaper(allOrderGoods);
        item_order_waitpay_goods.setAdapter(adaper);

        // The total is the sum of buynumber × buyprice over all items, with buyprice parsed from a
        // string; a non-numeric price makes Float.parseFloat throw. Example: 3 × "2.50" plus 2 ×
        // "1.00" gives 9.5, shown as "总价:9.5元". The same loop appears in updatecount, so the two
        // must change together.
        float allmoney=0;
        for (int i=0;i<allOrderGoods.size();i++){
            int  buynumber = allOrderGoods.get(i).getBuynumber();
            allmoney+=buynumber* Float.parseFloat(allOrderGoods.get(i).getBuyprice());
        }

        item_order_waitpay_allmoney.setText("总价:"+allmoney+"元");


        // The order must carry a distributor, since its name and phone are read without a check.
        item_order_waitpay_fxsname.setText("分销商:"+userorder.getDistributor().getName());
        item_order_waitpay_fxstel.setText("联系电话:"+userorder.getDistributor().getPhone());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.btn_submit:
                // Submitting goes through a confirm dialog. Only the positive "修改" button calls
                // submitinfo, while "取消" has a null listener and just closes the dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定修改吗？");
                builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitinfo();
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();

                break;
        }
    }

    /**
     * Dismisses the popup held in mPopupWindow. showpop replaces that field on each call, so only
     * the most recently created popup is reachable here.
     */
    private void dissmisspopwindow(){
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

    }
    /**
     * Builds a fresh full-screen popup for one order item each time a row's button is tapped. It
     * is prefilled with the item's buycount (shown only), buynumber and lossnumber.
     */
    void showpop(final OrderGoods orderGoods){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_updateordergoods, null);
        mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Focusable lets the two EditTexts take keyboard input. With outside touches off, tapping
        // around the content does not close the popup; pop_close or a confirm that passes
        // validation does.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {


            }
        });
        TextView pop_close=(TextView)view.findViewById(R.id.pop_close);
        TextView pop_confirm=(TextView)view.findViewById(R.id.pop_confirm);

        TextView pop_updateordergoods_buycount=(TextView)view.findViewById(R.id.pop_updateordergoods_buycount);
        final EditText pop_updateordergoods_realsend=(EditText)view.findViewById(R.id.pop_updateordergoods_realsend);
        final EditText pop_updateordergoods_wastage=(EditText)view.findViewById(R.id.pop_updateordergoods_wastage);


        pop_updateordergoods_buycount.setText(""+orderGoods.getBuycount());
        pop_updateordergoods_realsend.setText(""+orderGoods.getBuynumber());
        pop_updateordergoods_wastage.setText(""+orderGoods.getLossnumber());


        //dismis弹窗
        pop_close.setOnClickListener( (View v)->{
            dissmisspopwindow();
        });

        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: shipped count empty, shipped count not an integer,
                // loss empty, loss not an integer. The first failure shows a toast and returns
                // with the popup still open. Input like "12a", or a value beyond int range such as
                // "3000000000", fails parseInt; negatives such as "-1" pass.
                String realsend = pop_updateordergoods_realsend.getText().toString().trim();

                if (TextUtils.isEmpty(realsend)){
                    showToast("请输入发货件数");
                    return;
                }

                int   realsendint =0;
                try{
                    realsendint= Integer.parseInt(realsend);
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("请输入正确的发货件数");
                    return;
                }


                String  wastage  = pop_updateordergoods_wastage.getText().toString().trim();
                if (TextUtils.isEmpty(wastage)){
                    showToast("请输入损耗件数");
                    return;
                }


                int wastageint;
                try {
                    wastageint=Integer.parseInt(wastage);
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("请输入正确的损耗件数");
                    return;
                }

                updatecount(orderGoods,realsendint,wastageint);


            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol2)));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);



    }


    /**
     * Closes the popup first, then writes the new counts into the given item, which is the object
     * the tapped row took from the adapter's list. The list is then rebound with a new Adaper so
     * every row re-reads its counts. The total is recomputed from buynumber only, so a new shipped
     * count moves the total and a new loss count does not. Example: an item at "2.50" changed from
     * 4 to 3 lowers the total by 2.5.
     */
    void updatecount(OrderGoods  orderGoods,int realsendint,int wastageint){

        dissmisspopwindow();

        orderGoods.setBuynumber(realsendint);
        orderGoods.setLossnumber(wastageint);

        List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();

        Adaper adaper = new Adaper(allOrderGoods);
        item_order_waitpay_goods.setAdapter(adaper);

        float allmoney=0;
        for (int i=0;i<allOrderGoods.size();i++){
            int  buynumber = allOrderGoods.get(i).getBuynumber();
            allmoney+=buynumber* Float.parseFloat(allOrderGoods.get(i).getBuyprice());
        }

        item_order_waitpay_allmoney.setText("总价:"+allmoney+"元");


    }

    /**
     * With no network, the method shows a toast and returns before showLoading2, so no loading
     * dialog is left open.
     */
    private void submitinfo(){
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }


        showLoading2("正在提交");
        RequestParams params = new RequestParams();
        //订单ID
        params.addBodyParameter("orderid", "" + userorder.getOrderid());
        //应修改的实际发货数量
        List<OrderGoods> allOrderGoods =userorder.getAllOrderGoods();

        // One object per item, {goodsid, buynumber, lossnumber}, at the same index as in the
        // order's list. The array is sent as the string parameter "goodsinfo" alongside "orderid".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < allOrderGoods.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("goodsid", allOrderGoods.get(i).getGoodsid());
                obj.put("buynumber", allOrderGoods.get(i).getBuynumber());
                obj.put("lossnumber", allOrderGoods.get(i).getLossnumber());
                jsonArray.put(i, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.addBodyParameter("goodsinfo", jsonArray.toString());

        String updateOgNumberUrl =Constant.updateOgNumberUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST, updateOgNumberUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the loading dialog first. The reply must be a JSON object
                // with a boolean "result". Text that is not JSON, or a missing or non-boolean
                // "result", raises JSONException and shows the same failure toast as false. The
                // broadcast carries no extras, so a receiver learns only that an order changed.
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    JSONObject returnobj=new JSONObject(returnstr);
                    boolean b = returnobj.getBoolean("result");
                    if (b){
                        showToast("修改成功");
                        sendBroadcast(new Intent(Constant.UpdateOrderBroadCast));
                        finish();
                    }else{
                        showToast("修改失败，请稍后再试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("修改失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport or HTTP failure gets its own toast ("提交失败"), distinct from the
                // server refusing the change ("修改失败").
                dismissProgressDialog();
                showToast("提交失败，请稍后再试");
            }
        });

    }



    /**
     * List adapter over the order's items. It keeps the list reference it is given, and getItemId
     * returns 0 for every row.
     */
    class Adaper extends BaseAdapter{
        List<OrderGoods>  allOrderGoods;
        public Adaper(List<OrderGoods> allOrderGoods) {
            this.allOrderGoods=allOrderGoods;
        }

        @Override
        public int getCount() {
            return allOrderGoods.size();
        }

        @Override
        public Object getItem(int i) {
            return allOrderGoods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // Recycled rows keep their ViewHolder in the view's tag, so the findViewById lookups
            // run only when a row is first inflated.
            if (view==null){
                holder=new ViewHolder();
                view=LayoutInflater.from(UpdateOrderActivity.this).inflate(R.layout.item_order_goods_update,null);
                holder.item_order_goods_img=(ImageView)view.findViewById(R.id.item_order_goods_img);
                holder.item_order_goods_title=(TextView)view.findViewById(R.id.item_order_goods_title);
                holder.item_order_goods_desc=(TextView)view.findViewById(R.id.item_order_goods_desc);
                holder.item_order_goods_price=(TextView)view.findViewById(R.id.item_order_goods_price);
                holder.item_order_goods_count=(TextView)view.findViewById(R.id.item_order_goods_count);
                holder.item_order_goods_update_buycount=(TextView)view.findViewById(R.id.item_order_goods_update_buycount);
                holder.item_order_goods_update_realsend=(TextView)view.findViewById(R.id.item_order_goods_update_realsend);
                holder.item_order_goods_update_wastage=(TextView)view.findViewById(R.id.item_order_goods_update_wastage);
                holder.item_order_goods_update_btn=(Button)view.findViewById(R.id.item_order_goods_update_btn);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }

            // Values and both click listeners are rebound on every call, so a recycled row always
            // acts on the item at its current position i rather than the one it was first built
            // for.
            final Goods goods = allOrderGoods.get(i).getGoods();
            final  OrderGoods orderGoods = allOrderGoods.get(i);
            ImageLoader.getInstance().displayImage(goods.getImg1(),holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());
            holder.item_order_goods_update_buycount.setText(""+allOrderGoods.get(i).getBuycount());
            holder.item_order_goods_update_realsend.setText(""+allOrderGoods.get(i).getBuynumber());
            holder.item_order_goods_update_wastage.setText(""+allOrderGoods.get(i).getLossnumber());
            holder.item_order_goods_update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpop(orderGoods);
                }
            });

            // "0.00" always shows two decimals and the 0 before the point. For example,
            // 2.5 → "2.50" and 0.5 → "0.50".
            DecimalFormat df=new DecimalFormat("0.00");
            float v = Float.parseFloat(allOrderGoods.get(i).getBuyprice());
            holder.item_order_goods_price.setText("￥"+df.format(v));
            // The count shown after "X" is buynumber, the shipped count that edits change, not the
            // ordered buycount.
            holder.item_order_goods_count.setText("X"+allOrderGoods.get(i).getBuynumber());


            //跳往商品详情
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("goods",goods);
                    intent.setClass(UpdateOrderActivity.this,GoodsDetailActivity.class);
                    startActivity(intent);

                }
            });


            return view;
        }

        class ViewHolder{
            ImageView item_order_goods_img;
            TextView item_order_goods_title;
            TextView item_order_goods_desc;
            TextView  item_order_goods_count;
            TextView item_order_goods_price;
            TextView item_order_goods_update_buycount;
            TextView item_order_goods_update_realsend;
            TextView item_order_goods_update_wastage;
            Button   item_order_goods_update_btn;

        }

    }

    /**
     * Holds the latest popup from showpop and stays null until the first one is created;
     * dissmisspopwindow checks for that.
     */
    PopupWindow mPopupWindow;
    View rootview;

}
