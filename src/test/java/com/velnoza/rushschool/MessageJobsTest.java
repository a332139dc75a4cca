/*
 * Drives the message centre screen under Robolectric against the test server, and reaches into the
 * server's Store by reflection to add messages, read back their read and deleted flags, and
 * backdate the newest one. Each test logs a user in and opens the screen through the main drawer.
 * It then waits for the mark-all-read toast that opening triggers, and goes on to pull-to-refresh
 * and the clear-all confirmation popup. After each step it compares what the list shows with what
 * the Store holds for that user.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import rushserver.Store;

/** 消息中心：列表与未读标记，加载后全部标为已读，下拉刷新，确认后清空，空状态。 */
public class MessageJobsTest extends ServerTest {

    /** 服务器给用户发一条消息（Store 的规则） */
    private void sendMsg(Store.User u, String title, String content) throws Exception {
        // Store.msg is private, so it is looked up by its exact parameter types (user, title,
        // content); if that signature changes, getDeclaredMethod throws NoSuchMethodException and
        // the test fails.
        Method m = Store.class.getDeclaredMethod("msg", Store.User.class, String.class, String.class);
        m.setAccessible(true);
        // Invoked on the live store instance, so the message sits in the same list the app's next
        // request reads.
        m.invoke(store, u, title, content);
    }

    /** 服务器上该用户的消息：标题 + 已读/已删 */
    @SuppressWarnings("unchecked")
    private String serverMsgs(Store.User u) throws Exception {
        Field f = Store.class.getDeclaredField("msgs");
        f.setAccessible(true);
        StringBuilder out = new StringBuilder();
        // Walks the private msgs list in insertion order and keeps only this user's messages, one
        // line each: title, read state, then a deleted marker only when deleted. Example: a
        // welcome message that was read and then cleared gives its title followed by " 已读 已删" and
        // a newline.
        for (Store.Msg m : (List<Store.Msg>) f.get(store)) {
            if (m.owner == u.id) {
                out.append(m.title).append(m.read ? " 已读" : " 未读").append(m.deleted ? " 已删" : "").append('\n');
            }
        }
        return out.toString();
    }

    private static ListView list(MessageActivity screen) {
        // The inner ListView's adapter also counts the rows the pull-to-refresh widget adds, which
        // is why the row helpers shift indexes.
        return ((PullToRefreshListView) screen.findViewById(R.id.listview_message)).getRefreshableView();
    }

    /** 第 i 行是否显示未读图标 */
    private static boolean unread(MessageActivity screen, int i) {
        ListView lv = list(screen);
        // A fresh row is built (null convertView) at the data index shifted past the header views,
        // so i = 0 is the first message and not the pull header.
        View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_message);
        // Unread is judged by the resource the icon drawable was created from: only the active
        // message icon counts as unread, and any other resource reads as read.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ico_msg_active;
    }

    private MessageActivity openFromDrawer() {
        // The drawer's user_infor click must start MessageActivity; that activity is then built
        // from the very intent the app started, so any extras it set are kept.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_infor).performClick();
        Intent next = nextActivity(main);
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
    }

    @Test
    public void messagesListedMarkedReadRefreshedAndCleared() throws Exception {
        Store.User zhang = loginAs("13800000001");
        MessageActivity screen = openFromDrawer();
        waitForText(screen, "欢迎使用校园跑腿");
        String shown = Screen.text(screen);
        assertTrue(shown, shown.startsWith("消息中心\n清空\n"));
        String rows = WalletJobsTest.rows(list(screen));
        // The pattern expects a time as hh:mm:ss for a message from the same day, then title and
        // content, each followed by a space.
        assertTrue(rows, rows.matches("\\d\\d:\\d\\d:\\d\\d 欢迎使用校园跑腿 注册成功！新人礼金20元已存入钱包，另有优惠券已发放到您的账户。 \n"));
        assertTrue(unread(screen, 0));
        // The toast only shows that the request ran; the Store check after it confirms the read
        // flag was saved.
        waitFor(() -> "消息已全部标为已读".equals(lastToast()));
        assertEquals("欢迎使用校园跑腿 已读\n", serverMsgs(zhang));

        // 下拉刷新：新消息在最前，未读
        sendMsg(zhang, "任务已被接单", "您发布的任务「帮取快递」已被李四接单。");
        // true pulls down to refresh; the other test classes pass false to load the next page.
        pull((PullToRefreshListView) screen.findViewById(R.id.listview_message), true);
        // After clearing, the count is 2 with no messages at all, so 4 here means exactly two
        // message rows.
        waitFor(() -> list(screen).getAdapter().getCount() == 4);
        rows = WalletJobsTest.rows(list(screen));
        assertTrue(rows, rows.matches("[\\d:]{8} 任务已被接单 您发布的任务「帮取快递」已被李四接单。 \n[\\d:]{8} 欢迎使用校园跑腿 .*\n"));
        // The new message still shows as unread because the list is drawn from the state at load
        // time, before the server marks it read.
        assertTrue(unread(screen, 0) && !unread(screen, 1));
        // The refresh triggers another mark-all-read, which finishes after the list is drawn, so
        // the Store is polled until both are read.
        waitFor(() -> serverMsgs(zhang).equals("欢迎使用校园跑腿 已读\n任务已被接单 已读\n"));

        // Outstanding requests are drained first, so the delete is the only request in flight when
        // the popup is confirmed.
        waitForRequests();
        // 清空：确认弹窗 -> 删除 -> 空状态
        screen.findViewById(R.id.tv_title_ensure).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        assertEquals("清空消息\n确定删除全部消息吗？\n取消\n确定\n", Screen.text(pop.getContentView()));
        pop.getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        waitFor(() -> Screen.text(screen).contains("暂无消息"));
        assertEquals("消息已删除", lastToast());
        assertTrue(!pop.isShowing());
        assertEquals(2, list(screen).getAdapter().getCount());
        // Clearing flags the messages as deleted instead of removing them, so they still appear
        // here with the deleted marker.
        assertEquals("欢迎使用校园跑腿 已读 已删\n任务已被接单 已读 已删\n", serverMsgs(zhang));
    }

    @Test
    public void afterClearingOlderDateShownAndNewMessagesMarkedRead() throws Exception {
        Store.User li = loginAs("13800000002");
        MessageActivity screen = openFromDrawer();
        waitFor(() -> "消息已全部标为已读".equals(lastToast()));
        screen.findViewById(R.id.tv_title_ensure).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        waitFor(() -> Screen.text(screen).contains("暂无消息"));
        // 清空后来了新消息（上月的日期显示为“MM月dd日”），下拉刷新：显示并标为已读
        sendMsg(li, "实名认证结果", "您的实名认证已通过审核。");
        // The message sent just before is the last element, so that is the one moved to an earlier
        // month; the row then shows month and day instead of the time of day.
        setLastMsgDate("2025-03-05T09:30:00");
        pull((PullToRefreshListView) screen.findViewById(R.id.listview_message), true);
        waitForText(screen, "实名认证结果");
        // Only the new message is listed; the ones cleared earlier stay hidden because they are
        // flagged deleted.
        assertEquals("03月05日 实名认证结果 您的实名认证已通过审核。 \n", WalletJobsTest.rows(list(screen)));
        assertTrue(!Screen.text(screen).contains("暂无消息"));
        // endsWith is used because the cleared welcome message also belongs to this user and is
        // listed first.
        waitFor(() -> serverMsgs(li).endsWith("实名认证结果 已读\n"));
    }

    @Test
    public void offlineRefreshEndsAndClearedListStaysEmpty() throws Exception {
        Store.User zhang = loginAs("13800000001");
        MessageActivity screen = openFromDrawer();
        waitFor(() -> "消息已全部标为已读".equals(lastToast()));
        PullToRefreshListView plv = (PullToRefreshListView) screen.findViewById(R.id.listview_message);
        // Switching this property mid-test is how the test takes the app offline and back again,
        // so the original value is saved for restoring.
        String online = System.getProperty("rushschool.server");
        System.setProperty("rushschool.server", "http://127.0.0.1:1");   // 断网时下拉刷新
        pull(plv, true);
        // The failed request is allowed to finish before the address is restored, so it cannot
        // reach the real server.
        waitForRequests();
        System.setProperty("rushschool.server", online);   // 恢复后再下拉
        sendMsg(zhang, "任务已被接单", "您发布的任务「帮取快递」已被李四接单。");
        pull(plv, true);
        waitForText(screen, "任务已被接单");
        waitForRequests();
        // 清空成功，随后的重新加载断网：列表也已清空
        screen.findViewById(R.id.tv_title_ensure).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        // The address is cut right after confirming, so the delete is expected to succeed while
        // the reload after it fails; the list must still end up empty and not keep the old rows.
        System.setProperty("rushschool.server", "http://127.0.0.1:1");
        waitForText(screen, "暂无消息");
        // The ListView's own count includes the same two non-message entries as the adapter count.
        assertEquals(2, list(screen).getCount());
    }

    @SuppressWarnings("unchecked")
    private void setLastMsgDate(String date) throws Exception {
        Field f = Store.class.getDeclaredField("msgs");
        f.setAccessible(true);
        List<Store.Msg> msgs = (List<Store.Msg>) f.get(store);
        // Called right after sendMsg, so the last element is the message just added.
        msgs.get(msgs.size() - 1).date = date;
    }
}
