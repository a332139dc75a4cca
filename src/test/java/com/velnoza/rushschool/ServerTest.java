/*
 * Base for the app's Robolectric tests. Before each test it starts an in-process server on a free
 * port and points the app at it through a system property; after each test it stops the server,
 * drains pending callbacks and resets a shared singleton. The helpers pump the main looper until a
 * condition holds, because network answers are delivered there, and they expose the last toast,
 * popup and started activity. startFromGuide and loginAs put the app into the states tests begin
 * from; loginAs writes the same LoginData a login writes and gives the server-side user a matching
 * key.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velnoza.rushschool.activitys.GuideActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.OkHttpClient;
import com.velnoza.rushschool.configs.LoginData;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import rushserver.RushServer;
import rushserver.Store;

/** 测试基类：每个测试在进程内启动替代服务器（空闲端口），并用 rushschool.server 把应用指向它。 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected RushServer server;
    protected Store store;
    protected Context context;

    @Before
    public void startServer() {
        // Port 0 lets the server pick any free port; server.port() then reports the bound one,
        // which the property below carries.
        server = RushServer.start(0);
        store = server.store();
        System.setProperty("rushschool.server", "http://127.0.0.1:" + server.port());
        // Read per test because Robolectric builds a fresh application for each test.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        waitForRequests(); // 免得进行中请求的回调落到下一个测试里
        System.clearProperty("rushschool.server");
        // 本地广播管理器是静态单例：清掉它，免得本测试的页面收到下一个测试的广播
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // A null target sets the static field, so the next getInstance call builds a new
            // manager with no receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 处理主线程的消息，直到条件成立（网络回答在主线程回调），最多 10 秒。 */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            // 500 rounds with a 20 ms sleep give the 10-second limit; the condition is checked
            // right after each idle, so a callback run by that idle is seen at once.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** 等进行中的请求都结束、回调都在主线程执行完。 */
    protected static void waitForRequests() {
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The count covers calls handed to OkHttp's dispatcher; once it is zero, the final idle
        // runs the callbacks those calls posted to the main thread.
        waitFor(() -> client.getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等到屏幕上出现该文字。 */
    protected static void waitForText(final Activity activity, final String text) {
        waitFor(() -> Screen.text(activity).contains(text));
    }

    /** 手指拉列表：先滚到顶部向下拉（down），或滚到底部向上拉；拉过刷新距离后松开 */
    protected static void pull(PullToRefreshListView view, boolean down) {
        ListView lv = view.getRefreshableView();
        // -1 asks whether the list can still scroll toward its top, 1 toward its bottom; each step
        // scrolls a full list height, and at most 100 steps are taken.
        int toEdge = down ? -1 : 1;
        for (int i = 0; i < 100 && lv.canScrollList(toEdge); i++) {
            lv.scrollListBy(toEdge * lv.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f, from = view.getHeight() / 2f;
        // 150 dp converted to pixels, negative for an upward pull; for example, density 1.5 gives
        // 225 px.
        float distance = (down ? 150 : -150) * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten equal moves make a gradual drag instead of a jump; every event shares one timestamp.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, from + distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, from + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 最近显示过的弹窗。 */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 下一个被打开的页面。 */
    protected static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 应用的启动：引导页（复制学校库、启动定位），翻到最后一页点按钮；返回它打开选择学校页的 Intent。 */
    protected static Intent startFromGuide() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewPagerId)).setCurrentItem(3);
        // Idling lets the page change finish before the button on that page is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.button).performClick();
        return nextActivity(guide);
    }

    /** 老用户登录后应用保存的状态（与 LoginActivity 相同），服务器上给该用户一个登录 key。 */
    protected Store.User loginAs(String phone) {
        Store.User user = store.userByPhone(phone);
        // The key is built from the phone, so tests that call the server directly can rebuild it
        // as "key-" plus the phone.
        user.key = "key-" + phone;
        LoginData.setKey(context, user.key);
        LoginData.setUnvID(context, user.untId);
        LoginData.setLoginStatus(context, true);
        LoginData.setReaderid(context, user.id);
        return user;
    }
}
