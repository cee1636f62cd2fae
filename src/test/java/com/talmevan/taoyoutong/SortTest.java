package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static com.talmevan.taoyoutong.GoodsTest.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevan.taoyoutong.activity.AuthActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.activity.ShowSortGoodsActivity;
import com.talmevan.taoyoutong.activity.ShowSortGoodsActivity2;
import com.talmevan.taoyoutong.activity.SortOneActivity;
import com.talmevan.taoyoutong.activity.SortTwoActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.model.SortTwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Categories: the supplier's two levels, and browsing them from the category tab. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Types a name into the add/edit popup that is showing and confirms it. */
    static void confirmPopup(String name) {
        android.view.View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.et_sortone)).setText(name);
        pop.findViewById(R.id.pop_confirm).performClick();
    }

    static void dialogButton(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        idle();
    }

    @Test
    public void supplierWithoutCompanyIsSentToCertification() {
        login(SUPPLIER, "123456");
        SortOneActivity s = open(SortOneActivity.class, null);
        s.findViewById(R.id.addsortone).performClick();
        confirmPopup("瓷砖");
        awaitToast("您还没有完成供应商认证，请先认证");
        Intent auth = awaitStarted(s);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        AuthActivity a = open(AuthActivity.class, auth);
        await(() -> "您还未提交认证资料".equals(text(a.getWindow().getDecorView(), R.id.tv_status)));
    }

    @Test
    public void supplierAddsEditsAndDeletesCategories() throws Exception {
        supplier();
        SortOneActivity s = open(SortOneActivity.class, null);
        ListView list = s.findViewById(R.id.sortone_xlistview);
        s.findViewById(R.id.addsortone).performClick();
        confirmPopup("");
        awaitToast("请输入分类名称");
        confirmPopup("瓷砖");
        awaitToast("添加成功");
        await(() -> rows(list) == 1);
        shown(list, 0).performLongClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        confirmPopup("地砖");
        awaitToast("修改成功");
        await(() -> "地砖".equals(text(row(list, 0), R.id.item_sortone_name)));

        row(list, 0).performClick();
        Intent two = awaitStarted(s);
        SortTwoActivity t = open(SortTwoActivity.class, two);
        ListView list2 = t.findViewById(R.id.sortone_xlistview);
        t.findViewById(R.id.addsorttwo).performClick();
        confirmPopup("抛光砖");
        awaitToast("添加成功");
        await(() -> rows(list2) == 1);
        shown(list2, 0).performLongClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        await(() -> rows(list2) == 0);

        shown(list, 0).performLongClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        assertEquals(0, post("listallsortone", "userid", "1").getJSONArray("data").length());
    }

    /** The supplier's category tab: a second-level cell opens its goods, "all" the sortable list. */
    @Test
    public void supplierBrowsesCategories() throws Exception {
        supplier();
        long one = sortOne("瓷砖");
        sortTwo(one, "抛光砖");
        long two = sortTwo(one, "仿古砖");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = fragment(main, com.talmevan.taoyoutong.fragment.Fragment2.class)
                .getView().findViewById(R.id.xlistivew);
        await(() -> rows(list) == 1);
        android.view.View r = row(list, 0);
        assertEquals("瓷砖", text(r, R.id.item_fra2_name));
        ListView inner = r.findViewById(R.id.item_fra2_noscrollview);
        inner.getAdapter().getView(0, null, inner).findViewById(R.id.item_fra2_showtwo_2).performClick();
        Intent goods = awaitStarted(main);
        assertEquals(ShowSortGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(one, goods.getLongExtra("sortoneid", 0));
        assertEquals(two, goods.getLongExtra("sorttwoid", 0));
        assertEquals("仿古砖", goods.getStringExtra("sortname"));
        r.findViewById(R.id.item_fra2_showall).performClick();
        Intent all = awaitStarted(main);
        assertEquals(ShowSortGoodsActivity2.class.getName(), all.getComponent().getClassName());
        assertEquals(2, ((List<SortTwo>) all.getSerializableExtra("allSortTwo")).size());
    }

    /** The distributor's category tab: "all" opens the category's goods list with no sub-category. */
    @Test
    public void distributorBrowsesCategories() throws Exception {
        supplier();
        long one = sortOne("瓷砖");
        sortTwo(one, "抛光砖");
        distributor();
        MainActivity_FX main = Robolectric.buildActivity(MainActivity_FX.class).setup().get();
        ListView list = fragment(main, com.talmevan.taoyoutong.fenxiao.fragment.Fragment2.class)
                .getView().findViewById(R.id.xlistivew);
        await(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.item_fra2_showall).performClick();
        Intent goods = awaitStarted(main);
        assertEquals(ShowSortGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(one, goods.getLongExtra("sortoneid", -1));
        assertEquals(0, goods.getLongExtra("sorttwoid", -1));
    }

    static Fragment fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }
}
