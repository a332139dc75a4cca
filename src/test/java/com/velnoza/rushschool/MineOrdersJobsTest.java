/*
 * Exercises the my-orders screen against the test server. The drawer opens it with an int type
 * extra: 1 for orders the user took, 0 for orders the user posted. Orders are set up through the
 * HTTP helper from TaskLifeJobsTest and by editing Store objects directly. The list is then read
 * through its adapter, skipping the pull header. The tests cover the empty state, status labels
 * and ordering, paging by pulling up, which rows open task details, deletion through the
 * long-press confirm popup, a long press on a running order, and a replaced login key that sends
 * the user to the login screen.
 */
package com.velnoza.rushschool;

import static com.velnoza.rushschool.TaskLifeJobsTest.LI;
import static com.velnoza.rushschool.TaskLifeJobsTest.ZHANG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.MineOrdersActivity;
import com.velnoza.rushschool.activitys.TaskDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import rushserver.Store;

/** 我的订单（抽屉“我接的单”type 1 / “我发的单”type 0）：状态标记、分页、空列表、打开任务、长按删除。 */
public class MineOrdersJobsTest extends ServerTest {

    private String api(String path, String... kv) {
        // Passes this test's server to the shared helper; kv holds alternating parameter names and
        // values.
        return TaskLifeJobsTest.api(server, path, kv);
    }

    private static ListView list(MineOrdersActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.plv_receive_orders)).getRefreshableView();
    }

    /** 订单行数（去掉下拉头和上拉尾） */
    private static int rows(MineOrdersActivity a) {
        ListView lv = list(a);
        // A missing adapter counts as zero rows; otherwise the pull header and the load-more
        // footer are subtracted from the adapter count.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** 第 i 行（从 0 起）用户看到的文字 */
    private static String row(MineOrdersActivity a, int i) {
        ListView lv = list(a);
        // i + 1 assumes exactly one header view, unlike rows(), which reads the header count.
        return Screen.text(lv.getAdapter().getView(i + 1, null, lv));
    }

    private static MineOrdersActivity fromDrawer(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        // The drawer click must have started MineOrdersActivity; the shared open helper builds it
        // from that intent.
        return TaskLifeJobsTest.open(main, MineOrdersActivity.class);
    }

    @Test
    public void myOrdersFromDrawerPageOpenAndDeleteByLongPress() {
        loginAs(LI);
        MineOrdersActivity taken = fromDrawer(TaskLifeJobsTest.hall(), R.id.user_order);
        assertEquals(1, taken.getIntent().getIntExtra("type", -1));
        // With no taken orders, the tip view becomes visible, and it carries the empty-list text
        // checked next.
        waitFor(() -> taken.findViewById(R.id.ll_tip_error).getVisibility() == View.VISIBLE);
        String s = Screen.text(taken);
        assertTrue(s, s.contains("我接的单") && s.contains("暂无订单"));

        Store.User zhang = loginAs(ZHANG);
        // The seeded orders are taken to belong to this user: index 1 is the library errand and
        // index 0 is the express pickup.
        String library = store.orders().get(1).no, express = store.orders().get(0).no;
        // The cancelled library order stays in the posted list, labelled as cancelled.
        api("/Order/CancelOrder", "rdrid", "1", "rdrkey", zhang.key, "orderno", library);
        // Nine new orders are added: the first uses OrderType 5 and the rest 4. With the two
        // seeded orders this user has 11, one more than the first page of 10.
        for (int i = 1; i <= 9; i++) {
            api("/Order/SubOrder", "rdrid", "1", "rdrkey", zhang.key, "OrderType", i == 1 ? "5" : "4", "ServiceFee", "3",
                    "Remark", "第" + i + "个任务", "Address", "北京大学南门", "EndTime", "2030-01-01 12:00", "EndTimeLimit", "0");
        }
        MineOrdersActivity posted = fromDrawer(TaskLifeJobsTest.hall(), R.id.user_post_order);
        assertEquals(0, posted.getIntent().getIntExtra("type", -1));
        // The list is newest first: row 0 is the ninth new task, row 8 the first one and row 9 the
        // cancelled library order. The express order is the eleventh and only arrives with the
        // next page.
        waitFor(() -> rows(posted) == 10);
        assertTrue(Screen.text(posted).contains("我发的单"));
        assertTrue(row(posted, 0), row(posted, 0).contains("待接单") && row(posted, 0).contains("第9个任务"));
        assertTrue(row(posted, 8), row(posted, 8).contains("待支付") && row(posted, 8).contains("12:00之前"));
        assertTrue(row(posted, 9), row(posted, 9).contains("已取消") && row(posted, 9).contains("帮忙去图书馆还两本书"));
        // false pulls up, which loads the next page and brings the row count to 11.
        pull((PullToRefreshListView) posted.findViewById(R.id.plv_receive_orders), false);
        waitFor(() -> rows(posted) == 11);
        assertTrue(row(posted, 10), row(posted, 10).contains("帮取一个中通快递，箱子比较大"));

        // performItemClick takes list positions that include the header, so 10 is data row 9 (the
        // cancelled order) and 11 is data row 10 (the express order).
        list(posted).performItemClick(null, 10, 0);   // 已取消的任务不打开
        assertNull(TaskLifeJobsTest.nextActivity(posted));
        list(posted).performItemClick(null, 11, 0);
        TaskDetailsActivity d = TaskLifeJobsTest.open(posted, TaskDetailsActivity.class);
        assertEquals(express, d.getIntent().getStringExtra("orderno"));
        // Task details opened from this screen are flagged as the user's own order.
        assertTrue(d.getIntent().getBooleanExtra("ismeorder", false));

        // The listener is called directly at position 10, the cancelled order, without going
        // through touch handling.
        list(posted).getOnItemLongClickListener().onItemLongClick(list(posted), null, 10, 0);
        s = Screen.text(latestPopup().getContentView());
        assertTrue(s, s.contains("删除") && s.contains("是否进行删除操作?"));
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        // After the delete, 10 rows remain and the last one is no longer the library order.
        waitFor(() -> rows(posted) == 10 && !row(posted, 9).contains("帮忙去图书馆还两本书"));
        assertFalse(api("/Order/GetMyOrder", "rdrid", "1", "rdrkey", zhang.key, "type", "0").contains(library));
    }

    /** 手指按下、按住超过长按时间、抬起 */
    private static void longPress(MineOrdersActivity a, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's centre in window coordinates, so the events sent through the activity land on
        // that row.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the paused main looper by twice the long-press timeout, so the framework's
        // long-press check fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // The up event keeps the down time, so both events form one gesture.
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the long press posted, such as showing the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressOnFinishedOrderShowsOnlyTheDeletePopup() {
        Store.User zhang = loginAs(ZHANG);
        Store.Order finished = store.orders().get(0);
        // Status 5 is written straight onto the store object, so the next list load shows this
        // order in the state the long-press comment below calls finished.
        finished.status = 5;
        Intent intent = new Intent(context, MineOrdersActivity.class).putExtra("type", 0);
        MineOrdersActivity posted = Robolectric.buildActivity(MineOrdersActivity.class, intent).setup().get();
        // Besides both data rows, the ListView must have laid out more than two child views,
        // because a real touch needs the row's view on screen.
        waitFor(() -> rows(posted) == 2 && list(posted).getChildCount() > 2);
        // getChildAt indexes visible children only, so list position 2 (the second data row) is
        // shifted by the first visible position.
        longPress(posted, list(posted).getChildAt(2 - list(posted).getFirstVisiblePosition()));   // 第 2 行：已完成的快递任务
        assertTrue(latestPopup().isShowing());
        // The long press must show only the popup and must not also start the details screen.
        assertNull(TaskLifeJobsTest.nextActivity(posted));
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        waitFor(() -> rows(posted) == 1);
        assertFalse(api("/Order/GetMyOrder", "rdrid", "1", "rdrkey", zhang.key, "type", "0").contains(finished.no));
    }

    @Test
    public void longPressOnRunningOrderAsksNothingAndExpiredLoginOpensLogin() {
        loginAs(ZHANG);
        Intent intent = new Intent(context, MineOrdersActivity.class).putExtra("type", 0);
        MineOrdersActivity posted = Robolectric.buildActivity(MineOrdersActivity.class, intent).setup().get();
        waitFor(() -> rows(posted) == 2);
        // Position 1 is the first data row, a running order; either no popup was ever created, or
        // the last one is hidden.
        list(posted).getOnItemLongClickListener().onItemLongClick(list(posted), null, 1, 0);
        assertTrue(latestPopup() == null || !latestPopup().isShowing());

        // Replacing the key on the server leaves the app holding an old key, as after a login on
        // another device.
        store.userByPhone(ZHANG).key = "another-device";
        pull((PullToRefreshListView) posted.findViewById(R.id.plv_receive_orders), true);
        waitFor(() -> "登录已失效，请重新登录".equals(TaskLifeJobsTest.lastToast()));
        assertEquals(LoginActivity.class.getName(), TaskLifeJobsTest.nextActivity(posted).getComponent().getClassName());
        // The error tip stays visible after the refused refresh.
        assertEquals(View.VISIBLE, posted.findViewById(R.id.ll_tip_error).getVisibility());
    }
}
