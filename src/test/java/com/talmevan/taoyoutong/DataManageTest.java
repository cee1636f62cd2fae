/*
 * Robolectric tests of the supplier's data management for the eight provider kinds in KINDS,
 * against the local test backend. They cover adding, editing and deleting entries on the manage
 * screens, finding and calling them from a distributor's directory, opening entries without
 * images, paging after an offline load-more, the call button's phone check, and the add forms'
 * validation. setUp gives each test fresh data and a logged-in supplier. directory sets the user
 * type to 2 while a directory opens and back to 1 afterwards.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static com.talmevan.taoyoutong.AreaSupport.*;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talmevan.taoyoutong.activity.managerdata.DataManageActivity;
import com.talmevan.taoyoutong.activity.managerdata.FactoryAddActivity;
import com.talmevan.taoyoutong.activity.managerdata.FactoryManageActivity;
import com.talmevan.taoyoutong.activity.managerdata.FreightAddActivity;
import com.talmevan.taoyoutong.activity.managerdata.ManageDataActivity;
import com.talmevan.taoyoutong.fenxiao.activity.*;
import com.talmevan.taoyoutong.fenxiao.fragment.Fragment1;
import com.talmevan.taoyoutong.model.*;
import com.talmevan.taoyoutong.util.UserUtil;

import com.google.gson.Gson;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The Robolectric runner lets the Android activities, views and shadows used below run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManageTest {

    /** Each kind: the entries of DataManageActivity and of the distributor's home, and the directory that opens. */
    static final Object[][] KINDS = {
            {R.id.to_freightManage, R.id.freightLayout, FreightActivity.class},
            {R.id.to_deliveryManage, R.id.deliverLayout, DeliverActivity.class},
            {R.id.to_factoryManage, R.id.factoryLayout, FactoryActivity.class},
            {R.id.to_decorationManage, R.id.decorationLayout, FamilyDecorationActivity.class},
            {R.id.to_stylistManage, R.id.stylistLayout, DesignerActivity.class},
            {R.id.to_artisanManage, R.id.artisanLayout, ArtisanActivity.class},
            {R.id.to_waterproof, R.id.waterproofLayout, WaterproofActivity.class},
            {R.id.to_stevedore, R.id.stevedoreLayout, StevedoreActivity.class}};

    @Before
    public void setUp() throws Exception {
        // This resets the backend data, grants the permissions and logs the seeded supplier in
        // through LoginActivity.
        loginSupplier();
    }

    /** Fills an add/edit form: the craftsman form (ManageDataActivity) or the others' shared ids; null keeps a field. */
    static void fill(Activity form, String name, String phone) {
        // The craftsman form uses the view ids name, phone, addr, description and add, while the
        // other forms use et_name, et_phone, et_addr, et_intro and btn_add.
        boolean craftsman = form instanceof ManageDataActivity;
        if (name != null) {
            type(form, craftsman ? R.id.name : R.id.et_name, name);
        }
        // A null phone, as in the edits, leaves the phone, address and intro as the form loaded
        // them; fill(form, "李师傅", null) changes only the name.
        if (phone != null) {
            type(form, craftsman ? R.id.phone : R.id.et_phone, phone);
            type(form, craftsman ? R.id.addr : R.id.et_addr, "佛山禅城");
            type(form, craftsman ? R.id.description : R.id.et_intro, "十年经验");
        }
        // Submit is always pressed, so the validation tests see the form's own toast.
        form.findViewById(craftsman ? R.id.add : R.id.btn_add).performClick();
    }

    /** A distributor opens the kind's directory from its home screen; the list once loaded. */
    static ListView directory(Object[] kind) {
        // Type 2 is in effect while the home fragment and the directory are created, so both run
        // as a distributor.
        UserUtil.settype(RuntimeEnvironment.getApplication(), 2);
        Activity home = host(new Fragment1());
        home.findViewById((Integer) kind[1]).performClick();
        Intent started = awaitStarted(home);
        assertEquals(((Class<?>) kind[2]).getName(), started.getComponent().getClassName());
        Activity dir = screen(started);
        // The type is restored before waiting on the directory's request, so the supplier screens
        // used after this return run as the supplier again.
        UserUtil.settype(RuntimeEnvironment.getApplication(), 1);
        awaitLoaded();
        // Every directory screen uses the same list id, artisanListView.
        return dir.findViewById(R.id.artisanListView);
    }

    @Test
    public void supplierAddsEditsDeletesEachKindAndDistributorsSeeAndCallIt() {
        for (Object[] kind : KINDS) {
            DataManageActivity menu = open(DataManageActivity.class, null);
            menu.findViewById((Integer) kind[0]).performClick();
            Activity list = screen(awaitStarted(menu));
            ListView lv = list.findViewById(R.id.artisanListView);
            list.findViewById(R.id.add).performClick();
            // finishIn submits the form, waits for it to finish and delivers its result to the
            // list, and awaitRows then waits for the list to show the new entry.
            finishIn(list, awaitStarted(list), form -> fill(form, "张师傅", "13900000001"));
            awaitRows(lv, 1);
            row(lv, 0).performClick();
            // Tapping the row opens the same form filled with the entry, and only the name is
            // changed.
            finishIn(list, awaitStarted(list), form -> fill(form, "李师傅", null));
            assertEquals("李师傅", text(row(lv, 0), R.id.name));

            ListView dir = directory(kind);
            awaitRows(dir, 1);
            assertEquals("李师傅", text(row(dir, 0), R.id.name));
            row(dir, 0).performClick();
            // The directory list's context is its activity, which is the screen that started the
            // detail.
            Activity detail = screen(awaitStarted((Activity) dir.getContext()));
            assertEquals("13900000001", text(detail, R.id.detail_phone));
            detail.findViewById(R.id.callphone).performClick();
            Intent call = awaitStarted(detail);
            // The call button must start ACTION_CALL with a tel: URI holding exactly the stored
            // number.
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:13900000001", call.getDataString());

            // Deleting happens from the supplier's list through the row's button and the confirm
            // dialog. Reopening the directory must then show zero rows, and the message names the
            // directory class that failed.
            row(lv, 0).findViewById(R.id.deletedata).performClick();
            confirm();
            awaitRows(lv, 0);
            assertEquals(kind[2] + " still lists it", 0, rows(directory(kind)).getCount());
        }
    }

    /** An entry whose image the server leaves out still opens its detail screen in each directory. */
    @Test
    public void entryWithoutImageOpensItsDetail() {
        Object[][] details = {{Freight.class, FreightDetailActivity.class}, {Delivery.class, DeliverDetailActivity.class},
                {Factory.class, FactoryDetailActivity.class},
                {FamilyDecorationCompany.class, FamilyDecorationDetailActivity.class},
                {Designer.class, DesignerDetailActivity.class}, {Craftsman.class, ArtisanDetailActivity.class},
                {WaterProof.class, WaterproofDetailActivity.class}, {Stevedore.class, StevedoreDetailActivity.class}};
        for (Object[] d : details) {
            // Gson builds each model from JSON holding only id, name and phone, so every image
            // field is null when the detail screen opens.
            Serializable bean = (Serializable) new Gson().fromJson("{\"id\":1,\"name\":\"张师傅\",\"phone\":\"13900000001\"}",
                    (Class<?>) d[0]);
            Activity detail = screen(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) d[1]).putExtra("bean", bean));
            assertEquals("13900000001", text(detail, R.id.detail_phone));
        }
    }

    /** A load-more tried offline asks for that page again once the network is back: no page is skipped. */
    @Test
    public void loadMoreTriedOfflineLoadsThatPageLater() throws Exception {
        // Fifteen factories are created straight through the backend; the first page shows 10,
        // which leaves one more page of 5.
        for (int i = 0; i < 15; i++) {
            AppTestSupport.post("Addfactory", "wholesalerid", DistributorTest.supplierId(), "name", "工厂" + i);
        }
        ListView lv = open(FactoryManageActivity.class, null).findViewById(R.id.artisanListView);
        awaitRows(lv, 10);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        // Clearing the active network makes BaseUtils.isNetWork return false, so the load-more
        // should refuse with the network toast.
        net.setActiveNetworkInfo(null);
        loadMore(lv);
        awaitToast("请检查您的网络");
        net.setActiveNetworkInfo(online);
        // Reaching 15 shows this tap asked for rows 11–15. Had the failed attempt advanced the
        // page, it would have asked for rows 21–30 and the list would stay at 10.
        loadMore(lv);
        awaitRows(lv, 15);
    }

    /** Taps the list's "load more" footer. */
    static void loadMore(ListView lv) {
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    @Test
    public void detailRefusesNumberCheckUtilRejects() {
        Activity form = open(ManageDataActivity.class, null); // the craftsman form checks nothing
        // "0757-82345678" starts with 0, so it fails CheckUtil's pattern of an 11-digit number
        // starting 1 then 3–9.
        fill(form, "王师傅", "0757-82345678");
        await(form::isFinishing);
        // KINDS[5] is the craftsman directory, which lists entries made with ManageDataActivity.
        ListView dir = directory(KINDS[5]);
        awaitRows(dir, 1);
        row(dir, 0).performClick();
        Activity detail = screen(awaitStarted((Activity) dir.getContext()));
        detail.findViewById(R.id.callphone).performClick();
        awaitToast("不是有效的手机号码");
        // After the refusal, no call intent may have been started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void addFormsRefuseEmptyNameAndBadPhone() {
        Activity freight = open(FreightAddActivity.class, null);
        // The empty name is checked first. Then "1390000" has only 7 digits, and "2390000000"
        // starts with 2, so each gives the phone toast.
        fill(freight, "", "13900000001");
        awaitToast("请输入名称");
        fill(freight, "张三物流", "1390000");
        awaitToast("请输入正确的手机号码");
        Activity factory = open(FactoryAddActivity.class, null);
        fill(factory, "", "13900000001");
        awaitToast("请输入工厂名称");
        fill(factory, "陶瓷厂", "2390000000");
        awaitToast("请输入正确的手机号码");
        // KINDS[0] is the freight directory and KINDS[2] the factory directory; both must be
        // empty, so none of the refused forms saved anything.
        assertEquals(0, rows(directory(KINDS[0])).getCount());
        assertEquals(0, rows(directory(KINDS[2])).getCount());
    }
}
