/*
 * Shows one order passed in as the "userorder" intent extra and lets the user submit its delivery
 * details. The screen lists the order's goods, sums their line totals into an order total, and
 * shows the distributor's name and phone. Tapping submit opens a confirmation dialog. On confirm,
 * submitinfo() POSTs the order id, driver name, driver phone, car number and express number. When
 * the server returns "result": true, the screen sends the Constant.UpdateOrderBroadCast broadcast
 * and closes. Otherwise it shows a toast and stays open with the input kept. userorder must be set
 * before initdata or submitinfo run, because both dereference it without a null check.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单发货页
 */
public class DeliverGoodsActivity extends BaseActivity {

    String TAG = "DeliverGoodsActivity";
    ImageView back;
    TextView item_order_waitpay_orderid;//  id
    TextView item_order_waitpay_time;
    NoScrollListView item_order_waitpay_goods;
    TextView item_order_waitpay_allmoney;//   总价
    TextView item_order_waitpay_fxsname;
    TextView item_order_waitpay_fxstel;
    EditText et_drivername;
    EditText et_driverphone;
    EditText et_carnumber;
    EditText et_expressnumber;
    Button btn_submit;

    /**
     * Filled from the intent in onCreate and read by initdata, submitinfo and the goods list. It
     * must be non-null, and so must its goods list and distributor.
     */
    UserOrder userorder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivergoods);
        // The extra must have been put as a serializable UserOrder. A missing extra leaves this
        // null, and a different type fails the cast.
        userorder = (UserOrder) getIntent().getSerializableExtra("userorder");
        Log.e(TAG, "userorder  " + userorder);
        // Runs after userorder is assigned, so any view setup that reads it sees the order.
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        item_order_waitpay_orderid = (TextView) findViewById(R.id.item_order_waitpay_orderid);
        item_order_waitpay_time = (TextView) findViewById(R.id.item_order_waitpay_time);
        item_order_waitpay_goods = (NoScrollListView) findViewById(R.id.item_order_waitpay_goods);
        item_order_waitpay_allmoney = (TextView) findViewById(R.id.item_order_waitpay_allmoney);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        item_order_waitpay_fxstel = (TextView) findViewById(R.id.item_order_waitpay_fxstel);
        item_order_waitpay_fxsname = (TextView) findViewById(R.id.item_order_waitpay_fxsname);
        et_drivername = (EditText) findViewById(R.id.et_drivername);
        et_driverphone = (EditText) findViewById(R.id.et_driverphone);
        et_carnumber = (EditText) findViewById(R.id.et_carnumber);
        et_expressnumber = (EditText) findViewById(R.id.et_expressnumber);
    }

    @Override
    public void initListener() {
        // Both views route to this activity's onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        item_order_waitpay_orderid.setText("编号:" + userorder.getOrderid());
        item_order_waitpay_time.setText("时间:" + userorder.getOrdertime());
        List<OrderGoods> allOrderGoods = userorder.getAllOrderGoods();
        Adaper adaper = new Adaper(allOrderGoods);
        item_order_waitpay_goods.setAdapter(adaper);
        //计算总价
        float allprice = 0;
        // Adds up the goodsallprice strings of each line. For example, "12.5" and "7.5" give 20.0.
        // An empty goods list leaves the total at 0, and a non-numeric string throws
        // NumberFormatException.
        for (int i = 0; i < allOrderGoods.size(); i++) {
            float goodsallprice = Float.parseFloat(allOrderGoods.get(i).getGoodsallprice());
            allprice = allprice + goodsallprice;
        }
        // Concatenating the float gives Java's default float text rather than the two-decimal
        // format used for unit prices, so 20 shows as "20.0".
        item_order_waitpay_allmoney.setText("总价:" + allprice + "元");
        // getDistributor() must return a distributor. Name and phone are shown as returned, so a
        // null value prints as "null".
        item_order_waitpay_fxsname.setText("分销商:" + userorder.getDistributor().getName());
        item_order_waitpay_fxstel.setText("联系电话:" + userorder.getDistributor().getPhone());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();

                break;

            case R.id.btn_submit:
                // The submit button does not send anything itself. The request only goes out
                // through the dialog's positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定提交发货信息吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitinfo();
                    }
                });
                // A null listener means "取消" just dismisses the dialog and the inputs stay as
                // typed.
                builder.setNegativeButton("取消", null);
                builder.show();
                break;

            default:
                break;
        }

    }

    private void submitinfo() {
        // The four inputs are trimmed and sent as they are. An empty field is posted as an empty
        // string.
        String drivername = et_drivername.getText().toString().trim();
        String driverphone = et_driverphone.getText().toString().trim();
        String carnumber = et_carnumber.getText().toString().trim();
        String expressnumber = et_expressnumber.getText().toString().trim();

        // Checked before the loading dialog is shown, so an offline tap leaves no spinner open.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        // Each callback below dismisses this dialog before doing anything else.
        showLoading2("正在提交");
        RequestParams param = new RequestParams();
        // Concatenating with "" turns the order id into the string form the body parameter needs.
        param.addBodyParameter("orderid", "" + userorder.getOrderid());
        param.addBodyParameter("drivername", drivername);
        param.addBodyParameter("driverphone", driverphone);
        param.addBodyParameter("carnumber", carnumber);
        param.addBodyParameter("expressnumber", expressnumber);

        String url = Constant.PFSSubmitOrderDeliverUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, param,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        String returnstr = responseInfo.result;
                        Log.e(TAG, "  returnstr " + returnstr);
                        try {
                            JSONObject returnobj = new JSONObject(returnstr);
                            // A response with no "result" key, or one that is not JSON, throws
                            // JSONException and ends in the same failure toast as false.
                            boolean result = returnobj.getBoolean("result");
                            if (result) {
                                showToast("发货成功");
                                // Any receiver registered for this action is told that the order
                                // changed before this screen closes.
                                sendBroadcast(new Intent(Constant.UpdateOrderBroadCast));
                                finish();
                            } else {
                                // The screen stays open with the entered values, so the user can
                                // confirm and submit again.
                                showToast("发货失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("发货失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgressDialog();
                        // A transport failure uses a different wording from a server-side
                        // rejection, which makes the two cases easy to tell apart.
                        showToast("提交失败，请稍后再试");
                    }
                });
    }


    /**
     * 商品列表
     */
    class Adaper extends BaseAdapter {

        /**
         * This holds the order's own list rather than a copy. initdata sums the totals from the
         * same list that is displayed.
         */
        List<OrderGoods> allOrderGoods;

        public Adaper(List<OrderGoods> allOrderGoods) {
            this.allOrderGoods = allOrderGoods;
        }

        /**
         * Holds the child views of one inflated row, so a recycled row is rebound without new
         * findViewById calls.
         */
        class ViewHolder {
            ImageView item_order_goods_img;
            TextView item_order_goods_title;
            TextView item_order_goods_desc;
            TextView item_order_goods_price;
            TextView item_order_goods_count;
        }

        @Override
        public int getCount() {
            return allOrderGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return allOrderGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Nothing here looks rows up by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when the list has no recycled view to hand back. Otherwise
            // the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DeliverGoodsActivity.this).inflate(R.layout.item_order_goods, null);
                holder.item_order_goods_img = (ImageView) convertView.findViewById(R.id.item_order_goods_img);
                holder.item_order_goods_title = (TextView) convertView.findViewById(R.id.item_order_goods_title);
                holder.item_order_goods_desc = (TextView) convertView.findViewById(R.id.item_order_goods_desc);
                holder.item_order_goods_price = (TextView) convertView.findViewById(R.id.item_order_goods_price);
                holder.item_order_goods_count = (TextView) convertView.findViewById(R.id.item_order_goods_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // final so the click listener below can capture the goods of this exact position.
            final Goods goods = allOrderGoods.get(position).getGoods();
            ImageLoader.getInstance().displayImage(goods.getImg1(), holder.item_order_goods_img);
            holder.item_order_goods_title.setText(goods.getTitle());
            holder.item_order_goods_desc.setText(goods.getDescription());
            // "0.00" always prints two decimals and keeps a leading zero: 12 becomes "12.00"
            // and 0.5 becomes "0.50". buyprice must be numeric, since parseFloat throws otherwise.
            DecimalFormat df = new DecimalFormat("0.00");
            // Unlike the total, the unit price goes through the two-decimal format, so "12" shows
            // as "￥12.00".
            float result = Float.parseFloat(allOrderGoods.get(position).getBuyprice());
            holder.item_order_goods_price.setText("￥" + df.format(result));
            holder.item_order_goods_count.setText("X" + allOrderGoods.get(position).getBuycount());
            // A fresh listener replaces the one set on a recycled row. Without it, tapping a
            // reused row would open the goods it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The Goods object travels as an intent extra to GoodsDetailActivity, so it
                    // must be a type putExtra accepts.
                    intent.putExtra("goods", goods);
                    intent.setClass(DeliverGoodsActivity.this, GoodsDetailActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
