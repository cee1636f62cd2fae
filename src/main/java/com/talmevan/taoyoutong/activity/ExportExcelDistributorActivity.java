/*
 * Lets a distributor export its own orders for a chosen date range and order status to an Excel
 * file, then share that file. The user picks a start date, an end date and a status. The export
 * button checks the range and asks for confirmation, then loaddata fetches orders from the server
 * page by page, calling itself again while pages come back full. Once every page is in
 * allUserOrder, createexcel flattens the orders into one row per ordered item and passes them to
 * ExcelUtil, whose callback stores the file in createfile for share(). The fields startdate,
 * enddate, type and page are state shared between the click handlers and the paging loop.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.excelexport.ExcelData;
import com.talmevan.taoyoutong.excelexport.ExcelUtil;
import com.talmevan.taoyoutong.excelexport.WriteExcelCallBack;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.model.Goods;
import com.talmevan.taoyoutong.model.OrderGoods;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销商   生成自己的   EXCEL
 */
public class ExportExcelDistributorActivity extends BaseActivity {
    /**
     * View references, filled by findviewWithId; they stay null until it runs, so initListener and
     * initdata depend on it having run first.
     */
    ImageView back;
    TextView tv_salemanname;
    TextView tv_startdate;
    TextView tv_enddate;
    NiceSpinner spinner_ordertype;
    Button btn_exoprt;
    TextView export_success;
    Button btn_sharefile;

    String TAG = "ExportExcelDistributor";
    /**
     * The Distributor passed in the intent. Its name labels the screen and becomes part of the
     * Excel file name.
     */
    Distributor bean = null;
    /**
     * Set from the logged-in user in initdata; in this class it is only written to the log before
     * an export.
     */
    long distributorid = 0;      //分销商的ID
    //0待付款,1待发货,2待收货,3已结束    10全部
    int type = 10;
    /**
     * Each holds yyyy-MM-dd after a pick. The export step appends a time of day in place, and a
     * later pick overwrites the value back to the date alone.
     */
    String startdate = "";
    String enddate = "";
    /**
     * Set only when the Excel callback reports a non-empty file; share() attaches whatever it
     * holds.
     */
    File createfile = null;

    DatePickerDialog dialog1 = null;
    DatePickerDialog dialog2 = null;


    /**
     * Gathers orders across pages: page 1 replaces the list with that page's list, and later pages
     * append to it.
     */
    List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
    /**
     * page counts from 1 and is reset to 1 on each confirmed export. pagesize is both the request
     * size and the test for whether more pages remain.
     */
    int page = 1;
    int pagesize = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_excel_distributor);

        // initdata and createexcel both call getName on this, so the starting intent must carry a
        // Distributor under the key "bean".
        bean = (Distributor) getIntent().getSerializableExtra("bean");

        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_salemanname = (TextView) findViewById(R.id.tv_salemanname);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);
        spinner_ordertype = (NiceSpinner) findViewById(R.id.spinner_ordertype);
        btn_exoprt = (Button) findViewById(R.id.btn_exoprt);
        export_success = (TextView) findViewById(R.id.export_success);
        btn_sharefile = (Button) findViewById(R.id.btn_sharefile);
    }

    @Override
    public void initListener() {
        // All five clickable views route to onClick below, which switches on the view id.
        back.setOnClickListener(this);
        tv_startdate.setOnClickListener(this);
        tv_enddate.setOnClickListener(this);
        btn_exoprt.setOnClickListener(this);
        btn_sharefile.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String name = bean.getName();
        tv_salemanname.setText(name + "");


        //分销商
        distributorid = UserUtil.getUserid(this);

        // The list order must match the position-to-status mapping in onItemSelected, because that
        // handler works from the index alone.
        List<String> ordertypelist = new ArrayList<String>();
        ordertypelist.add("全部订单");
        ordertypelist.add("待付款");
        ordertypelist.add("待发货");
        ordertypelist.add("待收货");
        ordertypelist.add("已完成");
        spinner_ordertype.attachDataSource(ordertypelist);
        spinner_ordertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v(TAG, "类型选择   选择的  " + i);
                // Position 0 ("all") maps to 10 and positions 1 to 4 map to codes 0 to 3; for
                // example, picking position 2 (待发货) sets type 1. type starts at 10, so an
                // untouched spinner exports all orders.
                if (i == 0)
                    type = 10;
                else if (i == 1)
                    type = 0;
                else if (i == 2)
                    type = 1;
                else if (i == 3)
                    type = 2;
                else if (i == 4)
                    type = 3;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_startdate:

                // The picker opens on today's date.
                Calendar ca1 = Calendar.getInstance();
                int year1 = ca1.get(Calendar.YEAR);            //获取年月日
                int month1 = ca1.get(Calendar.MONTH);
                int day1 = ca1.get(Calendar.DAY_OF_MONTH);
                dialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        String month_s = "";
                        // DatePickerDialog months are zero-based, hence the +1. Month and day are
                        // both zero-padded, so monthOfYear 2 and day 5 become "03" and "05", which
                        // matches the yyyy-MM-dd part of the parser used on export.
                        if (monthOfYear + 1 < 10)
                            month_s = "0" + (monthOfYear + 1);
                        else
                            month_s = "" + (monthOfYear + 1);
                        String day_s = "";
                        if (dayOfMonth < 10)
                            day_s = "0" + (dayOfMonth);
                        else
                            day_s = "" + (dayOfMonth);

                        // Reassigning here also drops any " 00:00:00" suffix that an earlier
                        // export appended.
                        startdate = year + "-" + (month_s) + "-" + (day_s);
                        tv_startdate.setText(startdate);
                    }
                }, year1, month1, day1);
                dialog1.show();
                break;
            case R.id.tv_enddate:
                Calendar ca2 = Calendar.getInstance();
                int year2 = ca2.get(Calendar.YEAR);            //获取年月日
                int month2 = ca2.get(Calendar.MONTH);
                int day2 = ca2.get(Calendar.DAY_OF_MONTH);

                // Same padding as the start picker, but the result goes to enddate.
                dialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        String month_s = "";
                        if (monthOfYear + 1 < 10)
                            month_s = "0" + (monthOfYear + 1);
                        else
                            month_s = "" + (monthOfYear + 1);
                        String day_s = "";
                        if (dayOfMonth < 10)
                            day_s = "0" + (dayOfMonth);
                        else
                            day_s = "" + (dayOfMonth);

                        enddate = year + "-" + (month_s) + "-" + (day_s);
                        tv_enddate.setText(enddate);
                    }
                }, year2, month2, day2);
                dialog2.show();
                break;
            case R.id.btn_exoprt:
                // Both dates must be chosen; the date parsing below assumes neither is empty.
                if (TextUtils.isEmpty(startdate)) {
                    showToast("请选择开始日期");
                    return;
                }

                if (TextUtils.isEmpty(enddate)) {
                    showToast("请选择截止日期");
                    return;
                }

                // The time part is required by this pattern, which is why the suffixes are
                // appended before parsing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    //防止比较的时候，相等
                    // append the time part only once, so repeated exports keep a valid date
                    if (!startdate.contains(" ")) {
                        startdate = startdate + " 00:00:00";
                    }
                    if (!enddate.contains(" ")) {
                        enddate = enddate + " 23:59:59";
                    }

                    // Start becomes midnight and end becomes 23:59:59. Choosing the same day for
                    // both therefore gives a span of almost a full day, and the check below
                    // accepts it.
                    long startdatelong = sdf.parse(startdate).getTime();
                    long enddatelong = sdf.parse(enddate).getTime();

                    // After the suffixes, equal instants cannot occur, so this only rejects an end
                    // day that falls before the start day.
                    if (startdatelong >= enddatelong) {
                        showToast("开始日期需小于截止日期");
                        return;
                    }

                    Log.e(TAG, " distributorid  " + distributorid);
                    Log.e(TAG, " startdate  " + startdate);
                    Log.e(TAG, " enddate  " + enddate);
                    Log.e(TAG, " type  " + type);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("您确定导出吗？");
                    dialog.setPositiveButton("导出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Resetting page makes loaddata replace allUserOrder rather than
                            // append to the orders from a previous export.
                            page = 1;
                            loaddata();
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_sharefile:

                share();

                break;
        }
    }

    void loaddata() {
        // With no network, nothing is requested and the shown export state stays as it was.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        // Each page request shows the loading dialog again. Both onSuccess and onFailure dismiss
        // it, so dialogs do not stack across pages.
        showLoading2("加载中");

        long userid = UserUtil.getUserid(ExportExcelDistributorActivity.this);

        RequestParams params = new RequestParams();
        // The orders are requested for the logged-in user's id, not for the Distributor passed in
        // the intent. The request sends id, the chosen date range, page, pagesize and status.
        params.addBodyParameter("id", userid + "");
        params.addBodyParameter("begintime", startdate + "");
        params.addBodyParameter("endtime", enddate + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", pagesize + "");
        params.addBodyParameter("orderstatus", type + "");

        String url = Constant.GetOrderForFXSUrl;

        // POST through the project's xUtils wrapper; the callbacks below run after the response
        // arrives.
        Xutils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();

                String returnstr = responseInfo.result;
                // the response carries account passwords, so its body is not logged
                Log.e(TAG, "  returnstr received");

                try {
                    // Any missing key in the response throws JSONException, which shows a failure
                    // toast, so the whole export stops. The progress dialog has already been
                    // dismissed at this point.
                    JSONObject jsonObject = new JSONObject(returnstr);

                    // Each element of "data" is one order, carrying its goods list and its
                    // distributor as nested objects.
                    JSONArray mjsonarr = jsonObject.getJSONArray("data");

                    List<UserOrder> userOrderList = new ArrayList<UserOrder>();

                    for (int i = 0; i < mjsonarr.length(); i++) {
                        JSONObject json = mjsonarr.getJSONObject(i);
                        long id = json.getLong("orderid");
                        String ordertime = json.getString("ordertime");
                        int orderstatus = json.getInt("orderstatus");
                        long pifaid = json.getLong("pifaid");
                        long ordertimelong = json.getLong("ordertimelong");
                        String drivername = json.getString("drivername");
                        String driverphone = json.getString("driverphone");
                        String carnumber = json.getString("carnumber");
                        String expressnumber = json.getString("expressnumber");
                        String remark = json.getString("remark");

                        String allprice = json.getString("allprice");

                        // Each order's items become OrderGoods objects, and each of those carries
                        // a full Goods object built from the nested "goods" JSON.
                        List<OrderGoods> allOrderGoodsList = new ArrayList<OrderGoods>();
                        JSONArray allOrderGoodsArr = json.getJSONArray("allOrderGoods");
                        for (int j = 0; j < allOrderGoodsArr.length(); j++) {
                            JSONObject orderGoodsJson = allOrderGoodsArr.getJSONObject(j);
                            long goodsid = orderGoodsJson.getLong("goodsid");
                            int buycount = orderGoodsJson.getInt("buycount");
                            String buyprice = orderGoodsJson.getString("buyprice");
                            String goodsallprice = orderGoodsJson.getString("goodsallprice");

                            JSONObject goodsjson = orderGoodsJson.getJSONObject("goods");
                            String img1 = goodsjson.getString("img1");
                            String img2 = goodsjson.getString("img2");
                            String img3 = goodsjson.getString("img3");
                            String img4 = goodsjson.getString("img4");
                            String img5 = goodsjson.getString("img5");
                            long addtimelong = goodsjson.getLong("addtimelong");
                            int status = goodsjson.getInt("status");
                            long userid = goodsjson.getLong("userid");
                            long sorttwoid = goodsjson.getLong("sorttwoid");
                            long sortoneid = goodsjson.getLong("sortoneid");
                            String title = goodsjson.getString("title");
                            String addtime = goodsjson.getString("addtime");
                            int stock = goodsjson.getInt("stock");
                            String price = goodsjson.getString("price");
                            int sales = goodsjson.getInt("sales");
                            String description = goodsjson.getString("description");
                            String multiple = goodsjson.getString("multiple");
                            long id_1 = goodsjson.getLong("id");

                            Goods goods = new Goods(id_1, title, description, userid, sales, stock, price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);
                            // The OrderGoods gets 0 as its first argument and the enclosing order
                            // id as its last.
                            OrderGoods orderGoods = new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, id);
                            orderGoods.setGoods(goods);

                            allOrderGoodsList.add(orderGoods);
                        }

                        // The distributor nested in each order supplies the name and phone that
                        // createexcel writes into the sheet.
                        JSONObject distributorJson = json.getJSONObject("distributor");

                        long id_2 = distributorJson.getLong("id");
                        String idcardurl2 = distributorJson.getString("idcardurl2");
                        String addtime = distributorJson.getString("addtime");
                        String phone = distributorJson.getString("phone");
                        String idcardurl1 = distributorJson.getString("idcardurl1");
                        long addtimelong = distributorJson.getLong("addtimelong");
                        String name = distributorJson.getString("name");
                        long userid = distributorJson.getLong("userid");
                        String account = distributorJson.getString("account");
                        String idcard = distributorJson.getString("idcard");
                        String addr = distributorJson.getString("addr");
                        String password = distributorJson.getString("password");
                        String deviceid = distributorJson.getString("deviceid");

                        Distributor distributor = new Distributor(id_2, userid, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime, addtimelong);


                        // userid here is the distributor's userid read just above; the goods
                        // loop's userid is scoped to that loop and is no longer visible.
                        UserOrder mUserOrder = new UserOrder(0, userid, ordertime, ordertimelong, orderstatus, id, pifaid);
                        mUserOrder.setAllOrderGoods(allOrderGoodsList);
                        mUserOrder.setDistributor(distributor);
                        mUserOrder.setCarnumber(carnumber);
                        mUserOrder.setDrivername(drivername);
                        mUserOrder.setDriverphone(driverphone);
                        mUserOrder.setExpressnumber(expressnumber);
                        mUserOrder.setRemark(remark);
                        mUserOrder.setAllprice(allprice);


                        userOrderList.add(mUserOrder);
                    }


                    // The first page replaces the list outright, so leftovers from a previous
                    // export cannot mix in.
                    if (page == 1) {
                        allUserOrder = userOrderList;
                    } else {
                        allUserOrder.addAll(userOrderList);
                    }

                    // A full page means more may follow, so the next page is fetched and this call
                    // returns early. For example, 12 orders arrive as 5, 5 and 2, and the short
                    // third page ends the loop. Exactly 10 orders take a third, empty request
                    // before the loop stops.
                    if (userOrderList.size() == pagesize) {         //说明分页的还有，,
                        page++;
                        loaddata();
                        return;
                    }

                    // An empty result hides any success text left from an earlier export and skips
                    // file creation.
                    if (allUserOrder.size() == 0) {
                        showToast("暂无订单数据");
                        export_success.setVisibility(View.GONE);
                        return;

                    }

                    //这里加载完成了以后就 创建那个 EXCEL
                    createexcel();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgressDialog();
                showToast("加载失败");
            }
        });


    }

    /**
     * Builds one row per ordered item. An order with three items yields three rows, and only the
     * first carries the order-level columns, so each order reads as a block. An order with no
     * items adds no row.
     */
    void createexcel() {
        showLoading2("正在生成EXCEL");

        List<ExcelData> excelDataList = new ArrayList<ExcelData>();
        for (int i = 0; i < allUserOrder.size(); i++) {
            UserOrder userOrder = allUserOrder.get(i);
            List<OrderGoods> allOrderGoods = allUserOrder.get(i).getAllOrderGoods();       //也是订单里面的所有商品

            for (int j = 0; j < allOrderGoods.size(); j++) {
                OrderGoods orderGoods = allOrderGoods.get(j);
                ExcelData excelData = new ExcelData();

                if (j == 0) {
                    excelData.orderid = userOrder.getOrderid() + "";
                    excelData.ordertime = userOrder.getOrdertime();
                    excelData.allprice = userOrder.getAllprice();
                    // With no salesman attached, the column is left blank.
                    if (userOrder.getSalesman() == null) {
                        excelData.salename = "";
                    } else {
                        excelData.salename = userOrder.getSalesman().getName();
                    }

                    excelData.distributorname = userOrder.getDistributor().getName();
                    excelData.distributorphone = userOrder.getDistributor().getPhone();

                    //0待付款,1待发货,2待收货,3已完成    10全部
                    switch (userOrder.getOrderstatus()) {
                        case 0:
                            excelData.orderstatus = "待付款";
                            break;
                        case 1:
                            excelData.orderstatus = "待发货";
                            break;
                        case 2:
                            excelData.orderstatus = "待收货";
                            break;
                        case 3:
                            excelData.orderstatus = "已完成";
                            break;
                        default:
                            excelData.orderstatus = "";
                            break;
                    }
                } else {
                    // Later rows of the same order blank every order-level column, so only the
                    // item columns repeat.
                    excelData.orderid = "";
                    excelData.ordertime = "";
                    excelData.allprice = "";
                    excelData.salename = "";
                    excelData.distributorname = "";
                    excelData.distributorphone = "";
                    excelData.orderstatus = "";
                }
                // Only the goods title goes into the sheet; the other Goods fields parsed in
                // loaddata are not used here.
                excelData.goodsname = orderGoods.getGoods().getTitle();      //只取标题，
                excelData.goodsbuyprice = orderGoods.getBuyprice();
                excelData.buycount = orderGoods.getBuycount();
                excelData.goodsallprice = orderGoods.getGoodsallprice();

                excelDataList.add(excelData);
            }
        }

        // 文件名只用日期部分
        String begindate = startdate;
        String finaldate = enddate;
        // By this point both dates carry the time suffix, so only the text before the space is
        // kept. This keeps spaces and colons out of the file name.
        if (begindate.contains(" ")) {
            begindate = begindate.split(" ")[0];
        }
        if (finaldate.contains(" ")) {
            finaldate = finaldate.split(" ")[0];
        }

        // The result has the form EXCEL_分销商_<distributor name>_<start>_<end>; ExcelUtil decides
        // the extension and folder.
        String filename = "EXCEL_分销商_" + bean.getName() + "_" + begindate + "_" + finaldate;

        try {
            // The callback judges success by file length. Only a non-empty file is stored in
            // createfile and its path shown.
            ExcelUtil.writeExcel(this, excelDataList, filename, new WriteExcelCallBack() {
                @Override
                public void callback(File file) {
                    if (file.length() > 0) {//生成成功
                        showToast("生成EXCEL成功");
                        String text = "生成EXCEL成功,文件路径为：\n" + file.getAbsolutePath();
                        export_success.setText(text);
                        export_success.setVisibility(View.VISIBLE);
                        createfile = file;
                    } else {
                        showToast("生成EXCEL失败，请稍候再试");
                        export_success.setVisibility(View.GONE);
                    }
                }
            });
            // The progress dialog closes as soon as writeExcel returns, whether or not the
            // callback has run by then.
            dismissProgressDialog();
        } catch (Exception e) {
            // An exception from writeExcel hides the success text and shows the failure toast
            // instead.
            e.printStackTrace();
            dismissProgressDialog();
            showToast("生成EXCEL失败，请稍候再试");
            export_success.setVisibility(View.GONE);
        }
    }






    /**
     * Only a completed share gives feedback; start, error and cancel events are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ExportExcelDistributorActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };



    //分享
    void share() {
        // The web page is addressed relative to Constant.baseurl.
        String url = Constant.baseurl + "share/index.jsp";


        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle("陶友通,专业,快捷流通");//标题

        UMImage image = new UMImage(this, R.drawable.logo_found);
        umWeb.setThumb(image);  //缩略图
        umWeb.setDescription("给陶瓷行业供应商和经销商使用的软件，供应商可以发布陶瓷产品，管理分销商，分销商可以向自己所属的供应商下单，购买陶瓷。涉及到购买，发货，收货各个环节。");//描述

        // Opens the share panel offering four targets. It sends the text and the file held in
        // createfile, and results come back to shareListener.
        new ShareAction(this)
                .withText("分享导出的EXCEL")
                .withFile(createfile)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share library so that share screens it opened can report
        // back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
