/*
 * Shows the signed-in user's shopping cart, lets them pick items and change quantities, and
 * submits the picked items as an order. loadcart posts the user id, rebuilds allShopCart from the
 * reply and keeps each item's selection and local count by matching goodsid against
 * allShopCartSelect. showview then drops stale selections, sets the select-all icon and totals the
 * selected items. The Adapter renders allShopCart and changes both lists when rows are tapped.
 * Checking out runs through popremark (remark popup), a confirm dialog and ToOrder, which posts
 * the selection and opens PayActivity with the order and supplier data it gets back.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.PayActivity;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.ShopCart;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.model.Wholesaler;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.NumberUtil;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.XListViewUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.talmevan.taoyoutong.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends BaseFragment {

    String TAG = "Fragment3";
    Activity activity;
    View rootview;
    PopupWindow mPopupWindow;

    ImageView iv_select;
    TextView tv_money,tv_toorder;
    XListView xlistview;

    //所有商品信息
    List<ShopCart> allShopCart = new ArrayList<>();
    /**
     * Created with the fragment so initListener can attach it. It reads allShopCart directly, so
     * any change to that list must be followed by notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    //记录被选中的商品
    boolean haveselect = false;
    /**
     * Entries are matched to allShopCart by goodsid, never by reference. A reload puts new
     * ShopCart objects into allShopCart, while this list keeps the objects it already held.
     */
    List<ShopCart> allShopCartSelect = new ArrayList<>();
    /**
     * Total of the selected items, in the unit shown as 元. showview resets it to zero and sums it
     * again each time.
     */
    float allvalue = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity is kept as the Context for network checks, user settings, inflation
        // and dialogs.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later onCreateView calls reuse the same widgets and list
        // state, and initview runs only on the first inflate.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_3_fx, container,false);
            initview();
        }
        // A reused view can still be attached to its old container. Adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        iv_select = rootview.findViewById(R.id.iv_select);
        tv_money = rootview.findViewById(R.id.tv_money);
        tv_toorder = rootview.findViewById(R.id.tv_toorder);
        xlistview = rootview.findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        iv_select.setOnClickListener(this);
        tv_toorder.setOnClickListener(this);

        // Pull-to-refresh fetches the whole cart again. Load-more is off because one response
        // returns the full cart.
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
              loadcart();
            }
            @Override
            public void onLoadMore() {
            }
        });
        xlistview.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the cart each time the fragment resumes. The server's list is loaded again,
        // while selections and counts of selected items are carried over inside loadcart.
        loadcart();
    }
    //设置显示
    void showview(){
        //先剔除所有过期的数据
        for (int i = 0; i < allShopCartSelect.size(); i++) {
            // For each selected entry, scans the whole cart for the same goodsid. If none is
            // found, the entry is removed and i steps back one, so the element that shifts into
            // slot i is still checked. Example: selected ids [4,7,9] with cart ids [4,9] leaves
            // [4,9].
            boolean haveaamd = false;
            for (int j = 0; j < allShopCart.size(); j++) {
                if (allShopCartSelect.get(i).getGoodsid() == allShopCart.get(j).getGoodsid()){
                    haveaamd = true;
                }
            }
            if (!haveaamd){
                allShopCartSelect.remove(i);
                i--;
            }
        }

        //判断是否有选中的商品
        haveselect = false;
        // Becomes true when at least one item is selected, not only when all are, so the
        // select-all icon shows as selected after a single pick.
        if (allShopCartSelect.size()>0){
            haveselect = true;
        }
        if (haveselect){
            iv_select.setImageResource(R.drawable.icon_select_round);
        }else {
            iv_select.setImageResource(R.drawable.icon_selectno_round);
        }

        //设置  总额
        int showprice= UserUtil.getshowprice(activity);
        // Worked case without the multiple: price "12.5" with buycount 2 adds 25.0, and a second
        // item with price "3" and buycount 1 makes the total 28.0, shown as "28.00元".
        allvalue = 0;
        for (int i = 0; i < allShopCartSelect.size(); i++) {
            int buycount = allShopCartSelect.get(i).getBuycount();
            Goods goods = allShopCartSelect.get(i).getGoods();
            float price;
            if (showprice == 1){
                //设置 倍数
                price = Float.parseFloat( NumberUtil.To2
                        (Float.parseFloat(goods.getMultiple())*Float.parseFloat(goods.getPrice())+""));
            }else {
                price = Float.parseFloat(goods.getPrice());
            }
            //相加
            allvalue = allvalue+ (price*buycount);
        }
        // The "0.00" pattern always prints two decimals and at least one integer digit, so an
        // empty selection shows "0.00元".
        DecimalFormat df=new DecimalFormat("0.00");
        tv_money.setText(df.format(allvalue)+"元");
    }

    @Override
    public void initdata() {
        loadcart();
    }
    //查询购物车
    void loadcart(){
        // With no network, the refresh header is still ended, so a pull gesture does not leave it
        // spinning.
        if (!BaseUtils.isNetWork(activity)){
            showToast("请检查您的网络");
            XListViewUtil.endload(xlistview);
            return;
        }
        long userid = UserUtil.getUserid(activity);
        RequestParams params = new RequestParams();
        // The cart is looked up only by the user id from UserUtil, sent as a form body field.
        params.addBodyParameter("userid",userid+"");
        String url = Constant.GetShopCartUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The refresh indicator is ended before parsing, so it stops whether the JSON is
                // valid or not.
                XListViewUtil.endload(xlistview);
                String returnstr = info.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    JSONObject object = new JSONObject(returnstr);
                    // A reply without "data" throws here, before the list is cleared, so the old
                    // cart stays on screen and the catch shows a failure toast.
                    JSONArray findarray = object.getJSONArray("data");
                    // Removing the list from itself empties it, and the cart is then rebuilt in
                    // server order.
                    allShopCart.removeAll(allShopCart);
                    for (int i = 0; i < findarray.length(); i++) {
                        JSONObject jsonObject = findarray.getJSONObject(i);
                        long id =  jsonObject.getLong("id");
                        long userid =  jsonObject.getLong("userid");
                        long goodsid =  jsonObject.getLong("goodsid");
                        int buycount =  jsonObject.getInt("buycount");
                        String addtime= jsonObject.getString("addtime");
                        long addtimelong = jsonObject.getLong("addtimelong");
                        // Every field is read with a strict getter, and one missing key throws
                        // JSONException. Items added before that point stay in allShopCart, and
                        // the catch refreshes the list without calling showview.
                        JSONObject goodsObj = jsonObject.getJSONObject("goods");
                            String title =  goodsObj.getString("title");
                            String description = goodsObj.getString("description");
                            long userid_s = goodsObj.getLong("userid");
                            int sales = goodsObj.getInt("sales");
                            int stock = goodsObj.getInt("stock");
                            String price = goodsObj.getString("price");
                            String img1= goodsObj.getString("img1");
                            String img2 =  goodsObj.getString("img2");
                            String img3 =  goodsObj.getString("img3");
                            String img4 =  goodsObj.getString("img4");
                            String img5 =  goodsObj.getString("img5");
                            int status = goodsObj.getInt("status");
                            String addtime_s = goodsObj.getString("addtime");
                            long addtimelong_s = goodsObj.getLong("addtimelong");
                            //筛选
                            long sortoneid = goodsObj.getLong("sortoneid");
                            long sorttwoid = goodsObj.getLong("sorttwoid");
                            String multiple = goodsObj.getString("multiple");
                            // The Goods gets the cart row's goodsid as its id. The row's select
                            // listener later compares selected entries against that id.
                            Goods goods = new Goods(
                                goodsid, title, description,
                                userid_s, sales, stock, price,
                                img1, img2, img3, img4,
                                img5, status, addtime_s,addtimelong_s,
                                 sortoneid,  sorttwoid,  multiple);
                        ShopCart shopCart = new ShopCart(id,userid,goodsid,buycount,addtime,addtimelong);
                        shopCart.setGoods(goods);
                        // If this goodsid is already selected, the new entry is marked selected
                        // and takes the locally edited buycount from the selected entry. An
                        // unselected item therefore goes back to the server's count on every
                        // reload, while a selected one keeps the user's count.
                        boolean isselect = false;
                        for (int j = 0; j < allShopCartSelect.size(); j++) {
                            ShopCart shopCart_s = allShopCartSelect.get(j);
                            if (shopCart_s.getGoodsid() == goodsid){
                                //设置 buycount
                                shopCart.setBuycount(allShopCartSelect.get(j).getBuycount());
                                isselect = true;
                            }
                        }
                        shopCart.setIsselect(isselect);
                        allShopCart.add(shopCart);
                    }
                    //设置显示
                    showview();
                    adapter.notifyDataSetChanged();
                }  catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    showToast("获取失败，请稍后再试");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On HTTP failure only the refresh indicator is ended. The cart list and
                // selections are left as they were, and no toast is shown.
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);

            }
        });
    }



    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.iv_select:
               // The branch depends on haveselect, which is true when any item is selected. With a
               // partial selection, one tap clears every selection rather than selecting the rest.
               if (haveselect){
                   //取消全选
                   haveselect = false;
                   iv_select.setImageResource(R.drawable.icon_selectno_round);
                   allShopCartSelect.removeAll(allShopCartSelect);
                   for (int i = 0; i < allShopCart.size(); i++) {
                       allShopCart.get(i).setIsselect(false);
                   }
               }else {
                   //全选
                   haveselect = true;
                   iv_select.setImageResource(R.drawable.icon_select_round);
                   // The selected list is emptied before refilling so no goods appear twice.
                   // Afterwards it holds the same ShopCart objects as allShopCart.
                   allShopCartSelect.removeAll(allShopCartSelect);
                   for (int i = 0; i < allShopCart.size(); i++) {
                       allShopCart.get(i).setIsselect(true);
                   }
                   for (int i = 0; i < allShopCart.size(); i++) {
                       allShopCartSelect.add(allShopCart.get(i));
                   }
               }
               adapter.notifyDataSetChanged();
               // The rows are redrawn with the new flags, then showview sets the icon again and
               // recomputes the total from the new selection.
               showview();
               break;
           case R.id.tv_toorder:
               // The order popup opens only when at least one item is selected; otherwise a toast
               // asks the user to pick goods.
               if (allShopCartSelect.size()>0){
                   popremark();
               }else {
                   showToast("请选择要购买的商品");
               }

               break;
       }
    }

    /**
     * mPopupWindow is null until popremark first runs. Each popremark call replaces it, so only
     * the latest popup is dismissed here.
     */
    private void dissmisspopwindow(){
        if (mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }


    //提交订单的时候  弹出的备注
    void popremark(){
        // A new content view and popup are built on every call, so the remark field always starts
        // empty.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_orderremark,null);
        //窗体的宽高
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the remark EditText take keyboard input. Outside touches do not dismiss
        // the popup, so the close or confirm buttons are needed to leave it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView pop_close = contentView.findViewById(R.id.pop_close);
        TextView pop_confirm = contentView.findViewById(R.id.pop_confirm);
        final EditText et_sortone = contentView.findViewById(R.id.et_sortone);

        pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
            }
        });
        pop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is read and trimmed when confirm is tapped, then held as a final
                // value for the dialog's submit callback. Cancel simply closes the dialog and
                // leaves the popup open.
                final String remark = et_sortone.getText().toString().trim();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示" );
                builder.setMessage("您确认提交订单吗？" );
                builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //提交订单
                        ToOrder(remark);
                    }
                });
                builder. setNegativeButton("取消" ,  null);
                builder.show();
            }
        });

        // The background is set before showing, and the popup fills the window centred over
        // rootview, which must already be attached to a window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bgcol)));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the selected items as one order. The loading dialog shown here is dismissed in both
     * the success and failure callbacks.
     */
    void ToOrder(String remark){
        if (!BaseUtils.isNetWork(activity)){
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");
        long userid = UserUtil.getUserid(activity);
        // This id is posted as "id", and after success it also becomes the supplier id in the
        // Wholesaler object, which is built from it rather than from the reply.
        long wid = UserUtil.getid(activity);

        RequestParams params = new RequestParams();
        params.addBodyParameter("id",""+wid);
        params.addBodyParameter("userid",userid+"");
        params.addBodyParameter("remark",""+remark);

        // Each array element carries goodsid, buycount and a buyprice worked out the same way as
        // in showview. For example, one item with id 5, count 2 and raw price "12.5" gives
        // [{"goodsid":5,"buycount":2,"buyprice":12.5}].
        JSONArray jsonaray = new JSONArray();
        for (int i = 0; i < allShopCartSelect.size(); i++) {
            JSONObject jObject = new JSONObject();
            try {
                //前面的key 为名字，后面的value为 需要要put的内容
                jObject.put("goodsid",allShopCartSelect.get(i).getGoodsid());
                jObject.put("buycount",allShopCartSelect.get(i).getBuycount());
                // The price setting is read again for each item, so it matches the setting used
                // for the displayed total at the time of submission.
                int showprice= UserUtil.getshowprice(activity);
                Goods goods = allShopCartSelect.get(i).getGoods();
                float price;
                if (showprice == 1){
                    //设置 倍数
                    price = Float.parseFloat(
                            NumberUtil.To2(Float.parseFloat(goods.getMultiple())*
                                    Float.parseFloat(goods.getPrice())+""));
                }else {
                    price = Float.parseFloat(goods.getPrice());
                }
                jObject.put("buyprice",price);
                jsonaray.put(i,jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        params.addBodyParameter("orderinfo",jsonaray.toString());
        Log.e(TAG,"jsonaray.toString()  "+jsonaray.toString());
       String url = Constant.SubmitOrderUrl;

        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The loading dialog and the popup are both closed before parsing, so the UI is
                // released whatever the reply contains.
                dismissProgressDialog();
                dissmisspopwindow();
                String returnstr = info.result;
                Log.e(TAG,"  returnstr "+returnstr);
                try {
                    JSONObject returnobj = new JSONObject(returnstr);
                    // A missing "result" key throws and ends in the generic failure toast in the
                    // catch.
                    boolean returnres = returnobj.getBoolean("result");
                    if (returnres){
                        //重新加载数据
                        loadcart();

                        //订单信息
                        JSONObject orderobj = returnobj.getJSONObject("order");
                        long orderid = orderobj.getLong("orderid");
                        String ordertime = orderobj.getString("ordertime");
                        int orderstatus = orderobj.getInt("orderstatus");
                        long pifaid = orderobj.getLong("pifaid");
                        long ordertimelong = orderobj.getLong("ordertimelong");
                        String drivername = orderobj.getString("drivername");
                        String driverphone = orderobj.getString("driverphone");
                        String carnumber = orderobj.getString("carnumber");
                        String expressnumber = orderobj.getString("expressnumber");
                        orderobj.getString("payimgurl");

                        List<OrderGoods>  allOrderGoods = new ArrayList<>();
                        JSONArray ordergoodarray = orderobj.getJSONArray("allOrderGoods");
                        for (int i = 0; i < ordergoodarray.length(); i++) {
                            JSONObject ordergoodobj = ordergoodarray.getJSONObject(i);
                            long goodsid =  ordergoodobj.getLong("goodsid");
                            // Every line item takes the order id from the enclosing order object,
                            // and its own id is passed as 0.
                            long orderid_s =  orderid;
                            int buycount = ordergoodobj.getInt("buycount");
                            String buyprice = ordergoodobj.getString("buyprice");
                            String goodsallprice = ordergoodobj.getString("goodsallprice");
                             JSONObject goodsobj= ordergoodobj.getJSONObject("goods");
                             String img1 = goodsobj.getString("img1");
                             String img2 = goodsobj.getString("img2");
                             String img3 = goodsobj.getString("img3");
                             String img4 = goodsobj.getString("img4");
                             String img5 = goodsobj.getString("img5");
                             long addtimelong = goodsobj.getLong("addtimelong");
                             int status = goodsobj.getInt("status");
                             long userid_d = goodsobj.getLong("userid");
                             long sorttwoid = goodsobj.getLong("sorttwoid");
                             long sortoneid = goodsobj.getLong("sortoneid");
                             String title = goodsobj.getString("title");
                             String addtime = goodsobj.getString("addtime");
                             int stock = goodsobj.getInt("stock");
                             String price = goodsobj.getString("price");
                             int sales = goodsobj.getInt("sales");
                             String description = goodsobj.getString("description");
                             String multiple = goodsobj.getString("multiple");
                             // Here the Goods id comes from the nested goods "id" field, whereas
                             // cart parsing uses the cart row's goodsid.
                             long id_d = goodsobj.getLong("id");
                             Goods goods = new Goods(
                                    id_d, title, description,
                                    userid_d, sales, stock, price,
                                    img1, img2, img3, img4,
                                    img5, status, addtime,addtimelong,
                                    sortoneid,  sorttwoid,  multiple);

                             OrderGoods ordergoods = new OrderGoods(0,goodsid,buycount,
                                 buyprice,goodsallprice,orderid_s);
                             ordergoods.setGoods(goods);
                             allOrderGoods.add(ordergoods);
                        }

                        //创建订单
                        UserOrder userOrder = new UserOrder(0,userid,ordertime,ordertimelong,
                            orderstatus,orderid,pifaid);
                        userOrder.setAllOrderGoods(allOrderGoods);
                        userOrder.setCarnumber(carnumber);
                        userOrder.setDrivername(drivername);
                        userOrder.setDriverphone(driverphone);
                        userOrder.setExpressnumber(expressnumber);

                        //供货商信息
                        JSONObject wholesalerobj = returnobj.getJSONObject("wholesaler");
                        String phone = wholesalerobj.getString("phone");
                        String bankno = wholesalerobj.getString("bankno");
                        String bankname = wholesalerobj.getString("bankname");
                        String idcard = wholesalerobj.getString("idcard");
                        String addr = wholesalerobj.getString("addr");
                        String alipayimg = wholesalerobj.getString("alipayimg");
                        String wximg = wholesalerobj.getString("wximg");
                        String wx = wholesalerobj.getString("wx");
                        String alipay = wholesalerobj.getString("alipay");
                        String idcardimg1 = wholesalerobj.getString("idcardimg1");
                        String idcardimg2 = wholesalerobj.getString("idcardimg2");
                        String name = wholesalerobj.getString("name");
                        Wholesaler wholesaler = new Wholesaler(0,wid,phone,name,addr,idcard,
                                idcardimg1,idcardimg2,wx,alipay,bankname,bankno,wximg,alipayimg);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Both objects go into the Intent through putSerializable, so UserOrder
                        // and Wholesaler must be Serializable, and PayActivity reads them back
                        // under these keys.
                        bundle.putSerializable("userorder", userOrder);
                        bundle.putSerializable("wholesaler", wholesaler);
                        intent.putExtras(bundle);
                        intent.setClass(activity, PayActivity.class);
                        startActivity(intent);
                    }else {
                        // A non-empty server "msg" is shown as is. A missing or empty msg falls
                        // back to the generic submit-failure toast.
                        String resultstr = "";
                        if (returnobj.has("msg")){
                            resultstr = returnobj.getString("msg");
                        }
                        if (resultstr.length()>0 ){
                            showToast(resultstr);
                        }else {
                            showToast("提交失败，请稍后再试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败，请稍后再试");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the loading dialog closes but the remark popup stays open,
                // so the user can confirm again.
                dismissProgressDialog();
               showToast("加载失败，请稍后再试");
            }
        });
    }

    class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Rows map one-to-one onto allShopCart, so positions index that list directly.
            return allShopCart.size();
        }

        @Override
        public Object getItem(int position) {
            return allShopCart.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The adapter does not override hasStableIds, which defaults
            // to false, so the list does not rely on these ids.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
          ViewHolder viewhorder;
            // A recycled row reuses its ViewHolder from the tag, and only a new row is inflated
            // and has its child views looked up.
            if (view == null){
                viewhorder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_goodscart,null);
                viewhorder.item_goodscart_select = view.findViewById(R.id.item_goodscart_select);
                viewhorder.item_goods_img = view.findViewById(R.id.item_goods_img);
                viewhorder.item_goods_title = view.findViewById(R.id.item_goods_title);
                viewhorder.item_goods_price = view.findViewById(R.id.item_goods_price);
                viewhorder.item_goods_kucun = view.findViewById(R.id.item_goods_kucun);
                viewhorder.item_goodscart_jian = view.findViewById(R.id.item_goodscart_jian);
                viewhorder.item_goodscart_count = view.findViewById(R.id.item_goodscart_count);
                viewhorder.item_goodscart_jia = view.findViewById(R.id.item_goodscart_jia);
                view.setTag(viewhorder);
            }else {
                viewhorder = (ViewHolder) view.getTag();
            }
            final Goods goods = allShopCart.get(i).getGoods();
            ImageLoader.getInstance().displayImage(goods.getImg1(), viewhorder.item_goods_img);
            viewhorder.item_goods_title.setText(goods.getTitle());
            viewhorder.item_goods_kucun.setText("库存:"+goods.getStock());
            // The count field is set from the model on every bind, and this value is later read
            // back into countstr.
            viewhorder.item_goodscart_count.setText(""+allShopCart.get(i).getBuycount());
            //刷新同时改变 全选状态的数量
            for (int j = 0; j < allShopCartSelect.size(); j++) {
                ShopCart shopCart_s = allShopCartSelect.get(j);
                if (allShopCart.get(i).getGoodsid() == shopCart_s.getGoodsid()){
                    //设置 buycount
                    allShopCartSelect.get(j).setBuycount(allShopCart.get(i).getBuycount());
                }
            }

            //根据权限显示价格
            int showprice=  UserUtil.getshowprice(activity);
            //设置 倍数
            if (showprice == 1){
                String price = NumberUtil.To2
                        (Float.parseFloat(goods.getMultiple())*
                                Float.parseFloat(goods.getPrice())+"");
                viewhorder.item_goods_price.setText("售价:"+price);
            }else {
                viewhorder.item_goods_price.setText("售价:"+goods.getPrice());
            }
            // The flag is captured at bind time and used by the listener below. Each tap calls
            // notifyDataSetChanged, so the row is rebound and the captured value is updated.
            final boolean isselect = allShopCart.get(i).isselect();
            if (isselect){
                viewhorder.item_goodscart_select.setImageResource(R.drawable.icon_select_round);
            }else {
                viewhorder.item_goodscart_select.setImageResource(R.drawable.icon_selectno_round);
            }
            viewhorder.item_goodscart_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isselect){
                        allShopCart.get(i).setIsselect(false);
                        // Deselecting removes selected entries whose goodsid equals this row's
                        // Goods id, then the rows and the total are refreshed.
                        for (int j = 0; j < allShopCartSelect.size(); j++) {
                            if (allShopCartSelect.get(j).getGoodsid() == goods.getId()) {
                                allShopCartSelect.remove(j);
                            }
                        }
                    }else {
                        allShopCart.get(i).setIsselect(true);
                        // Selecting adds the same ShopCart object, so later count changes on the
                        // row reach the selected list directly as well.
                        allShopCartSelect.add(allShopCart.get(i)) ;
                    }
                    Adapter.this.notifyDataSetChanged();
                    showview();
                }
            });
            // Read right after the count is set, so this is the model's count at bind time. Text
            // typed into the field later is not used by the minus and plus buttons: with 3 shown,
            // typing 7 and tapping plus gives 4.
            String countstr = viewhorder.item_goodscart_count.getText().toString().trim();
            viewhorder.item_goodscart_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus decreases by one with a floor of 1: "3" gives 2, and "1" gives 0,
                    // which is raised to 1. Empty or non-numeric text leaves the default of 1,
                    // because the parse exception is swallowed.
                    int count = 1;
                    if (!TextUtils.isEmpty(countstr)){
                        try {
                            int c = Integer.parseInt(countstr);
                            count = c - 1;
                            if (count <= 1) {
                                count = 1;
                            }
                        }catch (Exception e){
                        }
                    }
                    // The new count goes to the cart entry and to any selected entry with the same
                    // goodsid, then the rows are redrawn and the total is recomputed.
                    allShopCart.get(i).setBuycount(count);
                    for (int j = 0; j < allShopCartSelect.size(); j++) {
                        ShopCart shopCart_s = allShopCartSelect.get(j);
                        if (allShopCart.get(i).getGoodsid() == shopCart_s.getGoodsid()){
                            //设置 buycount
                            allShopCartSelect.get(j).setBuycount(count);
                        }
                    }
                    Adapter.this.notifyDataSetChanged();
                    showview();
                }
            });

            viewhorder.item_goodscart_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,"++  1111    countstr  "+countstr);
                    int count = 1;
                    if (!TextUtils.isEmpty(countstr)){
                        try {
                            Log.e(TAG,"++  2222");
                            int c = Integer.parseInt(countstr);
                            // Plus increases by one, so "3" gives 4. The value is not limited by
                            // the stock shown on the row, and empty or non-numeric text falls back
                            // to 1 as with minus.
                            count = c + 1;
                            if (count <= 1) {
                                count = 1;
                            }
                            Log.e(TAG,"++  2222  "+count);
                        }catch (Exception e){
                        }
                    }

                    allShopCart.get(i).setBuycount(count);
                    for (int j = 0; j < allShopCartSelect.size(); j++) {
                        ShopCart shopCart_s = allShopCartSelect.get(j);
                        if (allShopCart.get(i).getGoodsid() == shopCart_s.getGoodsid()){
                            //设置 buycount
                            allShopCartSelect.get(j).setBuycount(count);
                        }
                    }
                    Adapter.this.notifyDataSetChanged();
                    showview();
                }
            });
            return view;
        }
        /**
         * Holds one row's child views, stored as the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder{
            ImageView item_goodscart_select;
            ImageView item_goods_img;
            TextView item_goods_title;
            TextView item_goods_price;
            TextView item_goods_kucun;
            ImageView item_goodscart_jian;
            /**
             * The count is an EditText, but the buttons read it only once per bind, through
             * countstr.
             */
            EditText item_goodscart_count;
            ImageView item_goodscart_jia;
        }
    }
}
