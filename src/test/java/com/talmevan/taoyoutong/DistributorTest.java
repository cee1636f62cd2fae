/*
 * Robolectric tests that cover a supplier's distributors, distributor balances, salesmen, salesman
 * orders and address books by driving the real screens. Each test first seeds data through `post`
 * and logs in through `LoginActivity` with `login`. It then opens screens, clicks views and checks
 * toasts, list rows, result codes and the backend state read back through `post`. The static
 * helpers (`login`, `type`, `tap`, `rows`, `row`, `next`, `confirm`, `fragmentView`, `fromMain`
 * and the seeding calls) are shared with `FenxiaoTest` through a static import. A test logs in
 * again whenever the next screens must act as a different user, because the stored user type
 * changes with each login.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import com.talmevan.taoyoutong.activity.*;
import com.talmevan.taoyoutong.fenxiao.activity.*;
import com.talmevan.taoyoutong.salesman.activity.*;
import com.talmevan.taoyoutong.util.UserUtil;

import java.io.File;
import java.net.*;
import java.util.Calendar;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

/** Distributors, balances, salesmen and address books, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DistributorTest {

    /**
     * Supplier account, always used with password "123456"; the add-distributor form rejects this
     * phone as already having an account.
     */
    static final String SUPPLIER = "13800000001";

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then seeds all the data it needs itself through
        // `post`.
        AppTestSupport.backend();
        // Grants the permissions on the application, so permission checks in the screens find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
    }

    static Intent login(String account, String password) {
        // `setup()` takes the activity through create, start and resume.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains every activity started during setup, so `awaitStarted` after the click sees only
        // the screen that the login starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        type(a, R.id.et_account, account, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        // Returns the intent of the landing screen, which callers pass to `is` to check where this
        // account type lands.
        return awaitStarted(a);
    }

    /**
     * `idText` alternates a view id (`Integer`) and its text (`String`). For example, `type(form,
     * R.id.et_name, "王五", R.id.et_phone, "13600000004")` fills two fields; an odd count or a
     * swapped pair throws.
     */
    static void type(Activity a, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /**
     * A null toast means nothing is awaited; use it when the click starts a screen or opens a
     * dialog instead.
     */
    static void tap(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        if (toast != null) {
            awaitToast(toast);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole decor view, so ids inside fragments are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    static void is(Class<?> screen, Intent started) {
        // Compares class names, because a started intent carries its component, not the class
        // object.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    static ListView rows(View list, int n) {
        ListView l = (ListView) list;
        // Header and footer views are subtracted, so `n` counts data rows only. Polling until the
        // count matches also waits out asynchronous loading, and `n` = 0 waits for an emptied
        // list.
        await(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
        return l;
    }

    static View row(ListView l, int i) {
        // Offsets by the header count. A null `convertView` makes the adapter build a fresh row,
        // whose buttons carry that row's listeners.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, so a second call moves on to the following screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        is(type, i);
        // Opens the screen with the started intent itself, so its extras reach the new activity.
        return open(type, i);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button handler runs before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View fragmentView(FragmentActivity a, int n, int id) {
        // `n` indexes `getFragments()`, which tabbed screens use here as the tab order.
        return a.getSupportFragmentManager().getFragments().get(n).getView().findViewById(id);
    }

    /** Taps a tile of the supplier's home or "mine" tab and returns the screen it starts. */
    static Intent fromMain(int id) {
        MainActivity main = open(MainActivity.class, new Intent());
        // A tile missing from the current view is on the "mine" tab, so the screen switches to
        // position 3 and idles until that tab's view exists.
        if (main.findViewById(id) == null) {
            MainActivity.toPosition(3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(main, id, null);
        return awaitStarted(main);
    }

    static long supplierId() throws Exception {
        // Logs in through the API rather than the screens, so any test can read the supplier's id
        // before or without a screen login.
        return post("login", "account", SUPPLIER, "password", "123456").getJSONObject("user").getLong("id");
    }

    /**
     * The tests pass type 0 with the supplier's id and type 1 with a salesman's id.
     */
    static void addDistributor(int type, long userid, String name, String phone) throws Exception {
        post("AddDistributor", "type", "" + type, "userid", "" + userid, "name", name, "phone", phone, "addr", "佛山",
                "sex", "男");
    }

    static JSONObject distributor() throws Exception {
        // Takes the first entry of the supplier's distributor list; the tests seed one
        // distributor, so index 0 is that one.
        return post("ListDistributorByUserID", "userid", "" + supplierId()).getJSONArray("data").getJSONObject(0);
    }

    static JSONObject salesman() throws Exception {
        return post("getSalesmanByUserId", "userid", "" + supplierId()).getJSONArray("salesman").getJSONObject(0);
    }

    static long addSalesman() throws Exception {
        post("addSalesman", "userid", "" + supplierId(), "name", "李四", "tel", "13700000003", "gender", "1");
        // The new salesman's id is read back as the first entry of the supplier's salesman list.
        return salesman().getLong("id");
    }

    /** The supplier's company, a category pair and a good of price 10 and multiple 1.5; returns the good's id. */
    static long seedGoods(long supplier) throws Exception {
        // Order matters: each category id is read back as the first list entry before the next
        // call needs it, so the second category hangs under the first and the good under both.
        post("AddWholesalerInfo", "userid", "" + supplier, "companyname", "陶瓷公司", "city", "佛山市",
                "companyimg1", Backend.url() + "oss/c1.png",
                "latitude", "23.02", "longitude", "113.12");
        post("allsortone", "userid", "" + supplier, "name", "瓷砖");
        long one = post("listallsortone", "userid", "" + supplier).getJSONArray("data").getJSONObject(0).getLong("id");
        post("allsorttwo", "sortoneid", "" + one, "name", "地砖");
        long two = post("listallsorttwo", "sortoneid", "" + one).getJSONArray("data").getJSONObject(0).getLong("id");
        post("AddGoods", "userid", "" + supplier, "title", "抛光砖", "price", "10", "multiple", "1.5", "stock", "100",
                "sortoneid", "" + one, "sorttwoid", "" + two);
        return post("ListGoodsForUser", "userid", "" + supplier).getJSONArray("data").getJSONObject(0).getLong("id");
    }

    @Test
    public void supplierAddsDistributorWhoLogsInThenEditsAndDeletesIt() throws Exception {
        login(SUPPLIER, "123456");
        DistributorActivity list = open(DistributorActivity.class, fromMain(R.id.to_fenxiaoshang));
        // The list starts empty, before anything is added.
        rows(fragmentView(list, 0, R.id.distributor_xlistview), 0);
        tap(list, R.id.adddistributor, null);
        // Peeks without consuming, so the same intent can be fed back to `receiveResult` after
        // `next` has consumed it.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddDistributorActivity form = next(list, AddDistributorActivity.class);
        // Validation runs in a fixed order: name, phone and address presence, then phone format
        // ("139-0000" is present but badly formed), then whether the phone already has an account.
        tap(form, R.id.btn_submit, "请输入姓名");
        type(form, R.id.et_name, "张三");
        tap(form, R.id.btn_submit, "请输入电话号码");
        type(form, R.id.et_phone, "139-0000");
        tap(form, R.id.btn_submit, "请输入联系地址");
        type(form, R.id.et_addr, "佛山市禅城区");
        tap(form, R.id.btn_submit, "请输入正确的手机号码");
        type(form, R.id.et_phone, SUPPLIER);
        tap(form, R.id.btn_submit, "该电话号码已有帐号");
        type(form, R.id.et_phone, "13900000002");
        tap(form, R.id.btn_submit, "添加成功");
        assertEquals(100, shadowOf(form).getResultCode());

        shadowOf(list).receiveResult(addIntent, 100, null);
        View r = row(rows(fragmentView(list, 0, R.id.distributor_xlistview), 1), 0);
        assertEquals("张三", text(r, R.id.item_distributor_name));
        assertEquals("13900000002", text(r, R.id.item_distributor_account));
        // The new distributor's first login, with the password shown in the row, lands on the
        // profile form, and the stored user type becomes 2.
        is(AddDistributorInfoActivity.class, login("13900000002", text(r, R.id.item_distributor_password)));
        assertEquals(2, UserUtil.gettype(list));

        // Logs back in as the supplier, so the edit and delete below run as the list's owner.
        login(SUPPLIER, "123456");
        r.findViewById(R.id.item_distributor_edit).performClick();
        EditDistributorActivity edit = next(list, EditDistributorActivity.class);
        assertEquals("佛山市禅城区", ((EditText) edit.findViewById(R.id.et_addr)).getText().toString());
        type(edit, R.id.et_addr, "广州市天河区");
        tap(edit, R.id.btn_submit, "编辑成功");
        assertEquals("广州市天河区", distributor().getString("addr"));
        r.findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        assertEquals(0, post("ListDistributorByUserID", "userid", "" + supplierId()).getJSONArray("data").length());
    }

    @Test
    public void balanceAddedShowsInRecordsAndWallet() throws Exception {
        login(SUPPLIER, "123456");
        addDistributor(0, supplierId(), "张三", "13900000002");
        DistributorActivity list = open(DistributorActivity.class, new Intent());
        row(rows(fragmentView(list, 0, R.id.distributor_xlistview), 1), 0)
                .findViewById(R.id.item_distributor_balance).performClick();
        DistributorBalanceActivity records = next(list, DistributorBalanceActivity.class);
        assertEquals("张三的余额详情", text(records, R.id.title));
        tap(records, R.id.to_adddistributormoney, null);
        // Unlike a peek, this consumes the request, and its intent is both opened and later
        // returned to the records screen.
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        DistributorBalanceAddActivity add = open(DistributorBalanceAddActivity.class, addIntent);
        tap(add, R.id.btn_recharge, "请输入充值的金额");
        // Both "0" and "." are rejected as not greater than 0.
        type(add, R.id.et_money, "0");
        tap(add, R.id.btn_recharge, "充值的金额需大于0");
        type(add, R.id.et_money, ".");
        tap(add, R.id.btn_recharge, "充值的金额需大于0");
        type(add, R.id.et_money, "12.50");
        tap(add, R.id.btn_recharge, "充值成功");
        assertEquals(100, shadowOf(add).getResultCode());
        shadowOf(records).receiveResult(addIntent, 100, null);
        // An entry of "12.50" is listed as "+12.5元", with the trailing zero dropped.
        assertEquals("+12.5元", text(row(rows(records.findViewById(R.id.xlistview), 1), 0),
                R.id.item_distributorbalance_money));

        // Reads the password from the backend to log in as the distributor and check the same
        // amount in the wallet.
        login("13900000002", distributor().getString("password"));
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        await(() -> "12.5".equals(text(wallet, R.id.tv_balance)));
        tap(wallet, R.id.to_balancerecord, null);
        // The balance-record screen receives the distributor's id as its "distributorid" extra.
        assertEquals(distributor().getLong("id"), awaitStarted(wallet).getLongExtra("distributorid", 0));
    }

    @Test
    public void supplierAddsEditsDeletesSalesmanWhoCanLogIn() throws Exception {
        login(SUPPLIER, "123456");
        SalesmanActivity list = open(SalesmanActivity.class, new Intent());
        tap(list, R.id.adddistributor, null);
        AddSaleManActivity add = next(list, AddSaleManActivity.class);
        tap(add, R.id.btn_submit, "请输入姓名");
        type(add, R.id.et_name, "李四");
        tap(add, R.id.btn_submit, "请输入电话号码");
        // "12345" is present but fails the phone-format check.
        type(add, R.id.et_phone, "12345");
        tap(add, R.id.btn_submit, "请输入正确的手机号码");
        type(add, R.id.et_phone, "13700000003");
        // Chooses the second sex option, which the list shows as "女".
        tap(add, R.id.layout_sex2, null);
        tap(add, R.id.btn_submit, "添加成功");
        // A freshly built intent naming the form's class stands for the request, since `next` has
        // already consumed it.
        shadowOf(list).receiveResult(new Intent(list, AddSaleManActivity.class), 100, null);
        ListView l = rows(list.findViewById(R.id.distributor_xlistview), 1);
        assertEquals("女", text(row(l, 0), R.id.item_distributor_sex));

        row(l, 0).findViewById(R.id.item_distributor_edit).performClick();
        EditSalesmanActivity edit = next(list, EditSalesmanActivity.class);
        assertEquals("13700000003", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        type(edit, R.id.et_name, "李四四");
        tap(edit, R.id.btn_submit, "修改成功");
        assertEquals("李四四", salesman().getString("name"));
        assertEquals("0", salesman().getString("gender"));
        // A salesman's login lands on `MainActivity` and stores user type 3.
        is(MainActivity.class, login("13700000003", salesman().getString("password")));
        assertEquals(3, UserUtil.gettype(list));

        row(l, 0).findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        rows(l, 0);
        assertEquals(0, post("getSalesmanByUserId", "userid", "" + supplierId()).getJSONArray("salesman").length());
    }

    @Test
    public void salesmanAddsDistributorSeenInBooksAndDeletesIt() throws Exception {
        addSalesman();
        // The salesman logs in with the password the backend generated for it.
        login("13700000003", salesman().getString("password"));
        SalesManDistributorActivity mine = open(SalesManDistributorActivity.class, new Intent());
        tap(mine, R.id.adddistributor, null);
        AddDistributorActivity form = next(mine, AddDistributorActivity.class);
        type(form, R.id.et_name, "王五", R.id.et_phone, "13600000004", R.id.et_addr, "佛山");
        tap(form, R.id.btn_submit, "添加成功");
        shadowOf(mine).receiveResult(new Intent(mine, AddDistributorActivity.class), 100, null);
        ListView l = rows(mine.findViewById(R.id.distributor_xlistview), 1);
        assertEquals("王五", text(row(l, 0), R.id.item_distributor_name));
        // A distributor added by the salesman also appears in the salesman's address book.
        SaleAddrBookActivity book = open(SaleAddrBookActivity.class, new Intent());
        View r = row(rows(book.findViewById(R.id.xlistview), 1), 0);
        assertEquals("王五", text(r, R.id.item_fragment_wholesaler_addr_book1_name));
        r.findViewById(R.id.item_fragment_wholesaler_addr_book1_chat).performClick();
        // The chat button starts a screen whose "identify" extra is the distributor's phone.
        assertEquals("13600000004", awaitStarted(book).getStringExtra("identify"));

        login(SUPPLIER, "123456");
        // The supplier sees the salesman's distributor in the second fragment (index 1), not the
        // first.
        DistributorActivity list = open(DistributorActivity.class, fromMain(R.id.to_distributor));
        assertEquals("王五", text(row(rows(fragmentView(list, 1, R.id.distributor_xlistview), 1), 0),
                R.id.item_distributor_name));

        // Deletes through the salesman's list view still held from earlier, and the row count
        // drops to 0.
        row(l, 0).findViewById(R.id.item_distributor_delete).performClick();
        confirm();
        awaitToast("删除成功");
        rows(l, 0);
    }

    @Test
    public void salesmansOrdersShowAndExportToExcel() throws Exception {
        long supplier = supplierId();
        addDistributor(1, addSalesman(), "王五", "13600000004");
        long goods = seedGoods(supplier);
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
        tap(orders, R.id.type2, null);
        rows(fragmentView(orders, 1, R.id.xlistview), 1);

        // Mounts external storage, which the export needs to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(orders, R.id.to_distributor_exportexcel, null);
        ExportExcelSalemanActivity export = next(orders, ExportExcelSalemanActivity.class);
        // The start date is yesterday; exporting without an end date is refused.
        pickDate(export, R.id.tv_startdate, -1);
        tap(export, R.id.btn_exoprt, "请选择截止日期");
        // The end date is tomorrow, so today's order falls inside the range.
        pickDate(export, R.id.tv_enddate, 1);
        tap(export, R.id.btn_exoprt, null);
        confirm();
        TextView done = export.findViewById(R.id.export_success);
        await(() -> done.getVisibility() == View.VISIBLE);
        // The second line of the success text holds the path of the written `.xls` file.
        String path = done.getText().toString().split("\n")[1];
        assertTrue(path.endsWith(".xls") && new File(path).length() > 0);
    }

    /**
     * Shifts today's date by `days` and sets it in the picker that the clicked view opens;
     * `confirm` then presses its positive button.
     */
    static void pickDate(Activity a, int id, int days) {
        a.findViewById(id).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        confirm();
    }

    @Test
    public void supplierAddressBookTabs() throws Exception {
        long supplier = supplierId();
        addDistributor(0, supplier, "张三", "13900000002");
        addDistributor(1, addSalesman(), "王五", "13600000004");
        // Registers a visitor device with the supplier, then fills in that visitor's name, phone
        // and address.
        post("checkVisitor", "wholesalerid", "" + supplier, "phonedeviceid", "dev-1");
        post("VisitorUpdateInfo", "phonedeviceid", "dev-1", "name", "游客赵", "phone", "13500000005", "addr", "广州");

        login(SUPPLIER, "123456");
        WholesalerAddrBookActivity book = open(WholesalerAddrBookActivity.class, fromMain(R.id.to_distributor_addressbook));
        // The first tab lists both distributors, with 张三 first.
        ListView all = rows(fragmentView(book, 0, R.id.xlistview), 2);
        assertEquals("张三", text(row(all, 0), R.id.item_fragment_wholesaler_addr_book1_name));
        // The second tab groups distributors by salesman, with each salesman's distributors in a
        // nested list.
        View bySalesman = row(rows(fragmentView(book, 1, R.id.xlistview), 1), 0);
        assertEquals("李四", text(bySalesman, R.id.item_fragment_wholesaler_addr_book2_name));
        assertEquals("王五", text(row(rows(bySalesman.findViewById(R.id.item_fragment_wholesaler_addr_book2_listview), 1), 0),
                R.id.item_fragment_wholesaler_addr_book1_name));
        // Fragment index 2 is read only after its tab header is tapped.
        tap(book, R.id.wholesaler_addr_book_tv3, null);
        ListView visitors = rows(fragmentView(book, 2, R.id.xlistview), 1);
        assertEquals("游客赵", text(row(visitors, 0), R.id.item_fragment_wholesaler_addr_book1_name));
    }
}
