/*
 * Lets a user export one salesman's orders to an Excel file, filtered by a chosen date range and
 * order status, and then share that file. The date pickers fill startdate and enddate, and the
 * spinner sets type. The export button checks the range, asks for confirmation and starts loaddata
 * at offset zero. loaddata posts paged requests, parses each page into UserOrder objects with
 * their goods, distributor and salesman, and collects them in allUserOrder. It calls itself again
 * until a page comes back short. createexcel then turns the orders into one row per goods item,
 * writes the file through ExcelUtil and keeps it in createfile, which the share button hands to
 * the Umeng share panel.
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
import com.talmevan.taoyoutong.model.Salesman;
import com.talmevan.taoyoutong.model.UserOrder;
import com.talmevan.taoyoutong.util.BaseUtils;
import com.talmevan.taoyoutong.util.ContextUtil;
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

public class ExportExcelSalemanActivity extends BaseActivity {

    ImageView back;
    TextView tv_startdate;
    TextView tv_enddate;
    NiceSpinner spinner_ordertype;
    Button btn_exoprt;
    String TAG = "ExportExcelSaleman";
    /**
     * Salesman passed in the "bean" intent extra. Its name is shown in tv_salemanname and also
     * becomes part of the Excel file title in createexcel.
     */
    Salesman bean = null;
    /**
     * Filled from ContextUtil in initdata and only logged at export time. loaddata reads its own
     * copy from ContextUtil for the request.
     */
    long selesmanid = 0;
    TextView export_success;
    TextView tv_salemanname;

    /**
     * Sent as the "status" request parameter. 10 asks for every order, and 0 to 3 are the four
     * statuses that the spinner offers and createexcel prints.
     */
    int type = 10;//默认全部
    /**
     * Stays empty until a date is picked, and the export refuses to run while it is empty. After a
     * validated export it carries a time suffix, which goes to the server as begintime.
     */
    String startdate = "";
    String enddate = "";
    /**
     * Set only when createexcel writes a non-empty file. share() attaches whatever file it holds
     * at that moment.
     */
    File createfile = null;
    DatePickerDialog dialog1 = null;
    DatePickerDialog dialog2 = null;
    /**
     * Orders gathered across every page of one export. The page at offset zero replaces the list,
     * and later pages are appended to it.
     */
    List<UserOrder> allUserOrder = new ArrayList<UserOrder>();
    /**
     * Index of the first order to request. It grows by limit after each full page.
     */
    int offset = 0;
    /**
     * Page size. A page that returns exactly this many orders triggers one more request.
     */
    int limit = 5;
    Button btn_sharefile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_excel_saleman);
        // The salesman must arrive in the intent. initdata dereferences bean to show its name, and
        // createexcel dereferences it to build the title.
        bean = (Salesman) getIntent().getSerializableExtra("bean");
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
        // Every clickable view routes to onClick below. The spinner is not listed here because it
        // reports selections through its own listener in initdata.
        back.setOnClickListener(this);
        tv_startdate.setOnClickListener(this);
        tv_enddate.setOnClickListener(this);
        btn_exoprt.setOnClickListener(this);
        btn_sharefile.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        String name = bean.getName();
        // Concatenating with an empty string makes a null name show as the text "null" instead of
        // throwing.
        tv_salemanname.setText(name + "");

        selesmanid = ContextUtil.getSelesmanid();

        // The order of these entries must match the position-to-type mapping in the listener
        // below. Position 0 is the "all" entry, which matches the default type of 10.
        List<String> ordertypes = new ArrayList<>();
        ordertypes.add("全部订单");
        ordertypes.add("待付款");
        ordertypes.add("待发货");
        ordertypes.add("待收货");
        ordertypes.add("已完成");
        spinner_ordertype.attachDataSource(ordertypes);

        spinner_ordertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择   选择的  " + position);
                // Positions 1 to 4 map to status codes 0 to 3, the same codes that createexcel
                // turns back into text. For example, position 2 (待发货) sends status 1, and
                // createexcel prints status 1 as 待发货.
                if (position == 0) {
                    type = 10;
                } else if (position == 1) {
                    type = 0;
                } else if (position == 2) {
                    type = 1;
                } else if (position == 3) {
                    type = 2;
                } else if (position == 4) {
                    type = 3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_startdate:
                // The picker opens on today's date.
                Calendar now = Calendar.getInstance();
                dialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        month = month + 1;//月份是从0开始的
                        String m = "";
                        String d = "";
                        // Month and day are padded to two digits so the string fits the
                        // "yyyy-MM-dd" pattern used at export. For example, a month index of 2
                        // becomes month 3, written "03", and day 7 becomes "07".
                        if (month < 10) {
                            m = "0" + month;
                        } else {
                            m = month + "";
                        }

                        if (dayOfMonth < 10) {
                            d = "0" + dayOfMonth;
                        } else {
                            d = dayOfMonth + "";
                        }

                        // Picking a date replaces startdate completely, which drops any time
                        // suffix an earlier export added. The suffix is added again at the next
                        // export.
                        startdate = year + "-" + m + "-" + d;

                        tv_startdate.setText(startdate);
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dialog1.show();
                break;

            case R.id.tv_enddate:
                Calendar now2 = Calendar.getInstance();
                // Builds enddate with the same padding rules as the start picker.
                dialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        month = month + 1;//月份是从0开始的
                        String m = "";
                        String d = "";
                        if (month < 10) {
                            m = "0" + month;
                        } else {
                            m = month + "";
                        }

                        if (dayOfMonth < 10) {
                            d = "0" + dayOfMonth;
                        } else {
                            d = dayOfMonth + "";
                        }

                        enddate = year + "-" + m + "-" + d;
                        tv_enddate.setText(enddate);
                    }
                }, now2.get(Calendar.YEAR), now2.get(Calendar.MONTH), now2.get(Calendar.DAY_OF_MONTH));
                dialog2.show();
                break;

            case R.id.btn_exoprt:
                // Both dates must be picked before anything is parsed or sent.
                if (TextUtils.isEmpty(startdate)) {
                    showToast("请选择开始日期");
                    return;
                }

                if (TextUtils.isEmpty(enddate)) {
                    showToast("请选择截止日期");
                    return;
                }
                // The pattern holds only the date part. SimpleDateFormat.parse reads from the
                // start of the string and ignores the trailing time, so both values below are
                // midnight of their day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // append the time part only once, so repeated exports keep a valid date
                    if (!startdate.contains(" ")) {
                        startdate = startdate + " 00:00:00";
                    }
                    if (!enddate.contains(" ")) {
                        enddate = enddate + " 23:59:59";
                    }
                    // A ParseException from either parse jumps to the catch below, which only
                    // prints the stack trace and gives the user no toast.
                    long starttimelong = simpleDateFormat.parse(startdate).getTime();
                    long endtimelong = simpleDateFormat.parse(enddate).getTime();

                    // Because both values are midnights, choosing the same day for start and end
                    // gives equal values, and that choice is rejected here along with a start that
                    // comes after the end.
                    if (starttimelong >= endtimelong) {
                        showToast("开始日期需小于截止日期");
                        return;
                    } else {
                        Log.e(TAG, " selesmanid  " + selesmanid);
                        Log.e(TAG, " startdate  " + startdate);
                        Log.e(TAG, " enddate  " + enddate);
                        Log.e(TAG, " type  " + type);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setMessage("您确定导出吗？");
                        builder.setPositiveButton("导出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resetting offset makes the first response replace allUserOrder
                                // instead of being appended to the orders of a previous export.
                                offset = 0;//重置为0
                                loaddata();
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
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
        // When there is no network, no request is made and no loading dialog is shown.
        if (!BaseUtils.isNetWork(this)) {
            showToast("请检查您的网络");
            return;
        }

        // Each page shows the loading dialog again, and each response dismisses it before parsing.
        showLoading2("加载中");
        // This local shadows the field. The request id and every UserOrder built below use this
        // fresh value from ContextUtil.
        long selesmanid = ContextUtil.getSelesmanid();
        RequestParams requestParams = new RequestParams();
        // Parameters go in the POST body. begintime and endtime carry the " 00:00:00" and "
        // 23:59:59" suffixes added in onClick.
        requestParams.addBodyParameter("id", selesmanid + "");
        requestParams.addBodyParameter("begintime", startdate + "");
        requestParams.addBodyParameter("endtime", enddate + "");
        requestParams.addBodyParameter("offset", offset + "");
        requestParams.addBodyParameter("limit", limit + "");
        requestParams.addBodyParameter("status", type + "");
        String getSalesmanRecordUrl = Constant.getSalesmanRecordUrl;
        Xutils.loadData(HttpRequest.HttpMethod.POST, getSalesmanRecordUrl, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                String returnstr = responseInfo.result;
                // the response holds account passwords, so its body is not logged
                Log.e(TAG, "  returnstr received");
                try {
                    // If the response has no "rows" array, nothing more happens. The dialog is
                    // already gone, no toast appears, no further page is requested and no file is
                    // written.
                    JSONObject jsonObject = new JSONObject(returnstr);

                    //装载orderGoods*****************************start
                    if (jsonObject.has("rows")) {
                        JSONArray rows = jsonObject.getJSONArray("rows");
                        List<UserOrder> temp = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            // The order-level getters throw JSONException when a key is missing.
                            // One bad order therefore abandons the whole page through the outer
                            // catch, so neither further pages nor the file are produced.
                            JSONObject oneorder = rows.getJSONObject(i);
                            //订单
                            long orderid = oneorder.getLong("orderid");
                            String ordertime = oneorder.getString("ordertime");
                            int orderstatus = oneorder.getInt("orderstatus");
                            long pifaid = oneorder.getLong("pifaid");
                            long ordertimelong = oneorder.getLong("ordertimelong");
                            String drivername = oneorder.getString("drivername");
                            String driverphone = oneorder.getString("driverphone");
                            String carnumber = oneorder.getString("carnumber");
                            String expressnumber = oneorder.getString("expressnumber");
                            String remark = oneorder.getString("remark");
                            String allprice = oneorder.getString("allprice");

                            //订单商品
                            List<OrderGoods> allOrderGoods = new ArrayList<>();
                            // Every order must carry an "allOrderGoods" array and a nested "goods"
                            // object for each item, or the page fails as described above.
                            JSONArray goodsjsons = oneorder.getJSONArray("allOrderGoods");
                            for (int m = 0; m < goodsjsons.length(); m++) {
                                JSONObject oneorderGood = goodsjsons.getJSONObject(m);
                                long goodsid = oneorderGood.getLong("goodsid");
                                int buycount = oneorderGood.getInt("buycount");
                                String buyprice = oneorderGood.getString("buyprice");
                                String goodsallprice = oneorderGood.getString("goodsallprice");

                                //商品
                                JSONObject goods1 = oneorderGood.getJSONObject("goods");
                                String img1 = goods1.getString("img1");
                                String img2 = goods1.getString("img2");
                                String img3 = goods1.getString("img3");
                                String img4 = goods1.getString("img4");
                                String img5 = goods1.getString("img5");
                                long addtimelong = goods1.getLong("addtimelong");
                                int status = goods1.getInt("status");
                                long userid = goods1.getLong("userid");
                                long sorttwoid = goods1.getLong("sorttwoid");
                                long sortoneid = goods1.getLong("sortoneid");
                                String title = goods1.getString("title");
                                String addtime = goods1.getString("addtime");
                                int stock = goods1.getInt("stock");
                                String price = goods1.getString("price");
                                int sales = goods1.getInt("sales");
                                String description = goods1.getString("description");
                                String multiple = goods1.getString("multiple");
                                long id = goods1.getLong("id");

                                // This local bean shadows the Salesman field only inside the goods
                                // loop. createexcel still reads the field for the title.
                                Goods bean = new Goods(id, title, description, userid, sales, stock,
                                        price, img1, img2, img3, img4, img5, status, addtime, addtimelong, sortoneid, sorttwoid, multiple);

                                OrderGoods orderGoods = new OrderGoods(0, goodsid, buycount, buyprice, goodsallprice, orderid);
                                orderGoods.setGoods(bean);

                                allOrderGoods.add(orderGoods);
                            }
                            //distributor
                            Distributor distributor = null;
                            // The distributor is optional. Any exception while reading it leaves
                            // distributor null, and createexcel then writes an empty name and
                            // phone.
                            try {
                                JSONObject distributor1 = oneorder.getJSONObject("distributor");
                                long id1 = distributor1.getLong("id");
                                String idcardurl2 = distributor1.getString("idcardurl2");
                                String addtime1 = distributor1.getString("addtime");
                                String phone = distributor1.getString("phone");
                                String idcardurl1 = distributor1.getString("idcardurl1");
                                long addtimelong1 = distributor1.getLong("addtimelong");
                                String name = distributor1.getString("name");
                                long userid1 = distributor1.getLong("userid");
                                String account = distributor1.getString("account");
                                String idcard = distributor1.getString("idcard");
                                String addr = distributor1.getString("addr");
                                String password = distributor1.getString("password");
                                String deviceid = distributor1.getString("deviceid");
                                distributor = new Distributor(id1, userid1, account, password, name, phone, addr, idcard, idcardurl1, idcardurl2, deviceid, addtime1, addtimelong1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //salesman
                            Salesman salesman = null;
                            // The salesman is optional in the same way. A null salesman makes
                            // createexcel write an empty salename.
                            try {
                                JSONObject sale = oneorder.getJSONObject("sale");
                                long id1 = sale.getLong("id");
                                String txurl = sale.getString("txurl");
                                String nickname = sale.getString("nickname");
                                String nameman = sale.getString("name");
                                String tel = sale.getString("tel");
                                String create_time = sale.getString("create_time");
                                long userid1 = sale.getLong("userid");
                                String account = sale.getString("account");
                                String gender = sale.getString("gender");
                                String password = sale.getString("password");
                                String registrationid = sale.getString("registrationid");

                                salesman = new Salesman(id1, txurl, nickname,
                                        nameman, tel, create_time, userid1,
                                        account, gender, password, registrationid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The order is tied to the salesman id that was sent in the request,
                            // not to the id inside the row's "sale" object.
                            UserOrder userOrder = new UserOrder(0, selesmanid, ordertime, ordertimelong,
                                    orderstatus, orderid, pifaid);

                            userOrder.setAllOrderGoods(allOrderGoods);
                            userOrder.setDistributor(distributor);
                            userOrder.setSalesman(salesman);
                            userOrder.setCarnumber(carnumber);
                            userOrder.setDrivername(drivername);
                            userOrder.setDriverphone(driverphone);
                            userOrder.setExpressnumber(expressnumber);
                            userOrder.setRemark(remark);
                            userOrder.setAllprice(allprice);


                            temp.add(userOrder);
                        }

                        //合并
                        if (offset == 0) {
                            // Only the page at offset zero replaces the list, so each new export
                            // starts from an empty result.
                            allUserOrder = temp;
                        } else {
                            allUserOrder.addAll(temp);
                        }

                        //判断是否加载完
                        if (temp.size() == limit) {
                            // For example, with twelve matching orders the pages at offsets 0, 5
                            // and 10 return 5, 5 and 2 orders. The short last page stops the loop
                            // with 12 orders. With exactly ten orders, a third request at offset
                            // 10 returns 0 orders and ends the loop.
                            offset += limit;
                            loaddata();
                        } else {
                            // An empty result writes no file and hides any success message left
                            // from an earlier export.
                            if (allUserOrder.size() == 0) {
                                showToast("暂无订单数据");
                                export_success.setVisibility(View.GONE);
                            } else {
                                createexcel();
                            }
                        }

                    }
                    //装载orderGoods*****************************end


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response is not valid JSON or a required key is missing.
                    // The dialog was already dismissed at the start of onSuccess.
                    showToast("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request ends the paging loop. Orders from earlier pages stay in
                // allUserOrder but are not written.
                dismissProgressDialog();
                showToast("加载失败");
            }
        });

    }

    void createexcel() {
        showLoading2("正在生成EXCEL");
        // One ExcelData row per ordered goods item. An order with an empty goods list adds no rows
        // at all.
        List<ExcelData> users = new ArrayList<ExcelData>();
        for (int i = 0; i < allUserOrder.size(); i++) {
            UserOrder userOrder = allUserOrder.get(i);
            List<OrderGoods> allOrderGoods = allUserOrder.get(i).getAllOrderGoods();
            for (int j = 0; j < allOrderGoods.size(); j++) {
                OrderGoods orderGoods = allOrderGoods.get(j);

                ExcelData order = new ExcelData();
                // Only the first row of each order carries the order-level columns, and the rows
                // after it leave those columns blank. An order with three goods therefore gives
                // one filled row followed by two rows that show only goods data.
                if (j == 0) {
                    //一级菜单
                    order.orderid = "" + userOrder.getOrderid();
                    order.ordertime = userOrder.getOrdertime();
                    order.allprice = userOrder.getAllprice();
                    order.salename = userOrder.getSalesman() == null ? "" : userOrder.getSalesman().getName();
                    order.distributorname = userOrder.getDistributor() == null ? "" : userOrder.getDistributor().getName();
                    order.distributorphone = userOrder.getDistributor() == null ? "" : userOrder.getDistributor().getPhone();
                    int orderstatus = userOrder.getOrderstatus();
                    // Status codes outside 0 to 3 are written as an empty cell.
                    switch (orderstatus) {
                        case 0:
                            order.orderstatus = "待付款";
                            break;

                        case 1:
                            order.orderstatus = "待发货";
                            break;

                        case 2:
                            order.orderstatus = "待收货";
                            break;

                        case 3:
                            order.orderstatus = "已完成";
                            break;

                        default:
                            order.orderstatus = "";
                            break;
                    }
                } else {
                    order.orderid = "";
                    order.ordertime = "";
                    order.allprice = "";
                    order.salename = "";
                    order.distributorname = "";
                    order.distributorphone = "";
                    order.orderstatus = "";
                }
                //二级子项
                order.goodsname = orderGoods.getGoods().getTitle();//商品名
                // The goods columns are filled on every row, so each item keeps its own price,
                // count and total.
                order.goodsbuyprice = orderGoods.getBuyprice();//购买单价
                order.buycount = orderGoods.getBuycount();//购买数量
                order.goodsallprice = orderGoods.getGoodsallprice();//购买总价

                users.add(order);
            }
        }

        String title = "";
        // Local copies let the title drop the time suffix while the fields keep it for any later
        // export.
        String startdate = this.startdate;
        String enddate = this.enddate;

        if (startdate.contains(" ")) {
            startdate = startdate.split(" ")[0];
        }
        if (enddate.contains(" ")) {
            enddate = enddate.split(" ")[0];
        }

        // If the date parts are A and B, the title becomes "EXCEL_管理员_<name>_A_B", with the
        // salesman's name taken from the intent extra.
        title = "EXCEL_管理员_" + bean.getName() + "_" + startdate + "_" + enddate;

        try {
            ExcelUtil.writeExcel(ExportExcelSalemanActivity.this, users, title, new WriteExcelCallBack() {
                @Override
                public void callback(File file) {
                    // A zero-length file counts as a failure. In that case createfile keeps
                    // whatever an earlier successful export stored.
                    if (file.length() > 0) {
                        showToast("生成EXCEL成功");
                        export_success.setText("生成EXCEL成功,文件路径为：\n" + file.getAbsolutePath() + "");
                        export_success.setVisibility(View.VISIBLE);
                        createfile = file;
                    } else {
                        showToast("生成EXCEL失败，请稍候再试");
                        export_success.setVisibility(View.GONE);
                    }
                }
            });
            // The dialog is dismissed once writeExcel returns, whether or not the callback has run
            // by then.
            dismissProgressDialog();
        } catch (Exception e1) {
            e1.printStackTrace();
            dismissProgressDialog();
            showToast("生成EXCEL失败，请稍候再试");
            export_success.setVisibility(View.GONE);
        }
    }

    void share() {
        // The share page address is built from Constant.baseurl.
        String url = Constant.baseurl + "share/index.jsp";
        UMWeb web = new UMWeb(url);
        web.setTitle("陶友通,专业,快捷流通");//标题
        web.setThumb(new UMImage(this, R.drawable.logo_found));  //缩略图
        web.setDescription("给陶瓷行业供应商和经销商使用的软件，供应商可以发布陶瓷产品，管理分销商，分销商可以向自己所属的供应商下单，购买陶瓷。涉及到购买，发货，收货各个环节。");//描述

        // Opens the share panel limited to WeChat, WeChat Moments, QQ and QZone. It attaches the
        // last exported file and reports results to shareListener.
        new ShareAction(ExportExcelSalemanActivity.this).withText("分享导出的EXCEL").withFile(createfile)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener).open();
    }

    /**
     * Only a successful share gives the user feedback. Start, error and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ExportExcelSalemanActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to UMShareAPI so the share SDK receives the outcome from
        // the platform app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
