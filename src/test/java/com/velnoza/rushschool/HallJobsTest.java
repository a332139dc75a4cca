/*
 * Drives MainActivity against the test server: hall loading, the new-task banner, paging by pull,
 * opening a task and the poster's card, the promo popup, and the drawer rows before and after
 * login. The static helpers post orders straight to the server over HTTP, click and then drain the
 * main looper, read which Activity was started, and step the drawer animation by hand. Each test
 * sets its session through the inherited loginAs or LoginData before building MainActivity, so the
 * Activity starts with that state.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.CouponActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.MineInformationActivity;
import com.velnoza.rushschool.activitys.MineOrdersActivity;
import com.velnoza.rushschool.activitys.TaskDetailsActivity;
import com.velnoza.rushschool.activitys.WebViewActivity;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.OtherOrder;
import com.velnoza.rushschool.configs.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;

import rushserver.Store;

/** 任务大厅与侧滑菜单：大厅列表、刷新与翻页、新任务提示、打开任务、头像名片、推广弹窗；菜单资料、红点和各行。 */
public class HallJobsTest extends ServerTest {

    /** 另一位同学直接向服务器发布一个约会任务（免支付，直接进入大厅） */
    static void publishDateAs(Store.User u, String remark) throws Exception {
        // The order is sent as form fields with the given user's id and key, so it is published as
        // that user and not as the app's logged-in user.
        String body = "rdrid=" + u.id + "&rdrkey=" + u.key + "&untid=10001&OrderType=4&EndTimeLimit=0&Tags=&Price=0&ServiceFee=0"
                + "&Coupon=&EncryptMsg=&Location_x=39.99&Location_y=116.30&Address=" + URLEncoder.encode("北京大学南门", "UTF-8")
                + "&EndTime=" + LocalDate.now().plusDays(1) + "%2010:00:00&Remark=" + URLEncoder.encode(remark, "UTF-8");
        // The request goes to the server given by the rushschool.server property, bypassing the
        // app's own network code.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("rushschool.server") + "/Order/SubOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Only the HTTP status is checked; the response body is not read.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Clicks a view by id, then runs the main-thread work the click posted so its effects are
     * visible when this returns.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the started Activity's name with the ".activitys." prefix removed, e.g.
     * ".activitys.LoginActivity" becomes "LoginActivity"; null when nothing was started.
     */
    static String opened(Activity activity) {
        Intent next = nextActivity(activity);
        return next == null ? null : next.getComponent().getShortClassName().replace(".activitys.", "");
    }

    /** 点菜单按钮打开侧滑菜单（Robolectric 不绘制，滑动动画的每一帧由这里推进） */
    static void openDrawer(Activity main) {
        // Robolectric does not draw, so the slide is advanced in 20 ms steps with computeScroll
        // until the drawer reports open.
        click(main, R.id.ic_main_menu);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    /**
     * A row's dot counts as active when its drawable shares a constant state with the active-dot
     * mipmap.
     */
    static boolean dotActive(Activity main, int row) {
        ImageView dot = (ImageView) main.findViewById(row).findViewById(R.id.iv_my_linear);
        return dot.getDrawable().getConstantState().equals(main.getDrawable(R.mipmap.ico_user_dot_active).getConstantState());
    }

    @Test
    public void hallListsRefreshesPagesAndOpensTasks() throws Exception {
        // Logging in as the second phone number first only obtains that user's record and key for
        // publishDateAs; the later loginAs leaves 13800000001 as the app's session, whose
        // in-progress task the hall shows.
        Store.User lisi = loginAs("13800000002");
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "帮买一瓶矿泉水和一份三明治");
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains("周末一起去圆明园散步"));
        assertTrue(shown, shown.contains("帮取一个中通快递，箱子比较大"));   // 我进行中的任务
        // 推广弹窗：点图片打开活动页
        waitFor(() -> latestPopup() != null);
        PopupWindow ad = latestPopup();
        assertTrue(ad.isShowing());
        ad.getContentView().findViewById(R.id.sdv_pop_ad).performClick();
        Intent web = nextActivity(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/ShowView/Activity"));
        // Clicking the image both opens the web page and dismisses the popup.
        assertFalse(ad.isShowing());

        // 李四又发布了 5 个任务：一秒后出现新任务提示，点它刷新第一页（每页 5 个）
        for (int i = 1; i <= 5; i++) {
            publishDateAs(lisi, "一起自习" + i);
        }
        // One second of looper time passes so the check for new tasks can run and show the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> main.findViewById(R.id.tv_new_message).getVisibility() == View.VISIBLE);
        assertTrue(Screen.text(main).contains("有新的任务，点击刷新"));
        click(main, R.id.tv_new_message);
        waitForText(main, "一起自习5");
        PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(R.id.plv_main_mession);
        ListView list = plv.getRefreshableView();
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_message).getVisibility());
        // 9 rows in all, counted as the trailing comment lists them; loading page two raises the
        // task rows from 5 to 7, so 9 becomes 11, and pulling down returns to 9.
        assertEquals(2 + 1 + 5 + 1, list.getCount());   // 下拉行 + 进行中 + 占位行 + 5 个任务 + 上拉行
        // 上拉加载第二页
        pull(plv, false);
        waitFor(() -> list.getCount() == 2 + 1 + 7 + 1);
        // 下拉回到第一页
        pull(plv, true);
        waitFor(() -> list.getCount() == 2 + 1 + 5 + 1);

        // 第一行任务：打开任务详情，订单号是最新发布的那个
        String newest = store.orders().get(store.orders().size() - 1).no;
        // Position 3 is the first task row, after the three rows counted as 2 + 1, and holds the
        // task published last.
        list.performItemClick(null, 3, 3);
        Intent details = nextActivity(main);
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(newest, details.getStringExtra("orderno"));
        assertEquals(newest, ((OtherOrder) list.getItemAtPosition(3)).getOrderNo());
        // The default of true makes the check meaningful: the extra must have been sent as false
        // for another user's task.
        assertFalse(details.getBooleanExtra("ismeorder", true));
        // 点这一行的头像：显示发布人的名片（李四未实名认证）
        View card = card(main, "一起自习5");
        shown = Screen.text(card);
        assertTrue(shown, shown.contains("李四") && shown.contains("北京大学") && shown.contains("法学"));
        // ico_name is the unverified mark; the verified-student test expects ico_name_active
        // instead.
        assertEquals(R.mipmap.ico_name, mark(card));
    }

    /** 点大厅里含该文字的任务行的头像，等到名片弹出 */
    static View card(MainActivity main, String remark) {
        // Finds the first adapter position whose row text contains the remark, scrolls it into
        // view, then clicks that row's avatar.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.plv_main_mession)).getRefreshableView();
        int p = 0;
        // getView is called with no recycled view, so each row is built fresh just to read its
        // text.
        while (!Screen.text(list.getAdapter().getView(p, null, list)).contains(remark)) {
            p++;
        }
        // setSelection brings the row on screen so getChildAt can reach it; the child index is the
        // position minus the first visible position.
        list.setSelection(p);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.sdw_main_submit_icon).performClick();
        // The popup is accepted only once it shows and contains the identify-mark view, which
        // tells the card apart from other popups such as the promo.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.iv_pop_stu_identify) != null);
        return latestPopup().getContentView();
    }

    /** 名片上的实名标记 */
    static int mark(View card) {
        // Robolectric's shadow drawable reports the resource id it was created from, so the mark
        // is compared by resource id.
        return shadowOf(((ImageView) card.findViewById(R.id.iv_pop_stu_identify)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void verifiedStudentsCardShowsVerifiedMark() {
        loginAs("13800000002");   // 李四看张三（已通过实名认证）发布的任务
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "帮取一个中通快递，箱子比较大");
        assertEquals(R.mipmap.ico_name_active, mark(card(main, "帮取一个中通快递，箱子比较大")));
    }

    @Test
    public void laterPageWithoutOrdersInProgressKeepsThem() {
        Store.User zhang = loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "帮取一个中通快递，箱子比较大");
        ListView going = (ListView) main.findViewById(R.id.lv_on_going_mession_list);
        assertEquals(2, going.getCount());
        // Changing the stored key stands for a login elsewhere; the later page then comes back
        // without in-progress orders, and the in-progress list must still hold its 2 rows.
        zhang.key = "key-elsewhere";   // 在别处登录后，服务器对第二页只给公共列表（没有 InOrder）
        pull((PullToRefreshListView) main.findViewById(R.id.plv_main_mession), false);
        waitForRequests();
        assertEquals(2, going.getCount());
    }

    @Test
    public void emptyHallShowsTip() {
        // Per the trailing comment, this school has no tasks, so the hall shows its empty tip
        // instead of rows.
        LoginData.setUnvID(context, 10003);   // 清华大学：没有任务
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "暂无任务，下拉刷新试试");
    }

    @Test
    public void drawerShowsLoginOrProfileAndOpensRows() {
        // With no login, the order and publish buttons lead to LoginActivity, while settings opens
        // directly.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawer(out);
        assertTrue(Screen.text(out).contains("登录"));
        click(out, R.id.user_order);
        assertEquals("LoginActivity", opened(out));
        click(out, R.id.ic_main_submit);
        assertEquals("LoginActivity", opened(out));
        click(out, R.id.user_set);
        assertEquals("SettingActivity", opened(out));

        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openDrawer(main);
        waitForText(main, "张三");
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains("13800000001") && shown.contains("我发的单") && shown.contains("帮助中心"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_really_name).getVisibility());
        // The wait lets the drawer's data arrive; the other dots are checked only after this one
        // turns active.
        waitFor(() -> dotActive(main, R.id.user_post_order));
        assertFalse(dotActive(main, R.id.user_order));
        assertTrue(dotActive(main, R.id.user_coupon) && dotActive(main, R.id.user_infor));

        click(main, R.id.user_order);
        Intent next = nextActivity(main);
        assertEquals(MineOrdersActivity.class.getName(), next.getComponent().getClassName());
        // Orders row and posted-orders row open the same MineOrdersActivity, told apart by type 1
        // and type 0.
        assertEquals(1, next.getIntExtra("type", -1));
        click(main, R.id.user_post_order);
        assertEquals(0, nextActivity(main).getIntExtra("type", -1));
        click(main, R.id.user_infor);
        assertEquals("MessageActivity", opened(main));
        click(main, R.id.user_money);
        assertEquals("QianbaoActivity", opened(main));
        click(main, R.id.user_coupon);
        next = nextActivity(main);
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        click(main, R.id.user_complain);
        assertTrue(nextActivity(main).getStringExtra("url").endsWith("/ShowView/Questions"));
        click(main, R.id.sv_user_img);
        next = nextActivity(main);
        assertEquals(MineInformationActivity.class.getName(), next.getComponent().getClassName());
        // The avatar hands the loaded profile to MineInformationActivity as a serialized BaseInfo
        // extra.
        assertEquals("张三", ((BaseInfo) next.getSerializableExtra("baseInfo")).getRealName());
    }
}
