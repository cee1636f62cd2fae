/*
 * Runs the order flow from cart to receipt, plus the Excel export, against the backend. setUp uses
 * raw post calls to create a supplier with payment details, one two-level category, two goods and
 * a distributor, whose generated login is read back. Tests either drive the distributor's cart and
 * order screens or the supplier's order centre. Other order steps are done with direct backend
 * calls such as SubmitOrderPayInfo and PFSSubmitOrderDeliver. Results are checked on screen and
 * through getOrderRecord by status. The static helpers find fragments, tab lists and rows by
 * idling the main looper.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.post;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.login;
import static com.talmevan.taoyoutong.GoodsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmevan.taoyoutong.activity.DeliverGoodsActivity;
import com.talmevan.taoyoutong.activity.ExportExcelDistributorActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.activity.UpdateOrderActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.fenxiao.activity.MyOrderActivity;
import com.talmevan.taoyoutong.fenxiao.activity.PayActivity;
import com.talmevan.taoyoutong.model.Distributor;
import com.talmevan.taoyoutong.model.UserOrder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


/** Cart, payment, the order lists of both sides, shipping, changing counts, receipt and the Excel export. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Ids created in setUp. tile is the good that submit prices at 12.5 and brick the one at 8, so
     * the asserted totals depend on this split.
     */
    long supplier, tile, brick, fx;
    String fxAccount, fxPassword;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        // Permissions are granted before any activity is built, so screens that check them at
        // start see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        supplier = post("login", "account", "13800000001", "password", "123456").getJSONObject("user").getLong("id");
        post("AddWholesalerInfo", "userid", supplier, "companyname", "瓷都批发", "name", "王五", "bankname", "工商银行",
                "bankno", "6222000011112222", "alipay", "ww@pay.cn");
        post("allsortone", "userid", supplier, "name", "瓷砖");
        // The add calls return no usable id, so each new category is read back from its list.
        long one = post("listallsortone", "userid", supplier).getJSONArray("data").getJSONObject(0).getLong("id");
        post("allsorttwo", "sortoneid", one, "name", "地砖");
        long two = post("listallsorttwo", "sortoneid", one).getJSONArray("data").getJSONObject(0).getLong("id");
        // Both goods share multiple, stock and category; only the title and the price string
        // differ.
        for (String[] g : new String[][]{{"仿古砖", "12.5"}, {"抛光砖", "8"}}) {
            post("AddGoods", "userid", supplier, "title", g[0], "price", g[1], "multiple", "1.2", "stock", "100",
                    "sortoneid", one, "sorttwoid", two, "desc", "600x600");
        }
        JSONArray goods = post("ListGoodsForUser", "userid", supplier).getJSONArray("data");
        // The list is read with brick at index 0 and tile at index 1. The cart test, which finds
        // tile's row by title and totals 2 × 12.5 = 25.00, relies on this order.
        brick = goods.getJSONObject(0).getLong("id");
        tile = goods.getJSONObject(1).getLong("id");
        post("AddDistributor", "userid", supplier, "name", "李四", "phone", "13900000002");
        // The distributor's account and password are generated by the backend, so they are taken
        // from the list.
        JSONObject d = post("ListDistributorByUserID", "userid", supplier).getJSONArray("data").getJSONObject(0);
        fx = d.getLong("id");
        fxAccount = d.getString("account");
        fxPassword = d.getString("password");
        // Adds a nickname with the same name and phone.
        post("EditDistributor", "id", fx, "name", "李四", "phone", "13900000002", "nickname", "小李");
    }

    // ---- jobs ----

    @Test
    public void cartSelectCountRemarkSubmitOpensPay() throws Exception {
        // Two cart lines of one piece each, one per good.
        post("AddShopCart", "userid", fx, "goodsid", tile, "buycount", 1);
        post("AddShopCart", "userid", fx, "goodsid", brick, "buycount", 1);
        login(fxAccount, fxPassword);
        MainActivity_FX main = Robolectric.buildActivity(MainActivity_FX.class).setup().get();
        main.findViewById(R.id.activity_main_layout3).performClick();
        Fragment cart = fragment(main, com.talmevan.taoyoutong.fenxiao.fragment.Fragment3.class);
        ListView list = cart.getView().findViewById(R.id.xlistview);
        await(() -> rows(list) == 2);

        // Ordering with nothing selected is refused.
        cart.getView().findViewById(R.id.tv_toorder).performClick();
        awaitToast("请选择要购买的商品");

        // Row order is not assumed; t is whichever row shows the 12.5 good's title.
        int t = ((TextView) row(list, 0).findViewById(R.id.item_goods_title)).getText().equals("仿古砖") ? 0 : 1;
        // Plus, plus, minus from 1 leaves 2; only this line is then selected, so the total is 2 ×
        // 12.5 = 25.00.
        row(list, t).findViewById(R.id.item_goodscart_jia).performClick();
        row(list, t).findViewById(R.id.item_goodscart_jia).performClick();
        row(list, t).findViewById(R.id.item_goodscart_jian).performClick();
        row(list, t).findViewById(R.id.item_goodscart_select).performClick();
        assertEquals("2", ((TextView) row(list, t).findViewById(R.id.item_goodscart_count)).getText().toString());
        assertEquals("25.00元", text(cart.getView(), R.id.tv_money));

        cart.getView().findViewById(R.id.tv_toorder).performClick();
        // The order button opens a popup for the remark, and a confirmation dialog follows it.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_sortone)).setText("周五前送到");
        pop.findViewById(R.id.pop_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The pay screen receives the created order (status 0, count 2) and the supplier's payment
        // details as extras.
        Intent pay = awaitStarted(main, PayActivity.class);
        UserOrder order = (UserOrder) pay.getSerializableExtra("userorder");
        assertEquals(0, order.getOrderstatus());
        assertEquals(2, order.getAllOrderGoods().get(0).getBuycount());
        assertTrue(pay.hasExtra("wholesaler"));
        // Status 0 orders on the backend carry the remark and the total as the string 25.00.
        JSONObject o = supplierOrders(0).getJSONObject(0);
        assertEquals("周五前送到", o.getString("remark"));
        assertEquals("25.00", o.getString("allprice"));
        // The ordered line leaves the cart and the unselected one stays.
        await(() -> rows(list) == 1);
    }

    @Test
    public void payFromUnpaidTabWithTransferScreenshot() throws Exception {
        // Two of the 12.5 good, so every total in this test is 25.00.
        long orderid = submit(tile, 2);
        login(fxAccount, fxPassword);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        orders.findViewById(R.id.type2).performClick();
        ListView list = list(orders, com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_2.class);
        await(() -> rows(list) == 1);
        assertEquals("总价:25.00元", text(row(list, 0), R.id.item_order_waitpay_allmoney));
        row(list, 0).findViewById(R.id.item_order_waitpay_topay).performClick();
        // The pay screen is built from the intent the row click started, so it runs with the
        // extras the app set.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, awaitStarted(orders, PayActivity.class)).setup().get();
        assertEquals("工商银行", text(pay.getWindow().getDecorView(), R.id.tv_bankname));

        Spinner type = pay.findViewById(R.id.spinner2);
        pay.findViewById(R.id.btn_submit).performClick();
        awaitToast("请选择支付类型");
        // The balance option is refused because this test adds no balance.
        select(type, 4);                                     // balance: no screenshot, but no money either
        assertEquals(View.GONE, pay.findViewById(R.id.layout_uppayimg).getVisibility());
        pay.findViewById(R.id.btn_submit).performClick();
        awaitToast("余额不足");
        // Option 3 requires a transfer screenshot before it can submit.
        select(type, 3);
        pay.findViewById(R.id.btn_submit).performClick();
        awaitToast("请上传支付结果图片(转账截图)");

        pay.findViewById(R.id.pay_img).performClick();
        // The picker is not run. Instead its request gets a result whose SELECTED_PHOTOS list
        // names a 20 × 20 PNG written to the cache dir.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(shot.getPath());
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());  // compressed and uploaded
        pay.findViewById(R.id.btn_submit).performClick();
        // A successful submit closes the pay screen, shows the toast and sends the refresh
        // broadcast.
        await(() -> pay.isFinishing());
        assertEquals("提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(sent());

        // After payment the order is listed under status 1 with pay type 3, and its image URL
        // carries the OSS prefix and can be fetched.
        JSONObject o = supplierOrders(1).getJSONObject(0);
        assertEquals(orderid, o.getLong("orderid"));
        assertEquals(3, o.getInt("paytype"));
        assertTrue(o.getString("payimgurl").startsWith(Constant.AliOSSUrlPre));
        assertTrue(GoodsTest.get(o.getString("payimgurl")).length > 0);
    }

    @Test
    public void confirmReceiptFromShippedTab() throws Exception {
        // The order is paid and shipped directly on the backend, so it appears on the
        // distributor's shipped tab.
        long orderid = submit(brick, 3);
        post("SubmitOrderPayInfo", "orderid", orderid, "paytype", 1, "payimgurl", Constant.AliOSSUrlPre + "a.png");
        post("PFSSubmitOrderDeliver", "orderid", orderid, "drivername", "老赵", "driverphone", "13700000000",
                "carnumber", "赣A12345", "expressnumber", "SF1");
        login(fxAccount, fxPassword);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        orders.findViewById(R.id.type4).performClick();
        ListView list = list(orders, com.talmevan.taoyoutong.fenxiao.fragment.Fragment3_4.class);
        await(() -> rows(list) == 1);
        assertEquals("司机姓名:老赵", text(row(list, 0), R.id.sudi_drivername));
        // Confirming receipt marks the row complete, broadcasts, and moves the order to status 3.
        row(list, 0).findViewById(R.id.item_order_waitpay_receive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("订单已完成");
        assertEquals("已完成", text(row(list, 0), R.id.item_order_waitpay_content));
        assertTrue(sent());
        assertEquals(orderid, supplierOrders(3).getJSONObject(0).getLong("orderid"));
    }

    @Test
    public void supplierShipsPaidOrderAndListsRefresh() throws Exception {
        // Pay type 3 is what makes the to-ship row show the bank-transfer label.
        long orderid = submit(tile, 2);
        post("SubmitOrderPayInfo", "orderid", orderid, "paytype", 3, "payimgurl", Constant.AliOSSUrlPre + "a.png");
        Fragment orders = supplierOrders();
        orders.getView().findViewById(R.id.type3).performClick();
        ListView toShip = list(orders, com.talmevan.taoyoutong.fragment.Fragment3_3.class);
        await(() -> rows(toShip) == 1);
        View r = row(toShip, 0);
        assertEquals("银行转账", text(r, R.id.item_order_waitpay_showpaypic));
        r.findViewById(R.id.item_order_waitpay_tofahuo).performClick();
        // The ship screen is built from the started intent and shows the distributor's name from
        // it.
        DeliverGoodsActivity ship = Robolectric.buildActivity(DeliverGoodsActivity.class,
                awaitStarted(orders.getActivity(), DeliverGoodsActivity.class)).setup().get();
        assertEquals("分销商:李四", text(ship.getWindow().getDecorView(), R.id.item_order_waitpay_fxsname));
        ((EditText) ship.findViewById(R.id.et_drivername)).setText("老赵");
        ((EditText) ship.findViewById(R.id.et_carnumber)).setText("赣A12345");
        // The driver name and car number filled in above are submitted only after the confirmation
        // dialog.
        ship.findViewById(R.id.btn_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("发货成功");
        assertTrue(ship.isFinishing() && sent());
        await(() -> rows(toShip) == 0);                       // the broadcast reloaded the list
        // The shipped tab lists the order with the driver and a waiting-for-receipt state.
        orders.getView().findViewById(R.id.type4).performClick();
        ListView shipped = list(orders, com.talmevan.taoyoutong.fragment.Fragment3_4.class);
        await(() -> rows(shipped) == 1);
        assertEquals("司机姓名:老赵", text(row(shipped, 0), R.id.sudi_drivername));
        assertEquals("等待分销商确认收货", text(row(shipped, 0), R.id.item_order_waitpay_content));
    }

    @Test
    public void supplierChangesShippedCountAndLoss() throws Exception {
        // One order of 2 × 12.5 = 25.00, still unpaid, so it can be changed from the unpaid tab.
        submit(tile, 2);
        Fragment orders = supplierOrders();
        orders.getView().findViewById(R.id.type2).performClick();
        ListView unpaid = list(orders, com.talmevan.taoyoutong.fragment.Fragment3_2.class);
        await(() -> rows(unpaid) == 1);
        assertEquals("总价:25.00元", text(row(unpaid, 0), R.id.item_order_waitpay_allmoney));
        row(unpaid, 0).findViewById(R.id.item_order_waitpay_updateorder).performClick();
        UpdateOrderActivity update = Robolectric.buildActivity(UpdateOrderActivity.class,
                awaitStarted(orders.getActivity(), UpdateOrderActivity.class)).setup().get();
        ListView goods = update.findViewById(R.id.item_order_waitpay_goods);
        // The first goods line of the update screen is bound directly from its adapter, and its
        // update button opens the count popup.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.item_order_goods_update_btn).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.pop_updateordergoods_realsend)).setText("");
        pop.findViewById(R.id.pop_confirm).performClick();
        awaitToast("请输入发货件数");
        ((EditText) pop.findViewById(R.id.pop_updateordergoods_realsend)).setText("1");
        ((EditText) pop.findViewById(R.id.pop_updateordergoods_wastage)).setText("1");
        pop.findViewById(R.id.pop_confirm).performClick();
        assertEquals("总价:12.5元", text(update.getWindow().getDecorView(), R.id.item_order_waitpay_allmoney));
        update.findViewById(R.id.btn_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("修改成功");
        assertTrue(sent());
        await(() -> rows(unpaid) == 1 && "总价:12.50元".equals(text(row(unpaid, 0), R.id.item_order_waitpay_allmoney)));
        // The saved order line keeps buynumber 1 and lossnumber 1, and the order stays at status
        // 0.
        JSONObject line = supplierOrders(0).getJSONObject(0).getJSONArray("allOrderGoods").getJSONObject(0);
        assertEquals(1, line.getInt("buynumber"));
        assertEquals(1, line.getInt("lossnumber"));
    }

    @Test
    public void exportDistributorOrdersToExcelAndShare() throws Exception {
        // Two orders for the export: 2 × 12.5 = 25.00 first, then 1 × 8 = 8.00.
        submit(tile, 2);
        submit(brick, 1);
        login("13800000001", "123456");
        JSONObject d = post("ListDistributorByUserID", "userid", supplier).getJSONArray("data").getJSONObject(0);
        // Builds the distributor object the supplier's screen would pass, using the add time the
        // backend reports.
        Distributor bean = new Distributor(fx, supplier, fxAccount, fxPassword, "李四", "13900000002", "", "", "", "",
                "", d.getString("addtime"), d.getLong("addtimelong"));
        com.talmevan.taoyoutong.util.UserUtil.setUserid(RuntimeEnvironment.getApplication(), fx); // as Fragment_Distributor1
        // With the title and bean extras the order screen shows one distributor's orders and an
        // export button.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("title", "李四的订单").putExtra("bean", bean)).setup().get();
        // External storage is reported as mounted, so the export can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        orders.findViewById(R.id.to_distributor_exportexcel).performClick();
        ExportExcelDistributorActivity export = Robolectric.buildActivity(ExportExcelDistributorActivity.class,
                awaitStarted(orders, ExportExcelDistributorActivity.class)).setup().get();
        export.findViewById(R.id.btn_exoprt).performClick();
        // Exporting with no dates set is refused.
        awaitToast("请选择开始日期");
        // DatePicker months start at 0, so 0 and 11 give the 2020-01-01 and 2030-12-31 in the
        // expected file name.
        pickDate(export, R.id.tv_startdate, 2020, 0, 1);
        pickDate(export, R.id.tv_enddate, 2030, 11, 31);
        export.findViewById(R.id.btn_exoprt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("生成EXCEL成功");

        String shown = text(export.getWindow().getDecorView(), R.id.export_success);
        // The success text holds the file path after its first line break.
        File xls = new File(shown.substring(shown.indexOf('\n') + 1));
        assertEquals("EXCEL_分销商_李四_2020-01-01_2030-12-31.xls", xls.getName());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Three rows: a header and the two orders. Row 1 is the 8.00 brick order and row 2 the
        // unpaid 25.00 tile order.
        assertEquals(3, sheet.getRows());
        assertEquals("抛光砖", sheet.getCell(7, 1).getContents());    // newest order first
        assertEquals("8.00", sheet.getCell(2, 1).getContents());
        assertEquals("待付款", sheet.getCell(3, 2).getContents());
        assertEquals("25.00", sheet.getCell(10, 2).getContents());

        export.findViewById(R.id.btn_sharefile).performClick();
        // Sharing starts a chooser whose wrapped intent is ACTION_SEND with the file as a stream.
        Intent send = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        pickDate(export, R.id.tv_startdate, 2020, 0, 1);    // a range with no orders in it
        pickDate(export, R.id.tv_enddate, 2020, 11, 31);
        export.findViewById(R.id.btn_exoprt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A range with no orders gives a toast instead of a file.
        awaitToast("暂无订单数据");
    }

    // ---- rules ----

    /** Each status shows its own state and action, paid orders their pay-type label; totals are count × price. */
    @Test
    public void supplierAllTabShowsStatusPayTypeAndTotals() throws Exception {
        // Four orders, from oldest to newest: 1 × 12.5, 2 × 8, 3 × 12.5 and 4 × 8. The list shows
        // them newest first, which matches the order of expect.
        long done = submit(tile, 1), shipped = submit(brick, 2), paid = submit(tile, 3);
        submit(brick, 4);
        // Balance is added before the two pay-type 4 payments.
        post("AddDistributorBalance", "id", fx, "money", "1000");
        for (long id : new long[]{done, shipped}) {
            post("SubmitOrderPayInfo", "orderid", id, "paytype", 4, "payimgurl", "");
        }
        post("SubmitOrderPayInfo", "orderid", paid, "paytype", 2, "payimgurl", Constant.AliOSSUrlPre + "w.png");
        for (long id : new long[]{done, shipped}) {
            // Only the two balance-paid orders are shipped, and only the oldest is then received.
            post("PFSSubmitOrderDeliver", "orderid", id, "drivername", "老赵");
        }
        post("FXSConfirmReceiveOrder", "orderid", done);
        ListView all = list(supplierOrders(), com.talmevan.taoyoutong.fragment.Fragment3_1.class);
        await(() -> rows(all) == 4);
        // An unpaid row shows its state but no pay label. A paid, unshipped row shows the pay
        // label but no state text.
        String[][] expect = {{"等待分销商付款", "", "总价:32.00元"}, {"", "微信支付", "总价:37.50元"},
                {"等待分销商确认收货", "余额支付", "总价:16.00元"}, {"已完成", "余额支付", "总价:12.50元"}};
        for (int i = 0; i < 4; i++) {
            View r = row(all, i);
            View content = r.findViewById(R.id.item_order_waitpay_content);
            assertEquals(expect[i][0], content.getVisibility() == View.VISIBLE ? text(r, R.id.item_order_waitpay_content) : "");
            View label = r.findViewById(R.id.item_order_waitpay_showpaypic);
            assertEquals(expect[i][1], label.getVisibility() == View.VISIBLE ? text(r, R.id.item_order_waitpay_showpaypic) : "");
            assertEquals(expect[i][2], text(r, R.id.item_order_waitpay_allmoney));
            // Only the paid, unshipped row at index 1 shows the ship button.
            assertEquals(i == 1, r.findViewById(R.id.item_order_waitpay_tofahuo).getVisibility() == View.VISIBLE);
        }
    }

    // ---- helpers ----

    /** An order of the distributor, submitted through the path the cart uses; returns its id. */
    long submit(long goods, int count) throws Exception {
        // The order line's buyprice is 12.5 for tile and 8 for anything else. The totals the tests
        // assert are count × that price, for example 2 × 12.5 = 25.00.
        JSONArray info = new JSONArray().put(new JSONObject().put("goodsid", goods).put("buycount", count)
                .put("buyprice", goods == tile ? 12.5 : 8));
        // id is the supplier and userid the distributor; the new order id comes from the
        // response's order object.
        return post("SubmitOrder", "id", supplier, "userid", fx, "remark", "", "orderinfo", info)
                .getJSONObject("order").getLong("orderid");
    }

    /**
     * The tests find new orders under status 0, paid ones under 1 and received ones under 3.
     */
    JSONArray supplierOrders(int status) throws Exception {
        return post("getOrderRecord", "userid", supplier, "status", status).getJSONArray("rows");
    }

    /** Logs the supplier in and opens its order centre (main screen, third tab). */
    Fragment supplierOrders() {
        // Logs in with the same credentials setUp used for the supplier.
        login("13800000001", "123456");
        // Pressing the third tab makes the order-centre fragment attach, and fragment waits for
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_layout3).performClick();
        return fragment(main, com.talmevan.taoyoutong.fragment.Fragment3.class);
    }

    static Fragment fragment(FragmentActivity host, Class<? extends Fragment> type) {
        return find(host.getSupportFragmentManager().getFragments(), type);
    }

    static Fragment find(java.util.List<Fragment> in, Class<? extends Fragment> type) {
        // A one-slot array, because the lambda cannot assign a local. Each poll advances the main
        // looper by 100 ms and rescans, and it succeeds once a fragment of the type has a view.
        Fragment[] f = new Fragment[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment x : in) {
                // Fragments without a view are skipped because callers immediately look up views
                // inside the match. If several match, the last one in the list is used.
                if (type.isInstance(x) && x.getView() != null) {
                    f[0] = x;
                }
            }
            return f[0] != null;
        });
        return f[0];
    }

    /** The order list of one status tab, under an order centre fragment or an order activity. */
    static ListView list(Object host, Class<? extends Fragment> tab) {
        // Status tabs are child fragments of the supplier's order-centre fragment, but direct
        // fragments of the distributor's order activity. Any other host fails the cast.
        java.util.List<Fragment> in = host instanceof Fragment ? ((Fragment) host).getChildFragmentManager().getFragments()
                : ((FragmentActivity) host).getSupportFragmentManager().getFragments();
        return find(in, tab).getView().findViewById(R.id.xlistview);
    }

    static int rows(ListView list) {
        // Idles first so that queued callbacks, such as loaded data, reach the adapter before
        // counting. The wrapped adapter's count leaves out header and footer views.
        shadowOf(Looper.getMainLooper()).idle();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A freshly bound view of row i, as the list would show it. */
    static View row(ListView list, int i) {
        // Binds a new view on every call. Its text reflects the adapter's current data, and clicks
        // on it go to listeners bound at that moment.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    static void pickDate(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        // The date field's click is expected to have shown a DatePickerDialog as the latest
        // dialog; any other dialog fails the cast.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date listener's update shows on screen before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent awaitStarted(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        await(() -> {
            // Each poll takes one started intent off the queue. Intents for other classes, or with
            // no component, are consumed and lost.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Whether the order lists were told to refresh. */
    static boolean sent() {
        // Looks at every broadcast sent during the test, so a broadcast from an earlier step also
        // counts.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.UpdateOrderBroadCast.equals(i.getAction()));
    }
}
