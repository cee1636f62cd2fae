/*
 * Drives the notice screens as a supplier through the manager list and its add and edit forms. The
 * tests check what the system notice list, the two home tickers and a distributor's manager view
 * show. Each test starts after the login in setUp. openManager replaces both fields, so assertions
 * on list read whichever manager screen was opened last. The empty-field test checks that both
 * forms refuse input and that nothing reaches the list.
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
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.talmevan.taoyoutong.activity.NoticeAddActivity;
import com.talmevan.taoyoutong.activity.NoticeEditActivity;
import com.talmevan.taoyoutong.activity.NoticeManagerActivity;
import com.talmevan.taoyoutong.activity.NoticeSystemActivity;
import com.talmevan.taoyoutong.model.Notice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Reassigned by every openManager call; the await lambdas read the field when they run, so
     * they see the newest screen.
     */
    NoticeManagerActivity manager;
    ListView list;

    @Before
    public void setUp() throws Exception {
        loginSupplier();
    }

    /**
     * Builds a new manager screen instead of reusing the old one, so a later call shows what was
     * saved rather than what the old adapter still holds.
     */
    void openManager() {
        manager = open(NoticeManagerActivity.class, null);
        list = manager.findViewById(R.id.notice_list);
        awaitLoaded();
    }

    /** Posts a notice through the manager's add button and NoticeAddActivity. */
    void post(String title, String content) {
        openManager();
        manager.findViewById(R.id.allnotice).performClick();
        // The form is the activity the add click started, and submit runs inside it. The wait for
        // exactly one row assumes the supplier had no notices before.
        finishIn(manager, awaitStarted(manager), form -> submit(form, title, content));
        await(() -> rows(list).getCount() == 1);
    }

    /**
     * The add and edit forms share these view ids, so one helper serves both.
     */
    static void submit(Activity form, String title, String content) {
        type(form, R.id.et_notice_title, title);
        type(form, R.id.et_notice_content, content);
        form.findViewById(R.id.submit).performClick();
    }

    /** The text the home ticker of the fragment shows, once it shows one. */
    static String ticker(Fragment home) {
        TextSwitcher t = host(home).findViewById(R.id.textview_auto_roll);
        // Waits until the switcher's current child has text, because the ticker may be filled only
        // after data arrives.
        await(() -> ((TextView) t.getCurrentView()).length() > 0);
        return ((TextView) t.getCurrentView()).getText().toString();
    }

    @Test
    public void postedNoticeReachesDistributorsAndSystemNoticesStayThePlatforms() {
        post("停水通知", "明天仓库停水");
        assertEquals("停水通知", text(row(list, 0), R.id.item_mynotice_title));
        ListView all = open(NoticeSystemActivity.class, null).findViewById(R.id.notice_list);
        await(() -> rows(all).getCount() > 0);
        // Posting a notice adds nothing to the system list.
        assertEquals(1, rows(all).getCount()); // the platform's own notice only
        assertEquals("欢迎使用陶友通", text(row(all, 0), R.id.item_mynotice_content));
        // The supplier's home ticker shows the platform notice, while the distributor's ticker,
        // after the role switch, shows the posted content.
        assertEquals("欢迎使用陶友通", ticker(new com.talmevan.taoyoutong.fragment.Fragment1()));
        actAsDistributor();
        assertEquals("明天仓库停水", ticker(new com.talmevan.taoyoutong.fenxiao.fragment.Fragment1()));
    }

    @Test
    public void supplierEditsAndDeletesNotice() {
        post("停水通知", "明天仓库停水");
        // The edit form is started from the row's edit button. The manager's existing list already
        // shows the new title after the form finishes.
        row(list, 0).findViewById(R.id.item_mynotice_edit).performClick();
        finishIn(manager, awaitStarted(manager), form -> submit(form, "停电通知", "明天仓库停电"));
        assertEquals("停电通知", text(row(list, 0), R.id.item_mynotice_title));
        // A fresh manager screen confirms that the edited content was saved, not only shown.
        openManager();
        await(() -> rows(list).getCount() == 1);
        assertEquals("明天仓库停电", text(row(list, 0), R.id.item_mynotice_content));
        row(list, 0).findViewById(R.id.item_mynotice_delete).performClick();
        // The delete runs only after the confirmation, and the row count is checked once the
        // success toast appears.
        confirm();
        awaitToast("删除成功");
        assertEquals(0, rows(list).getCount());
        // Reopening proves the delete reached storage.
        openManager();
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void distributorReadsItsSuppliersNoticesOnly() {
        post("停水通知", "明天仓库停水");
        actAsDistributor();
        openManager();
        await(() -> rows(list).getCount() == 1);
        // As a distributor the screen title changes, the add button is gone and each row's manage
        // controls are hidden.
        assertEquals("公告", ((TextView) manager.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, manager.findViewById(R.id.allnotice).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_notice_manager).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefused() {
        Activity add = open(NoticeAddActivity.class, null);
        // A title of a single space gets the same refusal as a missing one.
        submit(add, " ", "内容");
        awaitToast("请输入公告标题");
        submit(add, "标题", "");
        awaitToast("请输入公告内容");
        // The edit form takes the notice to change from the "notice" extra.
        Intent edit = new Intent().putExtra("notice", new Notice("内容", 1, "标题", "", 1));
        Activity form = open(NoticeEditActivity.class, edit);
        submit(form, "标题", " ");
        awaitToast("请输入公告内容");
        // Neither form closes on a refusal, and the list reopened afterwards has no rows.
        assertFalse(form.isFinishing() || add.isFinishing());
        openManager();
        assertEquals(0, rows(list).getCount());
    }
}
