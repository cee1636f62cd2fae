/*
 * Robolectric tests of the distributor's and the visitor's side of the app, using the
 * `DistributorTest` helpers. Before each test, `setUp` seeds the supplier's company and one good
 * priced 10 with multiple 1.5, plus one distributor 张三. The visitor test feeds coordinates and a
 * city through `location.*` system properties, which `tearDown` clears after each test. The `mine`
 * and `price` helpers reach fragment 3 and the home tab of `MainActivity_FX` to read the logged-in
 * user's name and the price shown to that user.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.*;
import static com.talmevan.taoyoutong.DistributorTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.visitor.*;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.*;
import com.talmevan.taoyoutong.util.UserUtil;
import com.tencent.imsdk.TIMManager;

import java.io.*;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

/** The distributor's and the visitor's app, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FenxiaoTest {

    /**
     * Set in `setUp`, so every test knows the supplier's id.
     */
    long supplier;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        supplier = supplierId();
        seedGoods(supplier);
        addDistributor(0, supplier, "张三", "13900000002");
    }

    @After
    public void tearDown() {
        // Clears the location properties so that no later test sees the coordinates or city.
        for (String k : new String[]{"location.lat", "location.lng", "location.city"}) {
            System.clearProperty(k);
        }
    }

    /** Logs the distributor in once it has a nickname; returns the screen it lands on. */
    Intent distributorLogsIn() throws Exception {
        // Gives the distributor a nickname first, so its login lands on the main screen rather
        // than the profile form that `firstLoginFillsProfile...` meets.
        post("EditDistributor", "id", "" + distributor().getLong("id"), "name", "张三", "phone", "13900000002",
                "addr", "佛山", "sex", "男", "nickname", "小张");
        return login("13900000002", distributor().getString("password"));
    }

    /** The "mine" tab (fenxiao Fragment4) of the main screen, once shown. */
    static View mine(MainActivity_FX main) {
        tap(main, R.id.activity_main_layout4, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments created by a `FragmentPagerAdapter` are tagged "android:switcher:" + pager id
        // + ":" + position, so ":3" selects the fourth page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_viewpager + ":3")
                .getView();
    }

    /** The price of the good shown under the home tab's first category tile. */
    static String price(MainActivity_FX main) {
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // Waits until the first tile shows the seeded category "瓷砖", then opens it and reads the
        // price of its single good.
        await(() -> "瓷砖".equals(text(home, R.id.layout_fra1_fxs1_1)));
        home.findViewById(R.id.layout_fra1_fxs1_1).performClick();
        ShowSortGoodsSortActivity sort = open(ShowSortGoodsSortActivity.class, awaitStarted(main));
        return text(row(rows(sort.findViewById(R.id.xlistview), 1), 0), R.id.item_fra1_price1);
    }

    @Test
    public void firstLoginFillsProfileWithAvatarThenOpensHome() throws Exception {
        Intent first = login("13900000002", distributor().getString("password"));
        is(AddDistributorInfoActivity.class, first);
        AddDistributorInfoActivity info = open(AddDistributorInfoActivity.class, first);
        assertEquals("13900000002", text(info, R.id.tv_account));
        tap(info, R.id.btn_submit, "请输入昵称");

        tap(info, R.id.choiceavatar, null);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Writes a 40×40 PNG into the cache directory to stand as the photo picked from the
        // gallery.
        File photo = new File(info.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Returns the file path in the "SELECTED_PHOTOS" list, the extra the form reads after
        // picking.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // The form's `avatar` field stays empty until the picked photo has been handled, so this
        // waits for that before submitting.
        await(() -> !"".equals(ReflectionHelpers.getField(info, "avatar")));

        type(info, R.id.et_nickname, "小张");
        tap(info, R.id.btn_submit, "提交成功，欢迎使用");
        is(MainActivity_FX.class, awaitStarted(info));
        assertEquals("小张", distributor().getString("nickname"));
        String avatar = distributor().getString("avatar");
        assertTrue(avatar.startsWith(Constant.AliOSSUrlPre));
        // Downloads the stored avatar URL to check that a non-empty file exists there.
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void homeShowsSupplierCategoriesAtWholesalePriceAndMine() throws Exception {
        Intent i = distributorLogsIn();
        is(MainActivity_FX.class, i);
        MainActivity_FX main = open(MainActivity_FX.class, i);
        // Waits until the IM login for the distributor's phone has completed.
        await(() -> "13900000002".equals(TIMManager.getInstance().getLoginUser()));

        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> "陶瓷公司".equals(text(home, R.id.title)));
        assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.fra1_top1)).getAdapter().getCount());
        // A distributor sees the seeded price of 10, while a visitor sees "15.00", which is 10 ×
        // the multiple 1.5.
        assertEquals("10", price(main));

        View mine = mine(main);
        assertEquals("小张", text(mine, R.id.tv_username));
        int[] tiles = {R.id.to_mybalance, R.id.to_editinfo, R.id.to_order, R.id.to_collet};
        Class<?>[] screens = {MyWalletActivity.class, EditDistributorFXSActivity.class, MyOrderActivity.class,
                MyCollectActivity.class};
        // Tiles and screens are paired by index, and each click is checked against the screen it
        // starts.
        for (int t = 0; t < tiles.length; t++) {
            mine.findViewById(tiles[t]).performClick();
            is(screens[t], awaitStarted(main));
        }
        mine.findViewById(R.id.to_share).performClick();
        // Sharing starts a chooser, so the share intent is read from its `EXTRA_INTENT`.
        Intent share = awaitStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.baseurl + "share/index.jsp"));
        mine.findViewById(R.id.to_kefu).performClick();
        // The service tile asks for confirmation before starting a call.
        confirm();
        assertEquals(Intent.ACTION_CALL, awaitStarted(main).getAction());
    }

    @Test
    public void distributorEditsOwnProfile() throws Exception {
        distributorLogsIn();
        EditDistributorFXSActivity edit = open(EditDistributorFXSActivity.class, new Intent());
        assertEquals("小张", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, "老张", R.id.et_addr, "广州市天河区");
        tap(edit, R.id.btn_submit, "编辑成功");
        assertEquals("老张", distributor().getString("nickname"));
        assertEquals("广州市天河区", distributor().getString("addr"));
    }

    @Test
    public void visitorPicksSupplierOnMapFillsInfoSeesRetailPriceAndEditsInfo() throws Exception {
        // These coordinates equal the seeded company's latitude and longitude.
        System.setProperty("location.lat", "23.02");
        System.setProperty("location.lng", "113.12");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_visitor, null);
        Intent started = awaitStarted(login);
        is(VisitorActivity.class, started);
        VisitorActivity map = open(VisitorActivity.class, started);    // the first fix has no city yet
        System.setProperty("location.city", "佛山市");
        // The city is set only after the first fix, and one second of idling lets a later fix pick
        // it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        ViewGroup markers = (ViewGroup) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0);
        // The supplier's company is the only marker.
        await(() -> markers.getChildCount() == 1);
        markers.getChildAt(0).performClick();
        ViewGroup popup = (ViewGroup) mapView.getChildAt(1);
        assertEquals("陶瓷公司", text(popup, R.id.popup_visitor_name));
        // The popup's first child leads to the visitor's info form.
        popup.getChildAt(0).performClick();

        VisitorAddInfoActivity form = open(VisitorAddInfoActivity.class, awaitStarted(map));
        // Validation order: name, phone presence, phone format ("1350000" is too short), then
        // address.
        tap(form, R.id.btn_submit, "请输入姓名");
        type(form, R.id.et_name, "游客赵");
        tap(form, R.id.btn_submit, "请输入手机号码");
        type(form, R.id.et_phone, "1350000");
        tap(form, R.id.btn_submit, "请输入正确的手机号码");
        type(form, R.id.et_phone, "13500000005");
        tap(form, R.id.btn_submit, "请输入收货地址");
        type(form, R.id.et_addr, "广州");
        tap(form, R.id.btn_submit, null);
        MainActivity_FX main = open(MainActivity_FX.class, awaitStarted(form));
        // The visitor is stored as user type 4, with the supplier's id as the stored id.
        assertEquals(4, UserUtil.gettype(main));
        assertEquals(supplier, (long) UserUtil.getid(main));
        assertEquals("广州", visitor().getString("addr"));
        assertEquals("15.00", price(main));

        View mine = mine(main);
        assertEquals("游客赵", text(mine, R.id.tv_username));
        mine.findViewById(R.id.to_editinfo).performClick();
        VisitorEditInfoActivity edit = open(VisitorEditInfoActivity.class, awaitStarted(main));
        assertEquals("13500000005", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        type(edit, R.id.et_phone, "135");
        // "135" fails the phone-format check on the edit screen too.
        tap(edit, R.id.btn_submit, "请输入正确的手机号码");
        type(edit, R.id.et_phone, "13500000005", R.id.et_addr, "佛山市南海区");
        tap(edit, R.id.btn_submit, "修改成功");
        assertEquals("佛山市南海区", visitor().getString("addr"));
    }

    /** The supplier's visitor, as the address book reads it. */
    JSONObject visitor() throws Exception {
        // The visitors come from the "youke" array of the backend's `getFerdis` reply, and the
        // first entry is taken.
        return post("getFerdis", "userid", "" + supplier).getJSONArray("youke").getJSONObject(0);
    }
}
