/*
 * Robolectric tests that drive the app's goods screens, from adding, editing, shelving and
 * deleting a good to the seller's and buyer's detail page, the category lists, search and
 * favourites. Static helpers seed the data through `post` actions: a company profile, a
 * distributor, categories, goods and orders. They then log in as the supplier or the distributor,
 * and the tests read results back through the same actions or through `backend` lookups. `start()`
 * runs before each test, and `supplier()` must come before the helpers that post with userid 1. A
 * test opens a screen, clicks views, waits with `await`/`awaitToast` and asserts on texts, started
 * intents and activity results.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.*;
import static com.talmevan.taoyoutong.DistributorTest.login;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.talmevan.taoyoutong.activity.*;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.fenxiao.activity.*;
import com.talmevan.taoyoutong.model.*;
import com.talmevan.taoyoutong.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;

/** Goods: adding, editing, the detail page for seller and buyer, and the goods lists with their price rule. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /**
     * Phone numbers used as accounts: the supplier logs in with "123456", while the distributor's
     * password is read from its backend row.
     */
    static final String SUPPLIER = "13800000001", DISTRIBUTOR = "13900000002";
    /**
     * Set by `start()` before each test; static so the static helpers can query rows directly, as
     * `buyer()` and the shelving test do.
     */
    static Backend backend;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Static so it can run outside a test instance; it gets the backend and grants
     * `LoginTest.PERMISSIONS` to the application before any screen is built.
     */
    static void start() throws Exception {
        backend = AppTestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
    }

    /** The settings' supplier with a company profile (the AddWholesalerInfo path), logged in. */
    static void supplier() throws Exception {
        // The profile is posted before logging in, since `LoginTest` shows that a supplier without
        // a company profile is sent to the company form instead.
        post("AddWholesalerInfo", "userid", "1", "companyname", "佛山陶瓷", "name", "张三", "phone", SUPPLIER);
        login(SUPPLIER, "123456");
    }

    /** A distributor the supplier created (refused once it exists), with the password the backend gave it. */
    static java.util.Map<String, Object> buyer() throws Exception {
        // Every call posts `AddDistributor` again, so only the first call creates the row; later
        // calls still find it below.
        post("AddDistributor", "userid", "1", "name", "李四", "phone", DISTRIBUTOR);
        // Looks the row up by account rather than by the post's answer, so repeated calls from
        // `distributor()` and `sell()` all return the same distributor with its id and password.
        return backend.first("distributor", r -> DISTRIBUTOR.equals(r.get("account")));
    }

    static void distributor() throws Exception {
        // Calls `buyer()` first, so the distributor exists and its backend-issued password is
        // known before the login.
        login(DISTRIBUTOR, (String) buyer().get("password"));
    }

    /**
     * Posts a top-level category under userid 1 and returns the id of the last entry in the list,
     * which relies on the new category being listed last.
     */
    static long sortOne(String name) throws Exception {
        post("allsortone", "userid", "1", "name", name);
        JSONArray a = post("listallsortone", "userid", "1").getJSONArray("data");
        return a.getJSONObject(a.length() - 1).getLong("id");
    }

    /**
     * Same pattern one level down: the sub-category is created under `one` and its id is the last
     * entry listed for that parent.
     */
    static long sortTwo(long one, String name) throws Exception {
        post("allsorttwo", "sortoneid", "" + one, "name", name);
        JSONArray a = post("listallsorttwo", "sortoneid", "" + one).getJSONArray("data");
        return a.getJSONObject(a.length() - 1).getLong("id");
    }

    /** A category 瓷砖 with its sub-category 抛光: {sortoneid, sorttwoid}. */
    static long[] sorts() throws Exception {
        long one = sortOne("瓷砖");
        // Index 0 is the category id and index 1 the sub-category id, the order `goods()` and the
        // list filters expect.
        return new long[]{one, sortTwo(one, "抛光")};
    }

    /** A good of the supplier's, added through AddGoods as the add screen sends it, as the lists read it. */
    static Goods goods(String title, long one, long two, String price, String multiple) throws Exception {
        // Fixed fields the tests check later: stock 100, two images under `Constant.AliOSSUrlPre`,
        // grade 优等品 and price unit 片, as in "￥15.00元/片" and `getGrade()`.
        post("AddGoods", "userid", "1", "title", title, "desc", "釉面", "stock", "100", "price", price, "multiple", multiple,
                "sortoneid", "" + one, "sorttwoid", "" + two, "img1", Constant.AliOSSUrlPre + "a.png",
                "img2", Constant.AliOSSUrlPre + "b.png", "brand", "金牌", "productno", "P1", "specification", "800x800",
                "packaging", "4", "weight", "30", "loadcost", "2", "series", "大理石", "pickaddr", "佛山",
                "grade", "优等品", "priceunit", "片");
        // Takes index 0 as the good just added, so it relies on `ListGoodsForUser` listing newest
        // first, the opposite end from `sortOne`.
        JSONObject newest = post("ListGoodsForUser", "userid", "1").getJSONArray("data").getJSONObject(0);
        return new Gson().fromJson(newest.toString(), Goods.class);
    }

    /** Sells count of the good to the distributor (an order counts as sales). */
    static void sell(Goods g, int count) throws Exception {
        // One order with a single line for the good; `buycount` is what the sales sorts count, and
        // the fixed buyprice of 1 plays no part in them.
        post("SubmitOrder", "id", "1", "userid", "" + buyer().get("id"), "remark", "",
                "orderinfo", "[{\"goodsid\":" + g.getId() + ",\"buycount\":" + count + ",\"buyprice\":1}]");
    }

    /** Waits until the screen starts the given one, and returns that intent. */
    static Intent started(Activity from, Class<?> screen) {
        // Fails if the next started activity is a different screen than the one expected; the
        // intent is returned so the test can open that screen with it.
        Intent i = awaitStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Returns the first fragment in the support manager that is an instance of `type`, and fails
     * naming the class when none is attached.
     */
    static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Reads the whole response body at `url`, used to compare an uploaded image's bytes with the
     * file that was picked.
     */
    static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void dialog(int which) {
        // Clicks a button on the most recent AlertDialog, then idles so the work the click posts,
        // such as a backend request, gets run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static View latestPopup() {
        // The content of the last PopupWindow shown, such as the buy-count popup on the detail
        // page.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks an entry of a NiceSpinner from its drop-down, as the user does. */
    static void pick(View spinner, int position) {
        // The click opens the drop-down as a ListPopupWindow, and the item click goes to that
        // popup's list, passing `position` as both position and id.
        spinner.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView()
                .performItemClick(null, position, position);
    }

    /** Chooses a Spinner entry; the next layout pass tells its listener. */
    static void select(Spinner s, int position) {
        // `setSelection` alone does not notify the listener; the idle runs the layout pass that
        // does.
        s.setSelection(position);
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row as the list shows it on screen (attached, so that a long press works). */
    static View shown(ListView l, int i) {
        idle();
        // Child views exist only for laid-out rows, so the index skips the headers and counts from
        // the first visible position: with 1 header, first visible 0 and i = 2, it is child 3.
        return l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition());
    }

    static int rows(ListView l) {
        // The adapter's count includes header and footer views: with a count of 4, 1 header and 1
        // footer, there are 2 data rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static String titles(ListView l, int i) {
        View r = row(l, i);
        // A list row holds one or two goods; the second half counts only while `item_fra1_layout2`
        // is visible.
        boolean two = r.findViewById(R.id.item_fra1_layout2).getVisibility() == View.VISIBLE;
        // Gives "first" or "first,second", so "马桶,抛光砖" means one row carrying both goods in that
        // order.
        return text(r, R.id.item_fra1_title1) + (two ? "," + text(r, R.id.item_fra1_title2) : "");
    }

    static Intent withGoods(Goods g) {
        // The detail screen reads the good from the "goods" extra, as in the intent the lists
        // start.
        return new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods", g);
    }

    @Test
    public void supplierAddsGoodsWithPhotosAndKeepsDraft() throws Exception {
        supplier();
        long[] c = sorts();
        AddGoodsActivity a = open(AddGoodsActivity.class, null);
        // Submitting an empty form is refused at the first check, the title.
        a.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入标题");
        int[] ids = {R.id.et_title, R.id.et_desc, R.id.et_brand, R.id.et_productno, R.id.et_specification,
                R.id.et_weight, R.id.et_loadcost, R.id.et_packaging, R.id.et_series, R.id.et_pickaddr, R.id.et_stock,
                R.id.et_price, R.id.et_multiple};
        String[] values = {"金刚石瓷砖", "耐磨", "金牌", "P9", "800x800", "30", "2", "4", "大理石", "佛山", "50", "12.5", "1.2"};
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], values[i]);
        }
        // Picks grade and price unit at index 1; the saved record later shows them as "优等品片".
        pick(a.findViewById(R.id.spinner_grade), 1);
        pick(a.findViewById(R.id.spinner_price), 1);
        Spinner s1 = a.findViewById(R.id.spinner1), s2 = a.findViewById(R.id.spinner2);
        // The category spinner fills asynchronously: two entries with one category created, so
        // index 1 is that category.
        await(() -> s1.getCount() == 2);
        select(s1, 1);
        // The sub-category spinner loads only after a category is chosen, so it is awaited after
        // the first selection.
        await(() -> s2.getCount() == 2);
        select(s2, 1);
        a.findViewById(R.id.btn_submit).performClick();
        // With every field set, the only refusal left is the missing image.
        awaitToast("请至少上传一张图片");

        File p1 = Files.write(File.createTempFile("photo1", ".jpg").toPath(), new byte[]{1, 2, 3}).toFile();
        File p2 = Files.write(File.createTempFile("photo2", ".jpg").toPath(), new byte[]{4, 5, 6}).toFile();
        // Tapping the first image slot starts a picker for a result, allowing up to 5 photos.
        a.findViewById(R.id.img1).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(5, picker.getIntExtra("MAX_COUNT", 0));
        // Returns two file paths in "SELECTED_PHOTOS", as the picker would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Arrays.asList(p1.getPath(), p2.getPath()))));
        // The second slot's delete icon shows once both photos are placed, so submitting earlier
        // could send one image.
        await(() -> a.findViewById(R.id.img2_del).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_submit).performClick();
        awaitToast("添加成功");
        assertTrue(a.isFinishing());

        JSONObject g = post("ListGoodsForUser", "userid", "1", "sortoneid", "" + c[0], "sorttwoid", "" + c[1])
                .getJSONArray("data").getJSONObject(0);
        assertEquals("金刚石瓷砖", g.getString("title"));
        assertEquals("优等品片", g.getString("grade") + g.getString("priceunit"));
        // The second uploaded image is served at the `img2` URL with the second file's bytes {4,
        // 5, 6}, so the upload keeps the picked order.
        assertArrayEquals(new byte[]{4, 5, 6}, get(g.getString("img2")));
        // A new add screen opens with the last title and grade filled in, the draft the test name
        // refers to.
        AddGoodsActivity again = open(AddGoodsActivity.class, null);
        assertEquals("金刚石瓷砖优等品", text(again, R.id.et_title) + text(again, R.id.spinner_grade));
    }

    @Test
    public void supplierListsGoodsByCategory() throws Exception {
        supplier();
        long[] c = sorts();
        // A second category so that the filter has something to exclude.
        long other = sortOne("卫浴");
        goods("抛光砖", c[0], c[1], "10", "1.5");
        goods("马桶", other, sortTwo(other, "马桶"), "300", "1.5");
        GoodsManagerActivity m = open(GoodsManagerActivity.class, null);
        ListView list = m.findViewById(R.id.xlistview);
        // Both goods fit in one row, newest first, before any filter is applied.
        await(() -> "马桶,抛光砖".equals(rows(list) == 1 ? titles(list, 0) : ""));
        Spinner s1 = m.findViewById(R.id.spinner1);
        // Three entries for two categories; index 1 leaves only 抛光砖.
        await(() -> s1.getCount() == 3);
        select(s1, 1);
        await(() -> "抛光砖".equals(titles(list, 0)));
        View r = row(list, 0);
        // The supplier's list shows the price as entered, "10", not multiplied.
        assertEquals("10", text(r, R.id.item_fra1_price1));
        r.findViewById(R.id.item_fra1_layout1).performClick();
        started(m, GoodsDetailActivity.class);
    }

    @Test
    public void supplierEditsGoodsFromDetail() throws Exception {
        supplier();
        long[] c = sorts();
        Goods g = goods("抛光砖", c[0], c[1], "10", "1.5");
        GoodsDetailActivity d = open(GoodsDetailActivity.class, withGoods(g));
        d.findViewById(R.id.goodsedit).performClick();
        Intent edit = started(d, EditGoodsActivity.class);
        EditGoodsActivity e = open(EditGoodsActivity.class, edit);
        Spinner s2 = e.findViewById(R.id.spinner2);
        // Waits for the edit screen to load the sub-categories and preselect the good's own, at
        // index 1.
        await(() -> s2.getCount() == 2 && s2.getSelectedItemPosition() == 1);
        type(e, R.id.et_title, "哑光砖");
        type(e, R.id.et_price, "11");
        e.findViewById(R.id.btn_submit).performClick();
        awaitToast("编辑成功");
        // The edit screen finishes with result code 800 and hands its result intent back to the
        // detail page.
        assertEquals(800, shadowOf(e).getResultCode());
        // Delivering that result to the detail page refreshes its title from the edited good.
        shadowOf(d).receiveResult(edit, 800, shadowOf(e).getResultIntent());
        assertEquals("哑光砖", text(d, R.id.tv_title));
        JSONObject saved = post("ListGoodsForUser", "userid", "1").getJSONArray("data").getJSONObject(0);
        assertEquals("哑光砖", saved.getString("title"));
        assertEquals("11", saved.getString("price"));
        // The category is kept, since only the title and price were changed.
        assertEquals(c[0], saved.getLong("sortoneid"));
    }

    @Test
    public void supplierViewsImagesShelvesAndDeletesGoods() throws Exception {
        supplier();
        long[] c = sorts();
        Goods g = goods("抛光砖", c[0], c[1], "10", "1.5");
        GoodsDetailActivity d = open(GoodsDetailActivity.class, withGoods(g));
        // The buyer's bar is hidden when the supplier views the good.
        assertEquals(View.GONE, d.findViewById(R.id.buyer_layout).getVisibility());
        ViewPager pager = d.findViewById(R.id.fra1_top1);
        // The pager has one page per image, `img1` and `img2`.
        await(() -> pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        Intent i = started(d, ImagePagerActivity.class);
        // The image screen gets all image URLs in order and the tapped page's index.
        assertEquals(Arrays.asList(Constant.AliOSSUrlPre + "a.png", Constant.AliOSSUrlPre + "b.png"),
                i.getStringArrayListExtra("image_urls"));
        assertEquals(0, i.getIntExtra("image_index", -1));
        assertEquals("1/2", text(open(ImagePagerActivity.class, i), R.id.image_indicator));

        d.findViewById(R.id.goodsdelete).performClick();
        // Deleting a good that is on sale is refused.
        awaitToast("您需要先下架商品才能删除");
        d.findViewById(R.id.goodsstatus).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        awaitToast("修改成功");
        // After confirming, the button offers to put the good back on sale, and the backend status
        // becomes 1; `buyerSeesGoodsOffShelf` shows 1 as off the shelf.
        assertEquals("上架", text(d, R.id.goodsstatus));
        assertEquals(1L, backend.byId("goods", g.getId()).get("status"));
        d.findViewById(R.id.goodsdelete).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        // Deleting finishes the detail page with result code 100, and the supplier's list is then
        // empty.
        assertEquals(100, shadowOf(d).getResultCode());
        assertEquals(0, post("ListGoodsForUser", "userid", "1").getJSONArray("data").length());
    }

    @Test
    public void buyerCollectsAddsToCartBuysAndChats() throws Exception {
        supplier();
        long[] c = sorts();
        Goods g = goods("抛光砖", c[0], c[1], "12.5", "1.2");
        distributor();
        // Show-price setting 1 multiplies the price: 12.5 × 1.2 = 15, shown as "15.00".
        UserUtil.settshowprice(RuntimeEnvironment.getApplication(), 1);
        // Favourited before the page opens, so its favourite check answers "已收藏" without a click.
        post("AddCollectGoods", "userid", "" + UserUtil.getUserid(RuntimeEnvironment.getApplication()), "id", "" + g.getId());
        GoodsDetailActivity d = open(GoodsDetailActivity.class, withGoods(g));
        View root = d.getWindow().getDecorView();
        assertEquals("￥15.00元/片", text(root, R.id.tv_price));
        await(() -> "已收藏".equals(text(root, R.id.tv_addcollect))); // the favourite check has answered
        // Each click toggles the favourite and waits for the label to follow.
        d.findViewById(R.id.iv_addcollect).performClick();
        await(() -> "收藏".equals(text(root, R.id.tv_addcollect)));
        d.findViewById(R.id.iv_addcollect).performClick();
        await(() -> "已收藏".equals(text(root, R.id.tv_addcollect)));

        d.findViewById(R.id.tv_addshopcart).performClick();
        ((EditText) latestPopup().findViewById(R.id.et_buycount)).setText("3");
        latestPopup().findViewById(R.id.pop_confirm).performClick();
        awaitToast("添加成功");
        // The cart holds the count typed into the popup, 3.
        assertEquals(3, post("GetShopCart", "userid", "" + UserUtil.getUserid(d)).getJSONArray("data")
                .getJSONObject(0).getInt("buycount"));

        d.findViewById(R.id.tv_buy).performClick();
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.et_buycount)).setText("2");
        pop.findViewById(R.id.iv_add).performClick();
        pop.findViewById(R.id.pop_confirm).performClick();
        Intent pay = started(d, PayActivity.class);
        UserOrder order = (UserOrder) pay.getSerializableExtra("userorder");
        assertEquals(3, order.getAllOrderGoods().get(0).getBuycount());
        // The order carries the displayed, multiplied price, 15.0, not the entered 12.5.
        assertEquals(15.0, Double.parseDouble(order.getAllOrderGoods().get(0).getBuyprice()), 0.001);

        d.findViewById(R.id.iv_chatpfs).performClick();
        started(d, ChatActivity.class);

        d.findViewById(R.id.icon_chare).performClick();
        // The share action starts a chooser whose wrapped intent carries the text.
        String[] shared = ((Intent) awaitStarted(d).getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).split("\n");
        // The last line of the shared text is the detail link, carrying the good's id and
        // showprice=1.
        assertEquals(Constant.baseurl + "GetGoodsDetail.action?id=" + g.getId() + "&showprice=1", shared[shared.length - 1]);
    }

    @Test
    public void buyerSeesGoodsOffShelf() throws Exception {
        supplier();
        long[] c = sorts();
        Goods g = goods("抛光砖", c[0], c[1], "12.5", "1.2");
        // Only the good in the intent is marked off the shelf; the detail page goes by that extra.
        g.setStatus(1);
        distributor();
        GoodsDetailActivity d = open(GoodsDetailActivity.class, withGoods(g));
        assertEquals("商品已下架", text(d, R.id.tv_addshopcart));
        assertEquals(View.GONE, d.findViewById(R.id.tv_buy).getVisibility());
        // Here the price is shown as entered, "￥12.5元/片", not multiplied.
        assertEquals("￥12.5元/片", text(d, R.id.tv_price));
    }

    /**
     * The distributor's category tab opens a category's goods, priced multiple x price to 2 decimals when the
     * setting says so (always for a visitor), else at the price.
     */
    @Test
    public void distributorBrowsesCategoryWithPriceRule() throws Exception {
        supplier();
        long[] c = sorts();
        goods("抛光砖", c[0], c[1], "12.5", "1.2");
        distributor();
        MainActivity_FX main = Robolectric.buildActivity(MainActivity_FX.class).setup().get();
        ListView tab = fragment(main, com.talmevan.taoyoutong.fenxiao.fragment.Fragment2.class)
                .getView().findViewById(R.id.xlistivew);
        // One category row, the one `sorts()` created.
        await(() -> rows(tab) == 1);
        row(tab, 0).findViewById(R.id.item_fra2_showall).performClick();
        ShowSortGoodsActivity s = open(ShowSortGoodsActivity.class, started(main, ShowSortGoodsActivity.class));
        ListView list = s.findViewById(R.id.xlistview);
        await(() -> rows(list) == 1);
        // By default the row shows the price as entered.
        assertEquals("12.5", text(row(list, 0), R.id.item_fra1_price1));
        UserUtil.settshowprice(s, 1);
        // With setting 1 it shows 12.5 × 1.2 = 15 rounded to two decimals, "15.00".
        assertEquals("15.00", text(row(list, 0), R.id.item_fra1_price1));
        UserUtil.settshowprice(s, 2);
        // Setting 2 on its own would show the plain price, but type 4 still gets the multiplied
        // one.
        UserUtil.settype(s, 4);
        assertEquals("15.00", text(row(list, 0), R.id.item_fra1_price1));
    }

    /** The supplier's category tab: a sub-category opens its goods, "all" the list sorted by sales and price. */
    @Test
    public void supplierBrowsesAndSortsCategoryGoods() throws Exception {
        supplier();
        long one = sortOne("瓷砖");
        long a = sortTwo(one, "抛光"), b = sortTwo(one, "仿古");
        // Sales and prices: 便宜 5 at 10 in 抛光, 贵 5 at 20 and 畅销 9 at 15 both in 仿古.
        sell(goods("便宜", one, a, "10", "1"), 5);
        sell(goods("贵", one, b, "20", "1"), 5);
        sell(goods("畅销", one, b, "15", "1"), 9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView tab = fragment(main, com.talmevan.taoyoutong.fragment.Fragment2.class)
                .getView().findViewById(R.id.xlistivew);
        await(() -> rows(tab) == 1);
        View r = row(tab, 0);
        ListView inner = r.findViewById(R.id.item_fra2_noscrollview);
        // The second sub-category button of the first inner row opens 仿古's goods.
        inner.getAdapter().getView(0, null, inner).findViewById(R.id.item_fra2_showtwo_2).performClick();
        Intent two = started(main, ShowSortGoodsActivity.class);
        // The intent carries the category id, the sub-category id and the sub-category's name.
        assertEquals(one + "/" + b + "/仿古", two.getLongExtra("sortoneid", 0) + "/" + two.getLongExtra("sorttwoid", 0)
                + "/" + two.getStringExtra("sortname"));
        r.findViewById(R.id.item_fra2_showall).performClick();
        ShowSortGoodsActivity2 s = open(ShowSortGoodsActivity2.class, started(main, ShowSortGoodsActivity2.class));
        ListView list = s.findViewById(R.id.xlistview);
        // Three goods fill two rows, the first holding 便宜 and 贵 in the order they were added.
        await(() -> rows(list) == 2 && "便宜,贵".equals(titles(list, 0)));
        s.findViewById(R.id.condition_layout_1).performClick();
        // By sales: 畅销 (9) first, then 便宜 ahead of 贵 at the tie of 5.
        await(() -> "畅销,便宜".equals(titles(list, 0)));
        s.findViewById(R.id.condition_layout_2).performClick();
        // The expected order matches sales first (9), with the tie at 5 broken by the higher
        // price, 20 before 10.
        await(() -> "畅销,贵".equals(titles(list, 0)));
        pick(s.findViewById(R.id.sorttwospnner), 1);
        // Picking sub-category entry 1 leaves only 抛光's good, 便宜.
        await(() -> rows(list) == 1 && "便宜".equals(titles(list, 0)));
    }

    @Test
    public void distributorSortsCategoryGoods() throws Exception {
        supplier();
        long one = sortOne("瓷砖");
        long a = sortTwo(one, "抛光"), b = sortTwo(one, "仿古");
        // Sales and prices: 便宜 9 at 10 in 抛光, 贵 2 at 20 and 中 1 at 15 both in 仿古.
        sell(goods("便宜", one, a, "10", "1"), 9);
        sell(goods("贵", one, b, "20", "1"), 2);
        sell(goods("中", one, b, "15", "1"), 1);
        distributor();
        SortOne s1 = new SortOne(one, "瓷砖", 1);
        // The screen takes the category and its sub-categories from the serialized `SortOne`
        // extra, not from the backend.
        s1.setAllSortTwo(new ArrayList<>(Arrays.asList(new SortTwo(a, "抛光", one), new SortTwo(b, "仿古", one))));
        Bundle bundle = new Bundle();
        bundle.putSerializable("one", s1);
        ShowSortGoodsSortActivity s = open(ShowSortGoodsSortActivity.class, new Intent().putExtras(bundle));
        ListView list = s.findViewById(R.id.xlistview);
        // Newest first by default: 中, 贵, then 便宜 in the second row.
        await(() -> rows(list) == 2 && "中,贵".equals(titles(list, 0)));
        s.findViewById(R.id.sort_sale).performClick();
        // By sales, descending: 便宜 (9), 贵 (2), 中 (1).
        await(() -> "便宜,贵".equals(titles(list, 0)) && "中".equals(titles(list, 1)));
        s.findViewById(R.id.sort_price).performClick();
        // The first price click sorts ascending, 10 then 15.
        await(() -> "便宜,中".equals(titles(list, 0)));
        s.findViewById(R.id.sort_price).performClick();
        // A second click reverses the order: 20 then 15.
        await(() -> "贵,中".equals(titles(list, 0)));
        pick(s.findViewById(R.id.spinner_second), 1);
        // Entry 1 of the sub-category spinner is 抛光, which leaves only 便宜.
        await(() -> rows(list) == 1 && "便宜".equals(titles(list, 0)));
    }

    @Test
    public void distributorSearchesGoods() throws Exception {
        supplier();
        long[] c = sorts();
        goods("金刚石抛光砖", c[0], c[1], "10", "1");
        distributor();
        FXSearchGoodsActivity s = open(FXSearchGoodsActivity.class, null);
        ListView list = s.findViewById(R.id.xlistivew);
        s.findViewById(R.id.tv_search).performClick();
        // An empty keyword is refused before any search is made.
        awaitToast("请输入关键字搜索");
        type(s, R.id.et_search, "木纹");
        s.findViewById(R.id.tv_search).performClick();
        // A keyword with no match shows a toast.
        awaitToast("暂无数据");
        type(s, R.id.et_search, "金刚石");
        s.findViewById(R.id.tv_search).performClick();
        // A keyword that matches part of the title finds the good.
        await(() -> rows(list) == 1 && "金刚石抛光砖".equals(titles(list, 0)));
        row(list, 0).findViewById(R.id.item_fra1_layout1).performClick();
        started(s, GoodsDetailActivity.class);
    }

    @Test
    public void distributorListsFavourites() throws Exception {
        supplier();
        long[] c = sorts();
        Goods g = goods("抛光砖", c[0], c[1], "10", "1");
        distributor();
        post("AddCollectGoods", "userid", "" + UserUtil.getUserid(RuntimeEnvironment.getApplication()), "id", "" + g.getId());
        MyCollectActivity m = open(MyCollectActivity.class, null);
        ListView list = m.findViewById(R.id.xlistview);
        await(() -> rows(list) == 1 && "抛光砖".equals(titles(list, 0)));
        row(list, 0).findViewById(R.id.item_fra1_layout1).performClick();
        Goods opened = (Goods) awaitStarted(m).getSerializableExtra("goods");
        // The opened good keeps its fields, such as the grade set by `goods()`.
        assertEquals("优等品", opened.getGrade());
    }
}
