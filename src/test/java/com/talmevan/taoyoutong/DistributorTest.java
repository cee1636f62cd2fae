package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.taoyoutong.activity.AddDistributorActivity;
import com.talmevan.taoyoutong.activity.AddSaleManActivity;
import com.talmevan.taoyoutong.activity.DistributorActivity;
import com.talmevan.taoyoutong.activity.DistributorBalanceActivity;
import com.talmevan.taoyoutong.activity.DistributorBalanceAddActivity;
import com.talmevan.taoyoutong.activity.EditDistributorActivity;
import com.talmevan.taoyoutong.activity.EditSalesmanActivity;
import com.talmevan.taoyoutong.activity.ExportExcelSalemanActivity;
import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.activity.SaleAddrBookActivity;
import com.talmevan.taoyoutong.activity.SalesmanActivity;
import com.talmevan.taoyoutong.activity.WholesalerAddrBookActivity;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.fenxiao.activity.AddDistributorInfoActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MyWalletActivity;
import com.talmevan.taoyoutong.fragment.Fragment4;
import com.talmevan.taoyoutong.salesman.activity.SalesManDistributorActivity;
import com.talmevan.taoyoutong.salesman.activity.SalesManOrderActivity;
import com.talmevan.taoyoutong.util.UserUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Issue 10: distributors, balances, salesmen and address books, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DistributorTest {

    static final String SUPPLIER = "13800000001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
    }

    // ---- helpers, shared with FenxiaoTest ----

    /** Logs in through LoginActivity and returns the screen it starts. */
    static Intent login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop screens started before this login
        }
        type(a, R.id.et_account, account, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return awaitStarted(a);
    }

    static void type(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Posts a form to a backend path, as the app does. */
    static JSONObject post(String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path + ".action").openConnection();
        c.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Rows of a list (without XListView's header and footer), waiting until it has n. */
    static ListView rows(View list, int n) {
        ListView l = (ListView) list;
        await(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
        return l;
    }

    /** Row i of a list, as its adapter draws it. */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list of the n-th fragment of a pager screen. */
    static View fragmentView(FragmentActivity a, int n, int id) {
        return a.getSupportFragmentManager().getFragments().get(n).getView().findViewById(id);
    }

    /** Taps a tile of the supplier's "mine" tab (fragment.Fragment4) and returns the screen it starts. */
    static Intent fromMine(int id) {
        MainActivity main = open(MainActivity.class, new Intent());
        MainActivity.toPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                f.getView().findViewById(id).performClick();
            }
        }
        return awaitStarted(main);
    }

    static long supplierId() throws Exception {
        return post("login", "account", SUPPLIER, "password", "123456").getJSONObject("user").getLong("id");
    }

    /** The supplier's first distributor as ListDistributorByUserID gives it. */
    static JSONObject distributor() throws Exception {
        return post("ListDistributorByUserID", "userid", "" + supplierId()).getJSONArray("data").getJSONObject(0);
    }

    static JSONObject salesman() throws Exception {
        return post("getSalesmanByUserId", "userid", "" + supplierId()).getJSONArray("salesman").getJSONObject(0);
    }

    // ---- distributors ----

    @Test
    public void supplierAddsDistributorWhoShowsInListAndCanLogIn() {
        login(SUPPLIER, "123456");
        DistributorActivity list = open(DistributorActivity.class, new Intent());
        rows(fragmentView(list, 0, R.id.distributor_xlistview), 0);
        list.findViewById(R.id.adddistributor).performClick();
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddDistributorActivity form = next(list, AddDistributorActivity.class);
        type(form, R.id.et_name, "张三", R.id.et_phone, "13900000002", R.id.et_idcard, "440101199001011234",
                R.id.et_addr, "佛山市禅城区");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("添加成功");
        assertEquals(100, shadowOf(form).getResultCode());

        shadowOf(list).receiveResult(addIntent, 100, null);
        View r = row(rows(fragmentView(list, 0, R.id.distributor_xlistview), 1), 0);
        assertEquals("张三", text(r, R.id.item_distributor_name));
        assertEquals("13900000002", text(r, R.id.item_distributor_account));
        String password = text(r, R.id.item_distributor_password);
        assertEquals(AddDistributorInfoActivity.class.getName(),
                login("13900000002", password).getComponent().getClassName());
        assertEquals(2, UserUtil.gettype(list));
    }

    @Test
    public void addDistributorRefusesEmptyMalformedAndTakenFields() {
        login(SUPPLIER, "123456");
        AddDistributorActivity form = open(AddDistributorActivity.class, new Intent());
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入姓名");
        type(form, R.id.et_name, "张三");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入电话号码");
        type(form, R.id.et_phone, "139-0000");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入联系地址");
        type(form, R.id.et_addr, "佛山");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入正确的手机号码");
        type(form, R.id.et_phone, SUPPLIER);
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("该电话号码已有帐号");
        assertTrue(!form.isFinishing());
    }

    @Test
    public void supplierEditsAndDeletesDistributor() throws Exception {
        login(SUPPLIER, "123456");
        post("AddDistributor", "type", "0", "userid", "" + supplierId(), "name", "张三", "phone", "13900000002",
                "addr", "佛山", "sex", "男");
        DistributorActivity list = open(DistributorActivity.class, new Intent());
        ListView l = rows(fragmentView(list, 0, R.id.distributor_xlistview), 1);
        row(l, 0).findViewById(R.id.item_distributor_edit).performClick();
        EditDistributorActivity edit = next(list, EditDistributorActivity.class);
        assertEquals("佛山", ((EditText) edit.findViewById(R.id.et_addr)).getText().toString());
        type(edit, R.id.et_addr, "");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入联系地址");
        type(edit, R.id.et_addr, "广州市天河区");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("编辑成功");
        assertEquals("广州市天河区", distributor().getString("addr"));

        row(l, 0).findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        rows(l, 0);
        assertEquals(0, post("ListDistributorByUserID", "userid", "" + supplierId()).getJSONArray("data").length());
    }

    // ---- balances ----

    @Test
    public void balanceAddedShowsInRecordsAndDistributorsWallet() throws Exception {
        login(SUPPLIER, "123456");
        post("AddDistributor", "type", "0", "userid", "" + supplierId(), "name", "张三", "phone", "13900000002",
                "addr", "佛山", "sex", "男");
        DistributorActivity list = open(DistributorActivity.class, new Intent());
        row(rows(fragmentView(list, 0, R.id.distributor_xlistview), 1), 0)
                .findViewById(R.id.item_distributor_balance).performClick();
        DistributorBalanceActivity records = next(list, DistributorBalanceActivity.class);
        assertEquals("张三的余额详情", text(records.getWindow().getDecorView(), R.id.title));
        records.findViewById(R.id.to_adddistributormoney).performClick();
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        DistributorBalanceAddActivity add = open(DistributorBalanceAddActivity.class, addIntent);
        add.findViewById(R.id.btn_recharge).performClick();
        awaitToast("请输入充值的金额");
        type(add, R.id.et_money, "0");
        add.findViewById(R.id.btn_recharge).performClick();
        awaitToast("充值的金额需大于0");
        type(add, R.id.et_money, "12.50");
        add.findViewById(R.id.btn_recharge).performClick();
        awaitToast("充值成功");
        assertEquals(100, shadowOf(add).getResultCode());
        shadowOf(records).receiveResult(addIntent, 100, null);
        View r = row(rows(records.findViewById(R.id.xlistview), 1), 0);
        assertTrue(((TextView) r.findViewById(R.id.item_distributorbalance_money)).getText().toString().contains("12.5"));

        login("13900000002", distributor().getString("password"));
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        await(() -> "12.5".equals(text(wallet.getWindow().getDecorView(), R.id.tv_balance)));
    }

    // ---- salesmen ----

    @Test
    public void supplierAddsEditsSalesmanWhoCanLogIn() throws Exception {
        login(SUPPLIER, "123456");
        SalesmanActivity list = open(SalesmanActivity.class, new Intent());
        list.findViewById(R.id.adddistributor).performClick();
        AddSaleManActivity add = next(list, AddSaleManActivity.class);
        add.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入姓名");
        type(add, R.id.et_name, "李四");
        add.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入电话号码");
        type(add, R.id.et_phone, "13700000003");
        add.findViewById(R.id.layout_sex2).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        awaitToast("添加成功");
        shadowOf(list).receiveResult(new Intent(list, AddSaleManActivity.class), 100, null);
        ListView l = rows(list.findViewById(R.id.distributor_xlistview), 1);
        assertEquals("女", text(row(l, 0), R.id.item_distributor_sex));

        row(l, 0).findViewById(R.id.item_distributor_edit).performClick();
        EditSalesmanActivity edit = next(list, EditSalesmanActivity.class);
        assertEquals("13700000003", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        type(edit, R.id.et_name, "李四四");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("修改成功");
        assertEquals("李四四", salesman().getString("name"));
        assertEquals("0", salesman().getString("gender"));

        Intent home = login("13700000003", salesman().getString("password"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, UserUtil.gettype(list));
    }

    @Test
    public void addSalesmanRefusesMalformedOrTakenPhone() {
        login(SUPPLIER, "123456");
        AddSaleManActivity add = open(AddSaleManActivity.class, new Intent());
        type(add, R.id.et_name, "李四", R.id.et_phone, "12345");
        add.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入正确的手机号码");
        type(add, R.id.et_phone, SUPPLIER);
        add.findViewById(R.id.btn_submit).performClick();
        awaitToast("该电话号码已有帐号");
    }

    @Test
    public void supplierDeletesSalesman() throws Exception {
        login(SUPPLIER, "123456");
        post("addSalesman", "userid", "" + supplierId(), "name", "李四", "tel", "13700000003", "gender", "1");
        SalesmanActivity list = open(SalesmanActivity.class, new Intent());
        ListView l = rows(list.findViewById(R.id.distributor_xlistview), 1);
        row(l, 0).findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        rows(l, 0);
        assertEquals(0, post("getSalesmanByUserId", "userid", "" + supplierId()).getJSONArray("salesman").length());
    }

    @Test
    public void salesmanAddsOwnDistributorSeenBySupplierAndDeletes() throws Exception {
        post("addSalesman", "userid", "" + supplierId(), "name", "李四", "tel", "13700000003", "gender", "1");
        login("13700000003", salesman().getString("password"));
        SalesManDistributorActivity mine = open(SalesManDistributorActivity.class, new Intent());
        mine.findViewById(R.id.adddistributor).performClick();
        AddDistributorActivity form = next(mine, AddDistributorActivity.class);
        type(form, R.id.et_name, "王五", R.id.et_phone, "13600000004", R.id.et_addr, "佛山");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("添加成功");
        shadowOf(mine).receiveResult(new Intent(mine, AddDistributorActivity.class), 100, null);
        ListView l = rows(mine.findViewById(R.id.distributor_xlistview), 1);
        assertEquals("王五", text(row(l, 0), R.id.item_distributor_name));

        // the supplier sees it under the salesman, on the distributor screen's second tab
        login(SUPPLIER, "123456");
        DistributorActivity list = open(DistributorActivity.class, fromMine(R.id.to_distributor));
        assertEquals("王五", text(row(rows(fragmentView(list, 1, R.id.distributor_xlistview), 1), 0),
                R.id.item_distributor_name));
        rows(fragmentView(list, 0, R.id.distributor_xlistview), 1);

        row(l, 0).findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        rows(l, 0);
    }

    @Test
    public void salesmansOrdersShowAndExportToExcel() throws Exception {
        long supplier = supplierId();
        post("addSalesman", "userid", "" + supplier, "name", "李四", "tel", "13700000003", "gender", "1");
        long salesmanId = salesman().getLong("id");
        post("AddDistributor", "type", "1", "userid", "" + salesmanId, "name", "王五", "phone", "13600000004",
                "addr", "佛山");
        post("AddWholesalerInfo", "userid", "" + supplier, "companyname", "陶瓷公司");
        post("allsortone", "userid", "" + supplier, "name", "瓷砖");
        long one = post("listallsortone", "userid", "" + supplier).getJSONArray("data").getJSONObject(0).getLong("id");
        post("allsorttwo", "sortoneid", "" + one, "name", "地砖");
        long two = post("listallsorttwo", "sortoneid", "" + one).getJSONArray("data").getJSONObject(0).getLong("id");
        post("AddGoods", "userid", "" + supplier, "title", "抛光砖", "price", "10", "stock", "100",
                "sortoneid", "" + one, "sorttwoid", "" + two);
        long goods = post("ListGoodsForUser", "userid", "" + supplier).getJSONArray("data").getJSONObject(0).getLong("id");
        JSONObject ordered = post("SubmitOrder", "userid", "" + distributor().getLong("id"), "id", "" + supplier,
                "orderinfo", new JSONArray().put(new JSONObject().put("goodsid", goods).put("buycount", 2)
                        .put("buyprice", "10")).toString(), "remark", "");
        assertTrue(ordered.toString(), ordered.getBoolean("result"));

        login(SUPPLIER, "123456");
        SalesmanActivity list = open(SalesmanActivity.class, new Intent());
        row(rows(list.findViewById(R.id.distributor_xlistview), 1), 0).findViewById(R.id.item_distributor_order).performClick();
        SalesManOrderActivity orders = next(list, SalesManOrderActivity.class);
        View r = row(rows(fragmentView(orders, 0, R.id.xlistview), 1), 0);
        assertTrue(text(r, R.id.item_order_waitpay_allmoney).contains("20"));

        orders.findViewById(R.id.to_distributor_exportexcel).performClick();
        ExportExcelSalemanActivity export = next(orders, ExportExcelSalemanActivity.class);
        pickDate(export, R.id.tv_startdate, -1);
        pickDate(export, R.id.tv_enddate, 1);
        export.findViewById(R.id.btn_exoprt).performClick();
        confirm();
        TextView done = export.findViewById(R.id.export_success);
        await(() -> done.getVisibility() == View.VISIBLE);
        String path = done.getText().toString().split("\n")[1];
        assertTrue(path.endsWith(".xls") && new File(path).length() > 0);
    }

    static void pickDate(Activity a, int id, int days) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- address books and chat ----

    @Test
    public void supplierAddressBookListsDistributorsBySalesmanAndVisitorsAndChats() throws Exception {
        long supplier = supplierId();
        post("AddDistributor", "type", "0", "userid", "" + supplier, "name", "张三", "phone", "13900000002", "addr", "佛山");
        post("addSalesman", "userid", "" + supplier, "name", "李四", "tel", "13700000003", "gender", "1");
        post("AddDistributor", "type", "1", "userid", "" + salesman().getLong("id"), "name", "王五",
                "phone", "13600000004", "addr", "佛山");
        post("checkVisitor", "wholesalerid", "" + supplier, "phonedeviceid", "dev-1");
        post("VisitorUpdateInfo", "phonedeviceid", "dev-1", "name", "游客赵", "phone", "13500000005", "addr", "广州");

        login(SUPPLIER, "123456");
        WholesalerAddrBookActivity book = open(WholesalerAddrBookActivity.class, fromMine(R.id.to_distributor_addressbook));
        ListView all = rows(fragmentView(book, 0, R.id.xlistview), 2);
        assertEquals("张三", text(row(all, 0), R.id.item_fragment_wholesaler_addr_book1_name));
        book.findViewById(R.id.wholesaler_addr_book_tv3).performClick();
        ListView visitors = rows(fragmentView(book, 2, R.id.xlistview), 1);
        assertTrue(text(row(visitors, 0), R.id.item_fragment_wholesaler_addr_book1_name).contains("游客赵"));

        row(all, 0).findViewById(R.id.item_fragment_wholesaler_addr_book1_chat).performClick();
        Intent chat = awaitStarted(book);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000002", chat.getStringExtra("identify"));
    }

    @Test
    public void salesmanAddressBookListsOwnDistributorsAndChats() throws Exception {
        post("addSalesman", "userid", "" + supplierId(), "name", "李四", "tel", "13700000003", "gender", "1");
        post("AddDistributor", "type", "1", "userid", "" + salesman().getLong("id"), "name", "王五",
                "phone", "13600000004", "addr", "佛山");
        login("13700000003", salesman().getString("password"));
        SaleAddrBookActivity book = open(SaleAddrBookActivity.class, new Intent());
        View r = row(rows(book.findViewById(R.id.xlistview), 1), 0);
        assertEquals("王五", text(r, R.id.item_fragment_wholesaler_addr_book1_name));
        r.findViewById(R.id.item_fragment_wholesaler_addr_book1_chat).performClick();
        assertEquals("13600000004", awaitStarted(book).getStringExtra("identify"));
    }
}
